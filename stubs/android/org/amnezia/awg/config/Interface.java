/*
 * Stand-in for the AmneziaWG library's interface section, which no registry serves: the local side
 * of a tunnel (addresses, DNS servers, private key) with the obfuscation values (junk packet count
 * and sizes, handshake junk sizes, the four message-type headers). Builder checks the values.
 */
package org.amnezia.awg.config;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import org.amnezia.awg.crypto.Key;
import org.amnezia.awg.crypto.KeyFormatException;

/** The local side of a tunnel. Immutable; made with {@link Builder}. */
public final class Interface {
    /** Largest junk or padding size: a UDP datagram cannot be longer. */
    public static final int MAX_PACKET_SIZE = 65535;
    /** Headers are unsigned 32-bit values. */
    public static final long MAX_MAGIC_HEADER = 0xFFFFFFFFL;

    private final Set<InetNetwork> addresses;
    private final Set<InetAddress> dnsServers;
    /**
     * Only a private key is held in this stub, unlike the AmneziaWG library's Interface, which
     * keeps a key pair (the private key with its derived public key) read through getKeyPair;
     * listen port, MTU and the included and excluded application lists are also not kept here.
     */
    private final Key privateKey;
    private final Integer junkPacketCount;
    private final Integer junkPacketMinSize;
    private final Integer junkPacketMaxSize;
    private final Integer initPacketJunkSize;
    private final Integer responsePacketJunkSize;
    private final Long initPacketMagicHeader;
    private final Long responsePacketMagicHeader;
    private final Long underloadPacketMagicHeader;
    private final Long transportPacketMagicHeader;

    private Interface(Builder b) {
        addresses = Collections.unmodifiableSet(new LinkedHashSet<>(b.addresses));
        dnsServers = Collections.unmodifiableSet(new LinkedHashSet<>(b.dnsServers));
        privateKey = b.privateKey;
        junkPacketCount = b.junkPacketCount;
        junkPacketMinSize = b.junkPacketMinSize;
        junkPacketMaxSize = b.junkPacketMaxSize;
        initPacketJunkSize = b.initPacketJunkSize;
        responsePacketJunkSize = b.responsePacketJunkSize;
        initPacketMagicHeader = b.initPacketMagicHeader;
        responsePacketMagicHeader = b.responsePacketMagicHeader;
        underloadPacketMagicHeader = b.underloadPacketMagicHeader;
        transportPacketMagicHeader = b.transportPacketMagicHeader;
    }

    /** The tunnel's own addresses, in the order added. */
    public Set<InetNetwork> getAddresses() {
        return addresses;
    }

    /** The DNS servers, in the order added. */
    public Set<InetAddress> getDnsServers() {
        return dnsServers;
    }

    public Key getPrivateKey() {
        return privateKey;
    }

    public Optional<Integer> getJunkPacketCount() {
        return Optional.ofNullable(junkPacketCount);
    }

    public Optional<Integer> getJunkPacketMinSize() {
        return Optional.ofNullable(junkPacketMinSize);
    }

    public Optional<Integer> getJunkPacketMaxSize() {
        return Optional.ofNullable(junkPacketMaxSize);
    }

    public Optional<Integer> getInitPacketJunkSize() {
        return Optional.ofNullable(initPacketJunkSize);
    }

    public Optional<Integer> getResponsePacketJunkSize() {
        return Optional.ofNullable(responsePacketJunkSize);
    }

    public Optional<Long> getInitPacketMagicHeader() {
        return Optional.ofNullable(initPacketMagicHeader);
    }

    public Optional<Long> getResponsePacketMagicHeader() {
        return Optional.ofNullable(responsePacketMagicHeader);
    }

    public Optional<Long> getUnderloadPacketMagicHeader() {
        return Optional.ofNullable(underloadPacketMagicHeader);
    }

    public Optional<Long> getTransportPacketMagicHeader() {
        return Optional.ofNullable(transportPacketMagicHeader);
    }

    /** Lists the values, never the private key. */
    @Override
    public String toString() {
        return "Interface{addresses=" + addresses + ", dnsServers=" + dnsServers
                + ", jc=" + junkPacketCount + ", jmin=" + junkPacketMinSize
                + ", jmax=" + junkPacketMaxSize + ", s1=" + initPacketJunkSize
                + ", s2=" + responsePacketJunkSize + ", h1=" + initPacketMagicHeader
                + ", h2=" + responsePacketMagicHeader + ", h3=" + underloadPacketMagicHeader
                + ", h4=" + transportPacketMagicHeader + "}";
    }

    /** Collects and checks an interface's values. Each setter returns this builder. */
    public static final class Builder {
        private final Set<InetNetwork> addresses = new LinkedHashSet<>();
        private final Set<InetAddress> dnsServers = new LinkedHashSet<>();
        private Key privateKey;
        private Integer junkPacketCount;
        private Integer junkPacketMinSize;
        private Integer junkPacketMaxSize;
        private Integer initPacketJunkSize;
        private Integer responsePacketJunkSize;
        private Long initPacketMagicHeader;
        private Long responsePacketMagicHeader;
        private Long underloadPacketMagicHeader;
        private Long transportPacketMagicHeader;

        public Builder addAddress(InetNetwork address) {
            addresses.add(Objects.requireNonNull(address, "address"));
            return this;
        }

        public Builder addAddresses(Collection<InetNetwork> addresses) {
            for (InetNetwork address : addresses) {
                addAddress(address);
            }
            return this;
        }

        public Builder addDnsServer(InetAddress dnsServer) {
            dnsServers.add(Objects.requireNonNull(dnsServer, "dnsServer"));
            return this;
        }

        public Builder addDnsServers(Collection<? extends InetAddress> dnsServers) {
            for (InetAddress dnsServer : dnsServers) {
                addDnsServer(dnsServer);
            }
            return this;
        }

        /** @throws KeyFormatException if the text is not a 32-byte key in base64 */
        public Builder parsePrivateKey(String privateKey) throws KeyFormatException {
            // A bad key text escapes here as the KeyFormatException itself, unlike the library's
            // Builder, which catches it and throws a BadConfigException for the interface's
            // private-key setting instead.
            return setPrivateKey(Key.fromBase64(privateKey));
        }

        public Builder setPrivateKey(Key privateKey) {
            this.privateKey = Objects.requireNonNull(privateKey, "privateKey");
            return this;
        }

        /** Number of junk packets sent before a handshake; at least 0. */
        public Builder setJunkPacketCount(int count) throws BadConfigException {
            if (count < 0) {
                throw new BadConfigException("Junk packet count must not be negative: " + count);
            }
            junkPacketCount = count;
            return this;
        }

        public Builder setJunkPacketMinSize(int size) throws BadConfigException {
            junkPacketMinSize = checkSize("Junk packet minimum size", size);
            return this;
        }

        public Builder setJunkPacketMaxSize(int size) throws BadConfigException {
            junkPacketMaxSize = checkSize("Junk packet maximum size", size);
            return this;
        }

        public Builder setInitPacketJunkSize(int size) throws BadConfigException {
            initPacketJunkSize = checkSize("Init packet junk size", size);
            return this;
        }

        public Builder setResponsePacketJunkSize(int size) throws BadConfigException {
            responsePacketJunkSize = checkSize("Response packet junk size", size);
            return this;
        }

        public Builder setInitPacketMagicHeader(long header) throws BadConfigException {
            initPacketMagicHeader = checkHeader("Init packet header", header);
            return this;
        }

        public Builder setResponsePacketMagicHeader(long header) throws BadConfigException {
            responsePacketMagicHeader = checkHeader("Response packet header", header);
            return this;
        }

        public Builder setUnderloadPacketMagicHeader(long header) throws BadConfigException {
            underloadPacketMagicHeader = checkHeader("Underload packet header", header);
            return this;
        }

        public Builder setTransportPacketMagicHeader(long header) throws BadConfigException {
            transportPacketMagicHeader = checkHeader("Transport packet header", header);
            return this;
        }

        /**
         * @throws BadConfigException if no private key was given, the junk minimum size is above
         *     the maximum, or two of the message headers that were set are equal (each header
         *     names one message type, so they must differ)
         */
        public Interface build() throws BadConfigException {
            if (privateKey == null) {
                throw new BadConfigException("Interface has no private key");
            }
            if (junkPacketMinSize != null && junkPacketMaxSize != null
                    && junkPacketMinSize > junkPacketMaxSize) {
                throw new BadConfigException("Junk packet minimum size " + junkPacketMinSize
                        + " is above the maximum " + junkPacketMaxSize);
            }
            List<Long> headers = new ArrayList<>();
            for (Long header : new Long[] {initPacketMagicHeader, responsePacketMagicHeader,
                    underloadPacketMagicHeader, transportPacketMagicHeader}) {
                if (header == null) {
                    continue;
                }
                if (headers.contains(header)) {
                    throw new BadConfigException("Message header " + header + " is used twice");
                }
                headers.add(header);
            }
            return new Interface(this);
        }

        private static int checkSize(String what, int size) throws BadConfigException {
            if (size < 0 || size > MAX_PACKET_SIZE) {
                throw new BadConfigException(
                        what + " must be in 0.." + MAX_PACKET_SIZE + ": " + size);
            }
            return size;
        }

        private static long checkHeader(String what, long header) throws BadConfigException {
            if (header < 0 || header > MAX_MAGIC_HEADER) {
                throw new BadConfigException(
                        what + " must be in 0.." + MAX_MAGIC_HEADER + ": " + header);
            }
            return header;
        }
    }
}
