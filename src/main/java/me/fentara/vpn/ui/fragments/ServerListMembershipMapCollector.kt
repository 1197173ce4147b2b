/*
 * Adapts a MainUiState stream for a membership collector by passing on only each state's
 * membershipInfoResult and suspending until downstream accepts it.
 */
package me.fentara.vpn.ui.fragments

internal class ServerListMembershipMapCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<me.fentara.vpn.MembershipInfoResult>
) : kotlinx.coroutines.flow.FlowCollector<me.fentara.vpn.ui.viewmodels.MainUiState> {
    override suspend fun emit(value: me.fentara.vpn.ui.viewmodels.MainUiState) {
        collector.emit(value.membershipInfoResult)
    }
}
