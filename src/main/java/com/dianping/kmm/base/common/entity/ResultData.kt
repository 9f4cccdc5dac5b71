/*
 * Carries an integer type and a string-keyed map of values across Android Parcel boundaries.
 * writeToParcel writes the type, the entry count, then each key and value in map order.
 * ResultDataCreator reads them back in that same order into a LinkedHashMap, so the two methods
 * must stay in step.
 */
package com.dianping.kmm.base.common.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 实体类
 */
data class ResultData(val type: Int, val params: Map<String, Any?>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.type)
        parcel.writeInt(this.params.size)
        for ((key, value) in this.params) {
            parcel.writeString(key)
            parcel.writeValue(value)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ResultData> = ResultDataCreator()
    }

    class ResultDataCreator : Parcelable.Creator<ResultData> {
        override fun createFromParcel(parcel: Parcel): ResultData {
            val type = parcel.readInt()
            val size = parcel.readInt()
            val params = LinkedHashMap<String, Any?>(size)
            for (i in 0 until size) {
                val key = parcel.readString()
                val value = parcel.readValue(ResultData::class.java.classLoader)
                // A null key read from the parcel is stored under the empty string.
                params[key ?: ""] = value
            }
            return ResultData(type, params)
        }

        override fun newArray(size: Int): Array<ResultData?> {
            return arrayOfNulls<ResultData?>(size)
        }
    }
}
