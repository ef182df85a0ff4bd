/*
 * Supplies a UserRegistrationRepository by handing a NetworkClient from its provider to
 * RepositoryModule's provideUserRegistrationRepository. The class keeps only the module and the
 * provider, and get() goes through the static provide method.
 */
package tr.gov.garnerix.afad.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tr.gov.garnerix.afad.network.NetworkClient;
import tr.gov.garnerix.afad.repository.UserRegistrationRepository;

public final class RepositoryModule_ProvideUserRegistrationRepositoryFactory implements Factory<UserRegistrationRepository> {
  private final RepositoryModule module;

  private final Provider<NetworkClient> apiClientProvider;

  public RepositoryModule_ProvideUserRegistrationRepositoryFactory(RepositoryModule module,
      Provider<NetworkClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UserRegistrationRepository get() {
    // Both the client lookup and the module call repeat on every get(), and no result is cached.
    return provideUserRegistrationRepository(module, apiClientProvider.get());
  }

  public static RepositoryModule_ProvideUserRegistrationRepositoryFactory create(
      RepositoryModule module, Provider<NetworkClient> apiClientProvider) {
    return new RepositoryModule_ProvideUserRegistrationRepositoryFactory(module, apiClientProvider);
  }

  public static UserRegistrationRepository provideUserRegistrationRepository(
      RepositoryModule instance, NetworkClient apiClient) {
    // Throws NullPointerException if the module returns null, so callers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideUserRegistrationRepository(apiClient));
  }
}
