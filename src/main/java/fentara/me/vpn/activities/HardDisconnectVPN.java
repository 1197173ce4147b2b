package fentara.me.vpn.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;

/**
 * Disconnects the VPN without asking and closes: it binds the VPN engine's service, marks the
 * connected profile disconnected, stops the connection and unbinds. Started by MainActivity on
 * logout.
 */
public class HardDisconnectVPN extends Activity {

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OpenVPNService vpnService = ((OpenVPNService.LocalBinder) service).getService();
            ProfileManager.setConnectedVpnProfileDisconnected(HardDisconnectVPN.this);
            if (vpnService.management != null) {
                vpnService.management.stopVPN(false);
            }
            unbindService(this);
            finish();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the service there is no connection to stop.
        if (!bindService(new Intent(this, OpenVPNService.class), connection, BIND_AUTO_CREATE)) {
            finish();
        }
    }
}
