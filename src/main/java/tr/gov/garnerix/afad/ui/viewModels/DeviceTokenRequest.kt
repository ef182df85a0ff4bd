/*
 * Registers or updates this device's push token: invoking it pairs the stored device id with the
 * given token and a fixed device type, and sends them with no authorization header.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getDeviceId
import tr.gov.garnerix.afad.models.MainResponse

internal class DeviceTokenRequest(
    private val model: SplashViewModel,
    private val token: String
) {
    suspend operator fun invoke(): MainResponse {
        val fields = HashMap<String, Any>()
        fields["deviceId"] = model.sharedPreferences.getDeviceId()
        fields["deviceType"] = "2"
        fields["pushToken"] = token
        return model.applicationRepository.insertOrUpdateDeviceTokenService(fields)
    }
}
