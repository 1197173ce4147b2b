/*
 * Immutable description of one VPN server: location, endpoint, DNS servers, key, assigned address,
 * and optional stealth parameters.
 */
package me.fentara.vpn.model

import androidx.annotation.Keep

@Keep
data class VPNSWGInstance(
    val countryCode: String,
    val countryName: String,
    val name: String,
    val host: String,
    val port: Int,
    val dns1: String,
    val dns2: String?,
    val wgPublicKey: String,
    val wgMyIP: String,
    val stealthParams: String?
)
