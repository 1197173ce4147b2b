/*
 * Checks that the favourite server set through one PreferenceRepository is read back by a new one
 * on the same application. Clearing it must read back as null, and a stored value that cannot be
 * parsed must also read as null.
 */
package me.fentara.vpn.model

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceRepositoryTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun favouriteServerIsSavedAndReadBack() {
        val server = VPNSWGInstance("NL", "Netherlands", "Amsterdam", "198.51.100.7", 51822, "198.51.100.53",
            null, "wDoeWBdZPHMN7zyAdkZYWWIxkLv3PpYqmfqTCoxA22k=", "10.8.0.2", "jc=3\njmin=50")
        PreferenceRepository(application).favoriteServer = server
        // assertEquals compares with VPNSWGInstance.equals, so every field it covers, the stealth
        // parameters included, must survive the round trip.
        assertEquals(server, PreferenceRepository(application).favoriteServer)

        PreferenceRepository(application).favoriteServer = null
        assertNull(PreferenceRepository(application).favoriteServer)
    }

    @Test
    fun unparsableStoredFavouriteReadsAsNone() {
        // Truncated JSON with no closing brace, written directly under the file and key the test
        // expects the repository to read.
        application.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("favoriteServer", "{\"name\": \"Amsterdam\"").commit()
        assertNull(PreferenceRepository(application).favoriteServer)
    }
}
