/*
 * Persists the VPN username, password and a cookie ID as strings in the private "SavedInformation"
 * SharedPreferences file. Each getter reads the file afresh and returns an empty string when the
 * key is absent. Each setter writes one key with apply(), which updates the in-memory preferences
 * at once and saves to disk in the background.
 */
package me.fentara.vpn.model

import android.app.Application
import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CredentialsRepository @Inject constructor(private val application: Application) {
    var username: String
        get() = application.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
            .getString("username", "") ?: ""
        set(value) = with(application.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE).edit()) {
            putString("username", value)
            apply()
        }
    var password: String
        get() = application.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
            .getString("password", "") ?: ""
        set(value) = with(application.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE).edit()) {
            putString("password", value)
            apply()
        }
    /**
     * Stored under the key "cookie", not "cookieId".
     */
    var cookieId: String
        get() = application.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
            .getString("cookie", "") ?: ""
        set(value) = with(application.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE).edit()) {
            putString("cookie", value)
            apply()
        }
}
