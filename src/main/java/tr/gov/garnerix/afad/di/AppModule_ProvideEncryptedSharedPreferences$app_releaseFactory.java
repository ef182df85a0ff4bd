/*
 * Supplies SharedPreferences through AppModule's provideEncryptedSharedPreferences$app_release.
 * That method takes a Context and a MasterKey, both pulled from injected providers. get forwards
 * to the static provide method. create and the constructor only store the module and the two
 * providers.
 */
package tr.gov.garnerix.afad.di;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.MasterKey;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideEncryptedSharedPreferences$app_releaseFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MasterKey> masterKeyProvider;

  public AppModule_ProvideEncryptedSharedPreferences$app_releaseFactory(AppModule module,
      Provider<Context> contextProvider, Provider<MasterKey> masterKeyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.masterKeyProvider = masterKeyProvider;
  }

  @Override
  public SharedPreferences get() {
    // The context is requested before the master key, and both are requested on every call. This
    // class keeps no cached result, so each get() calls the module method again.
    return provideEncryptedSharedPreferences$app_release(module, contextProvider.get(), masterKeyProvider.get());
  }

  public static AppModule_ProvideEncryptedSharedPreferences$app_releaseFactory create(
      AppModule module, Provider<Context> contextProvider, Provider<MasterKey> masterKeyProvider) {
    return new AppModule_ProvideEncryptedSharedPreferences$app_releaseFactory(module, contextProvider, masterKeyProvider);
  }

  public static SharedPreferences provideEncryptedSharedPreferences$app_release(AppModule instance,
      Context context, MasterKey masterKey) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get()
    // never returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideEncryptedSharedPreferences$app_release(context, masterKey));
  }
}
