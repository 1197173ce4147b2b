/*
 * Sends every recentServices list from the view model's ui state to RecentServersAdapterCollector,
 * including repeated, unchanged lists.
 */
package me.fentara.vpn.ui.fragments

internal class ServerListUiStateLambda(
    private val fragment: me.fentara.vpn.ui.fragments.ServerListFragment
) {
    suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        ServerListRecentServicesFlow(fragment.viewModel.uiState).collect(
            RecentServersAdapterCollector(fragment)
        )
    }
}
