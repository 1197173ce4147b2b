/*
 * Drives the login screen. login() validates the trimmed username and password, checks
 * connectivity, calls api.signIn on the IO dispatcher and, once it gets a cookie Id, stores the
 * credentials in the repository. resetPassword() asks for confirmation in an AlertDialog and then
 * calls api.resetPassword. Both report through one StateFlow: currentTask while a request runs,
 * lastLoginResult for login outcomes and lastDialogMessage for the reset reply.
 */
package me.fentara.vpn.ui.viewmodels

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import me.fentara.vpn.VPNSApi
import me.fentara.vpn.model.CredentialsRepository
import me.fentara.vpn.util.Utils
import fentara.me.vpn.R

class LoginViewModel @Inject constructor(
    private val credentialsRepository : CredentialsRepository,
    val utils : Utils,
    private val api : VPNSApi) : ViewModel() {

    /**
     * Every write goes through update, which applies the copy atomically, so writes from the main
     * and IO threads do not drop each other's fields.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState : StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * Raw input from the UI; login() trims local copies, so these fields keep any surrounding
     * spaces.
     */
    var username : String = ""
    var password : String = ""

    private fun networkAvailable(): Boolean {
        if (!utils.isNetworkAvailable()) {
            // Cleared first so the state passes through a different value even when NetworkFailure
            // is already set, because StateFlow skips values equal to the current one.
            _uiState.update { it.copy(lastLoginResult = null)}
            _uiState.update { it.copy(lastLoginResult = LoginResult.NetworkFailure)}
            return false
        }

        return true
    }

    fun login() {
        // We leave if there is no network
        if(!networkAvailable()) return

        viewModelScope.launch {
            // InProgress is set before validation, so an empty field replaces it at once.
            _uiState.update { it.copy(lastLoginResult = LoginResult.InProgress)}

            val username = this@LoginViewModel.username.trim()
            val password = this@LoginViewModel.password.trim()

            // Username is checked first: with both fields empty the result is UserMissing, not
            // PasswordMissing.
            if(username.isEmpty()){
                _uiState.update { it.copy(lastLoginResult = LoginResult.UserMissing)}
                return@launch
            }

            if(password.isEmpty()){
                _uiState.update { it.copy(lastLoginResult = LoginResult.PasswordMissing)}
                return@launch
            }

            // Checked again, but unlike networkAvailable() this does not clear the previous result
            // first.
            if(!utils.isNetworkAvailable()) {
                _uiState.update { it.copy(lastLoginResult = LoginResult.NetworkFailure)}
                return@launch
            }

            _uiState.update { it.copy(currentTask = "Checking Username & Password...")}

            withContext(Dispatchers.IO) {
                val cookieId: String? = api.signIn(username, password)

                // check if the username and password are valid and we can get a cookie Id
                if (cookieId == null) {
                    // Every null from signIn is reported as invalid credentials, and the
                    // repository is left unchanged.
                    _uiState.update { it.copy(currentTask = null, lastLoginResult = LoginResult.InvalidUsernameOrPassword)}
                    return@withContext
                }

                // store the credentials and the cookie Id
                credentialsRepository.username = username
                // Only trimmed values are stored, and only after signIn returned a cookie Id.
                credentialsRepository.password = password
                credentialsRepository.cookieId = cookieId
                _uiState.update { it.copy(currentTask = null, lastLoginResult = LoginResult.Success)}
            }
        }
    }

    /**
     * Clears all state before the dialog appears. The username argument is used instead of the
     * username field, and the dialog cannot be dismissed except through its buttons.
     */
    fun resetPassword(ctx: Context, username: String) {
        _uiState.update { it.copy(lastDialogMessage = null, lastLoginResult = null, currentTask = null) }

        val dlg = AlertDialog.Builder(ctx);
        dlg.setTitle(R.string.app_name)
            .setMessage("Are you sure you want to reset your password?")
            .setIcon(R.drawable.icon)
            .setCancelable(false)
            .setNegativeButton("Cancel") { dialogInterface: DialogInterface, _: Int -> dialogInterface.cancel() }
            .setPositiveButton("Reset Password") { _: DialogInterface, _: Int ->
                // if there is no connection, forget about it
                if(!networkAvailable()) return@setPositiveButton

                // Runs in viewModelScope, so the request lives as long as the view model, not the
                // dialog's Context.
                viewModelScope.launch {
                    _uiState.update {
                        it.copy(
                            currentTask = "Requesting a password reset...",
                            lastLoginResult = null
                        )
                    }

                    withContext(Dispatchers.IO) {
                        // Trimmed as in login(), so a trailing space does not name another user.
                        val wasReset = api.resetPassword(username.trim())

                        var message: String? = null

                        if (wasReset) {
                            message =
                                "Reset Successful.\nWe just sent you an email with your temporary password!"
                        } else {
                            message = "We couldn't reset your password!"
                        }

                        // The reply goes to lastDialogMessage for the UI to show, and
                        // lastLoginResult stays null.
                        _uiState.update {
                            it.copy(
                                currentTask = null,
                                lastDialogMessage = message,
                                lastLoginResult = null
                            )
                        }
                    }
                }
            }
        // Returns straight away; the reset runs only if the user presses Reset Password.
        dlg.create().show();
    }
}
