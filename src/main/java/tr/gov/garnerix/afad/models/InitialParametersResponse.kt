/*
 * Gson model of the initial parameters reply; active tells whether emergency calls are open.
 */
package tr.gov.garnerix.afad.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InitialParametersResponse : MainResponse() {
    @SerializedName("resultObject")
    @Expose
    var resultObject: InitialParameters? = null

    class InitialParameters {
        @SerializedName("active")
        @Expose
        var active: Boolean? = null
    }
}
