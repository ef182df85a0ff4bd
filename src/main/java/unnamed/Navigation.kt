/*
 * Carries a title, a map position and a distance between Android components, using Parcelable with
 * a hand-written read/write pair.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import java.io.Serializable

class Navigation(val title: String?, val latLng: LatLng?, val distance: Float) : Serializable, Parcelable {

    /**
     * Fields must be read in exactly the order writeToParcel writes them: title, latLng, then
     * distance.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(LatLng::class.java.classLoader),
        parcel.readFloat()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(latLng, flags)
        parcel.writeFloat(distance)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static field named CREATOR, which this named companion
     * object supplies.
     */
    companion object CREATOR : Parcelable.Creator<Navigation> {

        override fun createFromParcel(parcel: Parcel): Navigation {
            return Navigation(parcel)
        }

        override fun newArray(size: Int): Array<Navigation?> {
            return arrayOfNulls(size)
        }
    }
}
