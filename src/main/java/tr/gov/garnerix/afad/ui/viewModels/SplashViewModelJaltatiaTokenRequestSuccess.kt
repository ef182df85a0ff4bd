/*
 * Hands the token response data to successJaltatiaTokenLiveData for observers.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.models.JaltatiaTokenResponse
import tr.gov.garnerix.afad.network.Resource

fun SplashViewModel.jaltatiaTokenRequestSuccess(response: Resource<JaltatiaTokenResponse>) {

    // Data may be null, and null is posted unchanged, so observers must handle it.
    successJaltatiaTokenLiveData.postValue(
        response.data
    )
}

fun jaltatiaTokenRequestSuccessHandler(viewModel: SplashViewModel): (Resource<JaltatiaTokenResponse>) -> Unit =
    { viewModel.jaltatiaTokenRequestSuccess(it) }
