/*
 * Replaces the fragment's recent-servers list with each list a collected flow emits, then
 * refreshes both adapters.
 */
package me.fentara.vpn.ui.fragments

import kotlinx.coroutines.flow.FlowCollector
import me.fentara.vpn.model.VPNSWGInstance

class RecentServersAdapterCollector(
    private val fragment: ServerListFragment
) : FlowCollector<List<VPNSWGInstance>> {

    /**
     * Clearing before addAll stops earlier entries from piling up, and an empty list empties the
     * section.
     */
    override suspend fun emit(value: List<VPNSWGInstance>) {
        fragment.adapterRecentServers.clear()
        fragment.adapterRecentServers.addAll(value)
        fragment.adapterRecentServers.notifyDataSetChanged()
        fragment.adapter.notifyDataSetChanged()
    }
}
