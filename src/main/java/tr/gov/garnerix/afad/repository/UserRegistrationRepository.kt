/*
 * Wraps the NetworkClient calls of phone and identity registration and of account removal. Like
 * the other repositories it passes bearer and body through untouched, so errors reach the caller.
 */
package tr.gov.garnerix.afad.repository

import java.util.HashMap

import tr.gov.garnerix.afad.models.MainResponse
import tr.gov.garnerix.afad.models.PhoneRegisterResponse
import tr.gov.garnerix.afad.models.user.PrepareResponse
import tr.gov.garnerix.afad.models.user.UserResponse
import tr.gov.garnerix.afad.network.NetworkClient

class UserRegistrationRepository(private val networkClient: NetworkClient) {

    suspend fun registerPhoneNumberService(request: HashMap<String, Any>): PhoneRegisterResponse =
        networkClient.registerPhoneNumber(request)

    /**
     * Checks the one-time code that registerPhoneNumber sent to this number.
     */
    suspend fun validatePhoneNumber(code: String, phoneNumber: String): MainResponse =
        networkClient.validatePhoneNumber(hashMapOf("code" to code, "phoneNumber" to phoneNumber))

    suspend fun registerIdentityNumberService(bearer: String, body: HashMap<String, Any>): PrepareResponse =
        networkClient.registerIdentityNumber(bearer, body)

    suspend fun removeSipCallUserService(bearer: String, request: HashMap<String, Any>): UserResponse =
        networkClient.removeSipCallUser(bearer, request)
}
