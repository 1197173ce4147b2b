/*
 * Tests the password update form on the profile page, which is opened through the drawer with
 * openFromDrawer. save() fills the password and confirm fields and clicks the save button. The
 * input checks and the network check answer synchronously, so their toasts are read at once, while
 * the server update is awaited with waitUntil. The password stored on the server is the final
 * check of whether an update happened.
 */
package me.fentara.vpn.ui

import android.content.Context
import android.net.ConnectivityManager
import android.widget.EditText
import android.widget.TextView
import fentara.me.vpn.R
import me.fentara.vpn.BackendRule
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.ui.activities.SubscriptionActivity
import me.fentara.vpn.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    @get:Rule val backend = BackendRule()

    private fun openProfile() = backend.openFromDrawer(R.id.nav_profile)

    private fun MainActivity.save(password: String, confirm: String) {
        findViewById<EditText>(R.id.etUpdatePassword).setText(password)
        findViewById<EditText>(R.id.etConfirnUpdatePassword).setText(confirm)
        findViewById<android.view.View>(R.id.btnSaveUpdatePassvord).performClick()
    }

    @Test
    fun updatePasswordChangesItOnTheServerAndRenewOpensTheSubscriptionScreen() {
        val main = openProfile()
        assertEquals("alice", main.findViewById<TextView>(R.id.tvProfileUsername).text.toString())

        // The new password has upper and lower case letters, digits and more than 7 characters, as
        // the validation requires.
        main.save("New&Pass12", "New&Pass12")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Your password has been updated" }
        assertEquals("New&Pass12", backend.server.password("alice"))

        main.findViewById<android.view.View>(R.id.btnRenewMembership).performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun invalidInputNoNetworkAndAnEndedSessionLeaveThePasswordUnchanged() {
        val main = openProfile()
        for ((password, confirm, toast) in listOf(
                Triple("", "", "Password or Confirm Password is empty"),
                Triple("NewPass12", "NewPass13", "Password and Confirm Password should be equal"),
                Triple("newpass", "newpass", "Password needs at least one UPPER case, lower case letters, numbers and be longer than 7 characters."))) {
            main.save(password, confirm)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }

        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the network can be restored after losing the connection is simulated.
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        main.save("NewPass12", "NewPass12")
        assertEquals("Trouble accessing internet", ShadowToast.getTextOfLatestToast())

        shadowOf(connectivity).setActiveNetworkInfo(online)
        // A cookie the server never issued makes the update fail in the same way as an ended
        // session.
        main.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE).edit().putString("cookie", "ended").commit()
        main.save("NewPass12", "NewPass12")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error updating your password!" }
        // None of the attempts reached the server with a valid session, so the password is still
        // the one used to sign in.
        assertEquals("AlicePass1", backend.server.password("alice"))
    }
}
