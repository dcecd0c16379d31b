/*
 * Carries one tray's package data, its optional goods and humidity types, orders and broadcast
 * tags, between Android components as a Parcelable and through kotlinx.serialization.
 * writeToParcel and Creator.createFromParcel must walk the fields in the same order, since a
 * parcel holds no field names. The two type fields are @Transient, so serialized output omits
 * them, while the parcel still carries them.
 */
package com.briberen.coldchain.model

import android.os.Parcel
import android.os.Parcelable
import com.velviria.mcblelibrary.data.MCBroadcastModel
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class PackageModel(
    @Transient
    var goodsType: GoodsTypeModel? = null,
    @Transient
    var humidityType: HumidityTypeModel? = null,
    var index: Int = 0,
    var trayNumber: String = "",
    var startTime: String = "",
    var orderList: ArrayList<OrderModel> = arrayListOf(),
    var tagList: ArrayList<MCBroadcastModel> = arrayListOf()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable nested model is preceded by an int flag, 0 for absent and 1 for present, so
     * the reader knows whether an object follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (goodsType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            goodsType?.writeToParcel(parcel, flags)
        }
        if (humidityType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            humidityType?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(index)
        parcel.writeString(trayNumber)
        parcel.writeString(startTime)
        // Lists are written as a count followed by their items; an empty list writes just 0.
        parcel.writeInt(orderList.size)
        for (orderModel in orderList) {
            orderModel.writeToParcel(parcel, flags)
        }
        parcel.writeInt(tagList.size)
        for (mcBroadcastModel in tagList) {
            // writeParcelable also records the class name, so reading needs a class loader,
            // whereas orders are written bare and read straight through OrderModel.CREATOR.
            parcel.writeParcelable(mcBroadcastModel, flags)
        }
    }

    /**
     * Any change to the write order must be mirrored here, or later fields are read from the wrong
     * positions.
     */
    class Creator : Parcelable.Creator<PackageModel> {
        override fun createFromParcel(parcel: Parcel): PackageModel {
            val goodsType: GoodsTypeModel?
            if (parcel.readInt() == 0) {
                goodsType = null
            } else {
                goodsType = parcelableCreator<GoodsTypeModel>().createFromParcel(parcel)
            }

            val humidityType: HumidityTypeModel?
            if (parcel.readInt() == 0) {
                humidityType = null
            } else {
                humidityType = parcelableCreator<HumidityTypeModel>().createFromParcel(parcel)
            }
            val index: Int = parcel.readInt()
            // The assertions below hold because writeToParcel writes these from non-null String
            // properties.
            val trayNumber: String? = parcel.readString()
            val startTime: String? = parcel.readString()
            val size = parcel.readInt()
            // A count of 2, for example, means two OrderModel entries follow.
            val orderList: ArrayList<OrderModel> = ArrayList<OrderModel>(size)
            for (i in 0..<size) {
                val orderModel = OrderModel.CREATOR.createFromParcel(parcel)
                orderList.add(orderModel)
            }
            val sizeTag = parcel.readInt()
            val tagList: ArrayList<MCBroadcastModel> = ArrayList<MCBroadcastModel>(sizeTag)
            for (i in 0..<sizeTag) {
                val mcBroadcastModel = parcel.readParcelable<MCBroadcastModel>(
                    PackageModel::class.java.classLoader)!!
                tagList.add(mcBroadcastModel)
            }
            return PackageModel(
                goodsType,
                humidityType,
                index,
                trayNumber!!,
                startTime!!,
                orderList,
                tagList
            )
        }

        override fun newArray(size: Int): Array<PackageModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PackageModel> = Creator()
    }
}
