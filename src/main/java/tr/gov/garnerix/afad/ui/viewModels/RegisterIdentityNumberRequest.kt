/*
 * Registers a user's identity number. Invoking it sends the device id with the identity number,
 * phone number and birth date given to the constructor, using a bearer token, through the user
 * registration repository, and returns a PrepareResponse.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.getDeviceId
import tr.gov.garnerix.afad.models.user.PrepareResponse

internal class RegisterIdentityNumberRequest(
    private val model: SplashViewModel,
    private val identityNumber: String,
    private val phoneNumber: String,
    private val birthDay: String,
    private val birthMonth: String,
    private val birthYear: String
) {
    suspend operator fun invoke(): PrepareResponse {
        val fields = HashMap<String, Any>()
        fields["deviceId"] = model.sharedPreferences.getDeviceId()
        fields["identityNumber"] = identityNumber
        fields["phoneNumber"] = phoneNumber
        // Day, month and year go out as separate string fields, exactly as passed in, with no
        // checks made here.
        fields["birthDay"] = birthDay
        fields["birthMonth"] = birthMonth
        fields["birthYear"] = birthYear
        return model.userRegistrationRepository.registerIdentityNumberService("Bearer " + model.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9"), fields)
    }
}
