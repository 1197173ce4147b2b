/*
 * Checks that StatusRepository.connect turns down bad input without starting a tunnel. runBlocking
 * lets both suspend calls finish on the test thread, and then the GoBackend's count of up requests
 * and the shared tunnel state are read.
 */
package me.fentara.vpn.model

import kotlinx.coroutines.runBlocking
import me.fentara.vpn.VPNApplication
import org.amnezia.awg.backend.GoBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StatusRepositoryTest {
    private val repository = (RuntimeEnvironment.getApplication() as VPNApplication).statusRepository
    private val serverKey = "CLcNunzBdbOh7z8k6le22RqmUJvrECYMO1R7LrUzUHg="
    private val userKey = "cM86pXPXiHqBIkfyY0VmiQ8ZRjp2M44t4WkKX6CGdkI="

    @Test
    fun badStealthNumberOrMalformedKeyBringsNoTunnelUpAndEndsDown() = runBlocking {
        // jmin=forty is not a number, so the stealth parameters cannot be read.
        repository.connect("127.0.0.1", "127.0.0.1", "127.0.0.1", 51821, serverKey, userKey, "jc=4\njmin=forty")
        repository.connect("127.0.0.1", "127.0.0.1", "127.0.0.1", 51821, serverKey, "not a key", null)

        assertEquals(0, (VPNApplication.getBackend() as GoBackend).upRequests)
        assertEquals(TunnelState.DOWN, repository.tunnelState.value)
    }
}
