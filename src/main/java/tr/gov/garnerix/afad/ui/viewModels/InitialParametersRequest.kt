/*
 * Fetches the initial parameters in one suspend call, passing the caller's map as is along with a
 * bearer header built from a stored value.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.models.InitialParametersResponse

class InitialParametersRequest (
    private val viewModel: SplashViewModel,
    private val parameters: HashMap<String, Any>,
) {

    suspend fun run(): InitialParametersResponse {
        return viewModel.applicationRepository.initialParameters(
            "Bearer ${viewModel.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9")}",
            parameters)
    }

}
