/*
 * Closed set of outcomes that LoginViewModel publishes, from InProgress to Success or one specific
 * failure.
 */
package me.fentara.vpn.ui.viewmodels

sealed class LoginResult {
    data object InProgress : LoginResult()
    data object PasswordMissing : LoginResult()
    data object UserMissing : LoginResult()
    data object NetworkFailure : LoginResult()
    data object Success : LoginResult()
    data object InvalidUsernameOrPassword : LoginResult()
}
