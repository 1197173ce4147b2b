/*
 * Stand-in for the AmneziaWG library's userspace backend, which no registry serves: it keeps each
 * tunnel's state and configuration and reports state changes to the tunnel as the real backend
 * does, but opens no network device and sends no traffic. Only one tunnel is up at a time, as with
 * a single Android VPN service.
 */
package org.amnezia.awg.backend;

import android.content.Context;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.amnezia.awg.config.BadConfigException;
import org.amnezia.awg.config.Config;
import org.amnezia.awg.config.Interface;
import org.amnezia.awg.config.Peer;

/** A backend that records tunnel states and configurations without a network device. */
public class GoBackend extends AbstractBackend {
    private final Context context;
    private final Map<Tunnel, Tunnel.State> states = new HashMap<>();
    private final Map<Tunnel, Config> configs = new HashMap<>();
    private int upRequests;
    private int downRequests;

    public GoBackend(Context context) {
        this.context = Objects.requireNonNull(context, "context");
    }

    /**
     * UP: checks the config is complete (an interface with at least one address; every peer with a
     * public key, an endpoint and at least one allowed IP range), takes down any other tunnel that
     * is up (reporting DOWN to it), then records this tunnel as up with the config. Asking again
     * for UP replaces the config. DOWN: forgets the tunnel's config and records it as down; the
     * config argument is not used. Either way the tunnel is then told its state, even when it was
     * already in it.
     *
     * @throws NullPointerException if tunnel or state is null
     * @throws BadConfigException for UP with a null or incomplete config; nothing changes then
     */
    @Override
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config)
            throws BadConfigException {
        Objects.requireNonNull(tunnel, "tunnel");
        Objects.requireNonNull(state, "state");
        Tunnel replaced = null;
        synchronized (this) {
            if (state == Tunnel.State.UP) {
                upRequests++;
                checkComplete(config);
                for (Map.Entry<Tunnel, Tunnel.State> entry : states.entrySet()) {
                    if (entry.getKey() != tunnel && entry.getValue() == Tunnel.State.UP) {
                        replaced = entry.getKey();
                    }
                }
                if (replaced != null) {
                    states.put(replaced, Tunnel.State.DOWN);
                    configs.remove(replaced);
                }
                states.put(tunnel, Tunnel.State.UP);
                configs.put(tunnel, config);
            } else {
                downRequests++;
                states.put(tunnel, Tunnel.State.DOWN);
                configs.remove(tunnel);
            }
        }
        // Reported outside the lock, so a tunnel may call back into this backend.
        if (replaced != null) {
            replaced.onStateChange(Tunnel.State.DOWN);
        }
        tunnel.onStateChange(state);
        return state;
    }

    private static void checkComplete(Config config) throws BadConfigException {
        if (config == null) {
            throw new BadConfigException("A tunnel cannot be brought up without a config");
        }
        Interface iface = config.getInterface();
        if (iface == null || iface.getPrivateKey() == null) {
            throw new BadConfigException("Config has no interface with a private key");
        }
        if (iface.getAddresses().isEmpty()) {
            throw new BadConfigException("Interface has no address");
        }
        if (config.getPeers().isEmpty()) {
            throw new BadConfigException("Config has no peer");
        }
        for (Peer peer : config.getPeers()) {
            if (peer.getPublicKey() == null) {
                throw new BadConfigException("A peer has no public key");
            }
            if (!peer.getEndpoint().isPresent()) {
                throw new BadConfigException("A peer has no endpoint");
            }
            if (peer.getAllowedIps().isEmpty()) {
                throw new BadConfigException("A peer has no allowed IPs");
            }
        }
    }

    @Override
    public synchronized Tunnel.State getState(Tunnel tunnel) {
        Tunnel.State state = states.get(tunnel);
        return state == null ? Tunnel.State.DOWN : state;
    }

    /** The config the tunnel is up with; null while it is down. */
    public synchronized Config getConfig(Tunnel tunnel) {
        return configs.get(tunnel);
    }

    @Override
    public synchronized Set<String> getRunningTunnelNames() {
        Set<String> names = new LinkedHashSet<>();
        for (Map.Entry<Tunnel, Tunnel.State> entry : states.entrySet()) {
            if (entry.getValue() == Tunnel.State.UP) {
                names.add(entry.getKey().getName());
            }
        }
        return Collections.unmodifiableSet(names);
    }

    /** How many times UP was asked for, whether or not it succeeded. */
    public synchronized int getUpRequests() {
        return upRequests;
    }

    /** How many times DOWN was asked for. */
    public synchronized int getDownRequests() {
        return downRequests;
    }

    /** The context the backend was made with. */
    public Context getContext() {
        return context;
    }
}
