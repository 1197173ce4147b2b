/*
 * A flow that turns each upstream MainUiState into its recentServices list. Each collect call runs
 * its own upstream collection, and nothing is shared between collectors.
 */
package me.fentara.vpn.ui.fragments

internal class ServerListRecentServicesFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<me.fentara.vpn.ui.viewmodels.MainUiState>
) : kotlinx.coroutines.flow.Flow<List<me.fentara.vpn.model.VPNSWGInstance>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<me.fentara.vpn.model.VPNSWGInstance>>) {
        upstream.collect(ServerListRecentServicesMapCollector(collector))
    }
}
