// Stand-in for the VPN engine library's tunnel service, which can't be had here. It is a plain
// stand-in: a bound Service whose binder hands out the service and whose management interface
// has no connection to stop. It lets the other versions' screens compile and run; it starts no
// VPN.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class OpenVPNService extends Service {

    /** Control of the running connection. Here there never is one. */
    public interface Management {
        /** Stops the connection; answers whether one was stopped. */
        boolean stopVPN(boolean replaceConnection);
    }

    /** No connection runs, so stopping one stops nothing. */
    public final Management management = replaceConnection -> false;

    private final IBinder binder = new LocalBinder();

    /** The binder handed to bound clients: gives them this service. */
    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
