/*
 * Builds the phone registration form from the stored device id, a fixed device type and the given
 * number, and returns the repository's response as is.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getDeviceId
import tr.gov.garnerix.afad.models.PhoneRegisterResponse

internal suspend fun SplashViewModel.requestRegisterPhoneNumber(phoneNumber: String): PhoneRegisterResponse {
    val params: HashMap<String, Any> = HashMap()
    params["deviceId"] = sharedPreferences.getDeviceId()
    params["deviceType"] = "2"
    params["phoneNumber"] = phoneNumber
    return userRegistrationRepository.registerPhoneNumberService(request = params)
}
