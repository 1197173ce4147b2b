/*
 * Opens the Settings fragment from the main screen's drawer. Its controls are checked against the
 * application's preference repository and the "SavedInformation" preferences: clearing recent
 * servers, picking a favourite server, the connection sound and its file picker, the system VPN
 * settings link, and the rows shown only on a television. openSettings signs in first and by
 * default waits until the server list holds its six rows, so the favourite picker has services to
 * offer. MediaStoreStandIn is registered for the "media" authority, and the sound picker's
 * returned URI is resolved to a file path through it.
 */
package me.fentara.vpn.ui.fragments

import android.app.Activity
import android.app.UiModeManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import fentara.me.vpn.R
import me.fentara.vpn.BackendRule
import me.fentara.vpn.VPNApplication
import me.fentara.vpn.model.VPNSWGInstance
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.ui.selectDrawerItem
import me.fentara.vpn.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication() as VPNApplication
    /**
     * A getter, so every read goes to the application's current preference repository.
     */
    private val preferences get() = app.preferenceRepository

    /** The signed-in user's main screen with its services loaded, then Settings from the drawer. */
    private fun openSettings(waitForServices: Boolean = true): MainActivity {
        backend.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 6 rows: two headings and four servers, with no recent entry.
        if (waitForServices) waitUntil { main.findViewById<ListView>(R.id.mainList).adapter.count == 6 }
        main.selectDrawerItem(R.id.nav_settings)
        // Confirms that the drawer put SettingsFragment into the nav host before any control is
        // touched.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) is SettingsFragment)
        return main
    }

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling after each click lets dialogs, toasts and preference writes finish before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.flag() = shadowOf(findViewById<ImageView>(R.id.ivFavoriteServer).drawable).createdFromResId

    private fun clickDialogButton(which: Int) {
        // Presses the given button of the latest alert dialog, then runs what it posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun clearButtonEmptiesTheRecentList() {
        app.serviceRepository.addToRecent(VPNSWGInstance("JP", "Japan", "Tokyo", "127.0.0.1", 51823, "127.0.0.1",
            null, "UMz09SB4qcBK2hVMs3V6TLHAvRO8eDxKliPMihikbX4=", "127.0.0.1", null))
        backend.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<ListView>(R.id.mainList)
        // 7 rows, because the recent Tokyo adds one row under the recent heading.
        waitUntil { list.adapter.count == 7 }
        assertEquals("Tokyo", (list.adapter.getItem(1) as VPNSWGInstance).name)
        main.selectDrawerItem(R.id.nav_settings)

        main.click(R.id.btnClearServers)
        assertEquals("Recently used services were cleared.", ShadowToast.getTextOfLatestToast())
        // Clearing stores an empty JSON array under the key; it does not remove the key.
        assertEquals("[]", app.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
            .getString("recentServicesList", null))

        main.selectDrawerItem(R.id.nav_server_list)
        val shown = main.findViewById<ListView>(R.id.mainList)
        waitUntil { shown.adapter.count == 6 }
        // Back on the list the recent heading is followed directly by the full-list heading, so
        // row 1 is "ALL SERVERS".
        assertEquals("ALL SERVERS", shown.adapter.getItem(1))
    }

    @Test
    fun favouriteServerIsPickedFromTheLoadedServices() {
        val main = openSettings()

        main.click(R.id.favoriteServer)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(main.getString(R.string.reconnect_on_boot), dialog.title.toString())
        // The picker offers a no-reconnection choice first, then the loaded servers, some labelled
        // with a "(Stealth)" suffix. Index 2 is Dallas.
        assertEquals(listOf("No Reconnection", "New York", "Dallas (Stealth)", "Amsterdam (Stealth)", "Tokyo"),
            dialog.items.map { it.toString() })
        dialog.clickOnItem(2)
        // The stored favourite keeps the plain name, while the label shows the suffixed name and
        // the flag uses the US drawable.
        assertEquals("Dallas", preferences.favoriteServer!!.name)
        assertEquals("Dallas (Stealth)", main.findViewById<TextView>(R.id.tvFavoriteServer).text.toString())
        assertEquals(R.drawable.us, main.flag())

        main.click(R.id.favoriteServer)
        // Item 0 clears the favourite: null in preferences, "None" on the label and the block icon
        // as the flag.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertNull(preferences.favoriteServer)
        assertEquals("None", main.findViewById<TextView>(R.id.tvFavoriteServer).text.toString())
        assertEquals(R.drawable.ic_block, main.flag())
    }

    @Test
    fun favouriteServerNeedsTheServicesLoaded() {
        // Without a network the services never load, so the picker refuses with a toast instead of
        // opening.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val main = openSettings(waitForServices = false)

        main.click(R.id.favoriteServer)
        assertEquals("Services are not loaded yet!", ShadowToast.getTextOfLatestToast())
    }

    /** A media store with one audio file, as the audio picker's answer points into it. */
    class MediaStoreStandIn : ContentProvider() {
        /**
         * Returning true reports the provider as created successfully.
         */
        override fun onCreate() = true
        /**
         * Every query, whatever its URI, gets a one-row cursor with the file path in the
         * MediaStore.Audio.Media.DATA column.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Audio.Media.DATA)).apply { addRow(arrayOf("/sdcard/Music/chime.mp3")) }
        /**
         * Only query is used; the other operations answer null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun connectionSoundIsShownSavedAndChosen() {
        preferences.playSoundUponConnection = true
        val main = openSettings(waitForServices = false)
        val checkBox = main.findViewById<CheckBox>(R.id.cbConnectionSound)
        // The checkbox mirrors the stored preference when the screen opens.
        assertTrue(checkBox.isChecked)

        main.click(R.id.cbConnectionSound)
        assertFalse(preferences.playSoundUponConnection)
        // Re-checking turns the preference back on and prompts the user to pick a sound.
        main.click(R.id.cbConnectionSound)
        assertEquals("Please select the sound to play.", ShadowToast.getTextOfLatestToast())
        assertTrue(preferences.playSoundUponConnection)

        main.click(R.id.btnChooseSound)
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        // The negative choice picks no file, so soundFile stays empty.
        assertEquals("", preferences.soundFile)

        // Registered only now, so earlier steps ran without this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
        main.click(R.id.btnChooseSound)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The positive button starts a chooser for a result. The GET_CONTENT picker for audio/mpeg
        // travels inside it as EXTRA_INTENT.
        val chooser = shadowOf(main).nextStartedActivityForResult.intent
        val picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("audio/mpeg", picker.type)
        // The result is delivered by hand with a URI under the "media" authority. The path the
        // provider returns for it is what gets saved.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://media/external/audio/media/7")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("/sdcard/Music/chime.mp3", preferences.soundFile)

        // A pick that no provider answers is ignored.
        main.click(R.id.btnChooseSound)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // No provider answers this authority, so the earlier path stays saved.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://nowhere/audio/7")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("/sdcard/Music/chime.mp3", preferences.soundFile)
    }

    @Test
    fun vpnSettingsOpenOrTellTheErrorAndTvRowsStayHidden() {
        val main = openSettings(waitForServices = false)
        for (id in listOf(R.id.cbAndroidTvNotification, R.id.redirectSettingsView)) {
            // The device is not a television by default, so both rows are gone.
            assertEquals(View.GONE, main.findViewById<View>(id).visibility)
        }

        main.click(R.id.btnOpenVPNSettings)
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(main).nextStartedActivity.action)

        // No screen answers the intent now.
        shadowOf(app).checkActivities(true)
        main.click(R.id.btnOpenVPNSettings)
        assertEquals("Error Occurred", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }

    @Test
    fun tvShowsTheNotificationRowsAndTheyWork() {
        // Setting the UI mode to television before the screen opens makes both rows visible.
        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val main = openSettings(waitForServices = false)
        for (id in listOf(R.id.cbAndroidTvNotification, R.id.redirectSettingsView)) {
            assertEquals(View.VISIBLE, main.findViewById<View>(id).visibility)
        }

        main.click(R.id.cbAndroidTvNotification)
        // Checking the TV notification box stores the preference at once.
        assertTrue(preferences.androidTvNotification)

        main.click(R.id.tbRedirectSettings)
        // The redirect asks for confirmation first; the positive button opens the application
        // details settings for a fixed package.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        val appInfo = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.action)
        assertEquals("package:com.fentara.pty.ltd", appInfo.dataString)
    }
}
