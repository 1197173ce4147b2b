/*
 * Stand-in for the AmneziaWG library's tunnel interface, which no registry serves: what a backend
 * needs from the app's tunnel object (its name, where to report state changes).
 */
package org.amnezia.awg.backend;

/** A tunnel the app owns and a backend brings up or down. */
public interface Tunnel {
    /** The tunnel's name. */
    String getName();

    /** Called by the backend with the tunnel's state after each successful state change. */
    void onStateChange(State newState);

    /** Whether IPv4 addresses are preferred when an endpoint's host name is resolved. */
    Boolean isIpv4ResolutionPreferred();

    /** A tunnel is either up or down. */
    enum State {
        DOWN,
        UP
    }
}
