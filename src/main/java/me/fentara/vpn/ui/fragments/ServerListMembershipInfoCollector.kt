/*
 * Shows membership results in the fragment's two labels. Refreshing puts the loading string in
 * both labels, MalformedResponse puts the error string in both, and MembershipInfo shows its
 * membership and daysLeft values.
 */
package me.fentara.vpn.ui.fragments

import fentara.me.vpn.R

internal class ServerListMembershipInfoCollector(
    private val fragment: me.fentara.vpn.ui.fragments.ServerListFragment
) : kotlinx.coroutines.flow.FlowCollector<me.fentara.vpn.MembershipInfoResult> {
    override suspend fun emit(result: me.fentara.vpn.MembershipInfoResult) {
        // Any other result leaves both labels as they were, so the last text shown stays until one
        // of the three handled cases arrives.
        when (result) {
            is me.fentara.vpn.MembershipInfoResult.Refreshing -> {
                fragment.binding.tvMembershipType.text = fragment.getString(R.string.loading)
                fragment.binding.tvRemainingDays.text = fragment.getString(R.string.loading)
            }

            is me.fentara.vpn.MembershipInfoResult.MalformedResponse -> {
                fragment.binding.tvMembershipType.text = fragment.getString(R.string.error)
                fragment.binding.tvRemainingDays.text = fragment.getString(R.string.error)
            }

            is me.fentara.vpn.MembershipInfoResult.MembershipInfo -> {
                fragment.binding.tvMembershipType.text = result.membership
                fragment.binding.tvRemainingDays.text = result.daysLeft
            }

            else -> {}
        }
    }
}
