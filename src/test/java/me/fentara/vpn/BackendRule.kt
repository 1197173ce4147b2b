package me.fentara.vpn

import android.content.Context
import android.os.Looper
import backend.BackendServer
import fentara.me.vpn.util.APiUrlHelper
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in on a free loopback port and points the app's API setting at it. */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start(0)
        System.setProperty(APiUrlHelper.BACKEND_PROPERTY, server.url())
    }

    override fun after() {
        System.clearProperty(APiUrlHelper.BACKEND_PROPERTY)
        server.stop()
    }

    /** Signs the user in on the server and saves the credentials as the app does. */
    fun signIn(username: String = "alice", password: String = "AlicePass1") {
        val cookie = VPNSApi().signIn(username, password)!!
        RuntimeEnvironment.getApplication().getSharedPreferences("SavedInformation", Context.MODE_PRIVATE).edit()
            .putString("username", username).putString("password", password).putString("cookie", cookie).commit()
    }
}

/** Runs the main looper until the condition holds; work on other threads gets time meanwhile. */
fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}
