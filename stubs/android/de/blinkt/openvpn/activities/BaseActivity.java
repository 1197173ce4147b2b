// Stand-in for the VPN engine library's base activity, which can't be had here. It is a plain
// stand-in: an AppCompatActivity with nothing added, so the other versions' screens that extend
// it compile and run. It starts no VPN.
package de.blinkt.openvpn.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
