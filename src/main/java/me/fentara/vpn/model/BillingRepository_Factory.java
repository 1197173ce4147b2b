/*
 * Builds BillingRepository objects from an Application and a VPNSApi supplied by providers. create
 * only stores the providers; each get call resolves both and passes them to newInstance, which
 * calls the constructor, so every get yields a new repository.
 */
package me.fentara.vpn.model;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import me.fentara.vpn.VPNSApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BillingRepository_Factory implements Factory<BillingRepository> {
  private final Provider<Application> applicationProvider;

  private final Provider<VPNSApi> apiProvider;

  private BillingRepository_Factory(Provider<Application> applicationProvider,
      Provider<VPNSApi> apiProvider) {
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public BillingRepository get() {
    // Providers are resolved in argument order, application first, on every call.
    return newInstance(applicationProvider.get(), apiProvider.get());
  }

  public static BillingRepository_Factory create(Provider<Application> applicationProvider,
      Provider<VPNSApi> apiProvider) {
    return new BillingRepository_Factory(applicationProvider, apiProvider);
  }

  public static BillingRepository newInstance(Application application, VPNSApi api) {
    return new BillingRepository(application, api);
  }
}
