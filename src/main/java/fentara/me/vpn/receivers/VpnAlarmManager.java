package fentara.me.vpn.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm VpnConnectService sets to try again later: with the "runService" extra it hands the
 * service a "connectNow" job, which connects to the favourite server.
 */
public class VpnAlarmManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("runService", false)) {
            Intent work = new Intent(context, VpnConnectService.class);
            work.putExtra("connectNow", true);
            VpnConnectService.enqueueWork(context, work);
        }
    }
}
