/*
 * Checks VPNSApi's sign-in and its WireGuard config fetch against the local BackendServer that
 * BackendRule starts before each test. The rule also points the backend URL property at that
 * server and clears the property after each test, so a test that overwrites it changes only its
 * own run.
 */
package me.fentara.vpn

import fentara.me.vpn.util.APiUrlHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VPNSApiTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun signInGivesTheSessionCookieOnlyForTheRightPassword() {
        val cookie = VPNSApi().signIn("alice", "AlicePass1")
        assertNotNull(cookie)
        // A cookie only counts if the server holds it as a session for the same user, so a
        // non-null answer alone is not enough.
        assertTrue(backend.server.hasSession("alice", cookie))
        assertNull(VPNSApi().signIn("alice", "wrong"))
    }

    @Test
    fun fetchWireguardConfigsReadsTheServicesAndTheUsersKey() {
        // The cast makes the test fail with a ClassCastException if the fetch returns any other
        // FetchServiceResult.
        val result = VPNSApi().fetchWireguardConfigs("alice", "AlicePass1") as FetchServiceResult.Configs
        // 44 characters is the padded Base64 length of a 32-byte key.
        assertEquals(44, result.wgUserPrivateKey.length)
        val dallas = result.services.single { it.name == "Dallas" }
        assertEquals("US", dallas.countryCode)
        assertEquals(51821, dallas.port)
        assertNull(dallas.dns2)
        assertTrue(dallas.stealthParams!!.lines().contains("jc=4"))
    }

    @Test
    fun fetchWireguardConfigsTellsBadCodeWrongPasswordAndMalformedAnswers() {
        // The server answers here, so a wrong password is reported as IncorrectUsernameOrPassword
        // rather than as a response-code or parse error.
        assertEquals(FetchServiceResult.IncorrectUsernameOrPassword, VPNSApi().fetchWireguardConfigs("alice", "wrong"))

        // Under another path the server answers "not found" (code 404), under the ticket API without any code.
        System.setProperty(APiUrlHelper.BACKEND_PROPERTY, backend.server.url() + "/elsewhere")
        assertEquals(FetchServiceResult.InvalidResponseCode, VPNSApi().fetchWireguardConfigs("alice", "AlicePass1"))
        System.setProperty(APiUrlHelper.BACKEND_PROPERTY, backend.server.url() + "/api/v2/tickets")
        assertEquals(FetchServiceResult.MalformedResponse, VPNSApi().fetchWireguardConfigs("alice", "AlicePass1"))
    }
}
