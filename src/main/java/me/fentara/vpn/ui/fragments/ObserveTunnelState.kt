/*
 * Calls updateUi only when the tunnel state differs from the previous one, so repeated equal
 * states are skipped.
 */
package me.fentara.vpn.ui.fragments

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun ServerListFragment.observeTunnelState() {
    viewModel.tunnelState
        .map { it }
        .distinctUntilChanged()
        .collect { state ->
            updateUi(state)
        }
}
