/*
 * Main screen for a logged-in user: it hosts the server list, payments, settings, profile and
 * support fragments in one container and switches between them from a navigation drawer. onCreate
 * first sends a user without a login to SubscriptionActivity and stops there. Otherwise it picks
 * the first fragment, sets up the toolbar or TV mode and restores the saved drawer offset. It then
 * starts collectors on the view model's uiState that drive a loading overlay, dialogs and
 * redirects, and asks for notification and VPN consent. The drawer methods share the fragment back
 * stack, whose entry names they compare to avoid pushing duplicates.
 */
package me.fentara.vpn.ui.activities

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import me.fentara.vpn.FetchServiceResult
import fentara.me.vpn.fragments.PaymentsActivity as PaymentsFragment
import fentara.me.vpn.fragments.ProfileActivity as ProfileFragment
import me.fentara.vpn.ui.fragments.ServerListFragment
import me.fentara.vpn.ui.fragments.SettingsFragment
import me.fentara.vpn.ui.fragments.SupportFragment
import me.fentara.vpn.ui.viewmodels.MainViewModel
import org.amnezia.awg.backend.AbstractBackend
import fentara.me.vpn.R
import fentara.me.vpn.databinding.ActivityMainBinding

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Assigned in onCreate before anything reads it; all view access, including the drawer,
     * toolbar and loading overlay, goes through it.
     */
    internal lateinit var binding: ActivityMainBinding
    /**
     * Supplies the login state, username, utils and the uiState that the collectors in onCreate
     * observe; it is scoped to this activity and survives configuration changes.
     */
    internal val viewModel: MainViewModel by viewModels()

    private var payment: PaymentsFragment? = null
    /**
     * Single flag written to the saved state under "isOpened" and read back in onCreate; only when
     * it was saved as true is the stored drawer offset reapplied.
     */
    private val isOpened = booleanArrayOf(false)

    /**
     * Public field without accessors; the default is collapsed.
     */
    @JvmField
    var bottomSheetState = BottomSheetBehavior.STATE_COLLAPSED

    private var refreshServer: MenuItem? = null
    /**
     * Horizontal offset saved under "openedDrawer"; on restore it becomes the translationX of the
     * nav host container.
     */
    private var openedDrawer = 0f
    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity reaches STARTED, as the Activity Result API requires; askNotificationPermission
     * launches it.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (!isGranted) {
                // A refusal only shows this notice and does not request again; the empty OK
                // handler just lets the button dismiss the dialog.
                val builder = AlertDialog.Builder(this)
                builder.setMessage("This application will not be able to notify you of it's current VPN connection status.\nPlease go to the settings to enable the notification permission if you need this feature.")
                    .setTitle("Notification Permission Refused")
                    .setPositiveButton(
                        "OK"
                    ) { dialog: DialogInterface?, id: Int -> }
                val dialog = builder.create()
                dialog.show()
            }
        }
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Order matters here: binding before any view access, the login gate before any fragment is
     * committed, then the first fragment, toolbar, restored drawer offset, back handling, drawer,
     * permission prompt, uiState collectors and finally the VPN consent check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // If user isn't logged in, navigate to login page
        if (!viewModel.isLoggedIn()) {
            // finish() does not end onCreate, so it returns here: nothing below runs on an
            // activity that is already finishing.
            goToSubscription()
            return
        }

        // If new user, send user to payments page
        if (intent.getStringExtra("newuser") != "yes") {
            // On recreation the FragmentManager restores its own fragments and back stack, so the
            // first fragment is committed only on a fresh start; this branch runs for any newuser
            // extra other than "yes", including none at all.
            if (savedInstanceState == null) {
                supportFragmentManager.commit {
                    setReorderingAllowed(true)
                    // The tag lets switchToConnectionView detect whether the server list was ever
                    // committed.
                    replace<ServerListFragment>(R.id.nav_host_fragment, TAG_SELECT_SERVICE)
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                }
            }
        } else {
            if (savedInstanceState == null) {
                payment = PaymentsFragment()
                // The payments fragment goes on the back stack as "payments", the name the drawer
                // methods compare against when checking the top entry.
                supportFragmentManager.commit {
                    setReorderingAllowed(true)
                    add<PaymentsFragment>(R.id.nav_host_fragment)
                    addToBackStack("payments")
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                }
            }
        }

        // On TV no action bar is set and the toolbar is hidden, so the drawer is reached through
        // Back instead (see onBackInvoked).
        if (!viewModel.utils.isTv) {
            setSupportActionBar(binding.toolbarActionbar.toolbarActionbar)
            binding.toolbarActionbar.toolbarActionbar.title = getString(R.string.app_name)
            binding.toolbarActionbar.toolbarActionbar.setNavigationOnClickListener {
                binding.drawerLayout.openDrawer(
                    binding.navView
                )
            }
        } else {
            binding.toolbarActionbar.toolbarActionbar.visibility = View.GONE
        }


        try {
            // On a fresh start savedInstanceState is null, so the !! throws and the catch skips
            // the restore; with a bundle, the offset is restored only when "isOpened" was true.
            if (savedInstanceState!!.getBoolean("isOpened")) {
                binding.navHostFragment.translationX = savedInstanceState.getFloat("openedDrawer")
                isOpened[0] = savedInstanceState.getBoolean("isOpened")
                openedDrawer = savedInstanceState.getFloat("openedDrawer")
            }
        } catch (ignored: NullPointerException) {
        }

        // Back goes through the OnBackPressedDispatcher on every SDK: a callback registered with
        // onBackInvokedDispatcher is ignored unless the manifest enables OnBackInvokedCallback.
        onBackPressedDispatcher.addCallback(this) {
            onBackInvoked()
        }

        buildDrawer()
        askNotificationPermission()

        // Each of the four collectors reads one field of uiState and restarts whenever the
        // activity returns to STARTED; distinctUntilChanged only drops repeats within one
        // collection, so after a restart the first value received is acted on again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null task hides the overlay; any other value becomes the overlay text and
                // shows it, so the overlay stays up until the view model clears the task.
                viewModel.uiState.map { it.currentTask }.distinctUntilChanged().collect { task ->
                    if (task == null) {
                        binding.loadingOverlay.loadingOverlay.visibility = View.GONE
                    } else {
                        binding.loadingOverlay.loadingOverlayTextview.setText(task)
                        binding.loadingOverlay.loadingOverlay.visibility = View.VISIBLE
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only a true value acts: goToSubscription starts SubscriptionActivity and
                // finishes this activity.
                viewModel.uiState.map { it.goToSubscriptionActivity }.distinctUntilChanged().collect { goToSubscriptionActivity ->
                    if (goToSubscriptionActivity) {
                        goToSubscription()
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Null and empty messages show nothing; the dialog is not cancelable, so only its
                // Ok button closes it.
                viewModel.uiState.map { it.lastDialogMessage }.distinctUntilChanged().collect { dialogMessage ->
                    if (!dialogMessage.isNullOrEmpty()) {
                        val builder = AlertDialog.Builder(this@MainActivity)
                        builder
                            .setTitle("VPN Secure")
                            .setMessage(dialogMessage)
                            .setIcon(R.drawable.icon)
                            .setCancelable(false)
                            .setNegativeButton("Ok") { dialogInterface, i -> dialogInterface.cancel() }

                        builder.create().show()
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only IncorrectUsernameOrPassword leads to the subscription screen with a relogin
                // message; every other result is ignored here.
                viewModel.uiState.map { it.fetchServiceResult }.distinctUntilChanged().collect { serviceResult ->
                    when (serviceResult) {
                        is FetchServiceResult.IncorrectUsernameOrPassword -> {
                            viewModel.uiHelper.showSubscriptionScreen(
                                this@MainActivity,
                                "Your username or password appears to have changed, please relogin to continue."
                            )
                        }

                        else -> {}
                    }
                }
            }
        }


        // A non-null Intent means the system still needs the user's VPN consent, so it is started
        // for result with request code 0; null means there is nothing to ask.
        val intent = AbstractBackend.VpnService.prepare(this)
        if (intent != null) {
            ActivityCompat.startActivityForResult(this, intent, 0, null)
        }
    }

    /**
     * Finishing right after startActivity removes this activity from the task, so Back from the
     * subscription screen does not return here.
     */
    private fun goToSubscription() {
        val intent = Intent(this, SubscriptionActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun buildDrawer() {
        // closeDrawers runs before and after the dispatch, and returning true marks the tapped
        // item as selected; an id that no branch matches still closes the drawer and gets checked.
        binding.navView.setNavigationItemSelectedListener { menuItem ->
            binding.drawerLayout.closeDrawers()
            binding.navView.setCheckedItem(menuItem)
            when (menuItem.itemId) {
                R.id.nav_server_list -> {
                    switchToConnectionView()
                }

                R.id.nav_settings -> {
                    openSettings()
                }

                R.id.nav_profile -> {
                    openProfile()
                }

                R.id.nav_support -> {
                    openSupport()
                }

                R.id.nav_logout -> {
                    logout()
                }
            }
            binding.drawerLayout.closeDrawers()
            true
        }

        // The header username is filled once, when the drawer is built.
        val headerView = binding.navView.getHeaderView(0)
        val textViewUsername = headerView.findViewById<TextView>(R.id.tv_username)
        textViewUsername.text = viewModel.getUsername()
    }

    private fun logout() {
        // The view model logs out first, then the back stack is cleared, then the subscription
        // screen replaces this activity.
        viewModel.logout()
        // Delete back stack
        val size: Int = supportFragmentManager.backStackEntryCount
        // The range -1 until size runs size + 1 times, e.g. 3 times for 2 entries;
        // popBackStackImmediate pops synchronously, and a call on an empty stack pops nothing.
        for (i in -1 until size) {
            supportFragmentManager.popBackStackImmediate()
        }
        goToSubscription()
    }

    private fun askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Nothing happens below API 33 or once granted; otherwise the rationale dialog is
            // shown when the system asks for one, and the request is launched directly when it
            // does not.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                )
                    != PackageManager.PERMISSION_GRANTED
            ) {
                // Explain to the user what the POST_NOTIFICATIONS permission is used for
                // before requesting it again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // Only Yes launches the request; No closes the dialog without asking, and the
                    // check runs again on the next onCreate while the permission stays denied.
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage("This application wants to use notification to update you on it's current VPN connection status. And allow you to easily pause/disconnect VPN.\nDo you want to allow notifications for this app?")
                        .setTitle("Notification Permission Hint")
                        .setPositiveButton(
                            "Yes",
                        ) { dialog: DialogInterface?, id: Int ->
                            requestPermissionLauncher.launch(
                                Manifest.permission.POST_NOTIFICATIONS
                            )
                        }
                        .setNegativeButton("No, thanks") { dialog: DialogInterface?, id: Int ->
                        }
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    private fun openSettings() {
        // refreshServer stays null until onCreateOptionsMenu has run, so before that there is
        // nothing to hide.
        if (refreshServer != null) {
            refreshServer!!.isVisible = false
        }
        // Commits only when the top back stack entry is not already "settings". Example: with
        // [profile], a tap pushes settings to give [profile, settings], and a second tap finds
        // "settings" on top and does nothing. Only the top entry is checked, so [settings,
        // profile] still gets a new "settings".
        if (supportFragmentManager.backStackEntryCount == 0 ||
            supportFragmentManager.getBackStackEntryAt(
                supportFragmentManager.backStackEntryCount - 1
            )
                .name != "settings"
        ) {
            supportFragmentManager.commit {
                replace<SettingsFragment>(R.id.nav_host_fragment)
                addToBackStack("settings")
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            supportActionBar?.setTitle(R.string.settings)
        }
    }

    private fun openProfile() {
        if (refreshServer != null) {
            refreshServer!!.isVisible = false
        }
        // Same top-of-stack check as openSettings, keyed on "profile".
        if (supportFragmentManager.backStackEntryCount == 0 ||
            supportFragmentManager.getBackStackEntryAt(
                supportFragmentManager.backStackEntryCount - 1
            )
                .name != "profile"
        ) {
            supportFragmentManager.commit {
                replace<ProfileFragment>(R.id.nav_host_fragment)
                addToBackStack("profile")
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            supportActionBar?.setTitle(R.string.profile)
        }
    }

    private fun openSupport() {
        if (refreshServer != null) {
            refreshServer!!.isVisible = false
        }
        // Same top-of-stack check as openSettings, keyed on "support".
        if (supportFragmentManager.backStackEntryCount == 0 ||
            supportFragmentManager.getBackStackEntryAt(
                supportFragmentManager.backStackEntryCount - 1
            )
                .name != "support"
        ) {
            supportFragmentManager.commit {
                replace<SupportFragment>(R.id.nav_host_fragment)
                addToBackStack("support")
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            supportActionBar?.setTitle(R.string.support)
        }
    }

    private fun switchToConnectionView() {
        if (refreshServer != null) {
            refreshServer!!.isVisible = false
        }
        // Backstack
        for (i in supportFragmentManager.backStackEntryCount - 1 downTo 0) {
            supportFragmentManager.popBackStack()
        }
        // A new user starts on the payments page alone, so the server list is committed when it
        // was never shown.
        if (supportFragmentManager.findFragmentByTag(TAG_SELECT_SERVICE) == null) {
            supportFragmentManager.commit { replace<ServerListFragment>(R.id.nav_host_fragment, TAG_SELECT_SERVICE) }
        }
        // The title is reset because the drawer methods set their own titles when their fragments
        // open.
        supportActionBar?.setTitle(R.string.app_name)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.refresh_menu, menu)
        // Kept so the drawer navigation methods can hide the refresh action.
        refreshServer = menu.findItem(R.id.refresh_servers)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.refresh_servers -> {
                // The outcome reaches this screen only through the uiState collectors set up in
                // onCreate.
                viewModel.fetchServices(true)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes this.intent, and any later getIntent call, return the newest intent
        // rather than the one that launched the activity.
        setIntent(intent)
        // Das Intent prüfen...
        val extras = this.intent.extras
        if (extras != null) {
            // Any non-null "reconnect" string shows the dialog; its value is not inspected.
            val reconnect = extras.getString("reconnect")
            if (reconnect != null) {
                AlertDialog.Builder(this)
                    .setTitle("Failed to connect")
                    .setMessage("FentaRa has trouble reconnecting to the server. Please make sure your network connection is active and try again.")
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                    }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
            }
        }
    }

    /**
     * Checked in order: an open drawer is closed, on TV the drawer is opened and focused for
     * remote navigation, and otherwise the activity finishes.
     */
    private fun onBackInvoked() {
        if (binding.drawerLayout.isDrawerOpen(binding.navView)) {
            binding.drawerLayout.closeDrawers()
            return
        }
        if (viewModel.utils.isTv) {
            binding.drawerLayout.openDrawer(binding.navView)
            binding.navView.requestFocus()
            return
        }
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys match the ones read back in onCreate.
        outState.putBoolean("isOpened", isOpened[0])
        outState.putFloat("openedDrawer", openedDrawer)
    }

    companion object {
        /**
         * Names the server list fragment when it is committed, so switchToConnectionView can find
         * it by tag.
         */
        private const val TAG_SELECT_SERVICE = "select_service"
    }
}
