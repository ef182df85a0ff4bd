/*
 * Supplies a MasterKey by passing a Context from its provider to AppModule's
 * provideMasterKey$app_release. The class stores nothing but the module and the provider.
 */
package tr.gov.garnerix.afad.di;

import android.content.Context;

import androidx.security.crypto.MasterKey;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideMasterKey$app_releaseFactory implements Factory<MasterKey> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideMasterKey$app_releaseFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MasterKey get() {
    // No result is cached here, so each call asks the module again.
    return provideMasterKey$app_release(module, contextProvider.get());
  }

  public static AppModule_ProvideMasterKey$app_releaseFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideMasterKey$app_releaseFactory(module, contextProvider);
  }

  public static MasterKey provideMasterKey$app_release(AppModule instance, Context context) {
    // If the module returns null, this throws NullPointerException instead of passing null on.
    return Preconditions.checkNotNullFromProvides(instance.provideMasterKey$app_release(context));
  }
}
