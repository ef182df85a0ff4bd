/*
 * Asks the emergency call repository to prepare the user, sending the device id with the phone and
 * identity numbers stored in shared preferences. It returns the same PrepareResponse type that
 * PrepareUserResultHandler handles.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.getDeviceId
import tr.gov.garnerix.afad.models.user.PrepareResponse

internal class PrepareUserRequest(
    private val model: SplashViewModel
) {
    suspend operator fun invoke(): PrepareResponse {
        val fields = HashMap<String, Any>()
        fields["deviceId"] = model.sharedPreferences.getDeviceId()
        // A missing phone or identity number is still sent, as an empty string.
        fields["phoneNumber"] = model.sharedPreferences.getData("e791335182d6fcbf27864d3c0beba109") ?: ""
        fields["identityNumber"] = model.sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: ""
        return model.emergencyCallRepository.prepareUserService("Bearer " + model.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9"), fields)
    }
}
