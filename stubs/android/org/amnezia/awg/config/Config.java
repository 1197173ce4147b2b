/*
 * Stand-in for the AmneziaWG library's tunnel configuration, which no registry serves: one
 * interface section and its peers.
 */
package org.amnezia.awg.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A whole tunnel configuration. Immutable; made with {@link Builder}. */
public final class Config {
    private final Interface iface;
    private final List<Peer> peers;

    private Config(Interface iface, List<Peer> peers) {
        this.iface = iface;
        this.peers = Collections.unmodifiableList(new ArrayList<>(peers));
    }

    public Interface getInterface() {
        return iface;
    }

    /** The peers in the order added. */
    public List<Peer> getPeers() {
        return peers;
    }

    @Override
    public String toString() {
        return "Config{interface=" + iface + ", peers=" + peers + "}";
    }

    /** Collects a configuration. Each setter returns this builder. */
    public static final class Builder {
        private Interface iface;
        private final List<Peer> peers = new ArrayList<>();

        public Builder setInterface(Interface iface) {
            this.iface = Objects.requireNonNull(iface, "interface");
            return this;
        }

        public Builder addPeer(Peer peer) {
            peers.add(Objects.requireNonNull(peer, "peer"));
            return this;
        }

        public Builder addPeers(Collection<Peer> peers) {
            for (Peer peer : peers) {
                addPeer(peer);
            }
            return this;
        }

        /**
         * @throws BadConfigException if there is no interface, no peer, or two peers share a
         *     public key
         */
        public Config build() throws BadConfigException {
            if (iface == null) {
                throw new BadConfigException("Config has no interface");
            }
            if (peers.isEmpty()) {
                throw new BadConfigException("Config has no peer");
            }
            for (int i = 0; i < peers.size(); i++) {
                for (int j = i + 1; j < peers.size(); j++) {
                    if (peers.get(i).getPublicKey().equals(peers.get(j).getPublicKey())) {
                        throw new BadConfigException("Two peers have the same public key");
                    }
                }
            }
            return new Config(iface, peers);
        }
    }
}
