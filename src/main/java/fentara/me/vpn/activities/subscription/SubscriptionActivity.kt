/*
 * Shows the subscription screen and hands each user action to a SubscriptionPresenter, which
 * answers through the SubscriptionPresenterListener callbacks implemented here. onCreate builds
 * the view, asks for the price and hides the navigation bar. If a login is stored, it shows the
 * logged-in overlay and asks the presenter for servers using the saved credentials. A validated
 * receipt yields a username and password that go to presenter.login, and a successful return from
 * the sign-in screen triggers a purchase restore.
 */
package fentara.me.vpn.activities.subscription

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import de.blinkt.openvpn.activities.BaseActivity
import fentara.me.vpn.R
import fentara.me.vpn.activities.SignIn
import fentara.me.vpn.activities.subscription.presenter.SubscriptionPresenter
import fentara.me.vpn.activities.subscription.presenter.SubscriptionPresenterConnector
import fentara.me.vpn.activities.subscription.presenter.SubscriptionPresenterListener
import fentara.me.vpn.billing.PlayBillingHelper
import fentara.me.vpn.databinding.SubscriptionLayoutBinding
import fentara.me.vpn.network.models.ValidationResponse
import fentara.me.vpn.util.UiHelper
import fentara.me.vpn.util.Util

class SubscriptionActivity : BaseActivity(), SubscriptionPresenterListener {

    companion object {
        private val LOG = PlayBillingHelper::class.java.name

    }
    private lateinit var binding: SubscriptionLayoutBinding
    /**
     * Assigned in onCreate; the sign-in callback and every button listener read it, so they depend
     * on onCreate having run first.
     */
    private lateinit var presenter: SubscriptionPresenterConnector;

    // Restores the purchase once the sign-in screen reports a result
    private val signInLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback<ActivityResult> { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    val intent = result.data
                    if (intent != null) {
                        // The restore needs RESULT_OK, a non-null data intent and a non-null
                        // "result" extra; the extra's contents are never examined.
                        val signInResult = intent.getStringExtra("result")

                        if (signInResult != null) {
                           presenter.restorePurchase()


                        }
                    }
                }
            })


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SubscriptionLayoutBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // Passing this activity as the listener lets the presenter call back into
        // onPriceRetrieved, receiptValidated and showLogin.
        presenter = SubscriptionPresenter(this)
        presenter.getPrice()

        // Lets the layout draw under the system bars; the hidden navigation bar can then be
        // brought back briefly with a swipe.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val windowInsets: WindowInsetsControllerCompat =
            WindowInsetsControllerCompat(window, binding.root)
        // Hide the nav bar
        windowInsets.hide(WindowInsetsCompat.Type.navigationBars())
        windowInsets.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Starts with the overlay hidden; the logged-in branch below makes it visible again, so it
        // shows only when a login is stored.
        hideOverlay()
        val extras = intent.extras
        if (extras != null) {
            // Only the presence of the "reconnect" extra matters, and both dialog buttons just
            // dismiss it.
            val disconnectReason = extras.getString("reconnect")
            if (disconnectReason != null) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Failed to connect")
                    .setMessage("FentaRa has trouble reconnecting to the server. Please make sure your network connection is active and try again.")
                    .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, which -> })
                    .setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, which -> })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()

            }

        }
        // The overlay stays visible while the presenter retrieves servers; showLogin later hides
        // it.
        if (Util.getInstance(this@SubscriptionActivity).isUserLoggedIn) {
            binding.loggedInView.setVisibility(View.VISIBLE)
            val userName = Util.getInstance(this@SubscriptionActivity).userName
            val password = Util.getInstance(this@SubscriptionActivity).password
            presenter.retrieveServers(userName, password)
           
        }

        binding.startSubscriptionButton.setOnClickListener {
            presenter.startSubscription()

        }
        binding.existingMemberLoginButton.setOnClickListener {
            // SignIn reports back through signInLauncher, which may restore the purchase.
            signInLauncher.launch(Intent(this, SignIn::class.java))


        }

        binding.restorePurchaseButton.setOnClickListener {
            presenter.restorePurchase()
        }
        binding.privacyPolicyButton.setOnClickListener {
            UiHelper.getInstance(this@SubscriptionActivity).displayPrivacyPolicyDialog(
                "privacy_policy.html",
                "Privacy Policy"
            )
        }
        binding.termsAndConditionsButton.setOnClickListener {
            UiHelper.getInstance(this@SubscriptionActivity).displayPrivacyPolicyDialog(
                "terms_and_conditions.html",
                "Terms and Conditions"
            )
        }

    }

    fun hideOverlay() {
        binding.loggedInView.setVisibility(View.GONE)
    }



    fun clickCancel() {
        finish()
    }

    /**
     * Opens the registerLink string resource in whatever app handles ACTION_VIEW for that URI.
     */
    fun clickRegister(v: View?) {
        startActivity(
            Intent(Intent.ACTION_VIEW).setData(
                Uri.parse(getString(R.string.registerLink))
            )
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without adding any items, so the options menu has nothing in it.
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see the newest one; the reconnect
        // check in onCreate does not run again for it.
        setIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun receiptValidated(response: ValidationResponse) {
        // Signs in with the credentials carried in the validation response's data.
        val username = response.getData().username
        val password = response.getData().password
        presenter.login(username,password)

    }

    override fun onPriceRetrieved(price: String) {
        val tvSubscriptionDetails = binding.tvSubscriptionDetails
        // The price string fills the argument of the free_trial_then_month format resource.
        tvSubscriptionDetails?.text = getString(R.string.free_trial_then_month,price)

    }

    override fun showLogin() {
            // Hides the logged-in overlay that onCreate showed for a stored login.
            binding.loggedInView.setVisibility(View.GONE)

    }
}
