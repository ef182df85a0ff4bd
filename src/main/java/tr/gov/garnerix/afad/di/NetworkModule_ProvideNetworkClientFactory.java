/*
 * Supplies the NetworkClient binding. get() takes a Retrofit.Builder from its provider and passes
 * it to the module's provideNetworkClient through a static helper that throws on a null result.
 * Its input type is what the Retrofit-builder factory yields, giving the chain Gson and
 * OkHttpClient, then Retrofit.Builder, then NetworkClient.
 */
package tr.gov.garnerix.afad.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import tr.gov.garnerix.afad.network.NetworkClient;

public final class NetworkModule_ProvideNetworkClientFactory implements Factory<NetworkClient> {
  private final NetworkModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  public NetworkModule_ProvideNetworkClientFactory(NetworkModule module,
      Provider<Retrofit.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public NetworkClient get() {
    // A builder is fetched on every call; whether it is shared depends on the provider's scope.
    return provideNetworkClient(module, builderProvider.get());
  }

  public static NetworkModule_ProvideNetworkClientFactory create(NetworkModule module,
      Provider<Retrofit.Builder> builderProvider) {
    return new NetworkModule_ProvideNetworkClientFactory(module, builderProvider);
  }

  public static NetworkClient provideNetworkClient(NetworkModule instance,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkClient(builder));
  }
}
