/*
 * Shows the VPN servers as a two-section list (recently used, then all servers) and lets the user
 * connect to one, or ask to disconnect, by tapping a row. The section adapters are built in
 * onAttach, and the view, list and bottom sheet are wired in onCreateView. Several collectors then
 * follow the activity-scoped MainViewModel while the view is started. Each onStart asks the view
 * model to refetch services and membership data. The bottom sheet's expanded or collapsed state is
 * stored on MainActivity and restored after the first layout.
 */
package me.fentara.vpn.ui.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import me.fentara.vpn.adapters.ListAdapter
import me.fentara.vpn.adapters.ServersListAdapter
import me.fentara.vpn.model.TunnelState
import me.fentara.vpn.model.VPNSWGInstance
import me.fentara.vpn.ui.activities.MainActivity
import me.fentara.vpn.ui.viewmodels.MainViewModel
import fentara.me.vpn.R
import fentara.me.vpn.databinding.FragmentServerlistBinding

@AndroidEntryPoint
class ServerListFragment : Fragment(R.layout.fragment_serverlist) {

    /**
     * Scoped to the hosting activity, so other fragments of that activity share this instance and
     * it outlives recreation of this fragment.
     */
    internal val viewModel: MainViewModel by activityViewModels()

    // UI
    private var mBottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException, so setupBottomSheet and updateUi rely on the view
     * existing.
     */
    internal lateinit var binding: FragmentServerlistBinding
    /**
     * Created in onAttach, before any view exists, so the list can take them as soon as
     * onCreateView runs.
     */
    internal lateinit var adapter: ListAdapter
    internal lateinit var adapterRecentServers: ServersListAdapter
    internal lateinit var adapterAllServers: ServersListAdapter
    internal lateinit var countryPrefix: Array<String>
    internal lateinit var countryName: Array<String>

    var savedInstanceState: Bundle? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both arrays are read from resources once per attach.
        countryPrefix = resources.getStringArray(R.array.countryCR)
        countryName = resources.getStringArray(R.array.countrysName)

        adapter = ListAdapter(context)
        // Both section adapters start with empty lists.
        adapterRecentServers = ServersListAdapter(context, ArrayList())
        adapterAllServers = ServersListAdapter(context, ArrayList())

        // Sections are registered recent-first, so the recently used block is added ahead of the
        // full list.
        adapter.setSection("RECENTLY USED", adapterRecentServers)
        adapter.setSection("ALL SERVERS", adapterAllServers)

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be inflated before setupBottomSheet and the list setup below, since
        // both read its views.
        binding = FragmentServerlistBinding.inflate(inflater)

        setupBottomSheet()

        // Each helper follows one part of the view model's state while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels these children when the view stops and relaunches them on
            // the next start, so no collector updates the UI while the view is hidden; the view
            // lifecycle scope ends them for good on onDestroyView.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { GeoLocationObserver(this@ServerListFragment)(this) }
                launch { ServerListMembershipLambda(this@ServerListFragment).invoke(this) }
                launch { ServerListUiStateLambda(this@ServerListFragment).invoke(this) }
                launch { observeFetchResults() }
                launch { observeRecentServices() }
                launch { observeTunnelState() }
            }
        }

        val mainList: ListView = binding.mainList
        mainList.adapter = adapter
        mainList.itemsCanFocus = true
        mainList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (viewModel.utils.isNetworkAvailable()) {
                // Any state other than DOWN (UP or CONNECTING) turns the tap into a disconnect
                // prompt, and the tapped server is not connected.
                if (viewModel.tunnelState.value != TunnelState.DOWN) {
                    mainList.setSelection(-1)
                    requestDisconnection()
                    return@OnItemClickListener
                }

                // Rows that are not VPNSWGInstance, such as section headers, are ignored.
                if (adapter.getItem(position) is VPNSWGInstance) {
                    val model = adapter.getItem(position) as VPNSWGInstance

                    mainList.setSelection(position)

                    // The server is connected, then recorded as recent, then the list is told to
                    // redraw so the recent section can show it.
                    viewModel.connect(model)
                    viewModel.addToRecent(model)
                    adapter.notifyDataSetChanged()
                }
            } else {
                // When offline, no connect or disconnect is attempted; the user only sees a short
                // toast.
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
            }
        }

        return binding.root
    }

    /**
     * Cancel does nothing. OK runs DisconnectAction in a fresh MainScope on the main thread, which
     * is not tied to this fragment's lifecycle, so the disconnect still proceeds if the view is
     * destroyed meanwhile.
     */
    private fun requestDisconnection() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.title_cancel)
        builder.setMessage(R.string.cancel_connection_query)
        builder.setNegativeButton(android.R.string.cancel) { dialog, which -> }
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            MainScope().launch {
                DisconnectAction(this@ServerListFragment)(this)
            }
        }
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * The button always gets the connecting colours first, whatever the state. Only the text then
     * varies per state, and only CONNECTING also swaps the public IP icon.
     */
    internal fun updateUi(state: TunnelState) {
        ViewCompat.setBackgroundTintList(
            binding.btnSliderBottom, ContextCompat.getColorStateList(
                requireContext(),
                R.color.stateConnecting
            )
        )
        binding.btnSliderBottom.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.stateConnectingText
            )
        )

        when (state) {
            TunnelState.DOWN -> {
                binding.btnSliderBottom.text = getString(R.string.waiting_for_disconnection)
            }
            TunnelState.UP -> {
                binding.btnSliderBottom.text = getString(R.string.waiting_for_connection)
            }
            TunnelState.CONNECTING -> {
                binding.btnSliderBottom.text = getString(R.string.connecting)
                binding.ivPublicIP.setImageResource(R.drawable.ic_security_black_48dp)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this screen refreshes both services and
        // membership info.
        viewModel.fetchServices()
        viewModel.fetchMembershipInfos()
    }

    /**
     * Uses the sound file path from preferences when it is set and non-empty; otherwise it plays
     * the bundled connect sound. Any exception is printed, not rethrown.
     */
    internal fun playConnectedSound() {
        try {
            val path: String? = viewModel.preferenceRepository.soundFile
            if (!path.isNullOrEmpty()) {
                val player = MediaPlayer()
                // A missing or unreadable file frees the player before the error reaches the catch.
                runCatching { player.setDataSource(path); player.prepare() }.onFailure { player.release() }.getOrThrow()
                player.setOnPreparedListener {
                    player.seekTo(0)
                    // plays the custom sound once and frees the player when it is over
                    val playbackTimer = object : CountDownTimer(player.duration.toLong(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            if (!player.isPlaying)
                                player.start()
                        }

                        override fun onFinish() {
                            player.stop()
                            player.release()
                        }
                    }
                    playbackTimer.start()
                }
            } else {
                // Releasing on completion frees each one-shot player once its sound ends.
                MediaPlayer.create(context, R.raw.connect).apply { setOnCompletionListener { it.release() } }.start() // no need to call prepare(); create() does that for you
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Plays the bundled disconnect sound once and frees the player when it ends; errors are only
     * printed.
     */
    internal fun playDisconnectedSound() {
        try {
            MediaPlayer.create(context, R.raw.disconnect).apply { setOnCompletionListener { it.release() } }.start() // no need to call prepare(); create() does that for you
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The behaviour is only created when the sheet sits directly in a CoordinatorLayout. Otherwise
     * mBottomSheetBehavior stays null and the slider button gets no toggle listener.
     */
    private fun setupBottomSheet() {
        if (binding.slideFragmentId.parent is CoordinatorLayout) {
            // init the bottom sheet behavior
            mBottomSheetBehavior = BottomSheetBehavior.from(binding.slideFragmentId)

            binding.btnSliderBottom.setOnClickListener {
                // Expanded collapses and shows the up arrow; any other state, including dragging
                // or settling, expands and shows the down arrow.
                if (mBottomSheetBehavior != null && mBottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                    binding.btnSliderBottom.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.arrow_up,
                        0
                    )
                    mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    binding.btnSliderBottom.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.arrow_down,
                        0
                    )
                    mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            binding.slideFragmentId.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the saved state is restored only once,
                    // after the first layout pass.
                    binding.slideFragmentId.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    try {
                        // This applies the state last recorded by the callback below.
                        mBottomSheetBehavior?.state = (requireActivity() as MainActivity).bottomSheetState
                    } catch (e: Exception) {
                        // the fragment may no longer be attached to a MainActivity
                    }

                }
            })

            mBottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // remember only the stable expanded and collapsed states
                    when (newState) {
                        // Only the stable states are saved, so the restore above never receives a
                        // dragging or settling value.
                        BottomSheetBehavior.STATE_EXPANDED,
                        BottomSheetBehavior.STATE_COLLAPSED -> (requireActivity() as MainActivity).bottomSheetState = newState
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })

        }

        // Every child except the first gets an empty click listener. Taps on them are consumed
        // there instead of reaching views below. This runs even when the sheet has no
        // CoordinatorLayout parent.
        for (i in 1 until binding.slideFragmentId.childCount)
            binding.slideFragmentId.getChildAt(i).setOnClickListener {
                //do nothing
            }
    }

    companion object {
        private const val TAG = "ServerListFragment"
    }
}
