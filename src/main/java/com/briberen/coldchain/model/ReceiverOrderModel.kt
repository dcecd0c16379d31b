/*
 * Holds one receiving order: its temperature and humidity thresholds, recorded extremes, Bluetooth
 * device identity, timing and status fields, and a trigger configuration. JSON decoding maps the
 * snake_case keys through SerialName, and the init block then parses the raw trigger string into
 * Content. As a Parcelable, writeToParcel writes every field in a fixed order and Creator reads
 * them back positionally in that same order. Content and Trigger are nested inline: Content writes
 * a count and then each Trigger, so all three read/write pairs must stay in step.
 */
package com.briberen.coldchain.model

import android.os.Parcel
import android.os.Parcelable
import com.briberen.coldchain.utils.JsonUtil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReceiverOrderModel(
    @SerialName("high_temp")
    var highTemp: Double = 0.0,//高温阈值
    @SerialName("number")
    var number: String = "",//运输单号
    @SerialName("contact_id")
    var contactId: String = "",//联系人id
    @SerialName("lowest_temp")
    var lowestTemp: Double = 0.0,//最低温度
    @SerialName("low_temp")
    var lowTemp: Double = 0.0,//低温阈值
    @SerialName("high_hum")
    var highHumidity: Double = 0.0,//高湿阈值
    @SerialName("low_hum")
    var lowHumidity: Double = 0.0,//低湿阈值
    @SerialName("highestTemp")
    var highestTemp: Double = 0.0,//最高温度
    @SerialName("contact_number")
    var contactNumber: String = "",//联系人电话
    @SerialName("model_num")
    var modelNum: String? = null,
    @SerialName("software_rev")
    var softwareRev: String = "",
    @SerialName("content")
    var kfContent: String = "",//触发器JSON内容
    @SerialName("acontent")
    var content: Content = Content(),//触发器
    @SerialName("version")
    var version: Int = 0,//触发器版本
    @SerialName("type")
    var type: Int = 0,//是否外语订单
    @SerialName("status")
    var status: Int = 0,//状态
    @SerialName("battery_level")
    var batteryLevel: Double = 0.0,//电量
    @SerialName("good_type")
    var goodType: String = "",
    @SerialName("order_id")
    var orderId: Int = 0,//蓝牙ID
    @SerialName("start_time")
    var startTime: String = "",//开始时间
    @SerialName("delayed")
    var delayed: Int = 0,
    @SerialName("mac")
    var mac: String = "",//蓝牙Mac
    @SerialName("secondnumber")
    var secondNumber: String = "",
    @SerialName("is_current")
    var isCurrent: Boolean = false,
    @SerialName("client_id")
    var clientId: String = "",//客户ID
    @SerialName("send_coordinate")
    var sendCoordinate: String = "",//起发坐标
    @SerialName("receive_coordinate")
    var receiveCoordinate: String = "",//目的地坐标
    @SerialName("traynumber")
    var trayNumber: String = "",//托盘号
    @SerialName("first_point")
    var firstPoint: Double = 0.0,//首点
    @SerialName("record_interval")
    var recordInterval: Double = 0.0,//记录间隔
    @SerialName("is_abnormal")
    var isAbnormal: Int = 0,// 是否异常
    @SerialName("isAbnormalHum")
    var isAbnormalHum: Int = 0,// 是否异常湿度
    @SerialName("is_abnormal_online")
    var isAbnormalOnline: Boolean = false,// 是否异常在线
    @SerialName("real_start_time")
    var realStartTime: String = "",//实际开始时间
    @SerialName("create_time")
    var createTime: String = "",//创建时间
    @SerialName("end_time")
    var endTime: String = "",//结束时间
    @SerialName("company_address")
    var companyAddress: String = "",//公司地址
) : Parcelable {
    // Runs on every construction, including JSON decoding and createFromParcel. When kfContent is
    // non-empty, it replaces whatever Content was passed in, so after unparcelling the parsed
    // string wins over the parcelled Content. An empty string keeps the given Content, and text
    // that is not valid Content JSON makes decodeFromString throw.
    init {
        if (kfContent.isNotEmpty()) {
            this.content = JsonUtil.json.decodeFromString(Content.serializer(), this.kfContent)
        }
    }

    // Returns a fixed 100.0, independent of highTemp and highestTemp.
    fun expMaxTemp(): Double {
        return 100.0
    }

    // Returns a fixed -30.0, independent of lowTemp and lowestTemp.
    fun expMinTemp(): Double {
        return -30.0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ReceiverOrderModel> = Creator()
    }

    class Creator : Parcelable.Creator<ReceiverOrderModel> {
        override fun createFromParcel(parcel: Parcel): ReceiverOrderModel {
            // Arguments are positional and follow the constructor's parameter order, which is also
            // the write order in writeToParcel. For example, the 13th value is the nested Content,
            // read between kfContent and version. The !! on strings relies on writeToParcel only
            // writing non-null values for those fields. modelNum is the one nullable field, so it
            // is read without !!. Booleans come back as readInt() != 0.
            return ReceiverOrderModel(
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                Content.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ReceiverOrderModel?> {
            // Returns an array of nulls for the framework to fill.
            return arrayOfNulls(size)
        }
    }

    /**
     * 触发器内容
     * triggers：触发条件任务列表，当任务列表为空时，表示设备所有触发器全部关闭
     */
    @Serializable
    data class Content(var triggers: List<Trigger> = listOf()) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Content> = Creator()
        }

        class Creator : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                // Count followed by each trigger, as written by writeToParcel
                val size = parcel.readInt()
                // Sizes the list with the count that was just read, so a corrupted negative count
                // makes ArrayList throw. A count of 0 gives an empty list, which means every
                // trigger on the device is off.
                val triggers = ArrayList<Trigger>(size)
                for (i in 0 until size) {
                    // Each Trigger consumes its nine values from the same parcel in sequence, so
                    // the triggers are restored in their original list order.
                    triggers.add(Trigger.CREATOR.createFromParcel(parcel))
                }
                return Content(triggers)
            }

            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            // No file descriptors are written, so this returns 0.
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The count has to come first because createFromParcel reads it to know how many
            // triggers follow.
            parcel.writeInt(triggers.size)
            for (trigger in triggers) {
                trigger.writeToParcel(parcel, flags)
            }
        }

        /**
         * 触发器类型
         * type：触发器任务类型;1-型号精度、2-温度、3-湿度、4-平均温度、5-平均湿度、6-累计温度、7-累计湿度、8-延迟时间
         * temp：触发区间
         * temp1：触发区间上限
         * temp2：触发区间下限
         * symbol1：触发区间上限限定符,0-大于,1-大于等于,2-等于
         * symbol2：触发区间下限限定符,0-小于,1-小于等于,2-等于
         * level：型号精度等级,2-高精度模式、3-温度模式、4-大湿模式
         */
        @Serializable
        data class Trigger(
            var symbol2: Int = 0,
            var symbol1: Int = 0,
            var type: Int = 0,
            var temp1: Double = 0.0,
            var temp2: Double = 0.0,
            var duration: Int = 0,
            var symbol: Int = 0,
            var temp: Double = 0.0,
            var level: Int = 2
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Trigger> = Creator()
            }

            class Creator : Parcelable.Creator<Trigger> {
                override fun createFromParcel(parcel: Parcel): Trigger {
                    // Values are read in the order writeToParcel wrote them, and that order
                    // matches the constructor's parameter order. With symbol2=1, symbol1=0,
                    // type=2, they land back in the same fields.
                    return Trigger(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readDouble(),
                        parcel.readDouble(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readDouble(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<Trigger?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                // Holds only primitives, so this returns 0.
                return 0
            }

            /**
             * The write order must match Trigger.Creator field by field. A new field needs to be
             * added at the same position in both places, or every later value shifts into the
             * wrong slot.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {

                parcel.writeInt(symbol2)
                parcel.writeInt(symbol1)
                parcel.writeInt(type)
                parcel.writeDouble(temp1)
                parcel.writeDouble(temp2)
                parcel.writeInt(duration)
                parcel.writeInt(symbol)
                parcel.writeDouble(temp)
                parcel.writeInt(level)
            }
        }
    }

    override fun describeContents(): Int {
        // No file descriptors are involved, so this returns 0.
        return 0
    }

    // Mirrors Creator.createFromParcel one-to-one, and any reordering here breaks unparcelling of
    // all later fields.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(highTemp)
        parcel.writeString(number)
        parcel.writeString(contactId)
        parcel.writeDouble(lowestTemp)
        parcel.writeDouble(lowTemp)
        parcel.writeDouble(highHumidity)
        parcel.writeDouble(lowHumidity)
        parcel.writeDouble(highestTemp)
        parcel.writeString(contactNumber)
        // modelNum can be null, and writeString accepts null, so a null round-trips as null.
        parcel.writeString(modelNum)
        parcel.writeString(softwareRev)
        // Both the raw string and the parsed Content are written. On reading, the init block
        // re-parses a non-empty string and overwrites the Content that was read.
        parcel.writeString(kfContent)
        // Content is written inline as a count followed by its triggers, not as a separate
        // Parcelable entry.
        content.writeToParcel(parcel, flags)
        parcel.writeInt(version)
        parcel.writeInt(type)
        parcel.writeInt(status)
        parcel.writeDouble(batteryLevel)
        parcel.writeString(goodType)
        parcel.writeInt(orderId)
        parcel.writeString(startTime)
        parcel.writeInt(delayed)
        parcel.writeString(mac)
        parcel.writeString(secondNumber)
        // The boolean is stored as 1 or 0, and Creator turns it back with != 0.
        parcel.writeInt(if (isCurrent) 1 else 0)
        parcel.writeString(clientId)
        parcel.writeString(sendCoordinate)
        parcel.writeString(receiveCoordinate)
        parcel.writeString(trayNumber)
        parcel.writeDouble(firstPoint)
        parcel.writeDouble(recordInterval)
        parcel.writeInt(isAbnormal)
        parcel.writeInt(isAbnormalHum)
        // Same 1/0 encoding as isCurrent, read back with != 0.
        parcel.writeInt(if (isAbnormalOnline) 1 else 0)
        parcel.writeString(realStartTime)
        parcel.writeString(createTime)
        parcel.writeString(endTime)
        parcel.writeString(companyAddress)
    }
}
