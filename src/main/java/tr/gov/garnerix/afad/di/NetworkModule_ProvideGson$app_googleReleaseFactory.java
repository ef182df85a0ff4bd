/*
 * Supplies the Gson binding. It needs only the module, so get() hands straight to the static
 * helper, which calls the module's provide method and throws if that returns null.
 */
package tr.gov.garnerix.afad.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideGson$app_googleReleaseFactory implements Factory<Gson> {
  private final NetworkModule module;

  public NetworkModule_ProvideGson$app_googleReleaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson$app_googleRelease(module);
  }

  public static NetworkModule_ProvideGson$app_googleReleaseFactory create(NetworkModule module) {
    return new NetworkModule_ProvideGson$app_googleReleaseFactory(module);
  }

  public static Gson provideGson$app_googleRelease(NetworkModule instance) {
    // Each call asks the module again; no instance is kept here.
    return Preconditions.checkNotNullFromProvides(instance.provideGson$app_googleRelease());
  }
}
