/*
 * Copies the fetch result from each emitted UI state into the all-servers adapter, then notifies
 * both that adapter and the outer adapter.
 */
package me.fentara.vpn.ui.fragments

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import me.fentara.vpn.FetchServiceResult

suspend fun ServerListFragment.observeFetchResults() {
    viewModel.uiState
        .map { it.fetchServiceResult }
        .collect { result ->
            adapterAllServers.clear()
            // Any result other than Configs leaves the list empty after the clear.
            if (result is FetchServiceResult.Configs) {
                adapterAllServers.addAll(result.services)
            }
            adapterAllServers.notifyDataSetChanged()
            adapter.notifyDataSetChanged()
        }
}
