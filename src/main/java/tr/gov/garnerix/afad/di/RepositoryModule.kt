/*
 * Provides the repositories, each over the one NetworkClient.
 */
package tr.gov.garnerix.afad.di

import dagger.Module
import dagger.Provides
import tr.gov.garnerix.afad.network.NetworkClient
import tr.gov.garnerix.afad.repository.ApplicationRepository
import tr.gov.garnerix.afad.repository.EmergencyCallRepository
import tr.gov.garnerix.afad.repository.UserInformationRepository
import tr.gov.garnerix.afad.repository.UserRegistrationRepository

@Module
class RepositoryModule {

    @Provides
    fun provideApplicationRepository(apiClient: NetworkClient) = ApplicationRepository(apiClient)

    @Provides
    fun provideEmergencyCallRepository(apiClient: NetworkClient) = EmergencyCallRepository(apiClient)

    @Provides
    fun provideUserInformationRepository(apiClient: NetworkClient) = UserInformationRepository(apiClient)

    @Provides
    fun provideUserRegistrationRepository(apiClient: NetworkClient) = UserRegistrationRepository(apiClient)
}
