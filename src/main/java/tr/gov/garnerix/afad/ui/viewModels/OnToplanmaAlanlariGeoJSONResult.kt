/*
 * Fills each feature geometry's polygonCoordianates in place, then posts the whole response,
 * including those changes, to the LiveData that observers read.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.models.map.MapResponseAlternative
import tr.gov.garnerix.afad.network.Resource

internal fun SplashViewModel.onToplanmaAlanlariGeoJSONResult(resource: Resource<MapResponseAlternative>) {
    resource.data?.resultObject?.data?.features?.forEach {
        it?.geometry?.let { value ->
            if (value.type.equals("MultiPolygon", ignoreCase = true)) {
                // For a MultiPolygon, the first entry of a coordinates element sets
                // polygonCoordianates while it is still null; each later polygon's ring is
                // appended to it.
                value.coordinates?.forEach { element ->
                    if (value.polygonCoordianates != null) {
                        value.polygonCoordianates = value.polygonCoordianates?.plus(element?.first() as List<List<Double>>)
                    } else {
                        value.polygonCoordianates = element?.first() as List<List<Double>>?
                    }
                }
            } else {
                // Other geometry types take the first entry of coordinates, cast to
                // List<List<Double>>.
                value.polygonCoordianates = value.coordinates?.first() as List<List<Double>>
            }
        }
    }
    successToplanmaAlanlariGeoJSONLiveData.postValue(resource.data)
}
