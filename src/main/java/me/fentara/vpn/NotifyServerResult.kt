package me.fentara.vpn

/**
 * The server's answer to a purchase token: the account it belongs to, or a failed validation.
 */
sealed class NotifyServerResult {
    data object SubscriptionValidationFailed : NotifyServerResult()
    data class Success(val username: String, val password: String) : NotifyServerResult()
}
