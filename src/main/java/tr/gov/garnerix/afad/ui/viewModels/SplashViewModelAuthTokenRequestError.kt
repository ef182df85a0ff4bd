/*
 * Turns a failed token response into a TokenLiveData posted on the same LiveData that the success
 * handler uses.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.models.Authorization
import tr.gov.garnerix.afad.models.TokenLiveData
import tr.gov.garnerix.afad.network.Resource

fun SplashViewModel.authTokenRequestError(response: Resource<Authorization>) {

    tokenSuccessLiveData.postValue(
        when (response.errorCode) {
            // Only code 400 sets the second flag, and any other code sets both flags false.
            400 -> TokenLiveData(false, true)
            else -> TokenLiveData(false, false)
        }
    )
}
