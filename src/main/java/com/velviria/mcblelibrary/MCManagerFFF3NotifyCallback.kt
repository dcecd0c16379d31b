/*
 * Collects history temperature packets that arrive as notifications once notify is enabled, parses
 * each packet by tag version, and appends the values until maxCount readings are held. Each packet
 * adds raw values to temperatureList, which is the running count. It also adds timestamped models
 * to MCManager.temperatureModelList, then reports progress through readTemperatureListCallBack.
 * When the count reaches maxCount it calls stopFFF3Notify. A notify failure or a null packet ends
 * the read with error 108.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleNotifyCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.utils.MCLog

internal class MCManagerFFF3NotifyCallback(
    val mcModel: MCBroadcastModel,// 本次读取哪个标签的温湿度
    val temperatureList: ArrayList<Double>,// 读到的温度
    val maxCount: Int,// 一共需要读取多少条历史温度
    val f4Model: MCFFF4Model,// 传递给本地的温度历史的数据
    val bleDevice: BleDevice, // 蓝牙设备对象
) : BleNotifyCallback() {

    override fun onNotifySuccess() {
        MCLog.d("MCManager", "onNotifySuccess: " + "(2.秒测工具类回调) " + "STEP 5: 开启Notify成功")
    }

    override fun onNotifyFailure(exception: BleException?) {
        MCLog.e("MCManager", "onNotifyFailure: " + "(2.秒测工具类回调) " + "STEP 5: 读取Notify 失败 $exception")
        // 读取温度，打开Notify失败
        MCManager.temperatureReadingTimer.reset()
        MCManager.readTemperatureListCallBack.onReadFail(mcModel.mac, MCBleException(108, "读取Notify失败"))
    }

    override fun onCharacteristicChanged(data: ByteArray?) {
        // 计时器重新计时
        MCManager.temperatureReadingTimer.reset()

        // The timer is reset before this check and started again only for non-null data, so a null
        // packet leaves it reset.
        if (data == null) {
            MCLog.e("MCManager", "onCharacteristicChanged: " + "(2.秒测工具类回调) STEP 5: 读取Notify 数据异常 null")
            // 读取温度，打开Notify 数据异常
            MCManager.readTemperatureListCallBack.onReadFail(mcModel.mac, MCBleException(108, "读取Notify数据异常"))
            return
        }

        // 计时器计时
        MCManager.temperatureReadingTimer.start()

        //设置当前连上的设备对应的解析方式
        val fff3Model: MCFFF3Model = when {
            // 根据 温湿度标签版本 解析数据
            mcModel.version == MCEnum.TagVersion.PRO3 -> MCDataParsing.parsingHumidityFFF3(data, false)
            // Branches are tried in order: the tag's advertised version first, then the connected
            // device name as a fallback. PRO3 is checked before PRO3_2, and any other tag uses the
            // plain FFF3 parser.
            MCManager.currentBleDevice?.name == MCEnum.TagVersion.PRO3.toRaw() -> MCDataParsing.parsingHumidityFFF3(data, false)
            mcModel.version == MCEnum.TagVersion.PRO3_2 -> MCDataParsing.parsingHumidityFFF3(data, true)
            MCManager.currentBleDevice?.name == MCEnum.TagVersion.PRO3_2.toRaw() -> MCDataParsing.parsingHumidityFFF3(data, true)
            else -> MCDataParsing.parsingFFF3(data)
        }

        //此处为每包数据
        val temps: MutableList<Double> = fff3Model.tempList.toMutableList()
        val hums = fff3Model.humidityList

        // Trims the last packet so the total never exceeds maxCount. Example: with maxCount 100,
        // 95 values already held and a packet of 8, subFromNum is 3 and only the first 5 values
        // are kept, with the humidity of those 5.
        if (temperatureList.size + temps.size > maxCount) {
            // 如果读出来的多了，只取需要的
            val subFromNum = temperatureList.size + temps.size - maxCount
            val realTemps = temps.subList(0, temps.size - subFromNum)
            temperatureList.addAll(realTemps)
            // 转成时间格式
            val tempModelList = MCDataParsing.makeTemperatureModelArray(
                MCManager.bleStartTime, // 蓝牙通讯开始时间
                MCManager.bleEndTime, // 蓝牙通讯结束时间
                MCManager.systemCurrentTime, // 系统当前时间
                fff3Model.index, // 读取到的历史温度的地址
                MCManager.currentTagFFF2, // 连接的是哪一种标签设备
                f4Model,

                realTemps,//此处为每包读取的数据 温度
                hums.take(realTemps.size)//此处为每包读取的数据 湿度
            )
            MCManager.temperatureModelList.addAll(tempModelList)

        } else {
            temperatureList.addAll(temps)
            // 转成时间格式
            val tempModelList = MCDataParsing.makeTemperatureModelArray(
                MCManager.bleStartTime, // 蓝牙通讯开始时间
                MCManager.bleEndTime, // 蓝牙通讯结束时间
                MCManager.systemCurrentTime, // 系统当前时间
                fff3Model.index, // 读取到的历史温度的地址
                MCManager.currentTagFFF2, // 连接的是哪一种标签设备
                f4Model,

                temps,//此处为每包读取的数据  温度
                hums //此处为每包读取的数据 湿度
            )
            MCManager.temperatureModelList.addAll(tempModelList)
        }

        // Progress is reported after every packet, with the count so far and the whole accumulated
        // model list.
        MCManager.readTemperatureListCallBack.onReading(
            // 读取进度
            temperatureList.size,
            maxCount,
            MCManager.temperatureModelList // 已读到的所有温度
        )

        // 读满需要的历史条数量，就停止
        if (temperatureList.size >= maxCount) {
            // Reaching maxCount stops notify, and the stop call is passed one past
            // f4Model.endIndex.
            MCManager.stopFFF3Notify(mcModel, bleDevice, f4Model.endIndex + 1)
        }
    }
}
