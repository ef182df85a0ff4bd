/*
 * Stores the token and expiry from a successful response, then posts a TokenLiveData with the
 * success flag and expiry for observers.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.models.Authorization
import tr.gov.garnerix.afad.models.TokenLiveData
import tr.gov.garnerix.afad.network.Resource

fun SplashViewModel.authTokenRequestSuccess(response: Resource<Authorization>) {

    response.data?.accessToken?.let { token ->
        sharedPreferences.saveData("807e3bca0feb418e63cf0a5023147fa9", token)
    }
    response.data?.expiresIn?.let {
        sharedPreferences.saveData("3e32d900375e2388fa9586ad1cc504d1", it)
    }
    // A missing expiresIn posts 60 while nothing is saved to preferences; for example, expiresIn
    // 3600 is both saved and posted as 3600.
    tokenSuccessLiveData.postValue(TokenLiveData(true, false, response.data?.expiresIn ?: 60))
}
