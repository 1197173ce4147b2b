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
     * This view model is scoped to the activity and shared with other fragments of it.
     */
    private val viewModel: MainViewModel by activityViewModels()

    // UI
    private var mBottomSheetBehavior: BottomSheetBehavior<*>? = null
    private lateinit var binding: FragmentServerlistBinding
    private lateinit var adapter: ListAdapter
    private lateinit var adapterRecentServers: ServersListAdapter
    private lateinit var adapterAllServers: ServersListAdapter
    private lateinit var countryPrefix: Array<String>
    private lateinit var countryName: Array<String>

    var savedInstanceState: Bundle? = null

    /**
     * The adapters live from attach until detach, so they outlast view recreation. Sections appear
     * in the order set here: recent first, then all servers.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        countryPrefix = resources.getStringArray(R.array.countryCR)
        countryName = resources.getStringArray(R.array.countrysName)

        adapter = ListAdapter(context)
        adapterRecentServers = ServersListAdapter(context, ArrayList())
        adapterAllServers = ServersListAdapter(context, ArrayList())

        adapter.setSection("RECENTLY USED", adapterRecentServers)
        adapter.setSection("ALL SERVERS", adapterAllServers)

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a container; the returned root becomes the fragment's view.
        binding = FragmentServerlistBinding.inflate(inflater)

        setupBottomSheet()

        // we collect the latest values each time the lifecycle is in the STARTED state
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.servers.collect {
                    if (it is State.Success) {
                        Log.d(TAG, "State.Success(count: ${it.data.size})")
                        adapterAllServers.clear()
                        // The sort mode decides where each item of it.data goes in iS. Region
                        // modes add every item, even one already in iS, while the plain alpha
                        // modes skip items iS already contains. The DESC modes prepend, so data
                        // [a, b, c] ends up as c, b, a ahead of whatever iS held.
                        val iS = it.iS
                        for (md in it.data)
                            when (viewModel.preferenceRepository.sort) {
                                SettingsConstants.SORT_ALPHA_REGION_ASC ->
                                    iS.add(md)
                                SettingsConstants.SORT_ALPHA_REGION_DESC ->
                                    iS.add(0, md)
                                SettingsConstants.SORT_ALPHA_ASC -> {
                                    if (!iS.contains(md))
                                        iS.add(md)
                                }
                                SettingsConstants.SORT_ALPHA_DESC -> {
                                    if (!iS.contains(md))
                                        iS.add(0, md)
                                }
                            }
                        adapterAllServers.addAll(iS)
                        adapter.notifyDataSetChanged()

                    } else if (it is State.Failure) {
                        Toast.makeText(context, "Failure()", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // we collect the latest values each time the lifecycle is in the STARTED state
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.recent.collect {
                    if (it is State.Success) {
                        Log.d(TAG, "State.Success(count: ${it.data.size})")
                        adapterRecentServers.clear()
                        // Recent rows keep the order of it.iS, with it.data appended after it.
                        val iR = it.iS
                        val iS = it.data.toMutableList()
                        iR.addAll(iS)
                        adapterRecentServers.addAll(iR)
                        adapter.notifyDataSetChanged()

                    } else if (it is State.Failure) {
                        Toast.makeText(context, "Failure()", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // we collect the latest values each time the lifecycle is in the STARTED state
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.account.collect {
                    if (it is State.Success) {
                        Log.d(TAG, "accountManager.State.Success()")
                        // A null or empty password forces AccountManager.logout(). Otherwise a
                        // mismatch with AccountManager.isLoggedIn logs the view model out, and
                        // only a logged-in account triggers login(false).
                        if (it.data.password == null || it.data.password.isEmpty())
                            AccountManager.logout()
                        else if (!AccountManager.isLoggedIn)
                            viewModel.logout()
                        else
                            viewModel.login(false)
                    } else if (it is State.Failure) {
                        Log.e(TAG, "accountManager.Failure()")
                    }
                }
            }
        }

        // we collect the latest values each time the lifecycle is in the STARTED state
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.tunnelState.collect {
                    Log.i(TAG, "State($it)")

                    updateUi(it)

                    // Only UP and DOWN play a sound; CONNECTING is silent.
                    if (it == TunnelState.UP)
                        playConnectedSound()
                    else if (it == TunnelState.DOWN)
                        playDisconnectedSound()

                    // Auto-reconnect fires only when all three hold: the view is RESUMED, the
                    // tunnel just went DOWN, and getCheckSpacialServer() is true. A DOWN received
                    // while merely STARTED plays the sound but does not reconnect.
                    if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                        it == TunnelState.DOWN && getCheckSpacialServer()
                    ) {
                        viewModel.reconnect()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.apiResult.collect {
                    if (it.first) {
                        it.second?.let { str ->
                            Log.i(TAG, "registerInstance.State.Success()")
                            viewModel.preferenceRepository.registerInstance(str)

                            // A success with a null second value does nothing. Otherwise the
                            // instance is registered first, so the connect or reconnect that
                            // follows runs after registration.
                            if (!viewModel.isUsingHomeActivity && viewModel.tunnelState.value == TunnelState.DOWN) {
                                viewModel.connect(null)
                            } else {
                                viewModel.reconnect()
                            }
                        }
                    } else {
                        Log.e(TAG, "registerInstance.Failure()")
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getIpv4Response.collect {
                    if (it is State.Success) {
                        Log.d(TAG, "getIpv4Response.State.Success()")

                        try {
                            val ip = String(it.data)
                            val splits = ip.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            binding.ivPublicIP.setImageDrawable(
                                getFlagDrawable(
                                    context,
                                    splits[0]
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (it is State.Failure) {
                        Log.e(TAG, "getIpv4Response.Failure()")
                    }
                }
            }
        }

        val mainList: ListView = binding.mainList
        mainList.adapter = adapter
        mainList.itemsCanFocus = true
        mainList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (viewModel.utils.isNetworkAvailable()) {
                // While the tunnel is not DOWN, a tap never switches servers. It clears the
                // selection and asks the user to disconnect first.
                if (viewModel.tunnelState.value != TunnelState.DOWN) {
                    mainList.setSelection(-1)
                    requestDisconnection()
                    return@OnItemClickListener
                }

                // Only VPNSWGInstance rows start a connection; taps on any other item type are
                // ignored.
                if (adapter.getItem(position) is VPNSWGInstance) {
                    val model = adapter.getItem(position) as VPNSWGInstance

                    mainList.setSelection(position)

                    viewModel.connect(model)
                    viewModel.addToRecent(model)
                    adapter.notifyDataSetChanged()
                }
            } else {
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
            }
        }

        return binding.root
    }

    private fun requestDisconnection() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.title_cancel)
        builder.setMessage(R.string.cancel_connection_query)
        builder.setNegativeButton(android.R.string.cancel) { dialog, which -> }
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            MainScope().launch {
                disconnectTunnel(true)
            }
        }
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * Tint and text colour are reset to the connecting colours on every state change before the
     * label is chosen.
     */
    private fun updateUi(state: TunnelState) {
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
                // The public IP flag is replaced by a generic icon while connecting. The IP
                // response collector sets the flag again on success.
                binding.ivPublicIP.setImageResource(R.drawable.ic_security_black_48dp)
            }
        }
    }

    /**
     * The services and membership info are fetched again on every start, not just once.
     */
    override fun onStart() {
        super.onStart()
        viewModel.fetchServices()
        viewModel.fetchMembershipInfos()
    }

    private fun playConnectedSound() {
        try {
            // An empty or null path falls back to the bundled connect sound.
            val path: String? = viewModel.preferenceRepository.soundFile
            if (!path.isNullOrEmpty()) {
                val player = MediaPlayer()
                player.setDataSource(path)
                player.prepare()
                player.setOnPreparedListener {
                    player.seekTo(0)
                    // plays the custom sound once and frees the player when it is over
                    val cntraCounter = object : CountDownTimer(player.duration.toLong(), 1000) {
                        // CountDownTimer calls onTick right away and then every 1000 ms over the
                        // clip's duration, starting the player whenever it is not playing.
                        override fun onTick(millisUntilFinished: Long) {
                            if (!player.isPlaying)
                                player.start()
                        }

                        // The player is released here; it must not be used after onFinish.
                        override fun onFinish() {
                            player.stop()
                            player.release()
                        }
                    }
                    cntraCounter.start()
                }
            } else {
                MediaPlayer.create(context, R.raw.connect).start() // no need to call prepare(); create() does that for you
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playDisconnectedSound() {
        try {
            MediaPlayer.create(context, R.raw.disconnect).start() // no need to call prepare(); create() does that for you
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupBottomSheet() {
        // BottomSheetBehavior.from throws unless the view's parent is a CoordinatorLayout, so the
        // whole sheet setup, toggle button included, is skipped in other layouts.
        if (binding.slideFragmentId.parent is CoordinatorLayout) {
            // init the bottom sheet behavior
            mBottomSheetBehavior = BottomSheetBehavior.from(binding.slideFragmentId)

            binding.btnSliderBottom.setOnClickListener {
                // Any state other than EXPANDED, dragging and settling included, makes a tap
                // expand the sheet and show the down arrow.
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
                    // The listener removes itself, so the state saved on MainActivity is restored
                    // only once, after the first layout.
                    binding.slideFragmentId.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    try {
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
                        BottomSheetBehavior.STATE_EXPANDED,
                        BottomSheetBehavior.STATE_COLLAPSED -> (requireActivity() as MainActivity).bottomSheetState = newState
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })

        }

        // Giving children from index 1 on a click listener makes them clickable, so they consume
        // taps. Child 0 keeps its own handling.
        for (i in 1 until binding.slideFragmentId.childCount)
            binding.slideFragmentId.getChildAt(i).setOnClickListener {
                //do nothing
            }
    }

    companion object {
        private const val TAG = "ServerListFragment"
    }
}
