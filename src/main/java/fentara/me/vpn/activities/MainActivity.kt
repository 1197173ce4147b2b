/*
 * Hosts the main screen, which swaps fragments in the fragment2 container. On phones a side drawer
 * drives the switching; on TV a panel of tagged buttons does. A search and refresh menu forwards
 * its input to the SelectCountry fragment. Navigation reads back stack entry names ("country",
 * "settings", "profile", "support") so a screen already on top is not pushed again and the country
 * screen can be found again later. Server lists and the drawer offset survive recreation through
 * the instance state, and a pending MyAsync task is passed across configuration changes and
 * relinked in onCreate. Logout stops the VPN, blanks the stored password, empties the back stack
 * and starts GetLogout.
 */
package fentara.me.vpn.activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.app.UiModeManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem

import de.blinkt.openvpn.activities.BaseActivity
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.OpenVPNService.LocalBinder
import de.blinkt.openvpn.core.ProfileManager

import java.util.ArrayList
import java.util.ServiceConfigurationError

import me.fentara.vpn.CountryList
import fentara.me.vpn.ListViewItemClickListener
import fentara.me.vpn.MyAsync
import fentara.me.vpn.R
import fentara.me.vpn.activities.subscription.SubscriptionActivity
import fentara.me.vpn.asyncs.GetLogout
import fentara.me.vpn.databinding.ServerListBinding
import fentara.me.vpn.fragments.PaymentsActivity
import fentara.me.vpn.fragments.ProfileActivity
import fentara.me.vpn.fragments.SelectCountry
import fentara.me.vpn.fragments.SettingsActivity
import fentara.me.vpn.fragments.SupportFragment
import me.fentara.vpn.items.Country
import fentara.me.vpn.receivers.VpnConnectService
import fentara.me.vpn.util.PreferenceManager
import fentara.me.vpn.util.UiHelper

/**
 * Also acts as SelectCountry.RecentCountryManager, forwarding each of its calls to the current
 * country fragment.
 */
class MainActivity : BaseActivity(), SelectCountry.RecentCountryManager {
    private lateinit var binding: ServerListBinding
    /**
     * Set only from the LocalBinder in onServiceConnected and reset to null in
     * onServiceDisconnected.
     */
    var mService: OpenVPNService? = null
    private var mConnection: ServiceConnection? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var searchView: SearchView? = null
    /**
     * The logout progress dialog: showDialog creates it and hideDialog dismisses it and sets it
     * back to null.
     */
    var dialog: ProgressDialog? = null
    /**
     * The current SelectCountry fragment. It stays null when the activity starts with newuser=yes,
     * until switchToConnectionView creates one.
     */
    var country: SelectCountry? = null
    /**
     * A pending task. onRetainCustomNonConfigurationInstance hands it across recreation, and a
     * logout stores its GetLogout here.
     */
    private var myAsync: MyAsync? = null
    private var payment: PaymentsActivity? = null
    /**
     * One-element array; only index 0 is read or written, and it is saved under "isOpened".
     */
    private val isOpened = booleanArrayOf(false)
    /**
     * X translation restored onto the fragment2 container when "isOpened" was saved as true.
     */
    private var openedDrawer = 0f
    @JvmField
    var serversList: ArrayList<Country>? = null
    @JvmField
    var countryList: CountryList? = null
    @JvmField
    var recentServersList: ArrayList<Country>? = ArrayList<Country>()
    @JvmField
    var fullServerList = ArrayList<Country>()
    /**
     * The phone drawer. It stays null on TV because buildDrawer only builds it in the non-TV
     * branch, so closeDrawer and onKeyDown check it for null first.
     */
    var result: Drawer? = null
    private var isTV = false
    private var toolbar: Toolbar? = null
    private var searchMenuItem: MenuItem? = null
    private var refreshServer: MenuItem? = null
    @JvmField
    var bottomSheetState: Int = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * The "SavedInformation" preferences; logout blanks "password" here, and clearRecentCountries
     * passes this store to Country.clearRecentServers.
     */
    var mSettings: SharedPreferences? = null
    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. A refusal only shows an information dialog; a grant does
     * nothing further.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (!isGranted) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("This application will not be able to notify you of it's current VPN connection status.\nPlease go to the settings to enable the notification permission if you need this feature.")
                .setTitle("Notification Permission Refused")
                .setPositiveButton("OK") { dialog: DialogInterface?, id: Int ->
                }
            val dialog = builder.create()
            dialog.show()
        }

    }

    /**
     * The order matters: the toolbar is set before buildDrawer, because the drawer reads
     * toolbar!!, and isTV is set before buildDrawer, because it picks the TV panel or the drawer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ServerListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mSettings = getSharedPreferences("SavedInformation", MODE_PRIVATE)
        // Holds whatever onRetainCustomNonConfigurationInstance returned before the recreation, or
        // null on a fresh start.
        myAsync = lastCustomNonConfigurationInstance as MyAsync?


        if (myAsync != null) {
            // A task passed across recreation is relinked to this new instance, and the logout
            // dialog is shown again.
            myAsync!!.link(this)
            showDialog()
        }
        // A new user starts on the payments fragment instead of the country list, so country stays
        // null here. After recreation the fragment manager restores that fragment itself, so it is
        // only added when there is no saved state.
        if (intent.getStringExtra("newuser") == "yes") {
            if (savedInstanceState == null) {
                payment = PaymentsActivity()
                var transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment2, payment!!)
                transaction.addToBackStack("payments")
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                transaction.commit()
            }

        } else {
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("server")) {
                    // The elvis fallback keeps the field non-null even if the stored list could
                    // not be read.
                    serversList = savedInstanceState.getParcelableArrayList("server") ?: arrayListOf()
                }
                if (savedInstanceState.containsKey("recent")) {
                    recentServersList =
                        savedInstanceState.getParcelableArrayList("recent") ?: arrayListOf()
                }
                // The field starts null in the new instance, so the fragment the manager restored
                // is looked up again by its tag.
                if (country == null) {
                    country =
                        supportFragmentManager.findFragmentByTag(TAG_COUNTRY) as SelectCountry?
                }
            } else {
                Log.d("TAG", "IN")
                country = SelectCountry()

                var transaction = supportFragmentManager.beginTransaction()
                // The same tag names both the fragment and its back stack entry;
                // switchToConnectionView and the search handlers look up both.
                transaction.replace(R.id.fragment2, country!!, TAG_COUNTRY)
                transaction.addToBackStack(TAG_COUNTRY)
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                transaction.commit()
                // Read only on a fresh start; this value is not written to the saved state.
                countryList = intent.getParcelableExtra("CountryList")
            }
        }

        toolbar = findViewById<View>(R.id.toolbar_actionbar) as Toolbar
        setSupportActionBar(toolbar)

        if (toolbar != null) {
            supportActionBar!!.setTitle(R.string.app_name)
        }

        // One-shot connection: once bound, it marks the connected profile disconnected, stops the
        // VPN through the management interface if there is one, resets the list view colours, and
        // then unbinds itself.
        mConnection = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                val binder: LocalBinder = service as LocalBinder
                mService = binder.getService()
                ProfileManager.setConnectedVpnProfileDisconnected(this@MainActivity)
                if (mService != null) {
                    if (mService!!.management !== null) {
                        mService!!.management.stopVPN(true)
                        ListViewItemClickListener.setViewWhite()
                    }
                }
                unbindService(mConnection!!)

            }

            override fun onServiceDisconnected(arg0: ComponentName) {
                mService = null
            }
        }
        // On a fresh start savedInstanceState is null, so the !! throws and the empty catch skips
        // the drawer-offset restore.
        try {
            if (savedInstanceState!!.getBoolean("isOpened")) {
                var view = findViewById<View>(R.id.fragment2) as FrameLayout
                view.setTranslationX(savedInstanceState.getFloat("openedDrawer"))
                isOpened[0] = savedInstanceState.getBoolean("isOpened")
                openedDrawer = savedInstanceState.getFloat("openedDrawer")
            }
        } catch (e: NullPointerException) {
        }
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
        // Decides, in buildDrawer, between the on-screen button panel (TV) and the slide-out
        // drawer.
        isTV = uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        buildDrawer()
        askNotificationPermission()

    }

    /**
     * Builds the shared icons and then either wires the TV buttons or builds the drawer; both
     * routes end in takeActionOnClick with a numeric identifier.
     */
    private fun buildDrawer() {
        val iconColor = ContextCompat.getColor(this, R.color.grey_700)
        val supportIcon = IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_account_box).color(iconColor).sizeDp(24)
        val settingsIcon = IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_settings).color(iconColor).sizeDp(24)
        val profileIcon = IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_person).color(iconColor).sizeDp(24)
        val paymentsIcon = IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_credit_card).color(iconColor).sizeDp(24)
        val connectionIcon = IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_security).color(iconColor).sizeDp(24)
        val buyNowIcon = IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_check).color(iconColor).sizeDp(24)
        val logoutIcon = IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_directions_run).color(iconColor).sizeDp(24)
        if (isTV) {
            // On TV the buttons carry the drawer identifier in their tag
            val listener = View.OnClickListener { v ->
                val positionNow = Integer.parseInt(v.getTag() as String)
                takeActionOnClick(positionNow.toLong())
            }
            findViewById<View>(R.id.buttonPanel).setVisibility(View.VISIBLE)
            val btnConnection = findViewById<View>(R.id.connection) as Button
            btnConnection.setCompoundDrawables(connectionIcon, null, null, null)
            btnConnection.setOnClickListener(listener)
            val btnSettings = findViewById<View>(R.id.settings) as Button
            btnSettings.setCompoundDrawables(settingsIcon, null, null, null)
            btnSettings.setOnClickListener(listener)
            val btnProfile = findViewById<View>(R.id.profile) as Button
            btnProfile.setCompoundDrawables(profileIcon, null, null, null)
            val btnBuyNow = findViewById<View>(R.id.buynow) as Button
            btnBuyNow.setCompoundDrawables(buyNowIcon, null, null, null)
            val btnYourPayments = findViewById<View>(R.id.your_payments) as Button
            btnYourPayments.setCompoundDrawables(paymentsIcon, null, null, null)
            btnProfile.setOnClickListener(listener)
            btnBuyNow.setOnClickListener(listener)
            btnYourPayments.setOnClickListener(listener)
            binding.support.setCompoundDrawables(supportIcon, null, null, null)
            binding.support.setOnClickListener(listener)
            binding.logout.setCompoundDrawables(logoutIcon, null, null, null)
            binding.logout.setOnClickListener(listener)
        } else {
            val headerBackground = ContextCompat.getDrawable(this, R.drawable.header)
            val headerResult = AccountHeaderBuilder()
                .withActivity(this)
                .withSelectionListEnabled(false)
                .addProfiles(
                    ProfileDrawerItem().withName(
                        PreferenceManager.getInstance(this).getStringFromMSettings(
                            "username"
                        )
                    ).withIcon(R.drawable.profile6)
                )
                .withHeaderBackground(headerBackground)
                .build()
            // The drawer uses entries 0, 1, 2, 4 and 5 of drawer_array (entry 3 is skipped), so
            // the array needs at least six entries. Identifiers 1, 2, 3, 6 and 7 match the
            // branches of takeActionOnClick; identifier 4 is not added to the drawer.
            val items = resources.getStringArray(R.array.drawer_array)
            //create the drawer and remember the `Drawer` result object
            result = DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withToolbar(toolbar!!)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                    PrimaryDrawerItem().withName(items[0]).withIcon(connectionIcon).withIdentifier(1).withSelectable(true),
                    PrimaryDrawerItem().withName(items[1]).withIcon(settingsIcon).withIdentifier(2).withSelectable(true),
                    PrimaryDrawerItem().withName(items[2]).withIcon(profileIcon).withIdentifier(3).withSelectable(true),
                    PrimaryDrawerItem().withName(items[4]).withIcon(supportIcon).withIdentifier(6).withSelectable(true),
                    PrimaryDrawerItem().withName(items[5]).withIcon(logoutIcon).withIdentifier(7).withSelectable(true)
                )
                .build()
            // Returning false leaves the click unconsumed, so the drawer library applies its
            // default handling after takeActionOnClick runs.
            result?.setOnDrawerItemClickListener { view, position, drawerItem ->
                if (drawerItem != null) {
                    println("testMain.onItemClick " + supportFragmentManager.backStackEntryCount)
                    takeActionOnClick(drawerItem.identifier)
                }
                false
            }
        }
    }

    /**
     * Has an effect only on API 33 and later. If the permission is already granted it does
     * nothing; if a rationale is due it asks first with a Yes/No dialog; otherwise it requests the
     * permission directly.
     */
    private fun askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    // Notifications are already allowed.
                }

                shouldShowRequestPermissionRationale(
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) -> {
                    // Explain why the permission is wanted before asking for it again
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage("This application wants to use notification to update you on it's current VPN connection status. And allow you to easily pause/disconnect VPN.\nDo you want to allow notifications for this app?")
                        .setTitle("Notification Permission Hint")
                        .setPositiveButton("Yes") { dialog: DialogInterface?, id: Int ->
                            requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                        }
                        .setNegativeButton("No, thanks") { dialog: DialogInterface?, id: Int ->
                        }
                    val dialog = builder.create()
                    dialog.show()
                }

                else -> {
                    // Directly ask for the permission
                    requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }

    }

    /**
     * Search and refresh are shown only for the connection view, so onCreateOptionsMenu must have
     * set both menu items before this runs. Each fragment branch reads the top back stack entry,
     * so at least one entry must exist. For example, with the stack [country], identifier 2 finds
     * "country" on top, hides the visible country fragment, adds settings over it and pushes
     * "settings", giving a count of 2. A second click finds "settings" on top and only closes the
     * drawer.
     */
    private fun takeActionOnClick(identifier: Long) {
        val connectivityManager = getSystemService(
            CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo
        val backStackCount = supportFragmentManager.backStackEntryCount

        if (identifier == 1L) {
            searchMenuItem!!.setVisible(true)
            refreshServer!!.setVisible(true)
        } else {
            searchMenuItem!!.setVisible(false)
            refreshServer!!.setVisible(false)
        }

        if (identifier == 1L) {
            switchToConnectionView(backStackCount)
        } else if (identifier == 2L) {
            var transaction = supportFragmentManager.beginTransaction()
            if (supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
                    .getName() != "settings"
            ) {

                var s = SettingsActivity()
                if (country != null) {
                    if (country!!.isVisible()) {
                        supportFragmentManager
                            .beginTransaction()
                            .hide(country!!)
                            .commit()
                        // Adding instead of replacing keeps the hidden country fragment alive, so
                        // switchToConnectionView can show it again rather than recreate it.
                        transaction.add(R.id.fragment2, s)
                    } else {
                        // When the country fragment is not visible, for example under another
                        // screen, the container content is replaced instead.
                        transaction.replace(R.id.fragment2, s)
                    }

                } else {
                    transaction.replace(R.id.fragment2, s)
                }
                transaction.addToBackStack("settings")
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                transaction.commit()
                supportActionBar!!.setTitle("Settings")
            }

            closeDrawer()
        } else if (identifier == 3L) {
            var transaction = supportFragmentManager.beginTransaction()
            if (supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
                    .getName() != "profile"
            ) {
                var s = ProfileActivity()
                if (country != null) {
                    if (country!!.isVisible()) {
                        supportFragmentManager
                            .beginTransaction()
                            .hide(country!!)
                            .commit()
                        transaction.add(R.id.fragment2, s)
                    } else {
                        transaction.replace(R.id.fragment2, s)
                    }

                } else {
                    transaction.replace(R.id.fragment2, s)
                }
                transaction.addToBackStack("profile")
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                transaction.commit()
                supportActionBar!!.setTitle("Profile")
            }
            closeDrawer()
        } else if (identifier == 4L) {
            // Resets the drawer selection to the connection item and opens SubscriptionActivity
            // with the mainScreen flag; this branch does not close the drawer.
            result?.setSelection(1L)
            val i = Intent(this, SubscriptionActivity::class.java)
            i.putExtra("mainScreen", true)
            startActivity(i)
        } else if (identifier == 6L) {
            var transaction = supportFragmentManager.beginTransaction()
            if (supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
                    .getName() != "support"
            ) {
                var s = SupportFragment()
                if (country != null) {
                    if (country!!.isVisible()) {
                        supportFragmentManager
                            .beginTransaction()
                            .hide(country!!)
                            .commit()
                        transaction.add(R.id.fragment2, s)
                    } else {
                        transaction.replace(R.id.fragment2, s)
                    }

                } else {
                    transaction.replace(R.id.fragment2, s)
                }
                transaction.addToBackStack("support")
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                transaction.commit()
                val actionBar = supportActionBar
                actionBar?.setTitle("Support")
            }
            closeDrawer()
        } else if (identifier == 7L) {
            // Logout sequence: show progress, stop the VPN through destroyService, and blank the
            // stored password. After 1000 ms it dismisses the progress, empties the back stack,
            // and runs GetLogout, which is held in myAsync so it can be passed across a
            // configuration change.
            UiHelper.getInstance(this).displayProgressDialog("Please wait")
            destroyService()
            val editor = mSettings!!.edit()
            editor.putString("password", "")
            editor.apply()
            val handler = Handler()
            handler.postDelayed({
                UiHelper.getInstance(this@MainActivity).dismissProgress()
                var size = supportFragmentManager.backStackEntryCount
                // Pops synchronously once per entry counted beforehand, so the stack is empty
                // before GetLogout starts.
                while (size > 0) {
                    supportFragmentManager.popBackStackImmediate()
                    size--
                }
                myAsync = GetLogout()
                (myAsync as GetLogout).link(this@MainActivity)
                (myAsync as GetLogout).execute()
            }, 1000)
        }
    }


    /**
     * Does nothing but close the drawer when "country" is already on top. Otherwise, if a tagged
     * country fragment exists, it walks the stack from the top, popping each entry until it
     * reaches "country", and shows that fragment, which may have been hidden. For example, with
     * [country, settings, profile] it pops profile and settings, then shows the country fragment
     * at index 0. If no country entry is found, a new SelectCountry replaces the container.
     */
    private fun switchToConnectionView(backStackCount: Int) {
        var replace = true
        if (supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
                .getName() != TAG_COUNTRY
        ) {
            var mFrag = supportFragmentManager.findFragmentByTag(TAG_COUNTRY)
            if (country != null && mFrag != null) {
                // Rebinds the field to the instance the fragment manager actually holds under the
                // tag.
                country = mFrag as SelectCountry
                for (i in backStackCount - 1 downTo 0) {
                    val backEntry = supportFragmentManager.getBackStackEntryAt(i)
                    if (backEntry.getName() == TAG_COUNTRY) {
                        // found the transaction with the country fragment we wanted
                        supportFragmentManager.beginTransaction()
                            .show(country!!)
                            .commit()
                        replace = false
                        break
                    }
                    // popBackStack is asynchronous: the pops are queued and run after this loop,
                    // together with the show transaction.
                    supportFragmentManager.popBackStack()
                }
            }
            if (replace) {
                // we have not been in this view before therefore start with a new instance
                country = SelectCountry()
                var transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment2, country!!, TAG_COUNTRY)
                transaction.addToBackStack(TAG_COUNTRY)
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                transaction.commit()
            }
            val actionBar = supportActionBar
            actionBar?.setTitle(R.string.app_name)
        }

        closeDrawer()
    }

    /**
     * Stores the search and refresh items for takeActionOnClick. The search view must be present,
     * because the casts of searchView and of its text field are not null-checked. Query text is
     * forwarded only while the top back stack entry is "country".
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.search_menu, menu)
        searchMenuItem = menu.findItem(R.id.action_search)
        refreshServer = menu.findItem(R.id.action_refresh_servers)
        searchView = searchMenuItem?.getActionView() as SearchView?
        val searchAutoComplete = searchView?.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
        var refreshIcon: IconicsDrawable
        if (refreshServer != null) {
            refreshIcon = IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_refresh)
                .color(resources.getColor(R.color.grey_700)).sizeDp(24)
            refreshServer!!.setIcon(refreshIcon)
        }
        var searchIcon: IconicsDrawable
        if (searchMenuItem != null) {
            searchIcon = IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_search)
                .color(resources.getColor(R.color.grey_700)).sizeDp(22)
            searchMenuItem!!.setIcon(searchIcon)
        }

        searchAutoComplete.setTextColor(getResources().getColor(R.color.primary_text))
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.primary_text))
        if (searchMenuItem != null) {
            // Collapses the country fragment's expanded view before the search opens; returning
            // false keeps the default expand behaviour.
            searchMenuItem!!.setOnMenuItemClickListener { menuItem: MenuItem ->
                if (country != null) country!!.collapseView()
                false
            }
        }
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Closes the search view first, then filters with the submitted query.
                closeMenu()
                if (supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
                        .getName() == TAG_COUNTRY
                ) {
                    if (country != null) {
                        country!!.filterServers(query)
                    }
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
                        .getName() == TAG_COUNTRY
                ) {
                    if (country != null) {
                        // An emptied query resets the list instead of filtering with an empty
                        // string.
                        if (newText == "") country!!.resetSearch() else country!!.filterServers(
                            newText
                        )
                    }
                }
                return false
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val itemId = item.itemId
        // Refresh closes the search and resets any filter on the country list; returning true
        // marks the item as handled.
        if (itemId == R.id.action_refresh_servers) {
            closeMenu()
            if (supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
                    .getName() == TAG_COUNTRY
            ) {
                if (country != null) country!!.resetSearch()
            }

            return true
        } else return super.onOptionsItemSelected(item)
    }


    /**
     * Iconifying the view and collapsing the action item together return the toolbar to its plain
     * icon.
     */
    private fun closeMenu() {
        if (searchView != null) {
            searchView!!.setIconified(true)
        }
        if (searchMenuItem != null) {
            searchMenuItem!!.collapseActionView()
        }
    }

    private fun closeDrawer() {
        val drawer = result
        drawer?.closeDrawer()
    }


    override fun onStart() {
        super.onStart()
        // Set true on start and false only in onDestroy, so it stays true while the activity is
        // stopped.
        running = true
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes getIntent return the new extras. Any non-null
        // "reconnect" value shows the failure alert, and both of its buttons only dismiss it.
        setIntent(intent)
        val extras = getIntent().getExtras()
        if (extras != null) {
            if (extras.getString("reconnect") != null) {
                AlertDialog.Builder(this)
                    .setTitle("Failed to connect")
                    .setMessage("Corvexa has trouble reconnecting to the server. Please make sure your network connection is active and try again.")
                    .setPositiveButton(android.R.string.yes) { dialog, which -> }
                    .setNegativeButton(android.R.string.no) { dialog, which -> }
                    .setIcon(android.R.drawable.ic_dialog_alert).show()
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Back closes an open drawer. Otherwise it finishes the activity directly, without popping the
     * fragment back stack first.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (result != null) {
                if (result!!.isDrawerOpen()) {
                    result!!.closeDrawer()
                    return true
                }
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
    }

    /**
     * The task is unlinked before it is handed over, so it holds no reference to the activity
     * being destroyed; onCreate receives it back and links it to the new instance.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return if (myAsync != null) {
            myAsync!!.unLink()
            myAsync
        } else {
            super.onRetainCustomNonConfigurationInstance()
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss it while the logout runs.
     */
    fun showDialog() {
        dialog = ProgressDialog(this)
        dialog!!.setMessage("Logout from service...")
        dialog!!.setIndeterminate(true)
        dialog!!.setCancelable(false)
        dialog!!.show()
    }

    /**
     * Requires a prior showDialog, since dialog is dereferenced with !!.
     */
    fun hideDialog() {
        if (dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * Opens HardDisconnectVPN, asks VpnConnectService to stop via the destroy_service extra, turns
     * off RECONNECT and blanks "ch". A ServiceConfigurationError is caught and ignored.
     */
    fun destroyService() {
        try {
            startActivity(
                Intent(
                    this@MainActivity,
                    HardDisconnectVPN::class.java
                )
            )
            val intent = Intent(this@MainActivity, VpnConnectService::class.java)
            intent.putExtra("destroy_service", "destroy_service")
            startService(intent)
            PreferenceManager.getInstance(this)
                .storeBooleanToSettings(PreferenceManager.RECONNECT, false)
            PreferenceManager.getInstance(this).storeToMSettings("ch", "")
        } catch (se: ServiceConfigurationError) {
        }
    }

    /**
     * The keys written here are the ones onCreate reads back when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isOpened", isOpened[0])
        outState.putFloat("openedDrawer", openedDrawer)
        outState.putParcelableArrayList("server", serversList)
        outState.putParcelableArrayList("recent", recentServersList)
    }

    /**
     * Clears the stored recent servers and the in-memory list, then refreshes both adapters of the
     * country fragment, which must be non-null.
     */
    override fun clearRecentCountries() {
        Country.clearRecentServers(mSettings)
        recentServersList!!.clear()
        country!!.adapterRecentServers.notifyDataSetChanged()
        country!!.adapter.notifyDataSetChanged()
    }

    /**
     * Forwards to the country fragment, which must exist when this is called.
     */
    override fun addCountry(mCountry: Country) {
        country!!.inputRecent(mCountry, this)
    }

    /**
     * Also assumes a non-null country fragment.
     */
    override fun selectListViewItem(server: Country) {
        country!!.selectListViewItem(server)
    }

    /**
     * Static state shared by every instance; TAG_COUNTRY names both the country fragment and its
     * back stack entry.
     */
    companion object {
        @JvmField
        var running: Boolean = false
        private const val TAG_COUNTRY = "country"
        @JvmField
        var selectedDrawerGroup: String = "Connection"
        @JvmField
        var selectedDrawerChild: String = ""
    }
}
