/*
 * Stores user settings in the private "settings" SharedPreferences file, and every getter and
 * setter reopens that file rather than keeping values in fields. The favorite server is saved as
 * one JSON string that the setter builds and the getter parses back into a VPNSWGInstance. The
 * sound flag, sound file name and Android TV notification flag are stored as plain keys. All
 * writes go through apply, which updates the in-memory preferences at once and writes to disk in
 * the background.
 */
package me.fentara.vpn.model

import android.app.Application
import android.content.Context
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class PreferenceRepository @Inject constructor(
    private val application: Application,
) {
    companion object {
        const val TAG = "PreferenceRepository"
    }
    
    var favoriteServer: VPNSWGInstance?
    get() {
        val sp = application.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // A missing key returns null right away, without trying to parse anything.
        val content = sp.getString("favoriteServer", null) ?: return null
        return try {
            val jo = JSONObject(content)
            // dns2 and stealthParams are read only when their keys exist, so a server saved with
            // either value null comes back with that field null again.
            VPNSWGInstance(
                countryCode = jo.getString("countryCode"),
                countryName = jo.getString("countryName"),
                name = jo.getString("name"),
                host = jo.getString("host"),
                port = jo.getInt("port"),
                dns1 = jo.getString("dns1"),
                dns2 = if (jo.has("dns2")) jo.getString("dns2") else null,
                wgPublicKey = jo.getString("wgPublicKey"),
                wgMyIP = jo.getString("wgMyIP"),
                stealthParams = if (jo.has("stealthParams")) jo.getString("stealthParams") else null,
            )
        } catch (e: Throwable) {
            // Malformed JSON, or any required key that is missing or of the wrong type, lands
            // here, so a damaged entry is logged and treated as if no favorite were saved.
            Log.e(TAG, "Cannot parse saved favorite server!", e)
            null
        }
    }
    
    set(value) {
        val sp = application.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val editor = sp.edit()
        if (value == null) {
            // Assigning null deletes the entry, so the getter then returns null.
            editor.remove("favoriteServer")
        } else {
            val jo = JSONObject()
            jo.put("countryCode", value.countryCode)
            jo.put("countryName", value.countryName)
            jo.put("name", value.name)
            jo.put("host", value.host)
            jo.put("port", value.port)
            jo.put("dns1", value.dns1)
            // On Android's org.json, put with a null value removes the key instead of storing it,
            // which is why the getter checks has() for dns2 and stealthParams.
            jo.put("dns2", value.dns2)
            jo.put("wgPublicKey", value.wgPublicKey)
            jo.put("wgMyIP", value.wgMyIP)
            jo.put("stealthParams", value.stealthParams)
            editor.putString("favoriteServer", jo.toString())
        }
        editor.apply()
    }
    
    var playSoundUponConnection: Boolean
    get() {
        val sp = application.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Returns false until a value has been written.
        return sp.getBoolean("sound", false)
    }
    
    set(value) {
        val sp = application.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean("sound", value)
        editor.apply()
    }
    
    var soundFile: String?
    get() {
        val sp = application.getSharedPreferences("settings", Context.MODE_PRIVATE)
        return sp.getString("sound_file", null)
    }
    
    set(value) {
        val sp = application.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val editor = sp.edit()
        // Writing null with putString acts like removing the key, so the getter then returns null.
        editor.putString("sound_file", value)
        editor.apply()
    }
    
    /**
     * Whether to display notifications on Android TV.
     */
    var androidTvNotification: Boolean
    get() {
        val sp = application.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Returns false until a value has been written, so TV notifications are off by default.
        return sp.getBoolean("bAndroid_tv_notification", false)
    }
    
    /**
     * Whether to display notifications on Android TV.
     */
    set(value) {
        val sp = application.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean("bAndroid_tv_notification", value)
        editor.apply()
    }
}
