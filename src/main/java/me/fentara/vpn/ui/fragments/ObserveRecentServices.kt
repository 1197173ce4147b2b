package me.fentara.vpn.ui.fragments

import kotlinx.coroutines.flow.collect

/**
 * Suspends until the flow completes or the calling coroutine is cancelled.
 */
suspend fun ServerListFragment.observeRecentServices() {
    viewModel.recentServices.collect { list ->
        adapterRecentServers.notifyDataSetChanged()
        adapter.notifyDataSetChanged()
    }
}
