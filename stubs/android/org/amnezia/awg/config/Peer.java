/*
 * Stand-in for the AmneziaWG library's peer section, which no registry serves: the remote side of
 * a tunnel (public key, endpoint, allowed IP ranges).
 */
package org.amnezia.awg.config;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import org.amnezia.awg.crypto.Key;
import org.amnezia.awg.crypto.KeyFormatException;

/** The remote side of a tunnel. Immutable; made with {@link Builder}. */
public final class Peer {
    private final Key publicKey;
    private final InetEndpoint endpoint;
    private final Set<InetNetwork> allowedIps;

    private Peer(Builder b) {
        publicKey = b.publicKey;
        endpoint = b.endpoint;
        allowedIps = Collections.unmodifiableSet(new LinkedHashSet<>(b.allowedIps));
    }

    public Key getPublicKey() {
        return publicKey;
    }

    /** Empty when no endpoint was set. */
    public Optional<InetEndpoint> getEndpoint() {
        return Optional.ofNullable(endpoint);
    }

    /** The ranges routed to this peer, in the order added, without repeats. */
    public Set<InetNetwork> getAllowedIps() {
        return allowedIps;
    }

    @Override
    public String toString() {
        return "Peer{publicKey=" + publicKey.toBase64() + ", endpoint=" + endpoint
                + ", allowedIps=" + allowedIps + "}";
    }

    /** Collects a peer's values. Each setter returns this builder. */
    public static final class Builder {
        private Key publicKey;
        private InetEndpoint endpoint;
        private final Set<InetNetwork> allowedIps = new LinkedHashSet<>();

        public Builder addAllowedIp(InetNetwork allowedIp) {
            allowedIps.add(Objects.requireNonNull(allowedIp, "allowedIp"));
            return this;
        }

        public Builder addAllowedIps(Collection<InetNetwork> allowedIps) {
            for (InetNetwork allowedIp : allowedIps) {
                addAllowedIp(allowedIp);
            }
            return this;
        }

        public Builder setEndpoint(InetEndpoint endpoint) {
            this.endpoint = Objects.requireNonNull(endpoint, "endpoint");
            return this;
        }

        /** @throws KeyFormatException if the text is not a 32-byte key in base64 */
        public Builder parsePublicKey(String publicKey) throws KeyFormatException {
            return setPublicKey(Key.fromBase64(publicKey));
        }

        public Builder setPublicKey(Key publicKey) {
            this.publicKey = Objects.requireNonNull(publicKey, "publicKey");
            return this;
        }

        /** @throws BadConfigException if no public key was given */
        public Peer build() throws BadConfigException {
            if (publicKey == null) {
                throw new BadConfigException("Peer has no public key");
            }
            return new Peer(this);
        }
    }
}
