/*
 * Provides the Retrofit client of the backend. Requests carry their bearer header themselves, so
 * the OkHttpClient has no interceptors; the base URL is the one setting in utils.
 */
package tr.gov.garnerix.afad.di

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tr.gov.garnerix.afad.network.NetworkClient
import tr.gov.garnerix.afad.utils.baseUrl

@Module
class NetworkModule {

    @Provides
    internal fun provideGson(): Gson = Gson()

    @Provides
    internal fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

    @Provides
    internal fun provideRetrofitBuilder(gson: Gson, okHttpClient: OkHttpClient): Retrofit.Builder =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))

    @Provides
    fun provideNetworkClient(builder: Retrofit.Builder): NetworkClient =
        builder.build().create(NetworkClient::class.java)
}
