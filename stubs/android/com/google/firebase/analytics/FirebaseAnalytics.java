// Stand-in for the hosted analytics service's client, which can't be had here. It is a plain
// stand-in: getInstance hands out one shared object that records nothing and sends nothing
// anywhere; it only writes one line to the device log the first time.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.d("Analytics", "analytics stand-in: nothing is recorded or sent");
        }
        return instance;
    }
}
