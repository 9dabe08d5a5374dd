/*
 * Carries an event's image, title, date and description between screens by writing them to, and
 * reading them from, a Parcel.
 */
package com.edu.ism.ism.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable, since the events list hands an Event to EventDetailActivity as an extra.
 */
data class Event(
    val image: String,
    val title: String,
    val date: String,
    val description: String
) : Parcelable {

    /**
     * Writes the four strings in the order createFromParcel reads them; reordering one side only
     * would swap fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(title)
        parcel.writeString(date)
        parcel.writeString(description)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR, so the class exposes the static CREATOR field that Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel) =
            Event(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<Event>(size)
    }
}
