/*
 * Passes each suspending request straight to NetworkClient and returns its parsed response
 * unchanged, with no caching, retry or error handling, so any exception the client throws reaches
 * the caller. Three calls take a bearer string and a HashMap body, which are passed on exactly as
 * given.
 */
package tr.gov.garnerix.afad.repository

import java.util.HashMap

import tr.gov.garnerix.afad.models.Authorization
import tr.gov.garnerix.afad.models.InitialParametersResponse
import tr.gov.garnerix.afad.models.MainResponse
import tr.gov.garnerix.afad.models.Version
import tr.gov.garnerix.afad.models.helpCenter.HelpCentersResponse
import tr.gov.garnerix.afad.models.map.MapResponseAlternative
import tr.gov.garnerix.afad.network.NetworkClient

class ApplicationRepository(private val networkClient: NetworkClient) {

    suspend fun findVersionService(): Version =
        networkClient.findVersion()

    suspend fun insertOrUpdateDeviceTokenService(body: HashMap<String, Any>): MainResponse =
        networkClient.insertOrUpdateDeviceToken(body)

    /**
     * The returned Authorization is not kept here, so callers must supply the bearer strings for
     * the other calls themselves.
     */
    suspend fun authTokenService(
        url: String,
        grant_type: String,
        clientId: String,
        username: String,
        password: String
    ): Authorization =
        networkClient.authToken(url, grant_type, clientId, username, password)

    suspend fun toplanmaAlanlariGeoJSONService(bearer: String, body: HashMap<String, Any>): MapResponseAlternative =
        networkClient.toplanmaAlanlariGeoJSON(bearer, body)

    suspend fun initialParameters(bearer: String, body: HashMap<String, Any>): InitialParametersResponse =
        networkClient.initialParameters(bearer, body)

    /**
     * Forwards to the client's yardimYeriList call, despite the different name.
     */
    suspend fun helpCenter(bearer: String, body: HashMap<String, Any>): HelpCentersResponse =
        networkClient.yardimYeriList(bearer, body)
}
