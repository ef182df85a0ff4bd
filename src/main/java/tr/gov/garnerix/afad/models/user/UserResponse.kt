/*
 * Gson model of the user detail reply, which the relative insert, update and delete calls return
 * too: the user's name, guid, how many relatives may be kept, and the relatives.
 */
package tr.gov.garnerix.afad.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import tr.gov.garnerix.afad.models.MainResponse

class UserResponse : MainResponse() {
    @SerializedName("resultObject")
    @Expose
    var resultObject: UserDetail? = null

    class UserDetail {
        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("surName")
        @Expose
        var surName: String? = null

        @SerializedName("guid")
        @Expose
        var guid: String? = null

        @SerializedName("relativesLimit")
        @Expose
        var relativesLimit: Int? = null

        @SerializedName("userRelatives")
        @Expose
        var userRelatives: ArrayList<UserRelative>? = null
    }
}
