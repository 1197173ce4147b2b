/*
 * Passes the AmneziaWG backend's state callbacks on to a shared MutableStateFlow, turning the
 * backend's UP and DOWN into the app's TunnelState values.
 */
package me.fentara.vpn.util

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import me.fentara.vpn.model.TunnelState
import org.amnezia.awg.backend.Tunnel

class WgTunnel(
    private val tunnelState: MutableStateFlow<TunnelState>
) : Tunnel {
    override fun getName(): String = "wgpreconf"

    override fun onStateChange(newState: Tunnel.State) {
        // A new MainScope is made for each callback, so the emit runs later on the main thread,
        // after this method has returned.
        MainScope().launch {
            when (newState) {
                Tunnel.State.UP -> tunnelState.emit(TunnelState.UP)
                Tunnel.State.DOWN -> tunnelState.emit(TunnelState.DOWN)
            }
        }
    }

    override fun isIpv4ResolutionPreferred(): Boolean? {
        return true;
    }
}
