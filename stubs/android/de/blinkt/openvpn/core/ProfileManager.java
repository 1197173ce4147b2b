// Stand-in for the VPN engine library's profile store, which can't be had here. It is a plain
// stand-in: it keeps no profiles, so marking the connected one disconnected changes nothing. It
// lets the other versions' screens compile and run; it starts no VPN.
package de.blinkt.openvpn.core;

import android.content.Context;

public final class ProfileManager {

    private ProfileManager() {
    }

    /** Marks the connected profile as disconnected. No profile is ever connected here. */
    public static void setConnectedVpnProfileDisconnected(Context context) {
    }
}
