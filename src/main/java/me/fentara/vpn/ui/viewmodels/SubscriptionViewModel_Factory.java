/*
 * Builds SubscriptionViewModel objects from a CredentialsRepository, a BillingRepository, a Utils,
 * an Application and a UiHelper, each taken from a provider. create only stores the five
 * providers; every get call resolves them all and passes them to newInstance, which calls the
 * constructor, so each get yields a new view model. newInstance can also be used directly with
 * objects the caller already holds.
 */
package me.fentara.vpn.ui.viewmodels;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import me.fentara.vpn.model.BillingRepository;
import me.fentara.vpn.model.CredentialsRepository;
import me.fentara.vpn.util.UiHelper;
import me.fentara.vpn.util.Utils;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  // Provider fields stay unresolved until get, so creating the factory builds none of the five
  // dependencies.
  private final Provider<CredentialsRepository> credentialsRepositoryProvider;

  private final Provider<BillingRepository> billingRepositoryProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<UiHelper> uiHelperProvider;

  private SubscriptionViewModel_Factory(
      Provider<CredentialsRepository> credentialsRepositoryProvider,
      Provider<BillingRepository> billingRepositoryProvider, Provider<Utils> utilsProvider,
      Provider<Application> applicationProvider, Provider<UiHelper> uiHelperProvider) {
    this.credentialsRepositoryProvider = credentialsRepositoryProvider;
    this.billingRepositoryProvider = billingRepositoryProvider;
    this.utilsProvider = utilsProvider;
    this.applicationProvider = applicationProvider;
    this.uiHelperProvider = uiHelperProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // Java evaluates these calls left to right: credentials first, then billing, utils,
    // application and finally the UI helper; if one throws, the later providers are not asked.
    return newInstance(credentialsRepositoryProvider.get(), billingRepositoryProvider.get(), utilsProvider.get(), applicationProvider.get(), uiHelperProvider.get());
  }

  public static SubscriptionViewModel_Factory create(
      Provider<CredentialsRepository> credentialsRepositoryProvider,
      Provider<BillingRepository> billingRepositoryProvider, Provider<Utils> utilsProvider,
      Provider<Application> applicationProvider, Provider<UiHelper> uiHelperProvider) {
    return new SubscriptionViewModel_Factory(credentialsRepositoryProvider, billingRepositoryProvider, utilsProvider, applicationProvider, uiHelperProvider);
  }

  // Parameter order mirrors SubscriptionViewModel's constructor, and get passes its resolved
  // values in the same order.
  public static SubscriptionViewModel newInstance(CredentialsRepository credentialsRepository,
      BillingRepository billingRepository, Utils utils, Application application,
      UiHelper uiHelper) {
    return new SubscriptionViewModel(credentialsRepository, billingRepository, utils, application, uiHelper);
  }
}
