package me.fentara.vpn

import backend.BackendServer
import fentara.me.vpn.util.APiUrlHelper
import org.junit.rules.ExternalResource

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
}
