/*
 * Drives the registration screen under Robolectric against the backend that BackendRule supplies,
 * and every form goes through one helper that fills the four fields and presses register. A
 * successful sign-up is judged three ways: the screen finishes, the "SavedInformation" preferences
 * hold the lower-cased username and the password, and the saved cookie is a session the server
 * knows for that user. Refused forms are judged only by the text of the latest toast. The
 * have-account link is judged by the next started activity.
 */
package me.fentara.vpn.ui

import android.content.Context
import android.view.View
import android.widget.EditText
import fentara.me.vpn.R
import me.fentara.vpn.BackendRule
import me.fentara.vpn.ui.activities.LoginActivity
import me.fentara.vpn.ui.activities.RegisterActivity
import me.fentara.vpn.waitUntil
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    /**
     * JUnit applies a rule only through a public member, so the annotation goes on the Kotlin
     * property's getter. Each test then runs against the backend this rule prepares.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before any helper touches them.
     */
    private fun open(): RegisterActivity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()

    /**
     * confirm defaults to password, so only the mismatch case needs a fourth value. The click
     * comes after all four setText calls, so the activity reads the complete form.
     */
    private fun RegisterActivity.register(email: String, username: String, password: String, confirm: String = password) {
        findViewById<EditText>(R.id.etRegisterEmail).setText(email)
        findViewById<EditText>(R.id.etRegisterUsername).setText(username)
        findViewById<EditText>(R.id.etRegisterPassword).setText(password)
        findViewById<EditText>(R.id.etRegisterConfirmPassword).setText(confirm)
        findViewById<View>(R.id.btnRegister).performClick()
    }

    @Test
    fun newUserIsRegisteredSignedInAndTheScreenCloses() {
        val register = open()
        register.register("Carol@Example.com", "Carol", "CarolPass3")

        // Registration finishes asynchronously, so the test polls for the screen closing instead
        // of asserting right after the click.
        waitUntil { register.isFinishing }
        val saved = RuntimeEnvironment.getApplication().getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
        // The name was typed with a capital letter but is expected back in lower case, so the
        // screen must normalise it before saving.
        assertEquals("carol", saved.getString("username", null))
        assertEquals("CarolPass3", saved.getString("password", null))
        assertTrue(backend.server.hasSession("carol", saved.getString("cookie", null)))
    }

    @Test
    fun refusedFormsEachShowTheirToast() {
        val register = open()
        // Each pair maps email, username, password and confirmation to the toast they must
        // produce. A single space already counts as an empty email. An eight-letter all-lowercase
        // password with no digit breaks the strength rule. The last case clashes on both email and
        // username, and both messages arrive in one toast joined by a newline.
        val expected = listOf(
            arrayOf(" ", "dave", "DavePass4", "DavePass4") to "Email field is empty!",
            arrayOf("dave@example.com", "", "DavePass4", "DavePass4") to "Username is empty!",
            arrayOf("dave@example.com", "dave", "", "") to "Password is empty!",
            arrayOf("dave@example.com", "dave", "davepass", "davepass") to
                "Password should be 7 Characters in Length, contain UpperCase and Numbers!",
            arrayOf("dave@example.com", "dave", "DavePass4", "DavePass5") to "Passwords don't match!",
            arrayOf("bob@example.com", "Bob", "DavePass4", "DavePass4") to
                "This email is already associated with an account!\nThis username is already taken please choose another one!",
        )
        for ((fields, toast) in expected) {
            register.register(fields[0], fields[1], fields[2], fields[3])
            // Every case reuses the same activity. Because each expected text differs, matching
            // the exact latest toast means each wait ends only on its own case's message.
            waitUntil { ShadowToast.getTextOfLatestToast() == toast }
        }
        // None of the refused forms may close the screen.
        assertFalse(register.isFinishing)
    }

    @Test
    fun haveAccountOpensLogin() {
        val register = open()
        register.findViewById<View>(R.id.btnHaveAcc).performClick()
        // No wait is needed here: the tap starts the login activity and finishes this screen
        // synchronously.
        assertEquals(LoginActivity::class.java.name, shadowOf(register).nextStartedActivity.component?.className)
        assertTrue(register.isFinishing)
    }
}
