/*
 * Stand-in for the AmneziaWG library's backend base class, which no registry serves: brings
 * tunnels up and down with a configuration. Its nested VpnService is the Android VPN service class
 * the app asks for VPN consent through (VpnService.prepare, inherited from android.net.VpnService).
 */
package org.amnezia.awg.backend;

import java.util.Set;
import org.amnezia.awg.config.Config;

/** Brings tunnels up and down. */
public abstract class AbstractBackend {
    /**
     * Sets a tunnel's state. UP needs a complete config; DOWN takes null. On success the tunnel is
     * told its new state through {@link Tunnel#onStateChange}.
     *
     * @return the tunnel's state afterwards
     * @throws Exception if the state cannot be set (e.g. UP without a usable config); the tunnel
     *     keeps its previous state
     */
    public abstract Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config)
            throws Exception;

    /** The tunnel's current state; DOWN for a tunnel this backend never brought up. */
    public abstract Tunnel.State getState(Tunnel tunnel);

    /** Names of the tunnels that are up. */
    public abstract Set<String> getRunningTunnelNames();

    /** The VPN service the backend runs its tunnels in. */
    public static class VpnService extends android.net.VpnService {
    }
}
