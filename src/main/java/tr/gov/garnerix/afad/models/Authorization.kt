/*
 * Gson model of the password-grant token reply: the bearer token and its lifetime in seconds.
 */
package tr.gov.garnerix.afad.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Authorization {
    @SerializedName("access_token")
    @Expose
    var accessToken: String? = null

    @SerializedName("expires_in")
    @Expose
    var expiresIn: Int? = null
}
