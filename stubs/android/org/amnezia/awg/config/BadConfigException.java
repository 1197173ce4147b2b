/*
 * Stand-in for the AmneziaWG library's configuration exception, which no registry serves: thrown
 * when an address, endpoint, value or whole configuration given to the config classes is not valid.
 */
package org.amnezia.awg.config;

/** A tunnel configuration, or one of its parts, is not valid. */
public class BadConfigException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadConfigException(String message) {
        super(message);
    }

    public BadConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
