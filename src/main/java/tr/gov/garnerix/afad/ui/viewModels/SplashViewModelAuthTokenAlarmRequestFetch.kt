/*
 * Requests an access token with the password grant, sending credentials read from shared
 * preferences; authTokenAlarmRequestSuccess then stores what comes back.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.models.Authorization
import tr.gov.garnerix.afad.utils.authToken

suspend fun SplashViewModel.authTokenAlarmRequestFetch(): Authorization {
    // A missing stored value becomes an empty string, so the request is still sent rather than
    // failing locally.
    return applicationRepository.authTokenService(
        url = authToken,
        grant_type = "password",
        clientId = "YOUR_CLIENT_ID",
        username = sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: "",
        password = sharedPreferences.getData("018483a49ef0735068f4d97ceca3539a") ?: ""
    )
}
