/*
 * Stand-in for the Vivo union SDK's account callback.
 */
package com.vivo.unionsdk.open;

public abstract class VivoAccountCallback {
    public abstract void onVivoAccountLogin(String userName, String openId, String token);

    public abstract void onVivoAccountLogout(int code);

    public abstract void onVivoAccountLoginCancel();
}
