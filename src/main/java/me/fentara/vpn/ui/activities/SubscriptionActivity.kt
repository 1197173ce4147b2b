/*
 * Shows a subscription screen that asks the view model for a price and then mirrors its uiState
 * onto the layout through five collectors, each watching one field. Buttons either call the view
 * model directly or launch LoginActivity for a result, and a successful login result leads to
 * restorePurchase. When loggedIn becomes true the screen opens MainActivity and finishes itself.
 * Toast and dialog errors are handed back to the view model through clearErrors once they have
 * been shown.
 */
package me.fentara.vpn.ui.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import me.fentara.vpn.ui.viewmodels.SubscriptionViewModel
import fentara.me.vpn.R
import fentara.me.vpn.databinding.SubscriptionLayoutBinding

@AndroidEntryPoint
class SubscriptionActivity : Hilt_SubscriptionActivity() {

    /**
     * Assigned first thing in onCreate, before any collector or click listener reads it.
     */
    internal lateinit var binding: SubscriptionLayoutBinding
    /**
     * Must be registered during onCreate, because registerForActivityResult cannot be called once
     * the activity has reached STARTED.
     */
    private lateinit var registeredForResult: ActivityResultLauncher<Intent>
    /**
     * Created lazily on first access and kept across configuration changes, so uiState survives
     * rotation.
     */
    internal val viewModel: SubscriptionViewModel by viewModels()

    companion object {

        private val TAG: String = SubscriptionActivity::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SubscriptionLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs on every onCreate, including when the activity is recreated.
        viewModel.getPrice()
        // Lets the layout draw behind the system bars, which is needed before the navigation bar
        // can be hidden.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.root)
        // Hide the navigation bar
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())

        // When the screen is swiped up at the bottom
        // of the application, the navigation bar shall appear for some time
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Initialize the ActivityResultLauncher
        registeredForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Handle the result here
                    val intent = result.data
                    // Process the data from the returned intent
                    intent?.getStringExtra("result")?.let {
                        // Only the presence of a "result" extra is checked, and its value is
                        // ignored; a cancelled or extra-less return does nothing.
                        viewModel.restorePurchase()
                    }
                }
            }

        lifecycleScope.launch {
            // Collection stops when the activity is stopped and starts again on start, at which
            // point the current state is emitted again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .map { it.monthlyPrice }
                    .distinctUntilChanged()
                    .collect {
                        it?.let {
                            // A null or empty price leaves the details text as it was.
                            if (it.isNotEmpty()) {
                                binding.tvSubscriptionDetails.text =
                                    getString(R.string.free_trial_then_month, it)
                            }
                        }
                    }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .map { it.message }
                    .distinctUntilChanged()
                    .collect {

                        // A null message hides the loading overlay, while any non-null message,
                        // even an empty one, shows it with that text.
                        if (it == null) {
                            binding.loadingOverlay.loadingOverlay.visibility = View.GONE
                        } else {
                            binding.loadingOverlay.loadingOverlayTextview.text = it
                            binding.loadingOverlay.loadingOverlay.visibility = View.VISIBLE
                        }
                    }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .map { it.loggedIn }
                    .distinctUntilChanged()
                    .collect {

                        it?.let {
                            // A null value changes nothing, and false only hides the view.
                            binding.loggedInView.visibility = if (it) View.VISIBLE else View.GONE
                            if (it) {
                                val intent = Intent(this@SubscriptionActivity, MainActivity::class.java)
                                startActivity(intent)
                                // Finishing removes this screen, so pressing back from
                                // MainActivity does not return here.
                                finish()
                            }
                        }
                    }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .map { it.toastError }
                    .distinctUntilChanged()
                    .collect {
                        it?.let {
                            if (it.isNotEmpty()) {
                                Toast.makeText(this@SubscriptionActivity, it, Toast.LENGTH_SHORT)
                                    .show()
                                // The error is shown once and then cleared, so it is not repeated
                                // when collection restarts with the current state.
                                viewModel.clearErrors()
                            }
                        }
                    }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .map { it.dialogError }
                    .distinctUntilChanged()
                    .collect {
                        it?.let {
                            if (it.isNotEmpty()) {
                                viewModel.uiHelper.displayDialog(
                                    this@SubscriptionActivity,
                                    it
                                )
                                // The same clearErrors call as for toasts, made after the dialog
                                // is requested.
                                viewModel.clearErrors()
                            }
                        }
                    }
            }
        }

        binding.startSubscriptionButton.setOnClickListener {
            viewModel.startSubscription(this)
        }

        binding.existingMemberLoginButton.setOnClickListener {
            // Start the LoginActivity using the registerForResult() with the registeredForResult instance
            registeredForResult.launch(Intent(this, LoginActivity::class.java))
        }

        binding.restorePurchaseButton.setOnClickListener {
            // Restores directly, without going through the login screen.
            viewModel.restorePurchase()
        }

        binding.privacyPolicyButton.setOnClickListener {
            // Passes an HTML file name and a title, and the view model builds and shows the
            // dialog.
            viewModel.displayRichTextDialog(
                this@SubscriptionActivity,
                "privacy_policy.html",
                "Privacy Policy"
            )
        }

        binding.termsAndConditionsButton.setOnClickListener {
            viewModel.displayRichTextDialog(
                this@SubscriptionActivity,
                "terms_and_conditions.html",
                "Terms and Conditions"
            )
        }
    }

    /**
     * Opens the registerLink string resource in whichever app handles ACTION_VIEW for that URI.
     * The View argument is not read.
     */
    fun clickRegister(v: View?) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW
            ).setData(Uri.parse(getString(R.string.registerLink)))
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // intent that created the activity.
        setIntent(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No items are added, but returning true still lets the menu be shown.
        return true
    }
}
