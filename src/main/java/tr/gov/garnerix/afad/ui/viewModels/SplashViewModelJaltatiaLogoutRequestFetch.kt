/*
 * Builds a logout URL from the server host and session id and sends it through
 * emergencyCallRepository.
 */
package tr.gov.garnerix.afad.ui.viewModels

import okhttp3.ResponseBody

suspend fun SplashViewModel.jaltatiaLogoutRequestFetch(server: String, sessionId: String): ResponseBody {

    // The scheme, port 8444 and path are fixed, so server must be a bare host.
    val formattedString = String.format("https://%s:8444/avayatest/auth/id/%s", server, sessionId)

    return emergencyCallRepository.jaltatiaLogoutService(
        url = formattedString
    )
}
