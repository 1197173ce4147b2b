/*
 * Stand-in for the AmneziaWG library's key class, which no registry serves: a 32-byte
 * Curve25519 key (private or public) read from and written as its 44-character base64 text. Only
 * the parsing and comparison the app and its tests need; no key derivation.
 */
package org.amnezia.awg.crypto;

import java.util.Arrays;
import java.util.Base64;

/** An immutable 32-byte key. */
public final class Key {
    /** Length of a key in bytes. */
    public static final int KEY_LENGTH = 32;
    /** Length of a key's base64 text: 32 bytes take 43 characters plus one '=' of padding. */
    public static final int BASE64_LENGTH = 44;

    private final byte[] bytes;

    private Key(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Reads a key from its base64 text. The text must be exactly 44 characters of standard base64
     * (with its one '=' of padding), must decode to 32 bytes, and must be the canonical encoding of
     * those bytes (the unused low bits of the last character are zero).
     *
     * @throws KeyFormatException if the text is null, has the wrong length, or is not such base64
     */
    public static Key fromBase64(String text) throws KeyFormatException {
        if (text == null) {
            throw new KeyFormatException(KeyFormatException.Type.LENGTH, "No key given");
        }
        if (text.length() != BASE64_LENGTH) {
            throw new KeyFormatException(KeyFormatException.Type.LENGTH,
                    "Key text must be " + BASE64_LENGTH + " base64 characters, got " + text.length());
        }
        if (text.charAt(BASE64_LENGTH - 1) != '=' || text.charAt(BASE64_LENGTH - 2) == '=') {
            throw new KeyFormatException(KeyFormatException.Type.CONTENTS,
                    "Key text must end with exactly one '='");
        }
        final byte[] decoded;
        try {
            decoded = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new KeyFormatException(KeyFormatException.Type.CONTENTS,
                    "Key text is not valid base64", e);
        }
        if (decoded.length != KEY_LENGTH) {
            throw new KeyFormatException(KeyFormatException.Type.LENGTH,
                    "Key must be " + KEY_LENGTH + " bytes, got " + decoded.length);
        }
        // The decoder ignores the two spare bits of the 43rd character; a canonical key has them
        // clear, so the text must read back unchanged.
        if (!Base64.getEncoder().encodeToString(decoded).equals(text)) {
            throw new KeyFormatException(KeyFormatException.Type.CONTENTS,
                    "Key text is not canonical base64");
        }
        return new Key(decoded);
    }

    /** Makes a key from 32 raw bytes (copied). */
    public static Key fromBytes(byte[] bytes) throws KeyFormatException {
        if (bytes == null || bytes.length != KEY_LENGTH) {
            throw new KeyFormatException(KeyFormatException.Type.LENGTH,
                    "Key must be " + KEY_LENGTH + " bytes");
        }
        return new Key(bytes.clone());
    }

    /** A copy of the key's 32 bytes. */
    public byte[] getBytes() {
        return bytes.clone();
    }

    /** The key's 44-character base64 text. */
    public String toBase64() {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Key && Arrays.equals(bytes, ((Key) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    /** Does not print the key itself, which may be a private key. */
    @Override
    public String toString() {
        return "Key(" + KEY_LENGTH + " bytes)";
    }
}
