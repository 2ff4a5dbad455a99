package com.gartarex.scoreclock

import android.os.Parcel
import android.os.Parcelable

/**
 * A named practice and its sessions. Stored as JSON by Gson in AppPreferences.practice, and kept
 * in a Bundle as a Parcelable across recreation.
 */
class PracticeItem(var name: String) : Parcelable {
    var times: ArrayList<PracticeTime> = ArrayList()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(times.size)
        times.forEach {
            parcel.writeLong(it.work)
            parcel.writeLong(it.rest)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PracticeItem> {
        override fun createFromParcel(parcel: Parcel): PracticeItem {
            val item = PracticeItem(parcel.readString() ?: "")
            repeat(parcel.readInt()) {
                item.times.add(PracticeTime(parcel.readLong(), parcel.readLong()))
            }
            return item
        }

        override fun newArray(size: Int): Array<PracticeItem?> {
            return arrayOfNulls(size)
        }
    }
}
