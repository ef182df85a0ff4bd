/*
 * Saves the access token and expiry from a successful alarm-path token response into shared
 * preferences, then signals success to observers.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.models.Authorization
import tr.gov.garnerix.afad.network.Resource

fun SplashViewModel.authTokenAlarmRequestSuccess(response: Resource<Authorization>) {
    // Each field is saved only when present, so a null data or field leaves the previously stored
    // value in place.
    response.data?.accessToken?.let { token ->
        sharedPreferences.saveData("807e3bca0feb418e63cf0a5023147fa9", token)
    }
    response.data?.expiresIn?.let {
        sharedPreferences.saveData("3e32d900375e2388fa9586ad1cc504d1", it)
    }
    // Posted even when nothing was saved.
    successAuthTokenLiveData.postValue(Pair(true, false))
}
