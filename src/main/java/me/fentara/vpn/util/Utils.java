/*
 * Application-wide helpers that ask system services about connectivity and TV mode, and that read
 * asset files as text.
 */
package me.fentara.vpn.util;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Utils {
    private final Application application;

    @Inject
    public Utils(Application application) {
        this.application = application;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, for example in
        // airplane mode, and that counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Java getter, so Kotlin callers may also read it as the property isTv. */
    public boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) application.getSystemService(Context.UI_MODE_SERVICE);
        // Only the television mode type gives true; a normal phone or a car UI mode gives false.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** The whole text of one file of the app's assets. */
    public String readFile(Context ctx, String filename) throws IOException {
        // try-with-resources closes the asset stream even when reading fails; a missing file
        // throws IOException to the caller.
        try (InputStream in = ctx.getAssets().open(filename)) {
            // Decodes as UTF-8, whatever the device's default charset is.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
