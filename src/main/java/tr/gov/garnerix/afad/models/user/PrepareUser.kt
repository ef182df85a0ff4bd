/*
 * Holds a user record that Gson fills from JSON, binding each property to the exact key in its
 * SerializedName rather than to the Kotlin name. Every property is nullable and starts as null, so
 * a key missing from the payload leaves it null and readers must check before use.
 */
package tr.gov.garnerix.afad.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrepareUser {
    @SerializedName("conditionsLimit")
    @Expose
    var conditionsLimit: Int? = null

    @SerializedName("createdBy")
    @Expose
    var createdBy: String? = null

    @SerializedName("createdDate")
    @Expose
    var createdDate: String? = null

    /**
     * The nested JSON object under this key is mapped into CurrentUserDevice by the same Gson
     * rules, and stays null when the key is absent.
     */
    @SerializedName("currentUserDevice")
    @Expose
    var currentUserDevice: CurrentUserDevice? = null

    /**
     * The key keeps the lowercase "b", so the JSON must spell it "dateOfbirth" exactly or the
     * value is never filled.
     */
    @SerializedName("dateOfbirth")
    @Expose
    var dateOfbirth: String? = null

    @SerializedName("fatherName")
    @Expose
    var fatherName: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("guid")
    @Expose
    var guid: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("identityNumber")
    @Expose
    var identityNumber: String? = null

    @SerializedName("motherName")
    @Expose
    var motherName: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("relativesLimit")
    @Expose
    var relativesLimit: Int? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("storeAccount")
    @Expose
    var storeAccount: Boolean? = null

    @SerializedName("surName")
    @Expose
    var surName: String? = null

    @SerializedName("vdnNumber")
    @Expose
    var vdnNumber: String? = null

    @SerializedName("videoServer")
    @Expose
    var videoServer: String? = null

    @SerializedName("videoServerNew")
    @Expose
    var videoServerNew: String? = null

    @SerializedName("xmppDomain")
    @Expose
    var xmppDomain: String? = null

    /**
     * Typed Int, so the JSON value must be numeric; a non-numeric value makes Gson's parse fail
     * instead of yielding null.
     */
    @SerializedName("xmppPassword")
    @Expose
    var xmppPassword: Int? = null

    @SerializedName("xmppServer")
    @Expose
    var xmppServer: String? = null
}
