/*
 * Reports a failed call's coordinates to the emergency call repository and returns its
 * MainResponse; the body holds latitude, longitude and the stored identity number.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.models.MainResponse

class InsertFailedCallInformationRequest(
    private val latitude: String,
    private val longitude: String,
    private val viewModel: SplashViewModel
) {
    suspend fun run(): MainResponse {
        return viewModel.emergencyCallRepository.insertFailedCallInformationService(
            "Bearer ${viewModel.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9")}",
            HashMap<String, Any>().apply {
                put("latitude", latitude)
                put("longitude", longitude)
                // When no identity number is stored, an empty string is sent, so this key is
                // always present.
                put("identityNumber", viewModel.sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: "")
            })
    }
}
