/*
 * Runs queued work that either stops the service or starts a VPN connection to the saved favourite
 * server. On Android P and later, if the app may not draw over other apps, it also posts a
 * full-screen notification that opens ConfigConverter for that server. Work arrives through
 * enqueueWork under one fixed job id, and before Oreo also through onStartCommand. A state
 * listener added in onCreate and removed in onDestroy counts RECONNECTING reports. On every third
 * one, if the app is not in the background, it opens MainActivity when that is running, or
 * SubscriptionActivity otherwise.
 */
package fentara.me.vpn.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import de.blinkt.openvpn.activities.ConfigConverter;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import de.blinkt.openvpn.core.VpnStatus;

import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.activities.subscription.SubscriptionActivity;
import fentara.me.vpn.util.PreferenceManager;
import fentara.me.vpn.util.Util;

public class VpnConnectService extends JobIntentService {

    /**
     * Counts RECONNECTING reports. It is reset after reaching three, so it cycles 1, 2, 3.
     */
    private int attempts = 0;
    /**
     * JobIntentService needs the same job id on every enqueue for this class.
     */
    static final int SERVICE_JOB_ID = 50;
    private static String TAG = "VPN Service";
    public static final String NEW_CHANNEL_ID = "AndroidForegroundServiceChannelNot";
    Notification notification;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, VpnConnectService.class, SERVICE_JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, " onHandleWork");
        onHandleIntent(intent);
    }

    /**
     * Intents without extras are ignored. destroy_service is checked first, so an intent with both
     * keys only stops the service.
     */
    private void onHandleIntent(Intent intent) {
        Log.d(TAG, " onHandleIntent");
        if (intent != null && intent.getExtras() != null) {
            Log.d(TAG, " in intent");
            if (intent.hasExtra("destroy_service")) {
                stopSelf();
            } else if (intent.hasExtra("connectNow")) {
                connectNow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    boolean canDrawOverlays = Settings.canDrawOverlays(this);
                    if (!canDrawOverlays) {
                        NotificationChannel channel = new NotificationChannel(NEW_CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
                        Log.d(TAG, " NotificationChannel");
                        // Clearing the sound keeps this channel's notifications silent.
                        channel.setSound(null, null);
                        NotificationManager manager = getSystemService(NotificationManager.class);
                        manager.createNotificationChannel(channel);
                        String mCountry = PreferenceManager.getInstance(VpnConnectService.this).getStringFromSettings(PreferenceManager.FAVOURITE_SERVER);
                        Intent intent1 = new Intent(VpnConnectService.this, ConfigConverter.class);
                        intent1.putExtra("countryConnect", mCountry);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 122323 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                        // and replaces its extras. The notify call below uses the same id, so a
                        // newer notification replaces the shown one.
                        PendingIntent pendingIntent = PendingIntent.getActivity(VpnConnectService.this, 122323, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        notification = new NotificationCompat.Builder(VpnConnectService.this, NEW_CHANNEL_ID)
                                .setSmallIcon(R.drawable.icon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText("Start VPN")
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                                .setFullScreenIntent(pendingIntent, true)
                                .build();
                        manager.notify(122323, notification);
                    }
                }
            }
        }
    }

    /**
     * Before Oreo, the intent is handled here directly on the main thread. From Oreo on, this
     * method returns without handling it. START_STICKY asks the system to restart the service
     * after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand service started");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            onHandleIntent(intent);
        }
        return START_STICKY;
    }

    /**
     * Schedules one broadcast to VpnAlarmManager with runService set, 20 * 1000 = 20000 ms from
     * now; RTC_WAKEUP wakes the device. The same request code 0 gives an equal PendingIntent, so a
     * new alarm replaces a pending one.
     */
    private void setOnetimeTimer(Context context) {
        Log.d(TAG, " setOnetimeTimer");
        //Set the AlarmManager to wake up the system.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(context, VpnAlarmManager.class);
        intent.putExtra("runService", true);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 20 * 1000), pIntent);
    }

    /**
     * Reads the saved favourite server, protocol, port and address and passes them to Util.connect
     * together with the SavedInformation preferences.
     */
    private void connectNow() {
        Log.d(TAG, " connectNow");
        SharedPreferences preferences = getSharedPreferences("SavedInformation", MODE_PRIVATE);
        String server = PreferenceManager.getInstance(this).getStringFromSettings(PreferenceManager.FAVOURITE_SERVER);
        final String protocolName = PreferenceManager.getInstance(this).getStringFromSettings(PreferenceManager.PROTO);
        final String serverPort = PreferenceManager.getInstance(this).getStringFromSettings(PreferenceManager.PORT);
        final String serverIpAddress = PreferenceManager.getInstance(this).getStringFromSettings(PreferenceManager.ADDRESS);
        PreferenceManager.getInstance(this).getStringFromMSettings(PreferenceManager.USER_NAME);

        Util.connect(VpnConnectService.this, preferences, serverPort, protocolName, serverIpAddress, server, true);
    }

    /**
     * Kept in a field so onDestroy removes the same instance that onCreate added.
     */
    private VpnConnectService.StatusListener statListener;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "On create");
        statListener = new StatusListener();
        VpnStatus.addStateListener(statListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An IllegalArgumentException from removal is ignored so that destruction still completes.
        try {
            VpnStatus.removeStateListener(statListener);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Inner, non-static class, so it can update attempts and use the service as the Context for
     * starting activities.
     */
    public class StatusListener implements VpnStatus.StateListener {

        @Override
        public void updateState(String state, String logmessage, int localizedResId, VpnStatus.ConnectionStatus level) {
            Log.d(TAG, "Connection status " + state);
            // Only RECONNECTING moves the counter. Other states, including a successful connect,
            // leave it as is. For example, RECONNECTING, RECONNECTING, CONNECTED, RECONNECTING
            // acts on the last report.
            if (state.equals("RECONNECTING")) {
                attempts++;
                if (attempts == 3) {
                    if (!ICSOpenVPNApplication.Companion.isAppRunInBackground()) {

                        if (MainActivity.running) {
                            Intent intent = new Intent(VpnConnectService.this, MainActivity.class);
                            intent.putExtra("reconnect", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(VpnConnectService.this, SubscriptionActivity.class);
                            intent.putExtra("reconnect", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    // The reset runs whether or not an activity was started, so the next action
                    // needs three more reports.
                    attempts = 0;
                }
            }
        }
    }

}
