/*
 * Wraps the NetworkClient calls that read and change a user's details and their relatives. Each
 * method passes the bearer and body through untouched and returns the decoded UserResponse. Errors
 * from the client reach the caller unchanged.
 */
package tr.gov.garnerix.afad.repository

import java.util.HashMap

import tr.gov.garnerix.afad.models.user.UserResponse
import tr.gov.garnerix.afad.network.NetworkClient

class UserInformationRepository(private val networkClient: NetworkClient) {

    suspend fun getSipCallUserDetailService(
        bearer: String,
        body: HashMap<String, Any>
    ): UserResponse {
        return networkClient.getSipCallUserDetailMobile(bearer, body)
    }

    suspend fun updateSipCallUserDetailService(
        bearer: String,
        body: HashMap<String, Any>
    ): UserResponse {
        return networkClient.updateSipCallUserDetail(bearer, body)
    }

    /**
     * The insert, update and delete calls for relatives all return UserResponse, so callers can
     * read the result the same way whichever call they made.
     */
    suspend fun insertSipCallUserRelativeService(
        bearer: String,
        body: HashMap<String, Any>
    ): UserResponse {
        return networkClient.insertSipCallUserRelative(bearer, body)
    }

    suspend fun updateSipCallUserRelativeService(
        bearer: String,
        body: HashMap<String, Any>
    ): UserResponse {
        return networkClient.updateSipCallUserRelative(bearer, body)
    }

    suspend fun deleteSipCallUserRelativeService(
        bearer: String,
        body: HashMap<String, Any>
    ): UserResponse {
        return networkClient.deleteSipCallUserRelative(bearer, body)
    }

}
