/*
 * Immutable snapshot of the main screen: recent services, those matching the filter text, queued
 * user messages, the running task and dialog text, the service and membership load results, and a
 * subscription-navigation flag.
 */
package me.fentara.vpn.ui.viewmodels

import me.fentara.vpn.FetchServiceResult
import me.fentara.vpn.MembershipInfoResult
import me.fentara.vpn.model.VPNSWGInstance

data class MainUiState(
    val recentServices: List<VPNSWGInstance> = listOf(),
    val filteredServices: List<VPNSWGInstance> = listOf(),
    val filterString: String = "",
    val userMessages: List<String> = listOf(),
    val currentTask: String? = null,
    val lastDialogMessage: String? = null,
    val fetchServiceResult: FetchServiceResult = FetchServiceResult.NotLoaded,
    val membershipInfoResult: MembershipInfoResult = MembershipInfoResult.NotLoaded,
    val goToSubscriptionActivity: Boolean = false
)
