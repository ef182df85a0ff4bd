/*
 * Makes the same password-grant token request as authTokenAlarmRequestFetch, except that a flag
 * chooses which stored preference supplies the username.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.models.Authorization
import tr.gov.garnerix.afad.utils.authToken

suspend fun SplashViewModel.authTokenRequestFetch(phone: Boolean): Authorization {
    // With phone false this builds exactly the alarm request; with true only the username key
    // changes, and the password key stays the same.
    return applicationRepository.authTokenService(
        url = authToken,
        grant_type = "password",
        clientId = "YOUR_CLIENT_ID",
        username = if (phone)
            sharedPreferences.getData("e791335182d6fcbf27864d3c0beba109") ?: ""
        else
            sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: "",
        password = sharedPreferences.getData("018483a49ef0735068f4d97ceca3539a") ?: ""
    )
}
