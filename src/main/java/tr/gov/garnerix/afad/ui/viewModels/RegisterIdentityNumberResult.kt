/*
 * Clears the loading flag, then on resultCode 200 saves the identity number and any returned
 * profile fields to shared preferences and posts success; any other code posts failure.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.models.user.PrepareResponse
import tr.gov.garnerix.afad.network.Resource

internal fun SplashViewModel.onRegisterIdentityNumberResult(
    resource: Resource<PrepareResponse>,
    identityNumber: String
) {
    loadingLiveData.postValue(false)
    // Null data or a null resultCode falls to the else branch, so a missing body counts as
    // failure.
    when (resource.data?.resultCode) {
        200 -> {
            sharedPreferences.saveData("702f91ab9fea153bcb528bf99f4b744f", identityNumber)
            // A null field causes no write, leaving any earlier value under that key in place.
            resource.data?.resultObject?.name?.let {
                sharedPreferences.saveData("a791345482d6tcaf20984a3c0olgf058", it)
            }
            resource.data?.resultObject?.surName?.let {
                sharedPreferences.saveData("t791877482d6fuof27564a3c0bort058", it)
            }
            resource.data?.resultObject?.currentUserDevice?.guid?.let {
                sharedPreferences.saveData("a791835282d6fcaf27864d3c0boka114", it)
            }
            resource.data?.resultObject?.storeAccount?.let {
                sharedPreferences.saveData("a791887482d6fcaf27864a3c0boka058", it)
            }
            successRegisterIdentityNumberLiveData.postValue(true)
        }
        else -> {
            successRegisterIdentityNumberLiveData.postValue(false)
        }
    }
}
