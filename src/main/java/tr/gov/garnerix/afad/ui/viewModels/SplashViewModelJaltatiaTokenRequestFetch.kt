/*
 * Builds a token request body from stored preferences and sends it to the server-specific
 * jaltatiaTokenUrl; jaltatiaTokenRequestSuccess publishes the result.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.models.JaltatiaTokenResponse
import tr.gov.garnerix.afad.utils.jaltatiaTokenUrl

suspend fun SplashViewModel.jaltatiaTokenRequestFetch(server: String): JaltatiaTokenResponse {

    // jaltatiaTokenUrl needs exactly one %s, which receives server.
    val formattedString = String.format(jaltatiaTokenUrl, server)
    val body = HashMap<String, Any>()
    body["expiration"] = 120000
    // callingNumber and displayName both read the same preference that the token requests use as
    // their username, and each is empty when that preference is unset.
    body["callingNumber"] = sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: ""
    body["displayName"] = sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: ""
    body["use"] = "csaGuest"

    return emergencyCallRepository.jaltatiaTokenService(
        url = formattedString,
        body = body
    )
}

fun jaltatiaTokenRequestBlock(server: String, viewModel: SplashViewModel): suspend () -> JaltatiaTokenResponse =
    { viewModel.jaltatiaTokenRequestFetch(server) }
