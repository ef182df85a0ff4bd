/*
 * Runs a token request through makeRequest with blocks built from server and the view model; its
 * last callback posts null to successJaltatiaTokenLiveData.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.makeRequest

class JaltatiaTokenRequest(private val server: String, private val viewModel: SplashViewModel) {

    suspend fun run() = makeRequest(
        jaltatiaTokenRequestBlock(server, viewModel),
        jaltatiaTokenRequestSuccessHandler(viewModel),
        {
            viewModel.successJaltatiaTokenLiveData.postValue(null)
        }
    )

}
