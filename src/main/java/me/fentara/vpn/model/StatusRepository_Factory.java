/*
 * Builds StatusRepository objects from a CredentialsRepository and a VPNSApi supplied by
 * providers. create only stores the providers; get resolves both on every call and passes them to
 * newInstance, so each call constructs a new repository, while calling newInstance directly lets
 * callers supply both objects themselves.
 */
package me.fentara.vpn.model;

import dagger.internal.Factory;
import dagger.internal.Provider;

import me.fentara.vpn.VPNSApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StatusRepository_Factory implements Factory<StatusRepository> {
  private final Provider<CredentialsRepository> credentialsRepositoryProvider;

  private final Provider<VPNSApi> apiProvider;

  private StatusRepository_Factory(
      Provider<CredentialsRepository> credentialsRepositoryProvider,
      Provider<VPNSApi> apiProvider) {
    this.credentialsRepositoryProvider = credentialsRepositoryProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public StatusRepository get() {
    // Credentials are fetched before the API object, matching the constructor's parameter order.
    return newInstance(credentialsRepositoryProvider.get(), apiProvider.get());
  }

  public static StatusRepository_Factory create(
      Provider<CredentialsRepository> credentialsRepositoryProvider,
      Provider<VPNSApi> apiProvider) {
    return new StatusRepository_Factory(credentialsRepositoryProvider, apiProvider);
  }

  public static StatusRepository newInstance(CredentialsRepository credentialsRepository,
      VPNSApi api) {
    return new StatusRepository(credentialsRepository, api);
  }
}
