/*
 * Registration screen snapshot; null text means nothing shown, defaults idle.
 */
package me.fentara.vpn.ui.viewmodels

data class RegisterUiState(
    val currentTask: String? = null,
    val lastDialogMessage: String? = null,
    val lastToastMessage: String? = null,
    val finishActivity: Boolean = false
)
