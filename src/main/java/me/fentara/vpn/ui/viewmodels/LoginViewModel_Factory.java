/*
 * Builds LoginViewModel objects from a CredentialsRepository, a Utils and a VPNSApi, each taken
 * from a provider. create stores the providers; every get call resolves all three and passes them
 * to newInstance, so each call yields a new view model.
 */
package me.fentara.vpn.ui.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Provider;

import me.fentara.vpn.VPNSApi;
import me.fentara.vpn.model.CredentialsRepository;
import me.fentara.vpn.util.Utils;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<CredentialsRepository> credentialsRepositoryProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<VPNSApi> apiProvider;

  private LoginViewModel_Factory(Provider<CredentialsRepository> credentialsRepositoryProvider,
      Provider<Utils> utilsProvider, Provider<VPNSApi> apiProvider) {
    this.credentialsRepositoryProvider = credentialsRepositoryProvider;
    this.utilsProvider = utilsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public LoginViewModel get() {
    // Arguments are resolved left to right and must stay in the constructor's order: credentials,
    // utils, API.
    return newInstance(credentialsRepositoryProvider.get(), utilsProvider.get(), apiProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<CredentialsRepository> credentialsRepositoryProvider, Provider<Utils> utilsProvider,
      Provider<VPNSApi> apiProvider) {
    return new LoginViewModel_Factory(credentialsRepositoryProvider, utilsProvider, apiProvider);
  }

  // Lets callers build the view model directly from objects they already hold, skipping the
  // providers.
  public static LoginViewModel newInstance(CredentialsRepository credentialsRepository, Utils utils,
      VPNSApi api) {
    return new LoginViewModel(credentialsRepository, utils, api);
  }
}
