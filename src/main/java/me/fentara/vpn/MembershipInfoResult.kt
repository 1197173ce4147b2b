/*
 * Outcome of loading the account's membership: days left and tier, or a loading or parse state.
 */
package me.fentara.vpn

sealed class MembershipInfoResult {
    data object NotLoaded : MembershipInfoResult()
    data object Refreshing : MembershipInfoResult()
    data object MalformedResponse : MembershipInfoResult()
    data class MembershipInfo(val daysLeft: String, val membership: String) : MembershipInfoResult()
}
