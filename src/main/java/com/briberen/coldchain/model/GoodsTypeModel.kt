/*
 * Describes a goods profile that is decoded from JSON through the SerialName mappings and passed
 * between Android components as a Parcelable. Its helpers derive limits and settings from the
 * nested trigger list and the record interval. The expected range comes from the first trigger of
 * type 0, and the alarm range comes from all level-2 triggers. The interval is rounded to one
 * decimal before any conversion.
 */
package com.briberen.coldchain.model

import android.os.Parcelable
import com.velviria.mcblelibrary.data.MCEnum
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Locale

@Parcelize
@Serializable
data class GoodsTypeModel( //以 SerialName 显式声明json字段与数据类字段的映射

    @SerialName("profile_id")
    val id:Int,
    @SerialName("delivery_of_goods")
    val goodsName:String,
    val describe:String,

    val delayed:Int, //延迟
    @SerialName("high_temperature")
    var high:Double = 404.0, //高温
    @SerialName("low_temperature")
    var low:Double = 404.0, //低温
    val name:String,
    @SerialName("record_interval")//数据记录间隔
    val interval:Double,

    val content:ContentModel,
    val version:Int): Parcelable {

    /**
     * Throws NoSuchElementException when no trigger has type 0; expMaxTemp reads temp2 from that
     * same trigger.
     */
    fun expMinTemp():Double{
        return content.triggers.first{
            it.type == 0
        }.temp1
    }

    fun expMaxTemp():Double{
        return content.triggers.first{
            it.type == 0
        }.temp2
    }

    fun isExpRange(temp:Double):Boolean{
        val tempMin = expMinTemp()
        val tempMax = expMaxTemp()
        // Bounds are inclusive, so a temp equal to either limit counts as inside.
        return temp >= tempMin && temp <= tempMax;
    }

    fun intervalToMinute():Double{
        return String.format(Locale.US, "%.1f",interval).toDouble()
    }

    fun intervalToRecord():MCEnum.MCRecordInterval{
        // For example, 1.5 gives 3, and 0.74 rounds to 0.7, doubles to 1.4 and truncates to 1.
        val tagetInterval = (String.format(Locale.US, "%.1f",interval).toDouble() * 2).toInt()

        return MCEnum.MCRecordInterval.fromValue(tagetInterval)
    }

    fun redMinTemp():Double{
        val triggers = content.triggers.filter { it.level == 2 }
        val minTemp = triggers.minOfOrNull { it.temp }
        val minTemp1 = triggers.minOfOrNull { it.temp1 }
        // Both minima are null only when no level-2 trigger exists, so 0.0 is returned then.
        return if(minTemp != null && minTemp1 != null){
            minOf(minTemp, minTemp1)
        } else {
            minTemp ?: minTemp1 ?: 0.0
        }
    }

    fun redMaxTemp():Double{
        val triggers = content.triggers.filter { it.level == 2 }
        val maxTemp = triggers.maxOfOrNull { it.temp }
        val maxTemp1 = triggers.maxOfOrNull { it.temp1 }
        return if(maxTemp != null && maxTemp1 != null){
            maxOf(maxTemp, maxTemp1)
        } else {
            maxTemp ?: maxTemp1 ?: 0.0
        }
    }
}
