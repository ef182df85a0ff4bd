/*
 * One chat message: its text, who wrote it (isMe: 0 received, 1 sent, 2 information) and when.
 * Parcelable, so the message list survives the activity being recreated.
 */
package tr.gov.garnerix.afad.models

import android.os.Parcel
import android.os.Parcelable

class Message(val message: String, private val isMe: Int, val createdAt: Long) : Parcelable {

    fun isMe(): Int = isMe

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readInt(), parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeInt(isMe)
        parcel.writeLong(createdAt)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message = Message(parcel)

        override fun newArray(size: Int): Array<Message?> = arrayOfNulls(size)
    }
}
