/*
 * Gson model of the help centre list: one group per centre type, each with its centres.
 */
package tr.gov.garnerix.afad.models.helpCenter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import tr.gov.garnerix.afad.models.MainResponse

class HelpCentersResponse : MainResponse() {
    @SerializedName("resultObject")
    @Expose
    var resultObject: List<HelpCenterResultObject>? = null
}
