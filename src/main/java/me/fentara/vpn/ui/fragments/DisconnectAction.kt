/*
 * Runs the server list fragment's view model disconnect as a suspending callable.
 */
package me.fentara.vpn.ui.fragments

import kotlinx.coroutines.CoroutineScope

internal class DisconnectAction(private val fragment: ServerListFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.viewModel.disconnect()
    }
}
