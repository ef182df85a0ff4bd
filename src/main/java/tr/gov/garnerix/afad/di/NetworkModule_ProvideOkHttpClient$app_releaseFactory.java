/*
 * Supplies OkHttpClient from NetworkModule's provideOkHttpClient$app_release, which takes no
 * inputs.
 */
package tr.gov.garnerix.afad.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClient$app_releaseFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModule_ProvideOkHttpClient$app_releaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // No caching happens here, so each get() asks the module for a client again.
    return provideOkHttpClient$app_release(module);
  }

  public static NetworkModule_ProvideOkHttpClient$app_releaseFactory create(NetworkModule module) {
    return new NetworkModule_ProvideOkHttpClient$app_releaseFactory(module);
  }

  /**
   * If the module returns null, checkNotNullFromProvides throws NullPointerException.
   */
  public static OkHttpClient provideOkHttpClient$app_release(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient$app_release());
  }
}
