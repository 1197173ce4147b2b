/*
 * A tunnel's three states: down, connecting or up.
 */
package me.fentara.vpn.model

enum class TunnelState {
    DOWN,
    CONNECTING,
    UP
}
