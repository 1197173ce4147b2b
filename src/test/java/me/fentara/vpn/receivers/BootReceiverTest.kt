/*
 * Tests the boot broadcast. On a TV, with a saved favourite and signed-in credentials, a tunnel
 * comes up to that favourite; in any other case nothing is connected. boot() sends
 * ACTION_BOOT_COMPLETED and idles the main looper so the receiver runs, and the positive test then
 * polls the tunnel state, because connecting goes on after the broadcast.
 */
package me.fentara.vpn.receivers

import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import me.fentara.vpn.BackendRule
import me.fentara.vpn.VPNApplication
import me.fentara.vpn.model.StatusRepository
import me.fentara.vpn.model.TunnelState
import me.fentara.vpn.model.VPNSWGInstance
import me.fentara.vpn.waitUntil
import org.amnezia.awg.backend.GoBackend
import org.amnezia.awg.backend.Tunnel
import org.amnezia.awg.config.InetEndpoint
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication() as VPNApplication
    /**
     * A getter, so each use reads the backend VPNApplication holds at that moment.
     */
    private val goBackend get() = VPNApplication.getBackend() as GoBackend
    private val amsterdam = VPNSWGInstance("NL", "Netherlands", "Amsterdam", "127.0.0.1", 51822, "127.0.0.1", "127.0.0.1",
        "wDoeWBdZPHMN7zyAdkZYWWIxkLv3PpYqmfqTCoxA22k=", "127.0.0.1", "jc=3\njmin=50\njmax=1000")

    /**
     * Robolectric's shadow makes UiModeManager report television mode for the rest of the test.
     */
    private fun tv() = shadowOf(app.getSystemService(UiModeManager::class.java))
        .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)

    private fun boot() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bootOnATvConnectsToTheFavourite() {
        backend.signIn()
        app.preferenceRepository.favoriteServer = amsterdam
        tv()

        boot()
        waitUntil { app.statusRepository.tunnelState.value == TunnelState.UP }
        // The tunnel is read by reflection from StatusRepository's private _tunnel field, so
        // renaming that field breaks this test.
        val tunnel = StatusRepository::class.java.getDeclaredField("_tunnel").apply { isAccessible = true }
        val config = goBackend.getConfig(tunnel.get(app.statusRepository) as Tunnel)
        assertEquals(InetEndpoint.parse("127.0.0.1:51822"), config.peers.single().endpoint.get())
        // The test expects jc=3 from the favourite's stealth parameters to arrive as the
        // interface's junk packet count.
        assertEquals(3, config.`interface`.junkPacketCount.get())
    }

    @Test
    fun bootConnectsNothingOffATvOrWithoutAFavourite() {
        backend.signIn()
        app.preferenceRepository.favoriteServer = amsterdam
        // The first boot has a favourite but is not on a TV; the second is on a TV but has no
        // favourite.
        boot()

        app.preferenceRepository.favoriteServer = null
        tv()
        boot()
        assertEquals(0, goBackend.upRequests)
        assertEquals(TunnelState.DOWN, app.statusRepository.tunnelState.value)
    }
}
