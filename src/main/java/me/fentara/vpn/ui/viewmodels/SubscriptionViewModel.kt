/*
 * Backs a subscription screen by merging billing events, sign-in results and busy messages into
 * one StateFlow of SubscriptionUiState. The four coroutines started in init collect the billing
 * repository's price, toast-error, dialog-error and credentials flows; a non-null credentials pair
 * triggers a sign-in on the IO dispatcher, and on success the pair and cookie are stored before
 * loggedIn is set. The public actions check connectivity before reaching billing, while login
 * signs in directly. The message field serves as a busy indicator: it is set before slow work and
 * cleared when that work ends or an error arrives.
 */
package me.fentara.vpn.ui.viewmodels

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import fentara.me.vpn.R
import me.fentara.vpn.VPNSApi
import me.fentara.vpn.model.BillingRepository
import me.fentara.vpn.model.CredentialsRepository
import me.fentara.vpn.util.UiHelper
import me.fentara.vpn.util.Utils

class SubscriptionViewModel @Inject constructor(
    private val credentialsRepository: CredentialsRepository,
    private val billingRepository: BillingRepository,
    private val utils: Utils,
    private val application: Application,
    val uiHelper: UiHelper,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SubscriptionUiState())
    val uiState: StateFlow<SubscriptionUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            billingRepository.monthlySubPrice.collect { pr ->
                _uiState.update { it.copy(monthlyPrice = pr) }
            }
        }

        viewModelScope.launch {
            billingRepository.toastError.collect { error ->
                _uiState.update { it.copy(toastError = error, message = null) }
            }
        }

        viewModelScope.launch {
            billingRepository.dialogError.collect { error ->
                _uiState.update { it.copy(dialogError = error, message = null) }
            }
        }

        viewModelScope.launch {
            billingRepository.credentials.collect { creds ->
                if (creds == null) return@collect

                _uiState.update {
                    it.copy(message = "Logging in user...")
                }
                // First login with these new credentials and extract cookie ID
                withContext(Dispatchers.IO) {
                    // A null cookie means sign-in failed. Because collect handles values one at a
                    // time, a pair that arrives while this sign-in runs waits until it finishes.
                    val cookieId = VPNSApi().signIn(creds.first, creds.second)
                    if (cookieId == null) {
                        // If that fails, we just display error
                        _uiState.update {
                            it.copy(dialogError = "Cannot login with new user!", message = null)
                        }
                    } else {
                        // Save these into app prefs
                        credentialsRepository.username = creds.first
                        credentialsRepository.password = creds.second
                        credentialsRepository.cookieId = cookieId
                        
                        // Emit loggedIn
                        _uiState.update {
                            it.copy(loggedIn = true, message = null)
                        }
                    }
                }
            }
        }
    }

    fun clearErrors() {
        // Only the two error fields are reset, and message is left untouched. A StateFlow replays
        // its current value to new collectors, so an error left in place would be shown again.
        _uiState.update { it.copy(toastError = null, dialogError = null) }
    }

    fun displayRichTextDialog(ctx: Context, filename: String, title: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(message = "Loading data...") }

            // The file is read on IO and the HTML is parsed on Default. Execution then returns to
            // the viewModelScope dispatcher, which is Main, so the Dialog is built on the main
            // thread.
            val contents = withContext(Dispatchers.IO) { utils.readFile(ctx, filename) }
            val richText = withContext(Dispatchers.Default) {
                HtmlCompat.fromHtml(contents, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

            val dialog = Dialog(ctx)
            dialog.let {
                it.setCancelable(true)
                it.setContentView(R.layout.privacy_policy_layout)
                // Each side is 90% of the screen. For example, a screen 1080 pixels wide gives a
                // width of 972.
                val width = (application.resources.displayMetrics.widthPixels * 0.90).toInt()
                val height = (application.resources.displayMetrics.heightPixels * 0.90).toInt()
                // The !! throws if the dialog has no window.
                it.window!!.setLayout(width, height)

                val tvMainArea: TextView = it.findViewById(R.id.tvMainArea)
                val tvPrivacyPolicy: TextView = it.findViewById(R.id.tvPrivacyPolicy)
                val btnDialog: Button = it.findViewById(R.id.btn_dialog)

                tvMainArea.text = richText
                tvPrivacyPolicy.text = title

                btnDialog.setOnClickListener {
                    dialog.dismiss()
                }
                dialog.show()
            }
            // The message is cleared right after show() returns, not when the dialog is dismissed.
            _uiState.update { it.copy(message = null) }
        }
    }

    private fun networkAvailable() : Boolean {
        if(!utils.isNetworkAvailable()) {
            // Setting null first makes the next update a real change from null. The same text is
            // therefore stored again even when it was already present.
            _uiState.update { it.copy(toastError = null) }
            _uiState.update { it.copy(toastError = "No internet connection!") }
            return false
        }
        return true
    }

    fun startSubscription(activity: Activity) {
        if(!networkAvailable())
            return
        billingRepository.launchBillingFlow(activity)
    }

    fun getPrice() {
        if(!networkAvailable())
            return
        billingRepository.updatePrice()
    }

    /**
     * This function runs in the caller's coroutine and does not set message itself. Either outcome
     * clears message, so a busy text set earlier by the caller is removed.
     */
    suspend fun login(username: String, password: String) {
        withContext(Dispatchers.IO) {
            val cookieId = VPNSApi().signIn(username, password)
            if (cookieId == null) {
                _uiState.update {
                    it.copy(toastError = "An error occured while logging in!", message = null)
                }
            } else {
                // If previous signIn was successful
                // Save these into app prefs
                credentialsRepository.username = username
                credentialsRepository.password = password
                credentialsRepository.cookieId = cookieId

                // Emit loggedIn
                _uiState.update {
                    it.copy(loggedIn = true, message = null)
                }
            }
        }
    }

    fun restorePurchase() {
        if(!networkAvailable())
            return
        // The message stays until a later state update replaces it, such as an error from the
        // billing flows or the credentials login path.
        _uiState.update { it.copy(message = "Contacting Google Services...") }
        billingRepository.restorePurchase()
    }

}
