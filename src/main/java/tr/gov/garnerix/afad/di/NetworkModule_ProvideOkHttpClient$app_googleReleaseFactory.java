/*
 * Supplies the OkHttpClient binding, which has no dependencies. get() calls the static helper,
 * which asks the module for a client and throws if the module returns null. The constructor and
 * create() only store the module.
 */
package tr.gov.garnerix.afad.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClient$app_googleReleaseFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModule_ProvideOkHttpClient$app_googleReleaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient$app_googleRelease(module);
  }

  public static NetworkModule_ProvideOkHttpClient$app_googleReleaseFactory create(
      NetworkModule module) {
    return new NetworkModule_ProvideOkHttpClient$app_googleReleaseFactory(module);
  }

  public static OkHttpClient provideOkHttpClient$app_googleRelease(NetworkModule instance) {
    // The null check means consumers, such as the Retrofit builder factory, never get a null
    // client.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient$app_googleRelease());
  }
}
