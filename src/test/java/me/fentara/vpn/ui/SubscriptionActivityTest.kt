/*
 * Exercises the subscription screen: its default price text, the loading overlay, the billing and
 * restore buttons, the detour through the login screen, and the policy dialogs. Purchases are not
 * made through the UI. They are handed straight to the application's own BillingRepository with
 * handlePurchase, and the server's answer for the purchase token decides the outcome. A token the
 * server knows leads to sign-in and the main screen; any other outcome leads to an alert dialog.
 * Sign-in is checked in the "SavedInformation" preferences and against the server's sessions.
 */
package me.fentara.vpn.ui

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.Purchase
import fentara.me.vpn.R
import me.fentara.vpn.BackendRule
import me.fentara.vpn.VPNApplication
import me.fentara.vpn.model.BillingRepository
import me.fentara.vpn.ui.activities.LoginActivity
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.ui.activities.SubscriptionActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {
    @get:Rule
    val backend = BackendRule()
    /**
     * The cast requires the Robolectric application to be a VPNApplication, which gives the tests
     * the repositories it exposes.
     */
    private val app = RuntimeEnvironment.getApplication() as VPNApplication

    private fun open(): SubscriptionActivity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()

    private fun SubscriptionActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Returns the overlay's text only while the overlay is visible, and null otherwise. A hidden
     * overlay that still holds old text therefore reads as no overlay.
     */
    private fun SubscriptionActivity.overlayText(): String? =
        findViewById<TextView>(R.id.loadingOverlayTextview).text.toString()
            .takeIf { findViewById<View>(R.id.loading_overlay).visibility == View.VISIBLE }

    /** The application's own BillingRepository. */
    private fun billing(): BillingRepository = app.billingRepositoryProvider.get()

    /**
     * Builds a Purchase from its JSON form with a fixed order id and a fixed signature string.
     * Only the state number and the token vary between tests, and acknowledged is always false.
     */
    private fun purchase(state: Int, token: String) =
        Purchase("""{"orderId":"GPA.1","purchaseState":$state,"purchaseToken":"$token","acknowledged":false}""", "signature")

    @Test
    fun unpaidPriceKeepsTheDefaultTextAndNoNetworkIsToasted() {
        val subscription = open()
        // Idling the main looper runs all posted work first. The details text is therefore read
        // after any price query had its chance, and it must still equal the default string
        // resource.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string._3_days_free_trial_then_9_99_month),
            subscription.findViewById<TextView>(R.id.tvSubscriptionDetails).text.toString())
        assertNull(subscription.overlayText())

        // The first screen opened with a network present. Clearing the active network makes the
        // second, fresh screen toast the no-connection message.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        open()
        waitUntil { ShadowToast.getTextOfLatestToast() == "No internet connection!" }
    }

    @Test
    fun startSubscriptionAndRestoreReachBillingWhichAnswersUnpaid() {
        val subscription = open()
        // Both buttons are pressed before the overlay is read, and the overlay must show the
        // contacting text.
        subscription.click(R.id.startSubscriptionButton)
        subscription.click(R.id.restorePurchaseButton)
        assertEquals("Contacting Google Services...", subscription.overlayText())

        // No Play service here: the billing client reports its service disconnected, which the code toasts.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error occurred. Please try again." }
        assertFalse(subscription.isFinishing)
        // Reading "username" with an empty default and getting the empty string back means neither
        // button signed anyone in.
        assertEquals("", app.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE).getString("username", ""))
    }

    @Test
    fun validatedPurchaseSignsInItsAccountAndOpensTheMainScreen() {
        val subscription = open()
        // The token is registered on the server before the purchase is handled. The server then
        // answers it with this account, whose credentials the app saves.
        backend.server.registerPurchaseToken("token-bob", "bob")

        billing().handlePurchase(purchase(1, "token-bob"))

        waitUntil { subscription.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(subscription).nextStartedActivity.component?.className)
        val saved = app.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
        assertEquals("bob", saved.getString("username", null))
        // The saved password is the account's own password on the server; it cannot come from the
        // purchase, which carries none.
        assertEquals("BobPass22", saved.getString("password", null))
        assertTrue(backend.server.hasSession("bob", saved.getString("cookie", null)))
    }

    @Test
    fun unknownTokenAndUnfinishedPurchaseEachShowTheirDialog() {
        val subscription = open()
        // Each pair is a purchase and the alert message it must raise. The first is a token the
        // server does not know; the second has a different state number. Both run in turn on the
        // same screen.
        for ((purchase, message) in listOf(
            purchase(1, "token-nobody") to "Subscription validation failed",
            purchase(4, "token-pending") to "Purchase failed. Please try again",
        )) {
            billing().handlePurchase(purchase)
            // The latest alert dialog is null until one appears, hence the safe call. The wait
            // ends only when this case's own message is showing.
            waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == message }
        }
        assertFalse(subscription.isFinishing)
    }

    @Test
    fun existingMemberLoginThatAsksForRestoreRestores() {
        val subscription = open()
        // Each pair is a login-screen button and the overlay expected after returning: closing
        // gives no overlay, while asking for restore starts the contacting overlay.
        for ((button, overlay) in listOf(R.id.btnClose to null, R.id.btnRestorePurchases to "Contacting Google Services...")) {
            subscription.click(R.id.existingMemberLoginButton)
            val loginIntent = shadowOf(subscription).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, loginIntent.component?.className)

            // The login screen is built from the exact intent the subscription screen started, so
            // it sees the same extras.
            val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
            login.findViewById<View>(button).performClick()
            // Robolectric does not carry results between activities by itself. The login screen's
            // result code and intent are therefore handed back to the subscription screen by hand.
            shadowOf(subscription).receiveResult(loginIntent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
            assertEquals(overlay, subscription.overlayText())
        }
    }

    @Test
    fun privacyPolicyAndTermsOpenTheirAssetsInADialog() {
        val subscription = open()
        // For each button: the expected dialog title and a phrase the dialog's body text must
        // contain.
        for ((button, title, text) in listOf(
            Triple(R.id.privacyPolicyButton, "Privacy Policy", "We do not log the websites you visit"),
            Triple(R.id.termsAndConditionsButton, "Terms and Conditions", "By using this VPN service"),
        )) {
            subscription.click(button)
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog: Dialog = ShadowDialog.getLatestDialog()
            assertEquals(title, dialog.findViewById<TextView>(R.id.tvPrivacyPolicy).text.toString())
            assertTrue(dialog.findViewById<TextView>(R.id.tvMainArea).text.toString().contains(text))
            // The dialog's own button must dismiss it.
            dialog.findViewById<View>(R.id.btn_dialog).performClick()
            assertFalse(dialog.isShowing)
        }
    }
}
