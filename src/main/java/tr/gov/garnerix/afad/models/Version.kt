/*
 * Gson model of the version reply: the lowest Android version code the server still accepts.
 */
package tr.gov.garnerix.afad.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Version {
    @SerializedName("androidminv")
    @Expose
    var androidminv: String? = null
}
