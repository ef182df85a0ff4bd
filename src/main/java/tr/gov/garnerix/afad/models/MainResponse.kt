/*
 * Gson model of the reply envelope that the backend wraps every answer in.
 */
package tr.gov.garnerix.afad.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class MainResponse {
    @SerializedName("resultCode")
    @Expose
    var resultCode: Int? = null

    @SerializedName("resultMessage")
    @Expose
    var resultMessage: String? = null
}
