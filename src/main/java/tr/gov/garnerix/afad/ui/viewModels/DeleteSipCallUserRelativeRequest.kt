/*
 * Sends a delete request for the relative identified by guid through the view model's user
 * repository and returns the UserResponse to the suspending caller.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.models.user.UserResponse

class DeleteSipCallUserRelativeRequest(private val guid: String, private val viewModel: SplashViewModel) {

    suspend fun run(): UserResponse {
        return viewModel.userInformationRepository.deleteSipCallUserRelativeService(
            "Bearer ${viewModel.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9")}",
            HashMap<String, Any>().apply {
                put("guid", guid)
                // A missing stored identity number is sent as an empty string, so the body always
                // carries both keys.
                put("identityNumber", viewModel.sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: "")
            })
    }
}
