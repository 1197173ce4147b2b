package me.fentara.vpn.model

import android.util.Log
import java.net.InetAddress
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import me.fentara.vpn.GetGeoLocationResult
import me.fentara.vpn.MembershipInfoResult
import me.fentara.vpn.VPNApplication
import me.fentara.vpn.VPNSApi
import me.fentara.vpn.util.WgTunnel
import org.amnezia.awg.backend.Tunnel
import org.amnezia.awg.config.Config
import org.amnezia.awg.config.InetEndpoint
import org.amnezia.awg.config.InetNetwork
import org.amnezia.awg.config.Interface
import org.amnezia.awg.config.Peer

/**
 * Wraps the remote API and the tunnel backend: geolocation is published through a StateFlow,
 * membership info is returned directly, and connect/disconnect drive one tunnel at a time through
 * the shared backend.
 */
@Singleton
class StatusRepository @Inject constructor(
    private val credentialsRepository: CredentialsRepository,
    private val api: VPNSApi
) {
    /**
     * Starts as NotLoaded and changes only when refreshGeoLocation stores the latest API result.
     */
    private val _geoLocationResult = MutableStateFlow<GetGeoLocationResult>(GetGeoLocationResult.NotLoaded)
    val geoLocationResult: StateFlow<GetGeoLocationResult> = _geoLocationResult.asStateFlow()

    /**
     * Assigned by connect before the config is built and still set if bringing the tunnel up
     * fails; disconnect clears it.
     */
    private var _tunnel: WgTunnel? = null
    /**
     * Each WgTunnel that connect creates gets this same flow; connect itself sets CONNECTING at
     * the start and DOWN on failure.
     */
    var tunnelState = MutableStateFlow(TunnelState.DOWN)

    /**
     * Runs the API call on the IO dispatcher and writes the result into the flow, so collectors of
     * geoLocationResult see the update rather than a return value.
     */
    suspend fun refreshGeoLocation() {
        withContext(Dispatchers.IO) {
            _geoLocationResult.value = api.getGeoLocation()
        }
    }

    /**
     * Reads username and password from the credentials repository at call time, so it always uses
     * whatever credentials are current; the result is not cached.
     */
    suspend fun getMembershipInfos(): MembershipInfoResult {
        return withContext(Dispatchers.IO) {
            return@withContext api.getMembershipInfos(
                credentialsRepository.username,
                credentialsRepository.password
            )
        }
    }

    /**
     * Does nothing when no tunnel is held; otherwise asks the backend to bring that tunnel DOWN
     * with no config, then drops the reference. tunnelState is not written here directly.
     */
    suspend fun disconnect() {
        withContext(Dispatchers.IO) {
            if (_tunnel == null) {
                return@withContext
            }
            VPNApplication.getBackend().setState(_tunnel!!, Tunnel.State.DOWN, null)
            _tunnel = null
        }
    }

    /**
     * Any exception while building the config or bringing the tunnel up is logged, not rethrown,
     * and sets the tunnel state back to DOWN.
     */
    suspend fun connect(myLocalAddress: String?, serverAddress: String?, dns1: String?, port: Int, wgServerPublicKey: String?, wgMyPrivateKey: String?, stealthParams: String?) {
        // Emitted before switching to IO, so observers see CONNECTING before any config parsing
        // starts.
        tunnelState.emit(TunnelState.CONNECTING)

        withContext(Dispatchers.IO) {
            // A fresh tunnel object is made on every call, replacing any earlier reference.
            _tunnel = WgTunnel(tunnelState)

            val interfaceBuilder = Interface.Builder()

            val peerBuilder = Peer.Builder()

            // Every step from building the address list to setState is inside this try, so
            // malformed arguments that make a parser or builder throw end in the catch below.
            try {
                // All IPv4 space except the private LAN ranges and 224.0.0.0/3, plus the DNS server and all IPv6
                val allowedIps = arrayListOf(
                    InetNetwork.parse("0.0.0.0/5"),
                    InetNetwork.parse("8.0.0.0/7"),
                    InetNetwork.parse("11.0.0.0/8"),
                    InetNetwork.parse("12.0.0.0/6"),
                    InetNetwork.parse("16.0.0.0/4"),
                    InetNetwork.parse("32.0.0.0/3"),
                    InetNetwork.parse("64.0.0.0/2"),
                    InetNetwork.parse("128.0.0.0/3"),
                    InetNetwork.parse("160.0.0.0/5"),
                    InetNetwork.parse("168.0.0.0/6"),
                    InetNetwork.parse("172.0.0.0/12"),
                    InetNetwork.parse("172.32.0.0/11"),
                    InetNetwork.parse("172.64.0.0/10"),
                    InetNetwork.parse("172.128.0.0/9"),
                    InetNetwork.parse("173.0.0.0/8"),
                    InetNetwork.parse("174.0.0.0/7"),
                    InetNetwork.parse("176.0.0.0/4"),
                    InetNetwork.parse("192.0.0.0/9"),
                    InetNetwork.parse("192.128.0.0/11"),
                    InetNetwork.parse("192.160.0.0/13"),
                    InetNetwork.parse("192.169.0.0/16"),
                    InetNetwork.parse("192.170.0.0/15"),
                    InetNetwork.parse("192.172.0.0/14"),
                    InetNetwork.parse("192.176.0.0/12"),
                    InetNetwork.parse("192.192.0.0/10"),
                    InetNetwork.parse("193.0.0.0/8"),
                    InetNetwork.parse("194.0.0.0/7"),
                    InetNetwork.parse("196.0.0.0/6"),
                    InetNetwork.parse("200.0.0.0/5"),
                    InetNetwork.parse("208.0.0.0/4"),
                    InetNetwork.parse("${dns1}/32"),
                    InetNetwork.parse("::0/0")
                )

                interfaceBuilder
                    .addAddress(InetNetwork.parse("${myLocalAddress}/16"))
                    .parsePrivateKey(wgMyPrivateKey)
                    .addDnsServer(InetAddress.getByName(dns1))

                // Expects newline-separated key=value lines; keys jc, jmin, jmax, s1 and s2 take
                // an Int and h1 to h4 take a Long, e.g. "Jc=4" calls setJunkPacketCount(4).
                // Unknown keys and empty lines are ignored, while a known key with no "=" or a
                // non-numeric value throws and falls into the catch.
                if (stealthParams != null) {
                    for (line in stealthParams.split("\n").toTypedArray()) {
                        val stealthKv = line.split("=").toTypedArray()
                        // Locale.ROOT keeps key matching independent of the device language.
                        when (stealthKv[0].lowercase(Locale.ROOT)) {
                            "jc" -> interfaceBuilder.setJunkPacketCount(stealthKv[1].toInt())
                            "jmin" -> interfaceBuilder.setJunkPacketMinSize(stealthKv[1].toInt())
                            "jmax" -> interfaceBuilder.setJunkPacketMaxSize(stealthKv[1].toInt())
                            "s1" -> interfaceBuilder.setInitPacketJunkSize(stealthKv[1].toInt())
                            "s2" ->  interfaceBuilder.setResponsePacketJunkSize(stealthKv[1].toInt())
                            "h1" ->  interfaceBuilder.setInitPacketMagicHeader(stealthKv[1].toLong())
                            "h2" ->  interfaceBuilder.setResponsePacketMagicHeader(stealthKv[1].toLong())
                            "h3" ->  interfaceBuilder.setUnderloadPacketMagicHeader(stealthKv[1].toLong())
                            "h4" ->  interfaceBuilder.setTransportPacketMagicHeader(stealthKv[1].toLong())
                        }
                    }
                }

                val backend = VPNApplication.getBackend()
                val tunnel = _tunnel!!

                val peer = peerBuilder.addAllowedIps(allowedIps)
                    .setEndpoint(InetEndpoint.parse("${serverAddress}:${port}"))
                    .parsePublicKey(wgServerPublicKey)
                    .build()

                val config = Config.Builder()
                    .setInterface(interfaceBuilder.build())
                    .addPeer(peer)
                    .build()
                // Hands the finished config to the backend together with the tunnel created at the
                // start of this call.
                backend.setState(tunnel, Tunnel.State.UP, config)
            } catch (e: Exception) {
                // The tunnel reference is kept here; only the state flow is reset to DOWN, so the
                // UI leaves CONNECTING.
                Log.e(TAG, "Exception when connecting to WireGuard", e)
                Log.d(TAG, e.stackTraceToString())
                tunnelState.value = TunnelState.DOWN
            }
        }
    }

    companion object {
        /**
         * Log tag used by connect's error logging.
         */
        const val TAG = "StatusRepository"
    }
}
