/*
 * Immutable screen state, replaced through copy; a null field means no task, dialog or outcome.
 */
package me.fentara.vpn.ui.viewmodels

data class LoginUiState(val currentTask: String? = null,
                        val lastDialogMessage: String? = null,
                        val lastLoginResult: LoginResult? = null,
                     )
