/*
 * Builds RegisterViewModel objects from an Application, a CredentialsRepository, a Utils and a
 * VPNSApi, each taken from a provider. create only stores the providers; every get call resolves
 * all four and passes them to newInstance, which calls the constructor, so each get yields a new
 * view model.
 */
package me.fentara.vpn.ui.viewmodels;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import me.fentara.vpn.VPNSApi;
import me.fentara.vpn.model.CredentialsRepository;
import me.fentara.vpn.util.Utils;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RegisterViewModel_Factory implements Factory<RegisterViewModel> {
  // Holds the Application provider, resolved afresh on each get like the other three.
  private final Provider<Application> applicationProvider;

  private final Provider<CredentialsRepository> credentialsRepositoryProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<VPNSApi> apiProvider;

  private RegisterViewModel_Factory(Provider<Application> applicationProvider,
      Provider<CredentialsRepository> credentialsRepositoryProvider, Provider<Utils> utilsProvider,
      Provider<VPNSApi> apiProvider) {
    this.applicationProvider = applicationProvider;
    this.credentialsRepositoryProvider = credentialsRepositoryProvider;
    this.utilsProvider = utilsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public RegisterViewModel get() {
    // Providers are resolved left to right, application first and API last; a provider that throws
    // stops construction before any view model exists.
    return newInstance(applicationProvider.get(), credentialsRepositoryProvider.get(), utilsProvider.get(), apiProvider.get());
  }

  public static RegisterViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<CredentialsRepository> credentialsRepositoryProvider, Provider<Utils> utilsProvider,
      Provider<VPNSApi> apiProvider) {
    return new RegisterViewModel_Factory(applicationProvider, credentialsRepositoryProvider, utilsProvider, apiProvider);
  }

  // Argument order must match RegisterViewModel's constructor: application, credentials, utils,
  // API.
  public static RegisterViewModel newInstance(Application application,
      CredentialsRepository credentialsRepository, Utils utils, VPNSApi api) {
    return new RegisterViewModel(application, credentialsRepository, utils, api);
  }
}
