/*
 * Supplies a UserInformationRepository by passing a NetworkClient from its provider to
 * RepositoryModule's provideUserInformationRepository. The class stores only the module and that
 * provider, and get() delegates to the static provide method.
 */
package tr.gov.garnerix.afad.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tr.gov.garnerix.afad.network.NetworkClient;
import tr.gov.garnerix.afad.repository.UserInformationRepository;

public final class RepositoryModule_ProvideUserInformationRepositoryFactory implements Factory<UserInformationRepository> {
  private final RepositoryModule module;

  private final Provider<NetworkClient> apiClientProvider;

  public RepositoryModule_ProvideUserInformationRepositoryFactory(RepositoryModule module,
      Provider<NetworkClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UserInformationRepository get() {
    // No instance is kept, so each get() resolves a client and calls the module again.
    return provideUserInformationRepository(module, apiClientProvider.get());
  }

  public static RepositoryModule_ProvideUserInformationRepositoryFactory create(
      RepositoryModule module, Provider<NetworkClient> apiClientProvider) {
    return new RepositoryModule_ProvideUserInformationRepositoryFactory(module, apiClientProvider);
  }

  public static UserInformationRepository provideUserInformationRepository(RepositoryModule instance,
      NetworkClient apiClient) {
    // The module's result is checked, and a null one throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUserInformationRepository(apiClient));
  }
}
