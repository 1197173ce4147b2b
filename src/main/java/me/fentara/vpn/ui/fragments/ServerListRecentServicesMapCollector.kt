/*
 * Passes each state's recentServices list downstream without removing duplicates, so an unchanged
 * list is sent again on every ui state update.
 */
package me.fentara.vpn.ui.fragments

internal class ServerListRecentServicesMapCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<List<me.fentara.vpn.model.VPNSWGInstance>>
) : kotlinx.coroutines.flow.FlowCollector<me.fentara.vpn.ui.viewmodels.MainUiState> {
    override suspend fun emit(value: me.fentara.vpn.ui.viewmodels.MainUiState) {
        collector.emit(value.recentServices)
    }
}
