/*
 * Asks the registration repository to remove the SIP call user, passing the device id and saved
 * identity number plus a Bearer header built from another stored value.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.getDeviceId
import tr.gov.garnerix.afad.models.user.UserResponse

internal suspend fun SplashViewModel.requestRemoveSipCallUser(): UserResponse {
    val params: HashMap<String, Any> = HashMap()
    params["deviceId"] = sharedPreferences.getDeviceId()
    // An unsaved identity number is sent as an empty string.
    params["identityNumber"] =
        sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: ""
    return userRegistrationRepository.removeSipCallUserService(
        "Bearer ${
            sharedPreferences.getData(
                "807e3bca0feb418e63cf0a5023147fa9"
            )
        }", request = params
    )
}
