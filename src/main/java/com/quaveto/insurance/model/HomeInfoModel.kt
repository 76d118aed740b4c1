package com.quaveto.insurance.model

import android.os.Parcel
import android.os.Parcelable

class HomeInfoModel {
    var banner: List<Banner> = ArrayList()
    var news: List<Policy> = ArrayList()
    var news_baoxiantiaokuan: List<Policy> = ArrayList()
    var help: Help = Help()

    class Banner {
        var image = ""
        var title = ""
        var content = ""
    }

    class Help {
        var content = ""
    }

    /**
     * Parcelable so a list of them can travel in a Bundle. One constructor only: fastjson builds a
     * Kotlin class through its default constructor only when it has no other.
     */
    class Policy : Parcelable {
        var title = ""
        var content = ""

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(content)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Policy> {
                override fun createFromParcel(source: Parcel) = Policy().apply {
                    // The same order as writeToParcel.
                    title = source.readString()
                    content = source.readString()
                }

                override fun newArray(size: Int) = arrayOfNulls<Policy>(size)
            }
        }
    }
}
