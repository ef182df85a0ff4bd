package tr.gov.garnerix.afad.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import tr.gov.garnerix.afad.models.MainResponse

/**
 * Reply to identity registration and to prepareUser: the envelope around the user record.
 */
class PrepareResponse : MainResponse() {
    @SerializedName("resultObject")
    @Expose
    var resultObject: PrepareUser? = null
}
