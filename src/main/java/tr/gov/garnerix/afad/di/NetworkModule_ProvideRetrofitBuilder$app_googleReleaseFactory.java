/*
 * Supplies the Retrofit.Builder binding from a Gson and an OkHttpClient. get() fetches each from
 * its own provider and passes both, with the module, to the static helper. The helper calls the
 * module's provide method and throws if the result is null. The static helper can also be called
 * directly with ready-made instances, which skips the providers.
 */
package tr.gov.garnerix.afad.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitBuilder$app_googleReleaseFactory implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRetrofitBuilder$app_googleReleaseFactory(NetworkModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Gson is requested before the OkHttpClient, and both are fetched again on every call.
    return provideRetrofitBuilder$app_googleRelease(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideRetrofitBuilder$app_googleReleaseFactory create(
      NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitBuilder$app_googleReleaseFactory(module, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit.Builder provideRetrofitBuilder$app_googleRelease(NetworkModule instance,
      Gson gson, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitBuilder$app_googleRelease(gson, okHttpClient));
  }
}
