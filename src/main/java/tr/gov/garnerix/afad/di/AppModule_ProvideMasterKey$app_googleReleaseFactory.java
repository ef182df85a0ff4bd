/*
 * Supplies the MasterKey binding. get() takes a Context from its provider and passes it, with the
 * module, to the static helper, which calls the module's provide method and throws instead of
 * returning null. Its output type is the same one the encrypted-preferences factory asks for
 * through its masterKeyProvider.
 */
package tr.gov.garnerix.afad.di;

import android.content.Context;

import androidx.security.crypto.MasterKey;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideMasterKey$app_googleReleaseFactory implements Factory<MasterKey> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideMasterKey$app_googleReleaseFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MasterKey get() {
    return provideMasterKey$app_googleRelease(module, contextProvider.get());
  }

  public static AppModule_ProvideMasterKey$app_googleReleaseFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideMasterKey$app_googleReleaseFactory(module, contextProvider);
  }

  public static MasterKey provideMasterKey$app_googleRelease(AppModule instance, Context context) {
    // A null from the module raises an exception here rather than reaching callers.
    return Preconditions.checkNotNullFromProvides(instance.provideMasterKey$app_googleRelease(context));
  }
}
