/*
 * Fetches SIP call user details from the information repository with the same device id, identity
 * number and Bearer header as the removal request.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.getDeviceId
import tr.gov.garnerix.afad.models.user.UserResponse

internal suspend fun SplashViewModel.requestSipCallUserDetail(): UserResponse {
    val params: HashMap<String, Any> = HashMap()
    params["deviceId"] = sharedPreferences.getDeviceId()
    // Without a saved identity number the field is sent as an empty string rather than omitted.
    params["identityNumber"] =
        sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: ""
    return userInformationRepository.getSipCallUserDetailService(
        "Bearer ${
            sharedPreferences.getData(
                "807e3bca0feb418e63cf0a5023147fa9"
            )
        }", body = params
    )
}
