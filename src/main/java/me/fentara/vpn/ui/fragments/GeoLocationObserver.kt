/*
 * Collects geolocation results from the server list fragment's view model and draws each one into
 * the fragment's views, never returning until its coroutine is cancelled. Loaded data fills the IP
 * address, flag and country name, then colours the bottom slider button by the tunnel state read
 * at that moment, and may play a connect or disconnect sound. A refresh shows loading text, and a
 * network error shows error colours and a message on the button. The fragment's binding, country
 * lists and view model are read on every emission, so they must stay usable for as long as the
 * collection runs.
 */
package me.fentara.vpn.ui.fragments

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import me.fentara.vpn.GetGeoLocationResult
import me.fentara.vpn.model.TunnelState
import fentara.me.vpn.R

/**
 * Holds only the fragment, so the whole collection can be started as one suspending call.
 */
internal class GeoLocationObserver(private val fragment: ServerListFragment) {

    /**
     * The StateFlow skips a result equal to the previous one, so views are not redrawn
     * twice for it. NotLoaded only asks the repository to refresh, and the result arrives later as
     * a new emission.
     */
    suspend operator fun invoke(scope: CoroutineScope): Nothing = fragment.viewModel.geoLocationResult
        .collect { result ->
            when (result) {
                is GetGeoLocationResult.NotLoaded ->
                    fragment.viewModel.statusRepository.refreshGeoLocation()
                is GetGeoLocationResult.GeoLocationData -> {
                    // The IP text is set before the country lookups, so it shows even when the
                    // country is unknown.
                    fragment.binding.tvIPAddress.text = result.ip
                    // Lowercasing with the root locale makes the lookup locale-independent, e.g.
                    // "IT" becomes "it" even under a Turkish default locale.
                    val countryCode =
                        result.countryCode.lowercase(Locale.ROOT)
                    // countryPrefix and countryName are read by the same position, so they must
                    // stay in the same order; an unknown code gives -1 and an empty name.
                    val index = fragment.countryPrefix.indexOf(countryCode)
                    val countryName =
                        if (index >= 0) fragment.countryName[index] else ""
                    // Finds the flag drawable whose name is the lowercased code, e.g. "de" finds a
                    // drawable named de; getIdentifier returns 0 when there is none.
                    val imageId = fragment.resources.getIdentifier(
                        countryCode,
                        "drawable",
                        fragment.requireActivity().packageName
                    )
                    fragment.binding.ivCountrySlide.setImageResource(imageId)
                    fragment.binding.tvCountrySlide.text = countryName

                    // The tunnel state is read once here and not observed, so a later state change
                    // restyles the button only on the next geolocation emission.
                    val tunnelState = fragment.viewModel.tunnelState.value
                    when (tunnelState) {
                        TunnelState.UP -> {
                            fragment.binding.btnSliderBottom.text =
                                fragment.getString(R.string.connected)
                            ViewCompat.setBackgroundTintList(
                                fragment.binding.btnSliderBottom,
                                ContextCompat.getColorStateList(
                                    fragment.requireContext(),
                                    R.color.stateConnected
                                )
                            )
                            fragment.binding.btnSliderBottom.setTextColor(
                                ContextCompat.getColor(
                                    fragment.requireContext(),
                                    R.color.stateConnectedText
                                )
                            )
                            fragment.binding.ivPublicIP.setImageResource(R.drawable.icon)
                            // Sound plays only when the user preference and the view model flag
                            // are both true; clearing the flag first makes it a one-shot until
                            // something sets it again.
                            if (fragment.viewModel.preferenceRepository.playSoundUponConnection
                                && fragment.viewModel.playSoundOnGeoLocationResult
                            ) {
                                fragment.viewModel.playSoundOnGeoLocationResult = false
                                fragment.playConnectedSound()
                            }
                        }
                        TunnelState.DOWN -> {
                            fragment.binding.btnSliderBottom.text =
                                fragment.getString(R.string.disconnected)
                            ViewCompat.setBackgroundTintList(
                                fragment.binding.btnSliderBottom,
                                ContextCompat.getColorStateList(
                                    fragment.requireContext(),
                                    R.color.stateDisconnected
                                )
                            )
                            fragment.binding.btnSliderBottom.setTextColor(
                                ContextCompat.getColor(
                                    fragment.requireContext(),
                                    R.color.stateDisconnectedText
                                )
                            )
                            fragment.binding.ivPublicIP.setImageResource(R.drawable.ic_security_black_48dp)
                            // Same one-shot guard as the connected branch, with the disconnect
                            // sound.
                            if (fragment.viewModel.preferenceRepository.playSoundUponConnection
                                && fragment.viewModel.playSoundOnGeoLocationResult
                            ) {
                                fragment.viewModel.playSoundOnGeoLocationResult = false
                                fragment.playDisconnectedSound()
                            }
                        }
                        // While connecting, the fragment's updateUi draws the state in place of
                        // the styling above.
                        TunnelState.CONNECTING -> fragment.updateUi(fragment.viewModel.tunnelState.value)
                    }
                }
                is GetGeoLocationResult.Refreshing -> {
                    // Only texts change; the button's tint and text colour stay as the previous
                    // result left them.
                    fragment.binding.btnSliderBottom.text =
                        fragment.getString(R.string.getting_public_ip)
                    fragment.binding.tvIPAddress.text = fragment.getString(R.string.loading)
                    fragment.binding.tvCountrySlide.text = fragment.getString(R.string.loading)
                }
                is GetGeoLocationResult.NetworkError -> {
                    // The IP and country texts keep their last values; only the button reports the
                    // error.
                    ViewCompat.setBackgroundTintList(
                        fragment.binding.btnSliderBottom,
                        ContextCompat.getColorStateList(
                            fragment.requireContext(),
                            R.color.stateError
                        )
                    )
                    fragment.binding.btnSliderBottom.setTextColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            R.color.stateErrorText
                        )
                    )
                    fragment.binding.btnSliderBottom.text =
                        fragment.getString(R.string.trouble_accessing_the_internet)
                }
            }
        }
}
