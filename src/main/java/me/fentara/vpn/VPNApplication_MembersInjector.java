/*
 * Fills the status, service and preference repository fields of a VPNApplication from three
 * providers. create wraps the providers, and injectMembers asks each provider for an object only
 * when it is called, then hands each one to a static setter that assigns the field directly. The
 * static setters can also be called one at a time with any value, bypassing the providers.
 */
package me.fentara.vpn;

import dagger.MembersInjector;
import dagger.internal.Provider;

import me.fentara.vpn.model.PreferenceRepository;
import me.fentara.vpn.model.ServiceRepository;
import me.fentara.vpn.model.StatusRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VPNApplication_MembersInjector implements MembersInjector<VPNApplication> {
  // Providers are kept rather than resolved here, so no repository is obtained until injectMembers
  // runs.
  private final Provider<StatusRepository> statusRepositoryProvider;

  private final Provider<ServiceRepository> serviceRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private VPNApplication_MembersInjector(
      Provider<StatusRepository> statusRepositoryProvider,
      Provider<ServiceRepository> serviceRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.statusRepositoryProvider = statusRepositoryProvider;
    this.serviceRepositoryProvider = serviceRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  public static MembersInjector<VPNApplication> create(
      Provider<StatusRepository> statusRepositoryProvider,
      Provider<ServiceRepository> serviceRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new VPNApplication_MembersInjector(statusRepositoryProvider, serviceRepositoryProvider, preferenceRepositoryProvider);
  }

  // Each call fetches values from all three providers in the order status, service, preference;
  // whether repeated calls return the same object depends on the provider, not on this class.
  @Override
  public void injectMembers(VPNApplication instance) {
    injectStatusRepository(instance, statusRepositoryProvider.get());
    injectServiceRepository(instance, serviceRepositoryProvider.get());
    injectPreferenceRepository(instance, preferenceRepositoryProvider.get());
  }

  // Assigns the field with no null check, so passing null leaves the application's field null.
  public static void injectStatusRepository(VPNApplication instance,
      StatusRepository statusRepository) {
    instance.statusRepository = statusRepository;
  }

  public static void injectServiceRepository(VPNApplication instance,
      ServiceRepository serviceRepository) {
    instance.serviceRepository = serviceRepository;
  }

  public static void injectPreferenceRepository(VPNApplication instance,
      PreferenceRepository preferenceRepository) {
    instance.preferenceRepository = preferenceRepository;
  }
}
