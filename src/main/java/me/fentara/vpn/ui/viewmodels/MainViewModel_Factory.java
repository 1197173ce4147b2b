/*
 * Builds MainViewModel objects from seven dependencies: the credentials, service, preference and
 * status repositories, a UiHelper, a Utils and a VPNSApi. create stores one provider per
 * dependency; get resolves all seven on every call and hands them to newInstance, which calls the
 * constructor, so each get yields a new view model. newInstance can also be called with objects
 * the caller already holds.
 */
package me.fentara.vpn.ui.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Provider;

import me.fentara.vpn.VPNSApi;
import me.fentara.vpn.model.CredentialsRepository;
import me.fentara.vpn.model.PreferenceRepository;
import me.fentara.vpn.model.ServiceRepository;
import me.fentara.vpn.model.StatusRepository;
import me.fentara.vpn.util.UiHelper;
import me.fentara.vpn.util.Utils;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  // Provider fields are kept unresolved so that no dependency is obtained until get is called.
  private final Provider<CredentialsRepository> credentialsRepositoryProvider;

  private final Provider<ServiceRepository> serviceRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<StatusRepository> statusRepositoryProvider;

  private final Provider<UiHelper> uiHelperProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<VPNSApi> apiProvider;

  private MainViewModel_Factory(Provider<CredentialsRepository> credentialsRepositoryProvider,
      Provider<ServiceRepository> serviceRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<StatusRepository> statusRepositoryProvider, Provider<UiHelper> uiHelperProvider,
      Provider<Utils> utilsProvider, Provider<VPNSApi> apiProvider) {
    this.credentialsRepositoryProvider = credentialsRepositoryProvider;
    this.serviceRepositoryProvider = serviceRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.statusRepositoryProvider = statusRepositoryProvider;
    this.uiHelperProvider = uiHelperProvider;
    this.utilsProvider = utilsProvider;
    this.apiProvider = apiProvider;
  }

  // Java evaluates the seven get calls left to right, so credentials are obtained first and the
  // API last; if one provider throws, no view model is built and the later providers are not
  // asked.
  @Override
  public MainViewModel get() {
    return newInstance(credentialsRepositoryProvider.get(), serviceRepositoryProvider.get(), preferenceRepositoryProvider.get(), statusRepositoryProvider.get(), uiHelperProvider.get(), utilsProvider.get(), apiProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<CredentialsRepository> credentialsRepositoryProvider,
      Provider<ServiceRepository> serviceRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<StatusRepository> statusRepositoryProvider, Provider<UiHelper> uiHelperProvider,
      Provider<Utils> utilsProvider, Provider<VPNSApi> apiProvider) {
    return new MainViewModel_Factory(credentialsRepositoryProvider, serviceRepositoryProvider, preferenceRepositoryProvider, statusRepositoryProvider, uiHelperProvider, utilsProvider, apiProvider);
  }

  // Parameter order mirrors MainViewModel's constructor; every parameter has a different type, so
  // reordering here without the same change in the constructor fails to compile rather than
  // passing a dependency to the wrong slot.
  public static MainViewModel newInstance(CredentialsRepository credentialsRepository,
      ServiceRepository serviceRepository, PreferenceRepository preferenceRepository,
      StatusRepository statusRepository, UiHelper uiHelper, Utils utils, VPNSApi api) {
    return new MainViewModel(credentialsRepository, serviceRepository, preferenceRepository, statusRepository, uiHelper, utils, api);
  }
}
