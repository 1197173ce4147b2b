/*
 * Backs the main screen by merging repository data and user actions into one MainUiState flow,
 * next to the tunnel, geolocation and recent-service flows it passes through from the
 * repositories. Fetch and membership requests first check the network; if there is none, they post
 * a dialog message and return early. Otherwise their results are produced on the IO dispatcher and
 * copied into the state. Connect and disconnect pause, raise playSoundOnGeoLocationResult and
 * refresh the geolocation. Logout clears the stored credentials only after the API call returns.
 */
package me.fentara.vpn.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.fentara.vpn.FetchServiceResult
import me.fentara.vpn.GetGeoLocationResult
import me.fentara.vpn.MembershipInfoResult
import me.fentara.vpn.VPNApplication
import me.fentara.vpn.VPNSApi
import me.fentara.vpn.model.CredentialsRepository
import me.fentara.vpn.model.PreferenceRepository
import me.fentara.vpn.model.ServiceRepository
import me.fentara.vpn.model.StatusRepository
import me.fentara.vpn.model.TunnelState
import me.fentara.vpn.model.VPNSWGInstance
import me.fentara.vpn.util.UiHelper
import me.fentara.vpn.util.Utils

/**
 * Dependencies come in through constructor injection; preferenceRepository, statusRepository,
 * uiHelper and utils are public so the UI can reach them directly.
 */
class MainViewModel @Inject constructor(
    private val credentialsRepository: CredentialsRepository,
    private val serviceRepository: ServiceRepository,
    val preferenceRepository: PreferenceRepository,
    val statusRepository: StatusRepository,
    val uiHelper : UiHelper,
    val utils: Utils,
    private val api: VPNSApi,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MainUiState());
    val uiState = _uiState.asStateFlow();
    /**
     * This is the repository's own MutableStateFlow, not a separate one, so a write through it
     * changes the repository's tunnel state.
     */
    val tunnelState: MutableStateFlow<TunnelState> = statusRepository.tunnelState;
    val geoLocationResult: StateFlow<GetGeoLocationResult> = statusRepository.geoLocationResult;
    val recentServices = serviceRepository.recentServicesList;

    /**
     * Set to true before each geolocation refresh started by connect or disconnect; this class
     * never sets it back to false.
     */
    var playSoundOnGeoLocationResult = false;

    fun getUsername(): String{
        return credentialsRepository.username
    }

    fun clearRecentServices() {
        serviceRepository.clearRecent();
    }

    /**
     * On false, a dialog message has been posted and the caller returns without starting any work.
     */
    private fun networkAvailable(): Boolean {
        if(!utils.isNetworkAvailable()){
            _uiState.update { it.copy(lastDialogMessage = null)};

            _uiState.update { it.copy(lastDialogMessage = "No Internet connection found!")};
            return false;
        }

        return true;
    }

    fun fetchServices(forceRefresh: Boolean = false){
        if(!networkAvailable())
            return;

        viewModelScope.launch {
            _uiState.update { it.copy(currentTask = "Fetching services...")};
            withContext(Dispatchers.IO) {
                    var result : FetchServiceResult? = serviceRepository.getWireguardConfigs(forceRefresh)

                    // only the fetched services that are in the recent list
                    var recentServices = mutableListOf<VPNSWGInstance>()

                    // Any result other than Configs leaves recentServices empty, but the result
                    // itself is still stored.
                    if(result is FetchServiceResult.Configs){
                        for(service in result.services) {
                            // The recent list holds names, so a service matches by name: with
                            // recent ["de-1"] and fetched de-1 and fr-2, only de-1 is kept.
                            if (serviceRepository.recentServicesList.value.contains(service.name)){
                                recentServices.add(service);
                            }
                        }
                    }

                    _uiState.update { it.copy(fetchServiceResult = result!!, recentServices = recentServices, currentTask = null)}
            }
        }
    }

    fun fetchMembershipInfos(){
        if(!networkAvailable())
            return;

        // Refreshing is set synchronously, before the coroutine starts, so the UI shows progress
        // at once.
        _uiState.update { it.copy(membershipInfoResult = MembershipInfoResult.Refreshing )}
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = statusRepository.getMembershipInfos()
                _uiState.update { it.copy(membershipInfoResult = result) }
            }
        }
    }

    /**
     * Both values must be non-empty; logout empties them, which turns this false.
     */
    fun isLoggedIn(): Boolean{
        return credentialsRepository.username.isNotEmpty()
                && credentialsRepository.password.isNotEmpty();
    }

    fun addToRecent(instance: VPNSWGInstance){
        serviceRepository.addToRecent(instance)
    }

    fun connect(instance: VPNSWGInstance){
        // The application scope lets the connect and the later refresh carry on after this view
        // model is cleared.
        VPNApplication.coroutineScope.launch {
            serviceRepository.connect(instance)
            withContext(Dispatchers.IO){
                // The refresh is requested only after the tunnel has had 3000 ms to change; the
                // flag is raised first so that refreshed result plays a sound.
                Thread.sleep(3000)
                this@MainViewModel.playSoundOnGeoLocationResult = true;
                statusRepository.refreshGeoLocation()
            }
        }
    }

    fun disconnect(){
        // A fresh MainScope is used here, so the work is not tied to viewModelScope.
        MainScope().launch {
            statusRepository.disconnect();
            withContext(Dispatchers.IO){
                Thread.sleep(3000);
                this@MainViewModel.playSoundOnGeoLocationResult = true;
                statusRepository.refreshGeoLocation();
            }
        }
    }

    fun logout(){
        _uiState.update { it.copy(currentTask = "Logging out...")}
        // The application scope lets the logout finish after MainActivity, which finishes at once,
        // has cleared this view model.
        VPNApplication.coroutineScope.launch {
            withContext(Dispatchers.IO) {
                api.logout(credentialsRepository.username, credentialsRepository.cookieId)
            }
            // Credentials are cleared only after api.logout returns, so isLoggedIn stays true
            // until then.
            credentialsRepository.username = ""
            credentialsRepository.password = ""
            credentialsRepository.cookieId = ""
        }
    }
}
