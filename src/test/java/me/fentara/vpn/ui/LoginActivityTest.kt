/*
 * Tests LoginActivity against the BackendRule server: sign-in on both layouts, a toast for each
 * refused attempt, the register, restore and close buttons, and the forgot-password dialogs.
 * enter() types into the real EditTexts and clicks a button, so input takes the same path through
 * the data binding as a user's. Sign-in and reset results arrive later, so the tests wait for them
 * with waitUntil.
 */
package me.fentara.vpn.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import fentara.me.vpn.R
import fentara.me.vpn.databinding.SignInLayoutBindingLandImpl
import fentara.me.vpn.util.APiUrlHelper
import me.fentara.vpn.BackendRule
import me.fentara.vpn.ui.activities.LoginActivity
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() creates, starts, resumes and shows the activity, so its views are laid out and can
     * be clicked.
     */
    private fun open(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Types into the real fields (the binding hands them to the view model) and taps the button. */
    private fun LoginActivity.enter(username: String, password: String, button: Int = R.id.btnSignIn) {
        findViewById<EditText>(R.id.etUsername).setText(username)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<View>(button).performClick()
    }

    private fun assertSignedInAs(login: LoginActivity, username: String, password: String) {
        waitUntil { login.isFinishing }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // Exactly these two flags: the main screen starts a new task and clears the task holding
        // the login screen, so Back cannot return to it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        val saved = app.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
        assertEquals(username, saved.getString("username", null))
        assertEquals(password, saved.getString("password", null))
        // The saved cookie must be a live server session for that user, not just present.
        assertTrue(backend.server.hasSession(username, saved.getString("cookie", null)))
    }

    @Test
    fun knownUserIsSignedInAndMainScreenOpens() {
        val login = open()
        login.enter("bob", "BobPass22")
        assertSignedInAs(login, "bob", "BobPass22")
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeLayoutSignsInToo() {
        val login = open()
        // The land qualifier picks the landscape binding, so this checks that the landscape fields
        // are wired up too.
        assertTrue(login.binding is SignInLayoutBindingLandImpl)
        login.enter("alice", "AlicePass1")
        assertSignedInAs(login, "alice", "AlicePass1")
    }

    @Test
    fun refusedAttemptsEachShowTheirToast() {
        val login = open()
        val expected = listOf(
            Pair("  ", "BobPass22") to "No username entered!",
            Pair("bob", "") to "No password entered!",
            Pair("bob", "WrongPass1") to "Invalid username/password!",
        )
        // Each case waits for its own toast text. A username of only spaces gets the no-username
        // toast, so blank input counts as empty.
        for ((fields, toast) in expected) {
            login.enter(fields.first, fields.second)
            waitUntil { ShadowToast.getTextOfLatestToast() == toast }
        }
        // With no active network, credentials that are otherwise right get a connection toast, and
        // the activity stays open.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        login.enter("bob", "BobPass22")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Trouble accessing the internet" }
        assertFalse(login.isFinishing)
    }

    @Test
    fun restoreReturnsToTheCallerAndRegisterOpensTheLink() {
        val login = open()
        login.findViewById<View>(R.id.btnRegister).performClick()
        val view = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Register starts a VIEW intent for the registerLink string rather than a screen inside
        // the app.
        assertEquals(app.getString(R.string.registerLink), view.dataString)

        login.findViewById<View>(R.id.btnRestorePurchases).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // Restore finishes with RESULT_OK and a result extra of restore, for the calling activity
        // to read.
        assertEquals("restore", shadowOf(login).resultIntent.getStringExtra("result"))
        assertTrue(login.isFinishing)
    }

    @Test
    fun closeFinishesAndIsHiddenOnTv() {
        val login = open()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.btnClose).visibility)
        login.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(login.isFinishing)

        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // The check uses a newly opened activity, so television mode is already in effect while it
        // is created.
        assertEquals(View.GONE, open().findViewById<View>(R.id.btnClose).visibility)
    }

    @Test
    fun forgotPasswordResetsItOnTheServerOrSaysItCouldNot() {
        val login = open()
        // The empty-username toast is read at once without waiting, so it is shown synchronously.
        login.enter("", "", R.id.btnForgot)
        assertEquals("Please enter username to continue", ShadowToast.getTextOfLatestToast())

        // Three cases: a known user is reset, an unknown user is refused, and an unreachable
        // address fails. Each shows its message in a second dialog after the confirm dialog.
        for ((backendUrl, username, message) in listOf(
            Triple(backend.server.url(), "bob", "Reset Successful.\nWe just sent you an email with your temporary password!"),
            Triple(backend.server.url(), "nobody", "We couldn't reset your password!"),
            Triple("http://127.0.0.1:1", "bob", "We couldn't reset your password!"),
        )) {
            System.setProperty(APiUrlHelper.BACKEND_PROPERTY, backendUrl)
            login.enter(username, "", R.id.btnForgot)
            val confirm = ShadowAlertDialog.getLatestAlertDialog()
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The result dialog only replaces the confirm dialog as the latest once the request
            // has answered.
            waitUntil { ShadowAlertDialog.getLatestAlertDialog() != confirm }
            assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }
        // Only the first case resets the password, so the server no longer holds the original one.
        assertNotEquals("BobPass22", backend.server.password("bob"))
    }
}
