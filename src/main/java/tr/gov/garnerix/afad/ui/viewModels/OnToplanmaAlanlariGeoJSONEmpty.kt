/*
 * Posts null to the GeoJSON LiveData and ignores the resource, so observers receive no map data.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.models.map.MapResponseAlternative
import tr.gov.garnerix.afad.network.Resource

internal fun SplashViewModel.onToplanmaAlanlariGeoJSONEmpty(resource: Resource<MapResponseAlternative>) {
    successToplanmaAlanlariGeoJSONLiveData.postValue(null)
}
