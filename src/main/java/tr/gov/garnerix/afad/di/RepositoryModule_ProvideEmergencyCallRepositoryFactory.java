/*
 * Supplies an EmergencyCallRepository by handing a NetworkClient from its provider to
 * RepositoryModule's provideEmergencyCallRepository. Only the module and the provider are stored,
 * and get() runs through the static provide method.
 */
package tr.gov.garnerix.afad.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tr.gov.garnerix.afad.network.NetworkClient;
import tr.gov.garnerix.afad.repository.EmergencyCallRepository;

public final class RepositoryModule_ProvideEmergencyCallRepositoryFactory implements Factory<EmergencyCallRepository> {
  private final RepositoryModule module;

  private final Provider<NetworkClient> apiClientProvider;

  public RepositoryModule_ProvideEmergencyCallRepositoryFactory(RepositoryModule module,
      Provider<NetworkClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public EmergencyCallRepository get() {
    // The client provider is asked again on every get(), and no repository is cached here.
    return provideEmergencyCallRepository(module, apiClientProvider.get());
  }

  public static RepositoryModule_ProvideEmergencyCallRepositoryFactory create(
      RepositoryModule module, Provider<NetworkClient> apiClientProvider) {
    return new RepositoryModule_ProvideEmergencyCallRepositoryFactory(module, apiClientProvider);
  }

  public static EmergencyCallRepository provideEmergencyCallRepository(RepositoryModule instance,
      NetworkClient apiClient) {
    // A null return from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideEmergencyCallRepository(apiClient));
  }
}
