/*
 * Gson model whose token field is read from the JSON key encryptedToken and stays null when that
 * key is absent.
 */
package tr.gov.garnerix.afad.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JaltatiaTokenResponse {
    @SerializedName("encryptedToken")
    @Expose
    var token: String? = null
}
