// Stand-in for the VPN engine library's status hub, which can't be had here. It is a plain
// stand-in: state listeners are kept until removed, but no state change ever happens, so they are
// never called; the log buffer stays empty. It lets the other versions' screens compile and run;
// it starts no VPN.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class VpnStatus {

    /** The connection levels a state update carries. No update is ever sent here. */
    public enum ConnectionStatus {
    }

    /** Told of each change of the connection state. */
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    /** One line of the engine's log. */
    public static final class LogItem {
        private final String text;

        private LogItem(String text) {
            this.text = text;
        }

        /** The line's text as shown to the user. */
        public String getString(Context context) {
            return text;
        }
    }

    /** The engine's log, oldest first. Nothing runs here, so it holds no lines. */
    public static final List<LogItem> logbuffer = Collections.emptyList();

    private static final Set<StateListener> stateListeners = new CopyOnWriteArraySet<>();

    private VpnStatus() {
    }

    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }
}
