/*
 * Builds the app's object graph by hand. Each provider wraps a constructor or a Dagger factory,
 * and the repositories draw on the credentials, API and status providers. Screens get their view
 * models from one factory keyed by class. onCreate creates the WireGuard backend and then fills
 * the three lateinit repositories.
 */
package me.fentara.vpn

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import me.fentara.vpn.model.BillingRepository
import me.fentara.vpn.model.BillingRepository_Factory
import me.fentara.vpn.model.CredentialsRepository
import me.fentara.vpn.model.PreferenceRepository
import me.fentara.vpn.model.ServiceRepository
import me.fentara.vpn.model.StatusRepository
import me.fentara.vpn.model.StatusRepository_Factory
import me.fentara.vpn.ui.viewmodels.LoginViewModel
import me.fentara.vpn.ui.viewmodels.LoginViewModel_Factory
import me.fentara.vpn.ui.viewmodels.MainViewModel
import me.fentara.vpn.ui.viewmodels.MainViewModel_Factory
import me.fentara.vpn.ui.viewmodels.RegisterViewModel
import me.fentara.vpn.ui.viewmodels.RegisterViewModel_Factory
import me.fentara.vpn.ui.viewmodels.SubscriptionViewModel
import me.fentara.vpn.ui.viewmodels.SubscriptionViewModel_Factory
import me.fentara.vpn.util.UiHelper
import me.fentara.vpn.util.Utils
import org.amnezia.awg.backend.AbstractBackend
import org.amnezia.awg.backend.GoBackend

/**
 * The application and its dependency graph: each @Singleton is made once, on first use, through
 * its Dagger factory where one exists. The Hilt_* base classes take their members and their
 * ViewModel factory from here.
 */
class VPNApplication : Application() {
    /**
     * Set in onCreate from statusRepositoryProvider, so it is the graph's cached instance; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var statusRepository: StatusRepository

    @Inject
    lateinit var serviceRepository: ServiceRepository

    @Inject
    lateinit var preferenceRepository: PreferenceRepository

    /**
     * Not wrapped in DoubleCheck, because it returns this application itself on every call, so
     * there is nothing to cache.
     */
    val applicationProvider: Provider<Application> = Provider { this }
    /**
     * With DoubleCheck, the first get() builds the instance and every later get() returns that
     * same object.
     */
    val apiProvider: Provider<VPNSApi> = DoubleCheck.provider(VPNSApi_Factory.create())
    val credentialsRepositoryProvider: Provider<CredentialsRepository> =
        DoubleCheck.provider(Provider { CredentialsRepository(this) })
    val utilsProvider: Provider<Utils> = DoubleCheck.provider(Provider { Utils(this) })
    val uiHelperProvider: Provider<UiHelper> = DoubleCheck.provider(Provider { UiHelper(this) })
    val preferenceRepositoryProvider: Provider<PreferenceRepository> =
        DoubleCheck.provider(Provider { PreferenceRepository(this) })
    /**
     * The factory is handed the providers themselves, so the credentials and API instances are
     * fetched from them only when the status repository is built.
     */
    val statusRepositoryProvider: Provider<StatusRepository> =
        DoubleCheck.provider(StatusRepository_Factory.create(credentialsRepositoryProvider, apiProvider))
    /**
     * The dependencies are fetched inside the lambda on first use, so this repository shares the
     * same cached credentials, status and API objects as every other consumer.
     */
    val serviceRepositoryProvider: Provider<ServiceRepository> = DoubleCheck.provider(Provider {
        ServiceRepository(credentialsRepositoryProvider.get(), statusRepositoryProvider.get(), this, apiProvider.get())
    })
    val billingRepositoryProvider: Provider<BillingRepository> =
        DoubleCheck.provider(BillingRepository_Factory.create(applicationProvider, apiProvider))

    /** Makes the view models through their factories, keyed by class as Hilt's ViewModel map. */
    val viewModelFactory = object : ViewModelProvider.Factory {
        // Lookup is by exact class, so a subclass of a listed view model, or any unlisted class,
        // is not found.
        private val factories: Map<Class<*>, Provider<out ViewModel>> = mapOf(
            MainViewModel::class.java to MainViewModel_Factory.create(
                credentialsRepositoryProvider, serviceRepositoryProvider, preferenceRepositoryProvider,
                statusRepositoryProvider, uiHelperProvider, utilsProvider, apiProvider
            ),
            LoginViewModel::class.java to LoginViewModel_Factory.create(credentialsRepositoryProvider, utilsProvider, apiProvider),
            RegisterViewModel::class.java to RegisterViewModel_Factory.create(
                applicationProvider, credentialsRepositoryProvider, utilsProvider, apiProvider
            ),
            SubscriptionViewModel::class.java to SubscriptionViewModel_Factory.create(
                credentialsRepositoryProvider, billingRepositoryProvider, utilsProvider, applicationProvider, uiHelperProvider
            ),
        )

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // An unlisted class fails at once with IllegalArgumentException; nothing falls back to
            // reflective construction.
            val factory = factories[modelClass] ?: throw IllegalArgumentException("No factory for $modelClass")
            // cast checks the provider's object against the requested class, and !! turns a null
            // from the provider into an exception.
            return modelClass.cast(factory.get())!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Sets the static backend behind getBackend; until this line runs, getBackend throws
        // UninitializedPropertyAccessException.
        backend = GoBackend(this)
        // Fills the @Inject fields from the same cached providers that the view models and the
        // boot receiver use, so all of them share one instance of each repository.
        VPNApplication_MembersInjector.create(
            statusRepositoryProvider, serviceRepositoryProvider, preferenceRepositoryProvider
        ).injectMembers(this)
    }

    companion object {
        /** Outlives any screen, for work such as a connect started from the boot receiver. */
        val coroutineScope: CoroutineScope = MainScope()

        /**
         * One per process, assigned by the Application instance in onCreate.
         */
        private lateinit var backend: AbstractBackend

        fun getBackend(): AbstractBackend = backend
    }
}
