package me.fentara.vpn.ui.viewmodels

/**
 * Every field defaults to null, so a fresh state has no login status, message, price or task.
 */
data class SubscriptionUiState(
    val isLoggedIn: Boolean? = null,
    val latestToastErrorMessage: String? = null,
    val latestDialogErrorMessage: String? = null,
    val monthlySubPrice: String? = null,
    val currentTask: String? = null
)
