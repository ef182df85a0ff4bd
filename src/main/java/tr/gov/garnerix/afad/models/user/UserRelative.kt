/*
 * A relative of the user, as the backend sends it; Parcelable so that lists of relatives travel
 * between the profile screens in intents.
 */
package tr.gov.garnerix.afad.models.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Null fields stay null through the parcel, since writeString and readString both carry null.
 */
class UserRelative() : Parcelable {
    @SerializedName("guid")
    @Expose
    var guid: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("surName")
    @Expose
    var surName: String? = null

    @SerializedName("phoneNumber")
    @Expose
    var phoneNumber: String? = null

    @SerializedName("relativeType")
    @Expose
    var relativeType: String? = null

    /**
     * Reads the five strings in the order writeToParcel writes them. Changing one order without
     * the other would put each later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        guid = parcel.readString()
        name = parcel.readString()
        surName = parcel.readString()
        phoneNumber = parcel.readString()
        relativeType = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeString(name)
        parcel.writeString(surName)
        parcel.writeString(phoneNumber)
        parcel.writeString(relativeType)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that its instance becomes the static CREATOR field the platform looks up
     * when it rebuilds relatives from an intent; newArray returns null slots for it to fill.
     */
    companion object CREATOR : Parcelable.Creator<UserRelative> {
        override fun createFromParcel(parcel: Parcel): UserRelative = UserRelative(parcel)

        override fun newArray(size: Int): Array<UserRelative?> = arrayOfNulls(size)
    }
}
