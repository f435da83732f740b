/*
 * Stand-in for the Xiaomi game centre SDK's login callback: code 0 is a login, -12 a cancel.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
