/*
 * Covers the support form on the main screen, opened from the drawer: email and message fields,
 * the send-log checkbox, the submit button and the support-centre link. Accepted messages are read
 * back from the server's ticket list. Refusals and failures are judged by toasts, and by the
 * fields keeping what the user typed. The last test points the app at other backend addresses by
 * setting APiUrlHelper.BACKEND_PROPERTY between submits.
 */
package me.fentara.vpn.ui

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import fentara.me.vpn.R
import fentara.me.vpn.util.APiUrlHelper
import me.fentara.vpn.BackendRule
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SupportFragmentTest {
    @get:Rule val backend = BackendRule()

    private fun openSupport() = backend.openFromDrawer(R.id.nav_support)

    private fun MainActivity.submit(email: String, message: String) {
        findViewById<EditText>(R.id.etContactEmail).setText(email)
        findViewById<EditText>(R.id.etTextToSupport).setText(message)
        findViewById<android.view.View>(R.id.btnSubmit).performClick()
    }

    @Test
    fun submitPostsTheMessageWithTheLogMarkerAndClearsTheForm() {
        val main = openSupport()
        // With the box checked, the sent message must begin with the user's text and contain the
        // log marker line.
        main.findViewById<CheckBox>(R.id.cbSendLog).isChecked = true

        main.submit("alice@example.com", "Cannot connect")
        waitUntil { ShadowToast.getTextOfLatestToast() == "We have received your message and will respond within the hour" }
        // single() fails unless exactly one message reached the server.
        val message = backend.server.ticketMessages().single()
        // The message is passed as the assertion text, so a failure prints what was actually sent.
        assertTrue(message, message.trim().startsWith("Cannot connect") && message.contains("---------- LOG TEXT ----------"))
        // After success both fields are emptied.
        assertEquals("", main.findViewById<EditText>(R.id.etContactEmail).text.toString())
        assertEquals("", main.findViewById<EditText>(R.id.etTextToSupport).text.toString())

        main.findViewById<android.view.View>(R.id.tvVisitSupportCentre).performClick()
        val browser = shadowOf(main).nextStartedActivity
        // The support-centre link opens a VIEW intent carrying a fixed address.
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://support.provider.example", browser.dataString)
    }

    @Test
    fun shortInputSendsNothingAndTheTicketApiErrorsAreShownWithTheFieldsKept() {
        val main = openSupport()

        // A one-character message is refused locally. The toast appears at once, so no wait is
        // needed.
        main.submit("alice@example.com", "x")
        assertEquals("Please enter your email and message before submitting", ShadowToast.getTextOfLatestToast())

        // A malformed email passes the local check; the ticket API then refuses it, and the screen
        // shows that refusal as a toast.
        main.submit("not an email", "Cannot connect")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Email is invalid" }
        // The refused submit stored nothing, and both fields keep their input for another try.
        assertTrue(backend.server.ticketMessages().isEmpty())
        assertEquals("not an email", main.findViewById<EditText>(R.id.etContactEmail).text.toString())
        assertEquals("Cannot connect", main.findViewById<EditText>(R.id.etTextToSupport).text.toString())
    }

    @Test
    fun anUnreachableServerOrAnAnswerInAnotherShapeIsAFailureAndTheFieldsStay() {
        val main = openSupport()

        // No server listens on port 1; under another path the stand-in answers its own "not found".
        for ((i, backendUrl) in listOf("http://127.0.0.1:1", backend.server.url() + "/elsewhere").withIndex()) {
            // The property is read when the request is made, so changing it between submits
            // redirects the next one.
            System.setProperty(APiUrlHelper.BACKEND_PROPERTY, backendUrl)
            main.submit("alice@example.com", "Cannot connect")
            // Both attempts show the same text, so the wait counts toasts instead: 1 after the
            // first address, 2 after the second.
            waitUntil { ShadowToast.shownToastCount() == i + 1 }
            assertEquals("Your message could not be sent, please try again", ShadowToast.getTextOfLatestToast())
            assertEquals("Cannot connect", main.findViewById<EditText>(R.id.etTextToSupport).text.toString())
        }
        // Neither redirected address may have reached the ticket store.
        assertTrue(backend.server.ticketMessages().isEmpty())
    }
}
