/*
 * Sends a find-me location report. Invoking the class builds a request body from the given
 * coordinates and location type, adds device and identity values read from shared preferences, and
 * posts it with a bearer token through the emergency call repository, suspending until the
 * LocationResponse arrives.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.getDeviceId
import tr.gov.garnerix.afad.models.location.LocationResponse

internal class FindMeLocationRequest(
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
        fields["deviceId"] = model.sharedPreferences.getDeviceId()
        // When nothing is stored under these keys, the fields are sent as empty strings instead of
        // null.
        fields["deviceGuid"] = model.sharedPreferences.getData("a791835282d6fcaf27864d3c0boka114") ?: ""
        fields["identityNumber"] = model.sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: ""
        return model.emergencyCallRepository.insertFindMeLocationService("Bearer " + model.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9"), fields)
    }
}
