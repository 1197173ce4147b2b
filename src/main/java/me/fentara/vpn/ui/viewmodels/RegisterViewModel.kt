/*
 * Drives the registration screen. The view writes the four public input fields and then calls
 * registerUser, which checks connectivity and validates the inputs. If they pass, it registers the
 * user through the API and then signs the new user in. Progress and outcome reach the view only
 * through uiState. A successful sign-in stores the cookie and credentials and sets finishActivity.
 */
package me.fentara.vpn.ui.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import me.fentara.vpn.RegisterUserResult
import me.fentara.vpn.VPNSApi
import me.fentara.vpn.model.CredentialsRepository
import me.fentara.vpn.util.Utils

class RegisterViewModel @Inject constructor(
    private val application: Application,
    private val credentialsRepository: CredentialsRepository,
    private val utils: Utils,
    private val api: VPNSApi
): ViewModel() {

    /**
     * Changed only through update with copy, so each change produces a new snapshot; uiState
     * exposes it read-only.
     */
    private val _uiState = MutableStateFlow(RegisterUiState())
    val uiState: StateFlow<RegisterUiState> = _uiState.asStateFlow()

    /**
     * Raw input from the view; registerUser trims all four and also lowercases email and username
     * before using them.
     */
    var email : String = ""
    var username : String = ""
    var password : String = ""
    var passwordConfirm : String = ""

    /**
     * Returns false and posts a dialog message when utils reports no network; registerUser then
     * does nothing else.
     */
    private fun networkAvailable() : Boolean {
        // First of all check if network is available
        if (!utils.isNetworkAvailable()) {
            // Resetting to null first means a repeated identical message is still a change of
            // value, which StateFlow would otherwise ignore as equal.
            _uiState.update { it.copy(lastDialogMessage = null) }
            _uiState.update { it.copy(lastDialogMessage = "No Internet connection found!") }
            return false
        }
        return true
    }

    /**
     * Checks run in order and only the first failure is reported as a toast with currentTask
     * cleared; for example, empty email plus empty password reports only the email.
     */
    fun registerUser() {
        if (networkAvailable())
        {
            // Clearing lastToastMessage lets a later attempt show the same toast text again.
            _uiState.update { it.copy(currentTask = "Registering user...", lastToastMessage = null) }

            val uEmail = email.lowercase().trim()
            val uUsername = username.lowercase().trim()
            val uPassword = password.trim()
            val uPasswordConfirm = passwordConfirm.trim()

            if (uEmail.isEmpty()) {
                _uiState.update { it.copy(currentTask = null, lastToastMessage = "Email field is empty!") }
            } else if (uUsername.isEmpty()) {
                _uiState.update { it.copy(currentTask = null, lastToastMessage ="Username is empty!") }
            } else if (uPassword.isEmpty()) {
                _uiState.update { it.copy(currentTask = null, lastToastMessage  ="Password is empty!") }
            } else if (!uPassword.matches(application.getString(fentara.me.vpn.R.string.regular).toRegex())) {
                _uiState.update { it.copy(currentTask = null, lastToastMessage ="Password should be 7 Characters in Length, contain UpperCase and Numbers!") }
            } else if (uPassword != uPasswordConfirm) {
                _uiState.update { it.copy(currentTask = null, lastToastMessage = "Passwords don't match!") }
            } else {
                // We can register the user
                viewModelScope.launch {
                    val response = api.registerUser(uEmail, uUsername, uPassword)
                    // Any result other than Failure is treated as success and leads to sign-in.
                    when (response) {
                        is RegisterUserResult.Failure -> {
                            _uiState.update { it.copy(currentTask = null, lastToastMessage = response.errorMessage) }
                        }
                        else -> {
                            // First of all signin the user
                            _uiState.update { it.copy(currentTask = "Logging in newly created user...") }

                            // Uses the same lowercased username and trimmed password that were
                            // sent at registration.
                            val cookieId = api.signIn(uUsername, uPassword)
                            // A null or empty cookie counts as a failed login, and nothing is
                            // saved to the repository.
                            if (cookieId.isNullOrEmpty()) {
                                _uiState.update { it.copy(currentTask = null, lastToastMessage = "Cannot login newly registered user!") }
                            } else {
                                // Save cookieId and credentials
                                credentialsRepository.cookieId = cookieId
                                // Stored in normalized form, matching what the API received.
                                credentialsRepository.username = uUsername
                                credentialsRepository.password = uPassword
                                // And close activity
                                _uiState.update { it.copy(finishActivity =  true) }
                            }
                        }
                    }
                }
            }
        }
    }
}
