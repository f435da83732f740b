// Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves: loads
// succeed with one placeholder ad, and shows report their events on the main thread.
package com.xiaomi.ad.mediation.mimonew;

import android.app.Application;

import com.xiaomi.ad.mediation.MainThread;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public final class MiMoNewSdk {
    public static void init(Application app, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        MainThread.post(listener::onSuccess);
    }
}
