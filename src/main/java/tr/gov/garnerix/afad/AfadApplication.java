/*
 * The application. It builds the object graph once, through the Dagger factories in di/ (no
 * annotation processing runs here), and hands it to the screens: the preferences and Gson that
 * BaseActivity is injected with, and the factory of their SplashViewModel.
 */
package tr.gov.garnerix.afad;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import tr.gov.garnerix.afad.base.BaseActivity;
import tr.gov.garnerix.afad.base.BaseActivity_MembersInjector;
import tr.gov.garnerix.afad.di.AppModule;
import tr.gov.garnerix.afad.di.AppModule_ProvideEncryptedSharedPreferences$app_googleReleaseFactory;
import tr.gov.garnerix.afad.di.AppModule_ProvideMasterKey$app_googleReleaseFactory;
import tr.gov.garnerix.afad.di.NetworkModule;
import tr.gov.garnerix.afad.di.NetworkModule_ProvideGson$app_googleReleaseFactory;
import tr.gov.garnerix.afad.di.NetworkModule_ProvideNetworkClientFactory;
import tr.gov.garnerix.afad.di.NetworkModule_ProvideOkHttpClient$app_googleReleaseFactory;
import tr.gov.garnerix.afad.di.NetworkModule_ProvideRetrofitBuilder$app_googleReleaseFactory;
import tr.gov.garnerix.afad.di.RepositoryModule;
import tr.gov.garnerix.afad.di.RepositoryModule_ProvideApplicationRepositoryFactory;
import tr.gov.garnerix.afad.di.RepositoryModule_ProvideEmergencyCallRepositoryFactory;
import tr.gov.garnerix.afad.di.RepositoryModule_ProvideUserInformationRepositoryFactory;
import tr.gov.garnerix.afad.di.RepositoryModule_ProvideUserRegistrationRepositoryFactory;
import tr.gov.garnerix.afad.network.NetworkClient;
import tr.gov.garnerix.afad.repository.ApplicationRepository;
import tr.gov.garnerix.afad.repository.EmergencyCallRepository;
import tr.gov.garnerix.afad.repository.UserInformationRepository;
import tr.gov.garnerix.afad.repository.UserRegistrationRepository;
import tr.gov.garnerix.afad.ui.viewModels.SplashViewModel;

public class AfadApplication extends Application {
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<Gson> gsonProvider;
    private Provider<ApplicationRepository> applicationRepositoryProvider;
    private Provider<UserRegistrationRepository> userRegistrationRepositoryProvider;
    private Provider<UserInformationRepository> userInformationRepositoryProvider;
    private Provider<EmergencyCallRepository> emergencyCallRepositoryProvider;

    /** Builds each screen's SplashViewModel from the graph. */
    public final ViewModelProvider.Factory viewModelFactory = new ViewModelProvider.Factory() {
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return modelClass.cast(new SplashViewModel(sharedPreferencesProvider.get(),
                    applicationRepositoryProvider.get(), userRegistrationRepositoryProvider.get(),
                    userInformationRepositoryProvider.get(), emergencyCallRepositoryProvider.get()));
        }
    };

    /** Gives a screen the fields it is injected with. */
    public void inject(BaseActivity activity) {
        BaseActivity_MembersInjector.create(sharedPreferencesProvider, gsonProvider).injectMembers(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        AppModule appModule = new AppModule();
        NetworkModule networkModule = new NetworkModule();
        RepositoryModule repositoryModule = new RepositoryModule();
        Provider<Context> contextProvider = () -> this;

        sharedPreferencesProvider = DoubleCheck.provider(
                AppModule_ProvideEncryptedSharedPreferences$app_googleReleaseFactory.create(appModule, contextProvider,
                        DoubleCheck.provider(AppModule_ProvideMasterKey$app_googleReleaseFactory.create(appModule, contextProvider))));
        gsonProvider = DoubleCheck.provider(NetworkModule_ProvideGson$app_googleReleaseFactory.create(networkModule));
        Provider<NetworkClient> networkClientProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkClientFactory.create(networkModule,
                NetworkModule_ProvideRetrofitBuilder$app_googleReleaseFactory.create(networkModule, gsonProvider,
                        DoubleCheck.provider(NetworkModule_ProvideOkHttpClient$app_googleReleaseFactory.create(networkModule)))));
        applicationRepositoryProvider = DoubleCheck.provider(
                RepositoryModule_ProvideApplicationRepositoryFactory.create(repositoryModule, networkClientProvider));
        userRegistrationRepositoryProvider = DoubleCheck.provider(
                RepositoryModule_ProvideUserRegistrationRepositoryFactory.create(repositoryModule, networkClientProvider));
        userInformationRepositoryProvider = DoubleCheck.provider(
                RepositoryModule_ProvideUserInformationRepositoryFactory.create(repositoryModule, networkClientProvider));
        emergencyCallRepositoryProvider = DoubleCheck.provider(
                RepositoryModule_ProvideEmergencyCallRepositoryFactory.create(repositoryModule, networkClientProvider));
    }
}
