/*
 * Part of the stand-in for the AmneziaWG library's config classes, which no registry serves:
 * reads and writes numeric IPv4 and IPv6 addresses without ever looking a name up.
 */
package org.amnezia.awg.config;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/** Numeric address text to bytes and back; no name resolution. */
final class NumericAddresses {
    private NumericAddresses() {
    }

    /**
     * Dotted-quad IPv4 text ("a.b.c.d", each part 0..255 in decimal, no leading zeros) to its 4
     * bytes, or null if the text is not that.
     */
    static byte[] parseIpv4(String text) {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        byte[] out = new byte[4];
        for (int i = 0; i < 4; i++) {
            String part = parts[i];
            if (part.isEmpty() || part.length() > 3 || !allDigits(part)
                    || (part.length() > 1 && part.charAt(0) == '0')) {
                return null;
            }
            int value = Integer.parseInt(part);
            if (value > 255) {
                return null;
            }
            out[i] = (byte) value;
        }
        return out;
    }

    /**
     * IPv6 text (eight groups of 1..4 hex digits, at most one "::" standing for one or more zero
     * groups, optionally ending in a dotted-quad IPv4 address) to its 16 bytes, or null if the text
     * is not that. Zone ids ("%eth0") are not accepted.
     */
    static byte[] parseIpv6(String text) {
        if (text.isEmpty() || text.indexOf(':') < 0) {
            return null;
        }
        int gap = text.indexOf("::");
        if (gap >= 0 && text.indexOf("::", gap + 1) >= 0) {
            return null;
        }
        List<Integer> head;
        List<Integer> tail;
        if (gap >= 0) {
            String headText = text.substring(0, gap);
            String tailText = text.substring(gap + 2);
            head = parseGroups(headText, false);
            tail = parseGroups(tailText, true);
        } else {
            head = parseGroups(text, true);
            tail = new ArrayList<>();
        }
        if (head == null || tail == null) {
            return null;
        }
        int groups = head.size() + tail.size();
        if (gap >= 0 ? groups > 7 : groups != 8) {
            return null;
        }
        int[] all = new int[8];
        for (int i = 0; i < head.size(); i++) {
            all[i] = head.get(i);
        }
        for (int i = 0; i < tail.size(); i++) {
            all[8 - tail.size() + i] = tail.get(i);
        }
        byte[] out = new byte[16];
        for (int i = 0; i < 8; i++) {
            out[2 * i] = (byte) (all[i] >>> 8);
            out[2 * i + 1] = (byte) all[i];
        }
        return out;
    }

    /**
     * Colon-separated hex groups to 16-bit values; "" gives no groups. When ipv4Last is set, the
     * last group may be a dotted-quad IPv4 address, which counts as two groups.
     */
    private static List<Integer> parseGroups(String text, boolean ipv4Last) {
        List<Integer> out = new ArrayList<>();
        if (text.isEmpty()) {
            return out;
        }
        String[] parts = text.split(":", -1);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (ipv4Last && i == parts.length - 1 && part.indexOf('.') >= 0) {
                byte[] v4 = parseIpv4(part);
                if (v4 == null) {
                    return null;
                }
                out.add(((v4[0] & 0xff) << 8) | (v4[1] & 0xff));
                out.add(((v4[2] & 0xff) << 8) | (v4[3] & 0xff));
                continue;
            }
            if (part.isEmpty() || part.length() > 4) {
                return null;
            }
            int value = 0;
            for (int j = 0; j < part.length(); j++) {
                int digit = Character.digit(part.charAt(j), 16);
                if (digit < 0 || part.charAt(j) > 'f') {
                    return null;
                }
                value = (value << 4) | digit;
            }
            out.add(value);
        }
        return out;
    }

    /** Numeric IPv4 or IPv6 text to an address object, or null if the text is neither. */
    static InetAddress parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] v4 = parseIpv4(text);
            if (v4 != null) {
                return Inet4Address.getByAddress(v4);
            }
            byte[] v6 = parseIpv6(text);
            if (v6 != null) {
                // Kept as an IPv6 address even when it is IPv4-mapped; no scope.
                return Inet6Address.getByAddress(null, v6, -1);
            }
        } catch (UnknownHostException e) {
            // Only thrown for a wrong byte count, which the parsers above rule out.
            throw new IllegalStateException(e);
        }
        return null;
    }

    /**
     * The address as text: dotted quad for IPv4; for IPv6 lower-case hex groups without leading
     * zeros, the longest run of two or more zero groups (the first, if tied) written as "::".
     */
    static String format(InetAddress address) {
        byte[] b = address.getAddress();
        if (b.length == 4) {
            return (b[0] & 0xff) + "." + (b[1] & 0xff) + "." + (b[2] & 0xff) + "." + (b[3] & 0xff);
        }
        int[] groups = new int[8];
        for (int i = 0; i < 8; i++) {
            groups[i] = ((b[2 * i] & 0xff) << 8) | (b[2 * i + 1] & 0xff);
        }
        int bestStart = -1;
        int bestLength = 1;
        for (int i = 0; i < 8; ) {
            if (groups[i] != 0) {
                i++;
                continue;
            }
            int j = i;
            while (j < 8 && groups[j] == 0) {
                j++;
            }
            if (j - i > bestLength) {
                bestStart = i;
                bestLength = j - i;
            }
            i = j;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == bestStart) {
                sb.append("::");
                i += bestLength - 1;
                continue;
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ':') {
                sb.append(':');
            }
            sb.append(Integer.toHexString(groups[i]));
        }
        return sb.toString();
    }

    static boolean allDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
