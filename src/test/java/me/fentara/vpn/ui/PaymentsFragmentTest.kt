/*
 * Tests the payments page that MainActivity shows in its nav host when started with the newuser
 * extra set to yes. openAsNewUser signs in, can point the API URL at another path, and keeps the
 * ActivityController so a test can recreate the activity. Payments load off the main thread, so
 * each test waits for the pager's adapter or for the error toast.
 */
package me.fentara.vpn.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.viewpagerindicator.CirclePageIndicator
import fentara.me.vpn.R
import fentara.me.vpn.fragments.PaymentsActivity
import fentara.me.vpn.util.APiUrlHelper
import me.fentara.vpn.BackendRule
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.ui.fragments.ServerListFragment
import me.fentara.vpn.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentsFragmentTest {
    @get:Rule val backend = BackendRule()
    /**
     * Kept so a test can recreate the same activity.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun openAsNewUser(username: String, password: String, apiPath: String = ""): MainActivity {
        backend.signIn(username, password)
        System.setProperty(APiUrlHelper.BACKEND_PROPERTY, backend.server.url() + apiPath)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("newuser", "yes")
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = controller.get()
        // With the newuser extra, the first content is the payments page, not the server list.
        assertTrue(main.navHostFragment() is PaymentsActivity)
        return main
    }

    @Test
    fun aNewUserSeesOnePagePerPaymentWithTheIndicator() {
        val main = openAsNewUser("alice", "AlicePass1")
        val pager = main.findViewById<ViewPager>(R.id.pager)
        // Waiting for a child as well as the adapter makes sure the first page is laid out before
        // its texts are read.
        waitUntil { pager.adapter != null && pager.childCount > 0 }

        // One page per payment the server holds for this account: three here.
        assertEquals(3, pager.adapter!!.count)
        val page = pager.getChildAt(0)
        assertEquals(listOf("Premium - 1 month", "PayPal", "2024-01-15", "9.99"),
            listOf(R.id.tvPayMembership, R.id.tvPayType, R.id.tvPayDate, R.id.tvPayAmount)
                .map { page.findViewById<TextView>(it).text.toString() })
        // With payments the indicator gets a background drawable; with none it stays null, as the
        // next test checks.
        assertTrue(main.findViewById<CirclePageIndicator>(R.id.indicator).background is ColorDrawable)

        // The drawer's server list takes the payments page's place.
        main.selectDrawerItem(R.id.nav_server_list)
        assertTrue(main.navHostFragment() is ServerListFragment)
    }

    @Test
    fun noPaymentsGiveAnEmptyPagerWithoutIndicator() {
        val main = openAsNewUser("bob", "BobPass22")
        val pager = main.findViewById<ViewPager>(R.id.pager)
        waitUntil { pager.adapter != null }

        assertEquals(0, pager.adapter!!.count)
        assertNull(main.findViewById<CirclePageIndicator>(R.id.indicator).background)

        // The kept page is shown again, still empty, when the screen is made anew (a rotation).
        val again = controller.recreate().get()
        assertEquals(0, again.findViewById<ViewPager>(R.id.pager).adapter!!.count)
    }

    @Test
    fun aFailedFetchShowsAnErrorAndNoPager() {
        // The ticket API answers "not found", with no data.
        val main = openAsNewUser("alice", "AlicePass1", "/api/v2/tickets")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error getting your payments" }

        // After a failed fetch no adapter is ever set.
        assertNull(main.findViewById<ViewPager>(R.id.pager).adapter)
    }
}
