/*
 * A flow that turns each upstream MainUiState into its membershipInfoResult, and starts a fresh
 * upstream collection for every collector.
 */
package me.fentara.vpn.ui.fragments

internal class ServerListMembershipFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<me.fentara.vpn.ui.viewmodels.MainUiState>
) : kotlinx.coroutines.flow.Flow<me.fentara.vpn.MembershipInfoResult> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<me.fentara.vpn.MembershipInfoResult>) {
        upstream.collect(ServerListMembershipMapCollector(collector))
    }
}
