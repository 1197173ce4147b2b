/*
 * Stand-in for the AmneziaWG library's network class, which no registry serves: an IP address with
 * a prefix length, read from "a.b.c.d/n" or "ipv6/n" text. The address must be numeric; no name is
 * ever looked up.
 */
package org.amnezia.awg.config;

import java.net.Inet4Address;
import java.net.InetAddress;

/** An address and prefix length, e.g. 10.8.0.2/16 or ::/0. Immutable. */
public final class InetNetwork {
    private final InetAddress address;
    private final int mask;

    private InetNetwork(InetAddress address, int mask) {
        this.address = address;
        this.mask = mask;
    }

    /**
     * Reads "address/prefix". The address is numeric IPv4 or IPv6 (kept as given, host bits
     * included); the prefix is decimal, at most 32 for IPv4 and 128 for IPv6.
     *
     * @throws BadConfigException if the '/' or prefix is missing, the prefix is not a number or too
     *     long for the address family, or the address is not a numeric IP address
     */
    public static InetNetwork parse(String network) throws BadConfigException {
        if (network == null) {
            throw new BadConfigException("No network given");
        }
        int slash = network.lastIndexOf('/');
        if (slash < 0) {
            throw new BadConfigException("Network '" + network + "' has no '/' prefix length");
        }
        String addressText = network.substring(0, slash);
        String maskText = network.substring(slash + 1);
        if (maskText.isEmpty() || maskText.length() > 3 || !NumericAddresses.allDigits(maskText)) {
            throw new BadConfigException("Network '" + network + "' has a bad prefix length");
        }
        InetAddress address = NumericAddresses.parse(addressText);
        if (address == null) {
            throw new BadConfigException(
                    "Network '" + network + "' does not start with a numeric IP address");
        }
        int mask = Integer.parseInt(maskText);
        int max = address instanceof Inet4Address ? 32 : 128;
        if (mask > max) {
            throw new BadConfigException(
                    "Network '" + network + "' has prefix length " + mask + " > " + max);
        }
        return new InetNetwork(address, mask);
    }

    public InetAddress getAddress() {
        return address;
    }

    /** The prefix length. */
    public int getMask() {
        return mask;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof InetNetwork)) {
            return false;
        }
        InetNetwork that = (InetNetwork) other;
        return mask == that.mask && address.equals(that.address);
    }

    @Override
    public int hashCode() {
        return address.hashCode() * 31 + mask;
    }

    /** "address/prefix", IPv6 in its short form (e.g. "::/0"). */
    @Override
    public String toString() {
        return NumericAddresses.format(address) + "/" + mask;
    }
}
