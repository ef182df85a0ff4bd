/*
 * Supplies an ApplicationRepository by passing a NetworkClient from its provider to
 * RepositoryModule's provideApplicationRepository. The class holds only the module and that
 * provider, and get() forwards through the static provide method.
 */
package tr.gov.garnerix.afad.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tr.gov.garnerix.afad.network.NetworkClient;
import tr.gov.garnerix.afad.repository.ApplicationRepository;

public final class RepositoryModule_ProvideApplicationRepositoryFactory implements Factory<ApplicationRepository> {
  private final RepositoryModule module;

  private final Provider<NetworkClient> apiClientProvider;

  public RepositoryModule_ProvideApplicationRepositoryFactory(RepositoryModule module,
      Provider<NetworkClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ApplicationRepository get() {
    // The client is fetched from its provider on each call, and no repository is cached here.
    return provideApplicationRepository(module, apiClientProvider.get());
  }

  public static RepositoryModule_ProvideApplicationRepositoryFactory create(
      RepositoryModule module, Provider<NetworkClient> apiClientProvider) {
    return new RepositoryModule_ProvideApplicationRepositoryFactory(module, apiClientProvider);
  }

  public static ApplicationRepository provideApplicationRepository(RepositoryModule instance,
      NetworkClient apiClient) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationRepository(apiClient));
  }
}
