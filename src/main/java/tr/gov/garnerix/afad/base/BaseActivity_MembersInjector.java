/*
 * Fills the sharedPreferences and gson fields of an existing BaseActivity for Dagger:
 * injectMembers gets one value from each provider and hands it to the matching static injector,
 * which assigns the field directly.
 */
package tr.gov.garnerix.afad.base;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  public BaseActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
    return new BaseActivity_MembersInjector(sharedPreferencesProvider, gsonProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Shared preferences are assigned before Gson, and each call fetches values from the providers
    // again, so calling it a second time can replace both fields.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectSharedPreferences(BaseActivity instance,
      SharedPreferences sharedPreferences) {
    // Writes straight to the field, so BaseActivity must keep it accessible from this package.
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectGson(BaseActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
