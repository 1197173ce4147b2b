/*
 * Drives the main screen's server list for a signed-in user. It covers the rows, the refresh
 * action, the membership and public-IP panels, the error states, and connecting or disconnecting
 * through the GoBackend that VPNApplication returns. Tests tap rows as a user would. They then
 * wait on the StatusRepository's tunnel state and on the bottom button's text, tint and text
 * colour. The tests change the server's geolocation answer before expecting the button to show
 * connected or disconnected. currentConfig reads the tunnel held inside StatusRepository and asks
 * the backend for that tunnel's configuration.
 */
package me.fentara.vpn.ui.fragments

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import fentara.me.vpn.R
import fentara.me.vpn.util.APiUrlHelper
import java.net.InetAddress
import me.fentara.vpn.BackendRule
import me.fentara.vpn.VPNApplication
import me.fentara.vpn.model.StatusRepository
import me.fentara.vpn.model.TunnelState
import me.fentara.vpn.model.VPNSWGInstance
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.ui.activities.SubscriptionActivity
import me.fentara.vpn.waitUntil
import org.amnezia.awg.backend.GoBackend
import org.amnezia.awg.backend.Tunnel
import org.amnezia.awg.config.Config
import org.amnezia.awg.config.InetEndpoint
import org.amnezia.awg.config.InetNetwork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ServerListFragmentTest {
    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication() as VPNApplication
    /**
     * A getter, so each use asks VPNApplication again instead of keeping one instance.
     */
    private val goBackend get() = VPNApplication.getBackend() as GoBackend

    private fun start(): MainActivity {
        // Signing in before the activity is built makes the main screen start as a signed-in user.
        backend.signIn()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private val MainActivity.list get() = findViewById<ListView>(R.id.mainList)
    private val MainActivity.button get() = findViewById<Button>(R.id.btnSliderBottom)
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Flags are compared by the resource id their drawable was created from, not by pixels.
     */
    private fun flagOf(view: ImageView) = shadowOf(view.drawable as Drawable?).createdFromResId

    /** The list's rows: section titles as they are, servers by name. */
    private fun ListView.rows() = (0 until adapter.count).map {
        // Section headings are not servers, so they appear by toString. Servers appear by name, so
        // a server in both sections, such as the recent Tokyo, shows up twice.
        when (val item = adapter.getItem(it)) {
            is VPNSWGInstance -> item.name
            else -> item.toString()
        }
    }

    /** Taps the first row of the server named [name], as the user does. */
    private fun MainActivity.tap(name: String) {
        // The wait guarantees the name is present, so first() below cannot fail. When a server is
        // also in the recent list, the first match is its recent row.
        waitUntil { list.rows().contains(name) }
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? VPNSWGInstance)?.name == name }
        // performItemClick with a freshly built row view invokes the list's item-click listener
        // the same way a touch does.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        // Idling runs whatever the click posted, so any dialog or state change is in place when
        // tap returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.assertButton(text: Int, tint: Int, textColour: Int) {
        // Waits for the text first, then checks the background tint and text colour against colour
        // resources, so all three must have changed together.
        waitUntil { button.text == getString(text) }
        assertEquals(ContextCompat.getColor(this, tint), ViewCompat.getBackgroundTintList(button)!!.defaultColor)
        assertEquals(ContextCompat.getColor(this, textColour), button.currentTextColor)
    }

    private fun currentConfig(): Config {
        // _tunnel is private in StatusRepository, so reflection opens it. Its value is handed to
        // the backend's getConfig to read the configuration actually in use.
        val field = StatusRepository::class.java.getDeclaredField("_tunnel").apply { isAccessible = true }
        return goBackend.getConfig(field.get(app.statusRepository) as Tunnel)
    }

    private fun MainActivity.disconnectThroughTheDialog(name: String) {
        tap(name)
        // Tapping a server while connected must ask first, with title and message from string
        // resources. The positive button confirms the disconnect.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(getString(R.string.title_cancel), shadowOf(dialog).title.toString())
        assertEquals(getString(R.string.cancel_connection_query), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Returns only after the tunnel state reaches DOWN.
        waitUntil { app.statusRepository.tunnelState.value == TunnelState.DOWN }
    }

    @Test
    fun listShowsRecentAndAllServersAndRefreshFetchesAgain() {
        // A server is put into the recent list before the screen starts, so it also shows under
        // the recent heading.
        app.serviceRepository.addToRecent(VPNSWGInstance("JP", "Japan", "Tokyo", "127.0.0.1", 51823, "127.0.0.1",
            null, "UMz09SB4qcBK2hVMs3V6TLHAvRO8eDxKliPMihikbX4=", "127.0.0.1", null))
        val main = start()

        // 7 rows: two headings, one recent server and four servers in the full list.
        waitUntil { main.list.adapter.count == 7 }
        assertEquals(listOf("RECENTLY USED", "Tokyo", "ALL SERVERS", "New York", "Dallas", "Amsterdam", "Tokyo"),
            main.list.rows())
        val row = main.list.adapter.getView(1, null, main.list)
        assertEquals("Tokyo", row.findViewById<TextView>(R.id.tvNameCountry).text.toString())
        // Row 1 is the recent Tokyo, and its flag comes from the JP drawable.
        assertEquals(R.drawable.jp, flagOf(row.findViewById(R.id.ivFlag)))

        // The refresh item asks the server again: the changed password is found only so.
        backend.server.setPassword("alice", "Changed123")
        // The refresh entry is triggered through the toolbar menu, the same path the user's tap
        // takes.
        main.findViewById<Toolbar>(R.id.toolbar_actionbar).menu.performIdentifierAction(R.id.refresh_servers, 0)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Your username or password appears to have changed, please relogin to continue.",
            shadowOf(dialog).message.toString())
        // Accepting the relogin dialog must leave for the subscription screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun noNetworkShowsTheDialog() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network is cleared before the screen starts, so its startup check finds none and
        // shows the dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        start()

        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("No Internet connection found!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun membershipShowsTheServersAnswer() {
        val main = start()

        // Membership type and remaining days both come from the server's answer.
        waitUntil { main.text(R.id.tvMembershipType) == "Premium" }
        assertEquals("30", main.text(R.id.tvRemainingDays))
    }

    @Test
    fun publicIpShowsAddressCountryAndFlag() {
        val main = start()

        // The IP, country name and CA flag all come from one answer of the server.
        waitUntil { main.text(R.id.tvIPAddress) == "127.0.0.1" }
        assertEquals("Canada", main.text(R.id.tvCountrySlide))
        assertEquals(R.drawable.ca, flagOf(main.findViewById(R.id.ivCountrySlide)))
    }

    @Test
    fun unreadableAnswersShowTheErrorsAndNoServers() {
        backend.signIn()
        // Every API call now gets the ticket API's "not found" answer, which has no data.
        System.setProperty(APiUrlHelper.BACKEND_PROPERTY, backend.server.url() + "/api/v2/tickets")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // With every call answered without data, the button shows the trouble text in error
        // colours, both membership fields show the error string, and the list holds only its two
        // headings.
        main.assertButton(R.string.trouble_accessing_the_internet, R.color.stateError, R.color.stateErrorText)
        waitUntil { main.text(R.id.tvMembershipType) == main.getString(R.string.error) }
        assertEquals(main.getString(R.string.error), main.text(R.id.tvRemainingDays))
        assertEquals(listOf("RECENTLY USED", "ALL SERVERS"), main.list.rows())
    }

    @Test
    fun tappingAServerConnectsWithItsConfiguration() {
        val main = start()
        waitUntil { main.text(R.id.tvIPAddress) == "127.0.0.1" }

        // While the backend is held the tunnel is connecting.
        synchronized(goBackend) {
            // The tap and both checks happen inside the block, so the CONNECTING state and the
            // connecting label are seen before the connection can complete.
            main.tap("Dallas")
            assertEquals(TunnelState.CONNECTING, app.statusRepository.tunnelState.value)
            assertEquals(main.getString(R.string.connecting), main.button.text)
        }
        waitUntil { app.statusRepository.tunnelState.value == TunnelState.UP }
        // Once UP, the button waits in this text until the public-IP answer changes.
        waitUntil { main.button.text == main.getString(R.string.waiting_for_connection) }

        // The interface and peer values are compared exactly as the test expects them for this
        // server: addresses, keys, DNS, the five junk sizes in order and the four header numbers
        // in order.
        val config = currentConfig()
        val iface = config.`interface`
        assertEquals(setOf(InetNetwork.parse("127.0.0.1/16")), iface.addresses)
        assertEquals("cM07oLVJxNmWWunwL9NtoY2FQud1N29d5PtYR1JNxsV=", iface.privateKey.toBase64())
        assertEquals(setOf(InetAddress.getByName("127.0.0.1")), iface.dnsServers)
        assertEquals(listOf(4, 40, 70, 15, 68), listOf(iface.junkPacketCount, iface.junkPacketMinSize,
            iface.junkPacketMaxSize, iface.initPacketJunkSize, iface.responsePacketJunkSize).map { it.get() })
        assertEquals(listOf(1185267291L, 2031442735L, 1603824318L, 918275160L), listOf(iface.initPacketMagicHeader,
            iface.responsePacketMagicHeader, iface.underloadPacketMagicHeader, iface.transportPacketMagicHeader).map { it.get() })
        val peer = config.peers.single()
        assertEquals("CLcNunzBdbOh7z8k6le22RqmUJvrECYMO1R7LrUzUHg=", peer.publicKey.toBase64())
        assertEquals(InetEndpoint.parse("127.0.0.1:51821"), peer.endpoint.get())
        assertEquals(32, peer.allowedIps.size)
        assertTrue(peer.allowedIps.containsAll(listOf(InetNetwork.parse("0.0.0.0/5"), InetNetwork.parse("127.0.0.1/32"),
            InetNetwork.parse("::0/0"))))
        // The tapped server becomes the only recent entry. It is in the repository, in the list's
        // first three rows, and saved as a JSON array under "recentServicesList".
        assertEquals(listOf("Dallas"), app.serviceRepository.recentServicesList.value)
        waitUntil { main.list.rows().take(3) == listOf("RECENTLY USED", "Dallas", "ALL SERVERS") }
        assertEquals("[\"Dallas\"]", app.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
            .getString("recentServicesList", null))

        // Leaving through the tunnel changes the public IP's answer.
        backend.server.setGeoLocation("US", "127.0.0.1")
        main.assertButton(R.string.connected, R.color.stateConnected, R.color.stateConnectedText)
    }

    @Test
    fun tappingAServerWhileConnectedDisconnectsAfterConfirmation() {
        val main = start()
        main.tap("Tokyo")
        waitUntil { app.statusRepository.tunnelState.value == TunnelState.UP }

        // Tapping a different server while UP still asks to cancel first. After confirming, the
        // backend runs no tunnels.
        main.disconnectThroughTheDialog("Amsterdam")
        assertEquals(emptySet<String>(), goBackend.runningTunnelNames)
        waitUntil { main.button.text == main.getString(R.string.waiting_for_disconnection) }
        // The changed geolocation answer lets the button move from waiting to disconnected, in its
        // disconnected colours.
        backend.server.setGeoLocation("NL", "127.0.0.1")
        main.assertButton(R.string.disconnected, R.color.stateDisconnected, R.color.stateDisconnectedText)
    }

    @Test
    fun soundsPlayOnConnectAndDisconnect() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every data source gets empty media info, so players can prepare. The create listener
        // collects every player the app makes.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // Waits until some created player matches the check and has reached STARTED.
        fun started(check: (ShadowMediaPlayer) -> Boolean) =
            waitUntil { players.any { check(it) && it.state == ShadowMediaPlayer.State.STARTED } }
        // Both preferences are set before start, so the screen reads them on its first connection.
        app.preferenceRepository.playSoundUponConnection = true
        app.preferenceRepository.soundFile = "/sdcard/Music/chime.mp3"
        val main = start()

        main.tap("Tokyo")
        backend.server.setGeoLocation("JP", "127.0.0.1")
        // The connect sound is the chosen file, matched by its data source.
        started { it.dataSource == DataSource.toDataSource("/sdcard/Music/chime.mp3") }

        main.disconnectThroughTheDialog("Tokyo")
        backend.server.setGeoLocation("CA", "127.0.0.1")
        // Disconnecting plays the bundled disconnect sound, even though a file is chosen.
        started { it.sourceResId == R.raw.disconnect }

        // The "Default" choice: the bundled sound.
        app.preferenceRepository.soundFile = ""
        main.tap("Tokyo")
        backend.server.setGeoLocation("JP", "127.0.0.1")
        // With soundFile emptied, connecting plays the bundled connect sound instead of a file.
        started { it.sourceResId == R.raw.connect }
    }
}
