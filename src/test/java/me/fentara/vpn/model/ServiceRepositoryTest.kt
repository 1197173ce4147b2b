/*
 * Tests ServiceRepository's recent-server list and its connect path, using the application's
 * shared repositories and the BackendRule server. The recent list is checked in two ways: through
 * a second repository built on the same application, which can only know what the first one saved,
 * and through a collector on recentServicesList. The connect test launches on
 * VPNApplication.coroutineScope and polls with waitUntil, because that work is not done on the
 * test thread.
 */
package me.fentara.vpn.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.fentara.vpn.BackendRule
import me.fentara.vpn.VPNApplication
import me.fentara.vpn.VPNSApi
import me.fentara.vpn.waitUntil
import org.amnezia.awg.backend.GoBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceRepositoryTest {
    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication() as VPNApplication

    private fun server(name: String) = VPNSWGInstance("JP", "Japan", name, "127.0.0.1", 51823, "127.0.0.1", null,
        "UMz09SB4qcBK2hVMs3V6TLHAvRO8eDxKliPMihikbX4=", "127.0.0.1", null)

    @Test
    fun recentListIsSortedWithoutDuplicatesAndSaved() {
        // Tokyo is added twice and the names arrive out of order; the saved list must hold each
        // name once, in alphabetical order.
        for (name in listOf("Tokyo", "Amsterdam", "Tokyo", "Dallas")) app.serviceRepository.addToRecent(server(name))

        // This new instance starts with no list of its own in memory, so the assertion checks what
        // addToRecent stored.
        val reloaded = ServiceRepository(CredentialsRepository(app), app.statusRepository, app, VPNSApi())
        assertEquals(listOf("Amsterdam", "Dallas", "Tokyo"), reloaded.recentServicesList.value)
    }

    @Test
    fun observersSeeTheRecentListGrowAndBeCleared() {
        val seen = mutableListOf<List<String>>()
        // Dispatchers.Unconfined starts the collector at once on this thread, so it is already
        // collecting before the first addToRecent call.
        val observer = CoroutineScope(Dispatchers.Unconfined).launch {
            app.serviceRepository.recentServicesList.collect { seen += it.toList() }
        }
        for (name in listOf("Tokyo", "Amsterdam")) app.serviceRepository.addToRecent(server(name))
        app.serviceRepository.clearRecent()
        observer.cancel()

        // The test looks for the list anywhere in seen rather than at one index, because the
        // flow's initial value is recorded first and a state flow may merge quick updates.
        assertTrue(seen.toString(), listOf("Amsterdam", "Tokyo") in seen)
        assertEquals(emptyList<String>(), seen.last())
    }

    @Test
    fun connectWithoutTheAccountsConfigsBringsNoTunnelUp() {
        backend.signIn()
        // After the password changes, the saved credentials can no longer fetch configs, so
        // connect has to stop before asking the backend for a tunnel.
        backend.server.setPassword("alice", "Changed123")

        val connect = VPNApplication.coroutineScope.launch { app.serviceRepository.connect(server("Tokyo")) }
        waitUntil { connect.isCompleted }
        assertEquals(0, (VPNApplication.getBackend() as GoBackend).upRequests)
        assertEquals(TunnelState.DOWN, app.statusRepository.tunnelState.value)
    }
}
