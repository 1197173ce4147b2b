// Stand-in for the VPN engine library's Application class, which can't be had here. It is a plain
// stand-in: an Application with nothing added, plus the companion query callers make. It lets the
// other versions' screens compile and run; it starts no VPN.
package de.blinkt.openvpn.core;

import android.app.Application;

public class ICSOpenVPNApplication extends Application {

    /** Reached from callers as ICSOpenVPNApplication.Companion. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Whether the app has no screen in the foreground. This class is never the running
         * application here, so it never saw a screen come forward: it answers true.
         */
        public boolean isAppRunInBackground() {
            return true;
        }
    }
}
