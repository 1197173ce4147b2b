/*
 * Settings screen that reads and writes user preferences through the activity-scoped MainViewModel
 * and its preferenceRepository. onCreateView inflates the binding, fills each control from stored
 * values and attaches click handlers that write changes back at once; the TV-only rows are shown
 * only when utils.isTv() is true. The reconnect-on-boot picker builds labels from the loaded
 * service list and maps each label back to a service, and updateReconnectOnBootUI redraws the flag
 * and name from the stored favourite. Choosing a sound goes through a system chooser, and the
 * result is turned into a file path before it is saved.
 */
package me.fentara.vpn.ui.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import java.util.Locale
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import me.fentara.vpn.FetchServiceResult
import me.fentara.vpn.model.VPNSWGInstance
import me.fentara.vpn.ui.viewmodels.MainViewModel
import fentara.me.vpn.R
import fentara.me.vpn.databinding.SettingsLayoutBinding

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment(R.layout.settings_layout) {

    /**
     * Assigned in onCreateView; every handler and updateReconnectOnBootUI read it, so none of them
     * may run before inflation.
     */
    private lateinit var binding: SettingsLayoutBinding
    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance and
     * see preference changes made here.
     */
    private val viewModel: MainViewModel by activityViewModels()

    companion object {
        const val TAG = "SettingsFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SettingsLayoutBinding.inflate(inflater)

        binding.btnClearServers.setOnClickListener {
            viewModel.clearRecentServices()
            Toast.makeText(
                activity,
                "Recently used services were cleared.",
                Toast.LENGTH_SHORT
            ).show()
        }
        // Must come after the binding is assigned, since it writes to ivFavoriteServer and
        // tvFavoriteServer.
        updateReconnectOnBootUI();
        binding.favoriteServer.setOnClickListener {
            createList()
        }
        //Connect sound
        binding.cbConnectionSound.isChecked = viewModel.preferenceRepository.playSoundUponConnection
        binding.cbConnectionSound.setOnClickListener {
            // Only null triggers the prompt: after "Default" the stored value is an empty string,
            // so no prompt appears. The checkbox state is saved on the next line either way.
            if (binding.cbConnectionSound.isChecked && viewModel.preferenceRepository.soundFile == null) {
                Toast.makeText(
                    activity,
                    "Please select the sound to play.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            viewModel.preferenceRepository.playSoundUponConnection =
                binding.cbConnectionSound.isChecked
        }

        // On other devices these rows keep their layout visibility and get no listeners.
        if (viewModel.utils.isTv()) {
            binding.cbAndroidTvNotificationView.visibility = View.VISIBLE
            binding.cbAndroidTvNotification.visibility = View.VISIBLE
            binding.cbAndroidTvNotification.isChecked =
                viewModel.preferenceRepository.androidTvNotification
            binding.cbAndroidTvNotification.setOnClickListener {
                viewModel.preferenceRepository.androidTvNotification =
                    binding.cbAndroidTvNotification.isChecked
            }
            binding.redirectSettingsView.visibility = View.VISIBLE
            binding.redirectSettingsEmptyView.visibility = View.VISIBLE
            binding.tbRedirectSettings.setOnClickListener {
                openAppInfo()
            }
            binding.bRedirectSettings.setOnClickListener {
                openAppInfo()
            }
        }

        binding.btnOpenVPNSettings.setOnClickListener {
            // If no activity handles this action, startActivity throws, and the catch shows an
            // alert instead of letting the click crash the screen.
            try {
                val intent =
                    Intent("android.settings.VPN_SETTINGS")
                startActivity(intent)
            } catch (ex: Throwable) {
                Log.e(TAG, "Couldn't open settings", ex)
                val alertDialogBuilder = AlertDialog.Builder(activity)
                alertDialogBuilder.setTitle("Error Occurred")
                alertDialogBuilder.setMessage("Sorry, an error occurred while opening your device settings!")
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                alertDialogBuilder.setPositiveButton(
                    android.R.string.ok
                ) { _, _ -> }
                alertDialogBuilder.show()
            }
        }

        binding.btnChooseSound.setOnClickListener {
            val alertDialogBuilder = AlertDialog.Builder(activity)
            alertDialogBuilder.setTitle("Select sound")
            alertDialogBuilder.setMessage("Would you like to select sound from your internal storage?")
            alertDialogBuilder.setPositiveButton(
                "Choose"
            ) { _, _ -> soundChooser() }
            alertDialogBuilder.setNegativeButton(
                "Default"
            ) { _, _ -> viewModel.preferenceRepository.soundFile = "" }
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
            alertDialogBuilder.show()
        }
        return binding.root
    }

    /**
     * Both TV redirect controls lead here; confirming opens the system app-details page for the
     * package named in the URI.
     */
    private fun openAppInfo() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle("System notification settings")
        alertDialogBuilder.setMessage("Would you like to redirect to system notification settings? To enable/disable notifications please scroll down.")
        alertDialogBuilder.setPositiveButton(
            "Open Settings"
        ) { _, _ ->
            startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.fentara.pty.ltd")
                )
            )
        }
        alertDialogBuilder.setNegativeButton(
            "Cancel"
        ) { _, _ ->
        }
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
        alertDialogBuilder.show()
    }


    /**
     * Opens the picker only when fetchServiceResult holds Configs; otherwise it shows a toast.
     * Each label is also the map key, and a service with stealthParams gets " (Stealth)" appended,
     * so "Tokyo" becomes "Tokyo (Stealth)". Two services that give the same label share one key,
     * and the later one wins.
     */
    private fun createList() {
        val items: MutableList<String?> = ArrayList()

        if (viewModel.uiState.value.fetchServiceResult is FetchServiceResult.Configs) {
            val favoriteServers =
                hashMapOf<String?, VPNSWGInstance?>()
            val configs = (viewModel.uiState.value.fetchServiceResult as FetchServiceResult.Configs)

            // Default option
            items.add("No Reconnection")
            // A null value means that picking this entry clears the stored favourite.
            favoriteServers["No Reconnection"] = null

            // Add all servers to list
            for (instance in configs.services) {
                if (instance.stealthParams != null) {
                    items.add("${instance.name} (Stealth)")
                    favoriteServers["${instance.name} (Stealth)"] = instance
                } else {
                    items.add(instance.name)
                    favoriteServers[instance.name] = instance
                }
            }

            // Build and present dialog
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.reconnect_on_boot))
            builder.setItems(items.toTypedArray<CharSequence?>()) { _, item -> // Set server clicked as connect on boot
                val strServer = items[item].toString()
                // The clicked index gives back the label, and the label gives back the service,
                // because items and favoriteServers were filled in step.
                viewModel.preferenceRepository.favoriteServer = favoriteServers[strServer]
                updateReconnectOnBootUI() // Update UI
            }
            builder.create().show()
        } else {
            // Error message if services not loaded
            Toast.makeText(activity, "Services are not loaded yet!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Redraws from the stored preference. The flag is found by name: countryCode "US" becomes the
     * drawable "us", and a null server or code gives "ic_block". getIdentifier returns 0 when no
     * drawable matches.
     */
    private fun updateReconnectOnBootUI() {
        // Get this servers details from preferences
        val server = viewModel.preferenceRepository.favoriteServer

        // Update Country Flag Image in UI
        val flag = server?.countryCode?.lowercase(Locale.ROOT) ?: "ic_block"
        binding.ivFavoriteServer.setImageResource(
            requireContext().resources.getIdentifier(
                flag,
                "drawable",
                requireContext().packageName
            )
        )

        // Update server name in ui
        var name = "None"
        if (server != null) {
            // Uses the same labelling rule as createList, so the shown name matches the list
            // entry.
            name = if (server.stealthParams != null) "${server.name} (Stealth)" else server.name
        }
        binding.tvFavoriteServer.text = name
    }


    /**
     * Registered in a field initializer so that registration happens while the fragment is
     * constructed, before it is started, as the Activity Result API requires.
     */
    private val soundChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            if (result.data?.data != null) {
                // Stores a file path read from the MediaStore DATA column, not the content URI
                // itself; a pick with no readable path is ignored.
                val path = getRealPathFromURI(result.data!!.data)
                if (path != null) viewModel.preferenceRepository.soundFile = path
            }
        }
    }

    /**
     * Requests audio/mpeg content through a chooser; the picked URI arrives in
     * soundChooserLauncher.
     */
    private fun soundChooser() {
        val i = Intent()
        i.action = Intent.ACTION_GET_CONTENT
        i.type = "audio/mpeg"
        soundChooserLauncher.launch(Intent.createChooser(i, "Select sound"))
    }

    /**
     * Reads the MediaStore DATA column for the URI. A null contentUri or a null cursor makes the
     * !! throw inside the try, and the catch returns null. The result of moveToFirst is ignored,
     * so with no row getString throws and is caught the same way.
     */
    private fun getRealPathFromURI(contentUri: Uri?): String? {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf(MediaStore.Audio.Media.DATA)
            val contentResolver = requireContext().contentResolver
            cursor = contentResolver.query(contentUri!!, proj, null, null, null)
            val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(columnIndex)
        } catch (e: Exception) {
            // No cursor, no DATA column or no row: there is no path to store.
            null
        } finally {
            // Runs on every path, so the cursor is closed whether the lookup succeeds or fails.
            cursor?.close()
        }
    }
}
