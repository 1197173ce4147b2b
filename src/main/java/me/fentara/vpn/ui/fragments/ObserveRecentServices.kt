package me.fentara.vpn.ui.fragments

import kotlinx.coroutines.flow.collect
import me.fentara.vpn.FetchServiceResult

/**
 * Suspends until the flow completes or the calling coroutine is cancelled.
 */
suspend fun ServerListFragment.observeRecentServices() {
    viewModel.recentServices.collect { list ->
        // The recent section holds the fetched services whose names are in the emitted list.
        val result = viewModel.uiState.value.fetchServiceResult
        adapterRecentServers.clear()
        if (result is FetchServiceResult.Configs) {
            adapterRecentServers.addAll(result.services.filter { it.name in list })
        }
        adapterRecentServers.notifyDataSetChanged()
        adapter.notifyDataSetChanged()
    }
}
