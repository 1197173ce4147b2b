/*
 * On each broadcast, takes the receiver's four dependencies from VPNApplication's cached
 * providers, so it gets the same repository instances as the rest of the app.
 */
package me.fentara.vpn.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.fentara.vpn.VPNApplication;

/** Hilt's base for BootReceiver: injects its fields from the application's graph. */
public abstract class Hilt_BootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // The application context must be VPNApplication, or this cast throws ClassCastException.
    VPNApplication app = (VPNApplication) context.getApplicationContext();
    BootReceiver_MembersInjector.create(app.getPreferenceRepositoryProvider(),
        app.getServiceRepositoryProvider(), app.getApplicationProvider(), app.getUtilsProvider())
        .injectMembers((BootReceiver) this);
  }
}
