/*
 * Listens for the boot broadcast and, on TV devices, reconnects to the saved favorite server.
 */
package me.fentara.vpn.receivers

import android.app.Application
import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import me.fentara.vpn.VPNApplication
import me.fentara.vpn.model.PreferenceRepository
import me.fentara.vpn.model.ServiceRepository
import me.fentara.vpn.util.Utils

@AndroidEntryPoint
class BootReceiver : Hilt_BootReceiver() {

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var preferenceRepository: PreferenceRepository

    @Inject
    lateinit var serviceRepository: ServiceRepository

    @Inject
    lateinit var utils: Utils

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt's generated base class injects the fields here, so this call must come before any
        // injected field is read.
        super.onReceive(context, intent)

        if (intent.action == "android.intent.action.BOOT_COMPLETED") {
            // If no favorite is saved, nothing happens; otherwise the favorite becomes the
            // receiver captured by the launched block.
            preferenceRepository.favoriteServer?.apply {
                // The connect call suspends, so it runs on the application's scope rather than
                // inside onReceive.
                VPNApplication.coroutineScope.launch {
                    // Auto-connect to the favorite server only on TV devices
                    if (!utils.isTv()) return@launch
                    serviceRepository.connect(this@apply)
                }
            }
        }
    }
}
