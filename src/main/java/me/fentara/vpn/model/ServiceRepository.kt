/*
 * Fetches WireGuard configuration from the remote API using the stored credentials and keeps the
 * result in memory. connect combines the user private key from that result with the chosen
 * server's details and passes them to the status repository. It also keeps a sorted list of
 * recently used server names, with no duplicates, as a StateFlow. That list is loaded from the
 * "SavedInformation" preferences at construction and saved back as JSON after each change. connect
 * calls getWireguardConfigs itself, so callers do not need to load configs first.
 */
package me.fentara.vpn.model

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import me.fentara.vpn.FetchServiceResult
import me.fentara.vpn.VPNSApi

@Singleton
class ServiceRepository @Inject constructor(
    private val credentialsRepository: CredentialsRepository,
    private val statusRepository: StatusRepository,
    private val application: Application,
    private val api: VPNSApi,
) {
    companion object {
        private val TAG = ServiceRepository::class.simpleName
    }
    
    /**
     * Guards reads and writes of configs only; the network call runs outside the lock, so
     * overlapping calls can each fetch, and the last one to finish is the value kept.
     */
    private val loadingMutex = Mutex()
    
    /**
     * Every change assigns a new list instead of changing this one in place, so collectors of
     * recentServicesList see each update.
     */
    private val _recentServicesList = MutableStateFlow(arrayListOf<String>())
    val recentServicesList: StateFlow<List<String>> = _recentServicesList.asStateFlow()
    
    init {
        try {
            val prefs = application.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
            val recentServicesStr = prefs.getString("recentServicesList", "")
            // A missing or empty stored string gives an empty list; if parsing fails, the catch
            // below logs the error and the flow keeps its initial empty list.
            val recentServicesList = if (recentServicesStr.isNullOrEmpty()) {
                arrayListOf()
            } else {
                val type = object : TypeToken<ArrayList<String>>() {}.type
                Gson().fromJson<ArrayList<String>>(recentServicesStr, type)
            }
            _recentServicesList.value = recentServicesList
        } catch (e: Exception) {
            Log.e(TAG, "Cannot load recently used service list! ", e)
        }
    }
    
    /**
     * Starts as NotLoaded; any non-Configs result stored here is kept, but it causes a fresh fetch
     * on the next call.
     */
    private var configs: FetchServiceResult = FetchServiceResult.NotLoaded
    
    private suspend fun loadFromRemote(): FetchServiceResult = withContext(Dispatchers.IO) {
        api.fetchWireguardConfigs(
            credentialsRepository.username,
            credentialsRepository.password
        )
    }
    
    suspend fun getWireguardConfigs(forceRefresh: Boolean = false): FetchServiceResult {
        // Example: the first call sees NotLoaded and fetches; once a Configs result is stored,
        // later calls without forceRefresh return it under the lock with no network call.
        return if (forceRefresh || configs !is FetchServiceResult.Configs) {
            // The load runs in its own MainScope rather than the caller's scope, so if the caller
            // is cancelled, the fetch still finishes and still updates configs.
            val localLoadTask = MainScope().async {
                val result = loadFromRemote()
                loadingMutex.withLock {
                    configs = result
                }
                return@async result
            }
            localLoadTask.await()
        } else {
            loadingMutex.withLock {
                configs
            }
        }
    }
    
    suspend fun connect(
        instance: VPNSWGInstance,
    ) {
        val configs = this.getWireguardConfigs()
        // If the fetch returns anything other than Configs, connect returns without connecting and
        // without reporting an error.
        if (configs is FetchServiceResult.Configs) {
            statusRepository.connect(
                myLocalAddress = instance.wgMyIP,
                serverAddress = instance.host,
                dns1 = instance.dns1,
                port = instance.port,
                wgServerPublicKey = instance.wgPublicKey,
                wgMyPrivateKey = configs.wgUserPrivateKey,
                stealthParams = instance.stealthParams
            )
        }
    }
    
    fun clearRecent() {
        _recentServicesList.value = arrayListOf()
        saveRecentServicesList()
    }
    
    fun addToRecent(instance: VPNSWGInstance) {
        // A name that is already in the list returns early, so nothing is re-sorted or saved.
        if (!_recentServicesList.value.contains(instance.name)) {
            _recentServicesList.value = ArrayList(_recentServicesList.value + instance.name)
        } else {
            return
        }
        
        // The list is ordered by name, not by when a server was used; for example, ["B"] plus "A"
        // becomes ["A", "B"].
        if (_recentServicesList.value.size > 1) {
            _recentServicesList.value = ArrayList(_recentServicesList.value.sorted())
        }
        saveRecentServicesList()
    }
    
    private fun saveRecentServicesList() {
        val prefs = application.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Saved as a Gson JSON array, the same format that init parses back.
        editor.putString("recentServicesList", Gson().toJson(recentServicesList.value))
        editor.apply()
    }
}
