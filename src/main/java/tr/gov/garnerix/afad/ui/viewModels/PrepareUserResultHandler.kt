/*
 * Publishes a prepare-user result by overwriting the returned object's video server and VDN number
 * with fixed values, then posting the data to the view model's success LiveData.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.models.user.PrepareResponse
import tr.gov.garnerix.afad.network.Resource
import tr.gov.garnerix.afad.utils.videoServer

internal class PrepareUserResultHandler(
    private val model: SplashViewModel
) {
    fun handle(result: Resource<PrepareResponse>) {
        // If the data or its resultObject is null, both overrides are skipped and null is still
        // posted.
        result.data?.resultObject?.videoServer = videoServer
        result.data?.resultObject?.vdnNumber = "7980001"
        model.successPrepareUserLiveData.postValue(result.data)
    }
}
