/*
 * Registration outcome: success, or a failure carrying its error message.
 */
package me.fentara.vpn

sealed class RegisterUserResult {
    data object Success : RegisterUserResult()
    data class Failure(val errorMessage: String) : RegisterUserResult()
}
