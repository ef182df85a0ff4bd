/*
 * Gson model of the phone registration reply; its result tells how long the one-time code lives.
 */
package tr.gov.garnerix.afad.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PhoneRegisterResponse : MainResponse() {
    @SerializedName("resultObject")
    @Expose
    var resultObject: PhoneRegisterResult? = null

    class PhoneRegisterResult {
        @SerializedName("oneTimePasswordExpireMinutes")
        @Expose
        var oneTimePasswordExpireMinutes: Int? = null
    }
}
