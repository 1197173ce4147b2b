package me.fentara.vpn.ui.fragments

import kotlinx.coroutines.flow.distinctUntilChanged

internal class ServerListMembershipLambda(
    private val fragment: me.fentara.vpn.ui.fragments.ServerListFragment
) {
    /**
     * distinctUntilChanged compares results with equals, so a run of equal results updates the
     * labels once.
     */
    suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // Only membership changes reach the labels, other ui state updates are skipped
        ServerListMembershipFlow(fragment.viewModel.uiState)
            .distinctUntilChanged()
            .collect(ServerListMembershipInfoCollector(fragment))
    }
}
