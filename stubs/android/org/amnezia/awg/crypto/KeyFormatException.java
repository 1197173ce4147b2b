/*
 * Stand-in for the AmneziaWG library's key format exception, which no registry serves: thrown by
 * Key.fromBase64 when a text key is not the base64 form of exactly 32 bytes.
 */
package org.amnezia.awg.crypto;

/** A key given as text could not be read. */
public class KeyFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    /** What was wrong with the key text. */
    public enum Type {
        /** The text, or the bytes it decodes to, have the wrong length (or there is no text). */
        LENGTH,
        /** The text is not valid, canonical base64. */
        CONTENTS
    }

    private final Type type;

    public KeyFormatException(Type type, String message) {
        super(message);
        this.type = type;
    }

    public KeyFormatException(Type type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
