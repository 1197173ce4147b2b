/*
 * Drives MainActivity's navigation drawer under Robolectric: selecting items, Back on a phone and
 * on a TV, and logout. The top-level helpers select items through the NavigationView's menu and
 * idle the main looper so fragment transactions commit. openFromDrawer bundles signing in,
 * starting MainActivity and choosing an item for the other test classes. Each test signs in
 * through BackendRule first, so MainActivity does not finish and send the user to the subscription
 * screen.
 */
package me.fentara.vpn.ui

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import fentara.me.vpn.R
import fentara.me.vpn.fragments.ProfileActivity
import me.fentara.vpn.BackendRule
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.ui.activities.SubscriptionActivity
import me.fentara.vpn.ui.fragments.ServerListFragment
import me.fentara.vpn.ui.fragments.SettingsFragment
import me.fentara.vpn.ui.fragments.SupportFragment
import me.fentara.vpn.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Selects a drawer item as a tap on it does and lets the fragment transactions run. */
fun MainActivity.selectDrawerItem(id: Int) {
    findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(id, 0)
    // Fragment transactions commit later on the main looper; without this idle, the nav host would
    // still hold the previous fragment.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The system's Back (targetSdk 34 without the OnBackInvokedCallback opt-in calls onBackPressed),
 * then the drawer's slide run to its end: it steps as the views are drawn, which Robolectric does not.
 */
@Suppress("DEPRECATION")
private fun MainActivity.back() {
    onBackPressed()
    // Idling for a whole second also runs callbacks the drawer posted with a delay, not only those
    // already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    // Drawing once moves the drawer's slide forward, and the idle after it runs whatever the draw
    // posted. createBitmap throws on a zero width or height, so the window must already be laid
    // out.
    window.decorView.draw(Canvas(Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)))
    shadowOf(Looper.getMainLooper()).idle()
}

/** Signs the user in, starts MainActivity and opens one of its drawer items. */
fun BackendRule.openFromDrawer(item: Int): MainActivity {
    signIn()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.selectDrawerItem(item)
    return main
}

/**
 * The !! throws if the nav host container is empty, so callers always get a fragment.
 */
fun MainActivity.navHostFragment() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun drawerItemsReplaceTheContentWithoutStacking() {
        backend.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("alice", main.findViewById<NavigationView>(R.id.navView).getHeaderView(0)
            .findViewById<TextView>(R.id.tv_username).text.toString())

        for ((id, type, title) in listOf(Triple(R.id.nav_settings, SettingsFragment::class.java, R.string.settings),
                Triple(R.id.nav_profile, ProfileActivity::class.java, R.string.profile),
                Triple(R.id.nav_support, SupportFragment::class.java, R.string.support))) {
            // Each item is chosen twice; the count of 3 afterwards shows that the repeat adds no
            // entry, while each different item adds one.
            main.selectDrawerItem(id)
            main.selectDrawerItem(id)
            assertTrue(type.isInstance(main.navHostFragment()))
            assertEquals(main.getString(title), main.supportActionBar!!.title)
        }
        assertEquals(3, main.supportFragmentManager.backStackEntryCount)

        // The server list clears the back stack to 0 and brings back the app name as the title.
        main.selectDrawerItem(R.id.nav_server_list)
        assertTrue(main.navHostFragment() is ServerListFragment)
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)
        assertEquals(main.getString(R.string.app_name), main.supportActionBar!!.title)
    }

    @Test
    fun backClosesTheOpenDrawerElseFinishes() {
        backend.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Opened without animation, so the drawer is fully open before the first Back.
        drawer.openDrawer(main.findViewById<View>(R.id.navView), false)

        // The first Back only closes the drawer; the second one finishes the activity.
        main.back()
        assertFalse(drawer.isDrawerOpen(main.findViewById<View>(R.id.navView)))
        assertFalse(main.isFinishing)

        main.back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun onTvTheToolbarIsHiddenAndBackOpensTheDrawer() {
        backend.signIn()
        val uiMode = RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With the toolbar gone on a TV, Back opens the drawer instead of finishing.
        assertEquals(View.GONE, main.findViewById<Toolbar>(R.id.toolbar_actionbar).visibility)

        main.back()
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(main.findViewById<View>(R.id.navView)))
        assertFalse(main.isFinishing)
    }

    @Test
    fun logoutEndsTheSessionClearsTheCredentialsAndOpensTheSubscriptionScreen() {
        backend.signIn()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
        // Kept so the test can check afterwards that the server ended this exact session.
        val cookie = prefs.getString("cookie", "")!!
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.selectDrawerItem(R.id.nav_profile)

        // The system destroys the finished activity, here before the logout call has answered.
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.nav_logout, 0)
        assertTrue(main.isFinishing)
        // Destroying at once checks that the logout call still finishes, and still clears the
        // credentials, after its activity is gone.
        controller.pause().stop().destroy()
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // The credentials are cleared off the main thread, so the test polls. After that a new
        // MainActivity finishes, because nothing is saved.
        waitUntil { prefs.getString("username", "") == "" && prefs.getString("cookie", "") == "" }
        assertFalse(backend.server.hasSession("alice", cookie))
        assertTrue(Robolectric.buildActivity(MainActivity::class.java).setup().get().isFinishing)
    }
}
