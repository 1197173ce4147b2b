/*
 * Stand-in for the AmneziaWG library's endpoint class, which no registry serves: a host and UDP
 * port read from "host:port" or "[ipv6]:port" text. The host is kept as text; no name is looked
 * up here.
 */
package org.amnezia.awg.config;

import java.util.Locale;

/** A peer's host and port. Immutable. */
public final class InetEndpoint {
    private static final int MAX_HOST_LENGTH = 253;
    private static final int MAX_LABEL_LENGTH = 63;

    private final String host;
    private final int port;

    private InetEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Reads "host:port" (host a name or numeric IPv4 address) or "[ipv6]:port".
     *
     * @throws BadConfigException if the port is missing, not a number or outside 1..65535, an IPv6
     *     address is not in brackets or not valid, or the host is empty or not a valid host name
     */
    public static InetEndpoint parse(String endpoint) throws BadConfigException {
        if (endpoint == null || endpoint.isEmpty()) {
            throw new BadConfigException("No endpoint given");
        }
        String host;
        String portText;
        if (endpoint.charAt(0) == '[') {
            int close = endpoint.indexOf(']');
            if (close < 0) {
                throw new BadConfigException("Endpoint '" + endpoint + "' has no closing ']'");
            }
            host = endpoint.substring(1, close);
            if (NumericAddresses.parseIpv6(host) == null) {
                throw new BadConfigException(
                        "Endpoint '" + endpoint + "' has no valid IPv6 address in brackets");
            }
            String rest = endpoint.substring(close + 1);
            if (!rest.startsWith(":")) {
                throw new BadConfigException("Endpoint '" + endpoint + "' has no port");
            }
            portText = rest.substring(1);
        } else {
            int colon = endpoint.lastIndexOf(':');
            if (colon < 0) {
                throw new BadConfigException("Endpoint '" + endpoint + "' has no port");
            }
            host = endpoint.substring(0, colon);
            portText = endpoint.substring(colon + 1);
            if (host.indexOf(':') >= 0) {
                throw new BadConfigException(
                        "Endpoint '" + endpoint + "': an IPv6 address must be in brackets");
            }
            checkHostName(endpoint, host);
        }
        if (portText.isEmpty()) {
            throw new BadConfigException("Endpoint '" + endpoint + "' has no port");
        }
        if (portText.length() > 5 || !NumericAddresses.allDigits(portText)) {
            throw new BadConfigException("Endpoint '" + endpoint + "' has a bad port");
        }
        int port = Integer.parseInt(portText);
        if (port < 1 || port > 65535) {
            throw new BadConfigException(
                    "Endpoint '" + endpoint + "' has port " + port + " outside 1..65535");
        }
        return new InetEndpoint(host, port);
    }

    /**
     * A host is a numeric IPv4 address or a name of dot-separated labels (letters, digits, '-',
     * '_'; 1..63 characters; not starting or ending with '-'), at most 253 characters. Text made
     * only of digits and dots must be a valid IPv4 address.
     */
    private static void checkHostName(String endpoint, String host) throws BadConfigException {
        if (host.isEmpty()) {
            throw new BadConfigException("Endpoint '" + endpoint + "' has no host");
        }
        if (NumericAddresses.parseIpv4(host) != null) {
            return;
        }
        if (host.length() > MAX_HOST_LENGTH) {
            throw new BadConfigException("Endpoint '" + endpoint + "' has a host name too long");
        }
        boolean numericOnly = true;
        for (String label : host.split("\\.", -1)) {
            if (label.isEmpty() || label.length() > MAX_LABEL_LENGTH
                    || label.charAt(0) == '-' || label.charAt(label.length() - 1) == '-') {
                throw new BadConfigException("Endpoint '" + endpoint + "' has a bad host name");
            }
            for (int i = 0; i < label.length(); i++) {
                char c = label.charAt(i);
                boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                        || (c >= '0' && c <= '9') || c == '-' || c == '_';
                if (!ok) {
                    throw new BadConfigException(
                            "Endpoint '" + endpoint + "' has a bad host name");
                }
            }
            numericOnly &= NumericAddresses.allDigits(label);
        }
        if (numericOnly) {
            throw new BadConfigException(
                    "Endpoint '" + endpoint + "' has a bad IPv4 address");
        }
    }

    /** The host as given (name or numeric address; an IPv6 address without its brackets). */
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof InetEndpoint)) {
            return false;
        }
        InetEndpoint that = (InetEndpoint) other;
        return port == that.port
                && host.toLowerCase(Locale.ROOT).equals(that.host.toLowerCase(Locale.ROOT));
    }

    @Override
    public int hashCode() {
        return host.toLowerCase(Locale.ROOT).hashCode() * 31 + port;
    }

    /** "host:port", or "[ipv6]:port". */
    @Override
    public String toString() {
        return (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + port;
    }
}
