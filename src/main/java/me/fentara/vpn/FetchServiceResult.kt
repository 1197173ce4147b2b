package me.fentara.vpn

import me.fentara.vpn.model.VPNSWGInstance

/**
 * Outcome of fetching the account's WireGuard services; NotLoaded until the first fetch.
 */
sealed class FetchServiceResult {
    data object NotLoaded : FetchServiceResult()
    data object InvalidResponseCode : FetchServiceResult()
    data object IncorrectUsernameOrPassword : FetchServiceResult()
    data object MalformedResponse : FetchServiceResult()
    data class Configs(val wgUserPrivateKey: String, val services: List<VPNSWGInstance>) : FetchServiceResult()
}
