/*
 * Requests GeoJSON map data from the application repository for one point, passing latitude and
 * longitude as given and a Bearer header built from a stored value.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.models.map.MapResponseAlternative

internal suspend fun SplashViewModel.requestToplanmaAlanlariGeoJSON(
    latitude: String,
    longitude: String
): MapResponseAlternative {
    val params: HashMap<String, Any> = HashMap()
    params["latitude"] = latitude
    params["longitude"] = longitude
    return applicationRepository.toplanmaAlanlariGeoJSONService(
        "Bearer ${
            sharedPreferences.getData(
                "807e3bca0feb418e63cf0a5023147fa9"
            )
        }", body = params
    )
}
