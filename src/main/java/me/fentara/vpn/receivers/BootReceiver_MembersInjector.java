/*
 * Fills four fields of a BootReceiver: the preference repository, the service repository, the
 * Application and a Utils. create stores one provider per field, and injectMembers resolves each
 * provider when called and passes the result to a matching static setter that assigns the field
 * directly. The receiver's fields therefore stay unset until injectMembers has run on that
 * instance.
 */
package me.fentara.vpn.receivers;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Provider;

import me.fentara.vpn.model.PreferenceRepository;
import me.fentara.vpn.model.ServiceRepository;
import me.fentara.vpn.util.Utils;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  // Each provider is held unresolved until injectMembers, so building the injector creates none of
  // the dependencies.
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<ServiceRepository> serviceRepositoryProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<Utils> utilsProvider;

  private BootReceiver_MembersInjector(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ServiceRepository> serviceRepositoryProvider,
      Provider<Application> applicationProvider, Provider<Utils> utilsProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.serviceRepositoryProvider = serviceRepositoryProvider;
    this.applicationProvider = applicationProvider;
    this.utilsProvider = utilsProvider;
  }

  public static MembersInjector<BootReceiver> create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<ServiceRepository> serviceRepositoryProvider,
      Provider<Application> applicationProvider, Provider<Utils> utilsProvider) {
    return new BootReceiver_MembersInjector(preferenceRepositoryProvider, serviceRepositoryProvider, applicationProvider, utilsProvider);
  }

  // Resolves providers in the fixed order preferences, service, application, utils; if one
  // provider throws, the fields already assigned keep their values and the later ones stay
  // unassigned.
  @Override
  public void injectMembers(BootReceiver instance) {
    injectPreferenceRepository(instance, preferenceRepositoryProvider.get());
    injectServiceRepository(instance, serviceRepositoryProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectUtils(instance, utilsProvider.get());
  }

  public static void injectPreferenceRepository(BootReceiver instance,
      PreferenceRepository preferenceRepository) {
    instance.preferenceRepository = preferenceRepository;
  }

  public static void injectServiceRepository(BootReceiver instance,
      ServiceRepository serviceRepository) {
    instance.serviceRepository = serviceRepository;
  }

  // Like the other setters, assigns whatever is passed, including null, with no check.
  public static void injectApplication(BootReceiver instance, Application application) {
    instance.application = application;
  }

  public static void injectUtils(BootReceiver instance, Utils utils) {
    instance.utils = utils;
  }
}
