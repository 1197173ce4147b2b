/*
 * Tests where MainActivity sends the user at start. With no saved username it finishes and starts
 * SubscriptionActivity, whose buttons and details text must all be shown. With saved credentials
 * it stays and shows ServerListFragment in the nav host. The only state these tests set is the
 * SavedInformation preferences, and Robolectric resets them between tests.
 */
package me.fentara.vpn.ui

import android.content.Context
import android.content.Intent
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.ui.activities.SubscriptionActivity
import me.fentara.vpn.ui.fragments.ServerListFragment
import fentara.me.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun signedOutUserIsSentToTheSubscriptionScreen() {
        // A non-null prepare result means VPN consent would still be needed, so the test can show
        // that MainActivity does not ask for it before sending the user on.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETUP_VPN"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(main.isFinishing)
        // Drains every started activity; single() fails if MainActivity started more than one,
        // such as a consent screen.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        val next = started.single()
        assertEquals(SubscriptionActivity::class.java.name, next.component?.className)
        // Nothing is asked of a user who is sent on: no notification permission, no VPN consent.
        assertNull(shadowOf(main).lastRequestedPermission)

        val subscription = Robolectric.buildActivity(SubscriptionActivity::class.java, next).setup().get()
        for (id in listOf(R.id.startSubscriptionButton, R.id.existingMemberLoginButton, R.id.restorePurchaseButton,
                R.id.privacyPolicyButton, R.id.termsAndConditionsButton)) {
            assertTrue(subscription.findViewById<Button>(id).isShown)
        }
        assertTrue(subscription.findViewById<android.widget.TextView>(R.id.tvSubscriptionDetails).text.isNotEmpty())
    }

    @Test
    fun signedInUserStaysOnTheServerList() {
        // Only the username and password are saved, with no cookie; that is enough for
        // MainActivity to stay.
        RuntimeEnvironment.getApplication().getSharedPreferences("SavedInformation", Context.MODE_PRIVATE).edit()
            .putString("username", "alice").putString("password", "AlicePass1").commit()

        val main: AppCompatActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertFalse(main.isFinishing)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) is ServerListFragment)
    }
}
