/*
 * Holds the subscription screen's display state; every field is nullable and defaults to null.
 */
package me.fentara.vpn.ui.viewmodels

data class SubscriptionUiState(
    val loggedIn: Boolean? = null,
    val toastError: String? = null,
    val dialogError: String? = null,
    val monthlyPrice: String? = null,
    val message: String? = null
)
