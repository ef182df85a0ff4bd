package tr.gov.garnerix.afad.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The device the user registered with; its guid goes with location reports.
 */
class CurrentUserDevice {
    @SerializedName("guid")
    @Expose
    var guid: String? = null
}
