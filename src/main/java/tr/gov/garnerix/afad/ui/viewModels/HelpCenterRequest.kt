/*
 * Asks the application repository for help centers near a latitude and longitude and passes the
 * outcome to successHelpCenterLiveData.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.makeRequest

class HelpCenterRequest (private val latitude:String,private val longitude:String, private val viewModel: SplashViewModel){

    suspend fun run() {
        // The first lambda is the request and the second posts its data.
        makeRequest({
            viewModel.applicationRepository.helpCenter(
                "Bearer ${viewModel.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9")}",
                HashMap<String, Any>().apply {
                    put("latitude",latitude)
                    put("longitude",longitude)
                })
        }, {
            viewModel.successHelpCenterLiveData.postValue(it.data)
        },{
            // Observers get null from this callback instead of help-center data.
            viewModel.successHelpCenterLiveData.postValue(null)
        })
    }

}
