// Stand-in for the VPN engine library's profile import screen, which can't be had here. It is a
// plain stand-in: callers only name it in an Intent; when started it converts nothing and closes
// at once. It starts no VPN.
package de.blinkt.openvpn.activities;

import android.os.Bundle;

public class ConfigConverter extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
