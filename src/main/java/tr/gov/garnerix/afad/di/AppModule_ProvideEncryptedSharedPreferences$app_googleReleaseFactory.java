/*
 * Builds the encrypted SharedPreferences binding for Dagger. get() takes a Context and a MasterKey
 * from its two providers and passes them, with the module, to the static helper. The helper calls
 * the module's provide method and throws if it returns null. The constructor and create() only
 * store their arguments, so nothing is built until get() runs.
 */
package tr.gov.garnerix.afad.di;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.MasterKey;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideEncryptedSharedPreferences$app_googleReleaseFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MasterKey> masterKeyProvider;

  public AppModule_ProvideEncryptedSharedPreferences$app_googleReleaseFactory(AppModule module,
      Provider<Context> contextProvider, Provider<MasterKey> masterKeyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.masterKeyProvider = masterKeyProvider;
  }

  @Override
  public SharedPreferences get() {
    // Both providers are asked again on every call, so whether the same Context or key comes back
    // depends on how those providers are scoped.
    return provideEncryptedSharedPreferences$app_googleRelease(module, contextProvider.get(), masterKeyProvider.get());
  }

  public static AppModule_ProvideEncryptedSharedPreferences$app_googleReleaseFactory create(
      AppModule module, Provider<Context> contextProvider, Provider<MasterKey> masterKeyProvider) {
    return new AppModule_ProvideEncryptedSharedPreferences$app_googleReleaseFactory(module, contextProvider, masterKeyProvider);
  }

  public static SharedPreferences provideEncryptedSharedPreferences$app_googleRelease(
      AppModule instance, Context context, MasterKey masterKey) {
    // checkNotNullFromProvides turns a null from the module into an exception, so consumers never
    // receive null preferences.
    return Preconditions.checkNotNullFromProvides(instance.provideEncryptedSharedPreferences$app_googleRelease(context, masterKey));
  }
}
