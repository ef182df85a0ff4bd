/*
 * Gives callers a small facade over NetworkClient for the emergency-call flow: location reports,
 * failed-call reports, user preparation, and the token and logout calls to a separate service.
 * Each method forwards its arguments unchanged and returns the client's result. Exceptions from
 * the network layer pass through unhandled to the caller.
 */
package tr.gov.garnerix.afad.repository

import java.util.HashMap

import okhttp3.ResponseBody

import tr.gov.garnerix.afad.models.JaltatiaTokenResponse
import tr.gov.garnerix.afad.models.MainResponse
import tr.gov.garnerix.afad.models.location.LocationResponse
import tr.gov.garnerix.afad.models.user.PrepareResponse
import tr.gov.garnerix.afad.network.NetworkClient

class EmergencyCallRepository(private val networkClient: NetworkClient) {

    /**
     * Forwards to insertDeviceLocation, not insertSipCallLocation, even though both return
     * LocationResponse.
     */
    suspend fun insertFindMeLocationService(
        bearer: String,
        body: HashMap<String, Any>
    ): LocationResponse {
        return networkClient.insertDeviceLocation(bearer, body)
    }

    suspend fun insertSipCallLocationService(
        bearer: String,
        body: HashMap<String, Any>
    ): LocationResponse {
        return networkClient.insertSipCallLocation(bearer, body)
    }

    suspend fun insertFailedCallInformationService(
        bearer: String,
        body: HashMap<String, Any>
    ): MainResponse {
        return networkClient.insertFailedCallInformation(bearer, body)
    }

    suspend fun prepareUserService(
        bearer: String,
        body: HashMap<String, Any>
    ): PrepareResponse {
        return networkClient.prepareUser(bearer, body)
    }

    suspend fun jaltatiaTokenService(
        url: String,
        body: HashMap<String, Any>
    ): JaltatiaTokenResponse {
        return networkClient.jaltatiaToken(url, body)
    }

    /**
     * Returns the raw ResponseBody from the DELETE unread, so the caller must consume or close it.
     */
    suspend fun jaltatiaLogoutService(
        url: String
    ): ResponseBody {
        return networkClient.jaltatiaLogout(url)
    }

}
