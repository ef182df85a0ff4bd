/*
 * Supplies a Retrofit.Builder by passing a Gson and an OkHttpClient, each from its own provider,
 * to NetworkModule's provideRetrofitBuilder$app_release. create and the constructor only store the
 * module and the two providers. Dependencies are resolved when get() runs, not when this object is
 * made.
 */
package tr.gov.garnerix.afad.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitBuilder$app_releaseFactory implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRetrofitBuilder$app_releaseFactory(NetworkModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Gson is resolved before OkHttpClient, and both are resolved on every call. Each get()
    // therefore calls the module method again.
    return provideRetrofitBuilder$app_release(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideRetrofitBuilder$app_releaseFactory create(
      NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitBuilder$app_releaseFactory(module, gsonProvider, okHttpClientProvider);
  }

  /**
   * Callers that already hold a Gson and a client can call this directly and skip the providers.
   */
  public static Retrofit.Builder provideRetrofitBuilder$app_release(NetworkModule instance,
      Gson gson, OkHttpClient okHttpClient) {
    // Throws NullPointerException if the module returns a null builder.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitBuilder$app_release(gson, okHttpClient));
  }
}
