/*
 * One help centre group: its type and the centres of that type, each with a name and a position.
 */
package tr.gov.garnerix.afad.models.helpCenter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HelpCenterResultObject {
    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("yardimYeriList")
    @Expose
    var yardimYeriList: List<Center?>? = null

    class Center {
        @SerializedName("type")
        @Expose
        var type: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("latitude")
        @Expose
        var latitude: String? = null

        @SerializedName("longitude")
        @Expose
        var longitude: String? = null
    }
}
