/*
 * Reports a location for a SIP call. The coordinates and location type passed in are combined with
 * the stored identity number and sent with a bearer token through the emergency call repository.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.models.location.LocationResponse

internal class SipCallLocationRequest(
    private val latitude: String,
    private val longitude: String,
    private val locationType: Int,
    private val model: SplashViewModel
) {
    suspend operator fun invoke(): LocationResponse {
        val fields = HashMap<String, Any>()
        fields["latitude"] = latitude
        fields["longitude"] = longitude
        fields["locationType"] = locationType
        // When no identity number is stored, an empty string is sent.
        fields["identityNumber"] = model.sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: ""
        return model.emergencyCallRepository.insertSipCallLocationService("Bearer " + model.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9"), fields)
    }
}
