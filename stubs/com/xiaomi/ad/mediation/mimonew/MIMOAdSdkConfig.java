// Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves: loads
// succeed with one placeholder ad, and shows report their events on the main thread.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    public boolean debug;

    public static class Builder {
        private final MIMOAdSdkConfig config = new MIMOAdSdkConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return config;
        }
    }
}
