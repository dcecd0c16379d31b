/*
 * Decodes raw byte payloads from a tag, namely an advertisement plus characteristic values named
 * FFF1, FFF2, FFF3, FFF5, FFFB and FF01, into model objects, and builds the outgoing payloads for
 * FFF2, FFF4, FFF5 and FFFA. Multi-byte fields are little-endian, and most 16-bit readings are
 * signed hundredths, rounded HALF_UP to one decimal through BigDecimal. To read a history,
 * parsingFFF1 supplies the newest and oldest stored index, and makeFFF4ModelWithControl turns a
 * time window into an index range that fff4ModeToData encodes. parsingFFF3 or parsingHumidityFFF3
 * then decodes the returned readings, and makeTemperatureModelArray gives each one a timestamp in
 * the branch chosen by VERSION.
 */
package com.velviria.mcblelibrary

import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCControlModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.MCTemperatureLimitModel
import com.velviria.mcblelibrary.data.MCTemperatureModel
import com.velviria.mcblelibrary.utils.MCLog
import com.velviria.mcblelibrary.utils.MCTextUtil
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.roundToInt

/**
 * All behaviour sits in the companion object, so the class holds no instance state and callers
 * never need an instance.
 */
internal class MCDataParsing {

    companion object {
        private const val TAG = "MCDataParsing"
        /**
         * Fixed to SNF_V2, so makeTemperatureModelArray always takes its SNF_V2 branch, and the
         * NORMAL branch runs only if this value changes.
         */
        internal val VERSION = ParsingVersion.SNF_V2

        // Byte Array to Hex
        private fun ByteArray.toHex(): String {
            // Each byte becomes two uppercase hex digits with no separator, and the formatter
            // prints a negative byte as unsigned, so 10 gives "0A" and -1 gives "FF".
            return joinToString("") { "%02X".format(it) }
        }

        // 解析广播
        internal fun broadcastParsing(value: ByteArray, rssi: Int, name: String?): MCBroadcastModel {

            // Bytes 10 and 9 are taken in reverse order, so the value at index 10 becomes the
            // leading hex pair of macSuffix.
            val macArray = byteArrayOf(value[10], value[9])

            val macSuffix = macArray.toHex()

            // 机器型号
            val version = if (name != null) {
                getVersion(name)
            } else {
               MCEnum.TagVersion.NULL
            }

            // The 20 bytes at indices 11..30 hold a 6-byte MAC and then a 14-byte data block, so
            // value needs at least 31 bytes or copyOfRange throws IndexOutOfBoundsException.
            val modelData = value.copyOfRange(11, 31)
            val mac = modelData.copyOfRange(0, 6).toHex()

            val data = modelData.copyOfRange(6, 20)

            // The high byte keeps its sign through toInt() and the low byte is read unsigned,
            // giving a signed 16-bit value. For example, 0x18,0xFC gives -1024 or 24 = -1000,
            // which is -10.0, and 0x29,0x09 gives 2345, which rounds to 23.5.
            var temperature = BigDecimal(((data[1].toInt() shl 8) or (data[0].toUByte().toInt()))).divide(BigDecimal(100.0), 1, RoundingMode.HALF_UP).toDouble()
            var minTemperature = BigDecimal(((data[3].toInt() shl 8) or (data[2].toUByte().toInt()))).divide(BigDecimal(100.0), 1, RoundingMode.HALF_UP).toDouble()
            // ByteBuffer.wrap with offset 0 and length 4 leaves the position at 0, so getInt reads
            // data[0..3] as one little-endian Int.
            val index = ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int

            // PRO3 packs maxIndex into three unsigned bytes (4..6), which frees byte 7 for
            // humidity. Every other version reads four bytes, 4..7; for example, 0x10,0x27,0x00
            // gives 10000.
            val maxIndex = if (version == MCEnum.TagVersion.PRO3) {
                0 or
                        ((data[4].toUByte().toInt() and 0xFF) shl 0) or
                        ((data[5].toUByte().toInt() and 0xFF) shl 8) or
                        ((data[6].toUByte().toInt() and 0xFF) shl 16)
            } else {
                ByteBuffer.wrap(data, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
            }
            // For PRO3, the humidity byte converts as a signed Byte, so raw values above 127
            // become negative. For PRO3_2, the first two bytes hold humidity in tenths: 0x6C,0x02
            // gives 620, which is 62.0, and both temperatures are zeroed.
            var humidity = if (version == MCEnum.TagVersion.PRO3) {
                data[7].toDouble()
            } else if (version == MCEnum.TagVersion.PRO3_2) {
                // 该型号前两字节为湿度, 温度置 0
                temperature = 0.0
                minTemperature = 0.0
                // PRO-3 2.0 湿度 *10
                BigDecimal(((data[1].toInt() shl 8) or (data[0].toUByte().toInt()))).divide(BigDecimal(10.0), 1, RoundingMode.HALF_UP).toDouble()
            } else {
               0.0
            }

            MCLog.d(TAG, "broadcastParsing: 湿度修改前 $humidity")
            // Shifts the reading down by 1 above 90 and by 6 from 10 to 90, and leaves values
            // below 10 unchanged. So 62.0 becomes 56.0, 95.0 becomes 94.0, and the 0.0 used by
            // other versions stays 0.0.
            if (humidity > 90) { humidity -= 1 } else if (humidity in 10.0..90.0) { humidity -= 6 }
            MCLog.d(TAG, "broadcastParsing: 湿度修改后 $humidity")
            val alarm = data[8]

            // The raw battery byte is read unsigned (0..255). Only PRO, BIG_CMS and SMALL_CMS
            // convert it with 3.1x − 428 capped at 100: 170 gives 99.0, and 175 gives 114.5, which
            // is capped to 100.0.
            var battery = (data[9].toUByte().toInt()).toDouble()
            if (version == MCEnum.TagVersion.PRO ||
                version == MCEnum.TagVersion.BIG_CMS ||
                version == MCEnum.TagVersion.SMALL_CMS) {
                battery = (battery * 3.1 - 428).let {
                    if (it > 100) 100.0 else it
                }
            }

            // Voltage is a signed 16-bit value in hundredths at bytes 10..11, so 0x2C,0x01 gives
            // 300, which is 3.0.
            val voltage = BigDecimal(((data[11].toInt() shl 8) or data[10].toUByte().toInt())).divide(BigDecimal(100.0), 1, RoundingMode.HALF_UP).toDouble()
            val alarmsSustained = data[12]
            val report = data[13]
            // The advertised name fills both name arguments, and the text "NULL" is used when no
            // name was seen.
            val model = MCBroadcastModel(mac, name ?: "NULL", name ?: "NULL", rssi, voltage, battery, temperature, minTemperature, index, humidity, maxIndex, report, alarmsSustained, alarm, version)

            MCLog.d(TAG, "broadcastParsing: 解析后数据 $model")

            return model
        }

        // 得到版本号
        internal fun getVersion(name: String) = when (name.uppercase()) {
            "MOT-U104"    -> MCEnum.TagVersion.MINI
            "MOT-U104-A"  -> MCEnum.TagVersion.MINI_A
            "MOT-U104-B"  -> MCEnum.TagVersion.MINI_B
            "MOT-U202"    -> MCEnum.TagVersion.PRO
            "MOT-U202-3"  -> MCEnum.TagVersion.PRO2
            "MOT-U202-5"  -> MCEnum.TagVersion.PRO100
            "MOT-U202-7"  -> MCEnum.TagVersion.PRO_SEA
            "MOT-U212"    -> MCEnum.TagVersion.PRO3
            "MOT-U212-2"  -> MCEnum.TagVersion.PRO3_2
            "MOT-U401"    -> MCEnum.TagVersion.SMALL_CMS
            "MOT-U401-3"  -> MCEnum.TagVersion.SMALL_CMS2
            "MOT-U403"    -> MCEnum.TagVersion.BIG_CMS
            "MOT-U403-3"  -> MCEnum.TagVersion.BIG_CMS2
            else          -> MCEnum.TagVersion.NULL
        }

        // 解析 FFF1
        internal fun parsingFFF1(byteData: ByteArray): MCFFF1Model {
            // The first four bytes give the newest record index and the next four give the oldest.
            // makeFFF4ModelWithControl uses them as the upper and lower bounds for a requested
            // range, so byteData needs at least 8 bytes.
            val index = ByteBuffer.wrap(byteData, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
            val startIndex = ByteBuffer.wrap(byteData, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
            return MCFFF1Model(index, startIndex)
        }

        // 解析 FFF5
        internal fun parsingFFF5(byteData: ByteArray): MCTemperatureLimitModel {
            // The limits are signed 16-bit hundredths, so 0xF4,0x01 gives 5.0 and 0x0C,0xFE gives
            // -5.0.
            val upper = ByteBuffer.wrap(byteData, 0, 2).order(ByteOrder.LITTLE_ENDIAN).short
            val upperValue = BigDecimal(upper.toInt()).divide(BigDecimal(100.0), 1, RoundingMode.HALF_UP).toDouble()
            val lower = ByteBuffer.wrap(byteData, 2, 2).order(ByteOrder.LITTLE_ENDIAN).short
            val lowerValue = BigDecimal(lower.toInt()).divide(BigDecimal(100.0), 1, RoundingMode.HALF_UP).toDouble()
            return MCTemperatureLimitModel(upperValue, lowerValue)
        }

        // FFF5阈值转Byte
        internal fun fff5ModeToData(model: MCTemperatureLimitModel): ByteArray {
            // This reverses parsingFFF5 by scaling ×100, rounding, and keeping the low 16 bits.
            // Upper 8.0 becomes 800, which is 0x20,0x03, and lower -2.5 becomes -250, which is
            // 0x06,0xFF.
            val upper = (model.upper * 100).roundToInt()
            val upper2Byte = intToLittleEndian2Bytes(upper)
            val lower = (model.lower * 100).roundToInt()
            val lower2Byte = intToLittleEndian2Bytes(lower)
            val data = byteArrayOf(*upper2Byte, *lower2Byte)
            MCLog.d(TAG, "fff5ModeToData: FFF5模型 $model 转Byte结果 ${data.toHex()}")
            return data
        }

        /**
         * Gives 8 bytes (start, then end, each a 4-byte little-endian value), or 10 bytes when
         * crc16 is set, with the CRC of those 8 bytes appended little-endian. The descending flag
         * is not encoded.
         */
        internal fun fff4ModeToData(model: MCFFF4Model, crc16: Boolean): ByteArray {
            val startIndex = intToLittleEndianByteArray(model.startIndex)
            val endIndex = intToLittleEndianByteArray(model.endIndex)
            val data = if (crc16) {
                val byteArray = byteArrayOf(*startIndex, *endIndex)
                val crc16 = intToLittleEndian2Bytes(crc16(byteArray))
                byteArrayOf(*byteArray, *crc16)
            } else {
                byteArrayOf(*startIndex, *endIndex)
            }
            MCLog.d(TAG, "fff4ModeToData: FFF4模型 $model 转Byte结果 ${data.toHex()}")
            return data
        }

        /**
         * Seconds are stripped from all three times. needCount is the window length in intervals,
         * rounded up, and endOffset is how many whole intervals the end lies before now. Example
         * with a 60-second interval, window 10:00–11:00, now 11:30 and fff1.index 500: needCount
         * is 60, endOffset is 30, endIndex is 470 and startIndex is 410.
         */
        internal fun makeFFF4ModelWithControl(fff1: MCFFF1Model, control: MCControlModel, currentTime: Long, startTime: Long, endTime: Long): MCFFF4Model {
            // 只要分钟即可
            val noSecondCurrentTime = MCTextUtil.getNoSecondTimestamp(currentTime)
            val noSecondStartTime = MCTextUtil.getNoSecondTimestamp(startTime)
            val noSecondEndTime = MCTextUtil.getNoSecondTimestamp(endTime)
            val interval = control.intervalSecond()
            MCLog.e(TAG, "V2版本取Index过程")
            // 获取所需下标数量, 这里计算需要向上取整
            val duration = noSecondEndTime - noSecondStartTime
            // Float division and then ceiling, so 3599/60 gives 60 and 3600/60 gives 60, while
            // 3601/60 gives 61.
            val needCount = duration.ceil(interval.toLong())
            MCLog.e(TAG, "$needCount = (${MCTextUtil.formatLocalTime(noSecondEndTime * 1000)} - ${MCTextUtil.formatLocalTime(noSecondStartTime * 1000)} = $duration) / $interval")
            // Long division truncates, so an end 90 seconds before now with a 60-second interval
            // gives an offset of 1.
            val endOffset = (noSecondCurrentTime - noSecondEndTime) / interval
            MCLog.e(TAG, "endOffset = (cTime - eTime) / interval")
            MCLog.e(TAG, "$endOffset = (${MCTextUtil.formatLocalTime(noSecondCurrentTime * 1000)} - ${MCTextUtil.formatLocalTime(noSecondEndTime * 1000)}) / $interval")
            var endIndex = fff1.index - endOffset.toInt()
            MCLog.e(TAG, "endIndex = fff1.index - endOffset")
            MCLog.e(TAG, "$endIndex = ${fff1.index} - $endOffset")
            var startIndex = endIndex - needCount
            MCLog.e(TAG, "startIndex = endIndex  - needCount")
            MCLog.e(TAG, "$startIndex = $endIndex - $needCount")
            // Clamping keeps the range inside what the tag reports it holds, from fff1.startIndex
            // up to fff1.index.
            if (startIndex < fff1.startIndex) {
                MCLog.e(TAG, "开始下标越界!!!!!!!")
                startIndex = fff1.startIndex
            }
            if (endIndex > fff1.index) {
                MCLog.e(TAG, "结束下标越界!!!!!!!")
                endIndex = fff1.index
            }
            MCLog.e(TAG, "FFF4模型 开始:$startIndex 结束:$endIndex 结束偏移:$endOffset 需要数量:$needCount")
            return MCFFF4Model(startIndex, endIndex, false)
        }

        /**
         * The first four bytes give the index of the first reading, and each following pair is a
         * signed reading in hundredths. An odd number of bytes after the header makes it[j + 1]
         * throw.
         */
        internal fun parsingFFF3(byteData: ByteArray): MCFFF3Model {
            val index = ByteBuffer.wrap(byteData, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int

            val tempArray: List<Double> = byteData.copyOfRange(4, byteData.size).let {

                val temperatureArray = ArrayList<Double>()
                for (j in 0 until it.size step 2) {
                    temperatureArray.add(BigDecimal(((it[j + 1].toInt() shl 8) or (it[j].toUByte().toInt()))).divide(BigDecimal(100.0), 1, RoundingMode.HALF_UP).toDouble())
                }

                temperatureArray
            }

            MCLog.d(TAG, "parsingFFF3: 解析温度list, 长度${byteData.size}  标签内$index  取 ${(byteData.size - 4) / 2}个 ")
            return MCFFF3Model(index, tempArray)
        }


        /**
         * 解析湿度数据，PRO-3_2只支持含有湿度的数据
         */
        internal fun parsingHumidityFFF3(byteData: ByteArray, isPro32: Boolean): MCFFF3Model {
            // Each 4-byte group holds a temperature in hundredths and then humidity. Humidity is
            // read in tenths for PRO3_2 and as whole units otherwise: 0x10,0x09,0x58,0x02 gives
            // 23.2 °, with humidity 60.0 or 600.0. The data after the header must be a multiple of
            // 4 bytes.
            val index = ByteBuffer.wrap(byteData, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
            val byteTempArray = byteData.copyOfRange(4, byteData.size)
            val tempArray = ArrayList<Double>()
            val humArray = ArrayList<Double>()
            for (j in byteTempArray.indices step 4) {
                tempArray.add(BigDecimal(((byteTempArray[j + 1].toInt() shl 8) or (byteTempArray[j].toUByte().toInt())))
                    .divide(BigDecimal(100.0), 1, RoundingMode.HALF_UP).toDouble())
                humArray.add(BigDecimal(((byteTempArray[j + 3].toInt() shl 8) or (byteTempArray[j + 2].toUByte().toInt())))
                    .run { if (isPro32) this.divide(BigDecimal(10.0), 1, RoundingMode.HALF_UP) else this.divide(BigDecimal(1), 0, RoundingMode.HALF_UP) }
                    .toDouble())
            }
            MCLog.d(TAG, "PRO-3湿度 parsingFFF3: 解析温湿度list, 长度${byteData.size}  标签内$index  取 ${byteTempArray.size / 4}个 ")
            return MCFFF3Model(index, tempArray, humArray)
        }

        internal fun parsingFFFB(byteData: ByteArray): MCFFFBModel {

            // Unlike the other parsers, this uses plain Double division with no rounding, so a raw
            // 2345 stays 23.45.
            val currentTemperature = (byteData[0].toUByte().toInt() or (byteData[1].toInt() shl 8)) / 100.0
            val secondTemperature = (byteData[2].toUByte().toInt() or (byteData[3].toInt() shl 8)) / 100.0

            val controlOptions = byteData[4]
            var battery = byteData[5].toUByte().toDouble()
            val voltage = BigDecimal(((byteData[7].toInt() shl 8) or byteData[6].toUByte().toInt())).divide(BigDecimal(100.0), 1, RoundingMode.HALF_UP).toDouble()

            var minTemperature: Int? = null
            var maxTemperature: Int? = null
            // Payloads longer than 8 bytes carry min and max as raw signed shorts at bytes 8..11,
            // which are not scaled and need 12 bytes. An 8-byte payload instead converts battery
            // with the same 3.1x − 428 formula as broadcastParsing.
            if (byteData.size > 8) {
                minTemperature = ByteBuffer.wrap(byteData, 8, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt()
                maxTemperature = ByteBuffer.wrap(byteData, 10, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt()
            } else {
                // 短数据时电量需换算
                battery = (battery * 3.1 - 428).let {
                    if (it > 100) 100.0 else it
                }
            }

            return MCFFFBModel(currentTemperature, secondTemperature, controlOptions, battery, voltage, minTemperature, maxTemperature).also {
                MCLog.d(TAG, "parsingFFFB: size: ${byteData.size}  hex: ${byteData.toHex()} ,  ${it}")
            }
        }

        /**
         * 修改记录参数
         */
        internal fun fff2ModelToData(model: MCControlModel, crc16: Boolean): ByteArray {
            // toByte() keeps the low 8 bits unchanged.
            val delay = model.delay.value.toByte()
            val interval = model.interval.value.toByte()
            // With crc16, the 5-byte header is followed by the fixed 4-byte value in little-endian
            // order, and then a CRC computed over all 9 bytes, for 11 bytes in total. Without
            // crc16, only delay, 0, interval and 0 are sent.
            val data = if (crc16) {
                val value = byteArrayOf(delay, 0x00, interval, 0x00, -0x56)
                // 闭环密钥
                val longValue = intToLittleEndianByteArray(1730690660)
                val byteArray = byteArrayOf(*value, *longValue)
                // crc:     需要含密钥crc16
                val crc16 = intToLittleEndian2Bytes(crc16(byteArray))
                val calculateCrc16 = crc16(byteArray)
                MCLog.d(TAG, "crcValue: $calculateCrc16 crc16 结果: ${byteArrayOf(*byteArray, *crc16).toHex()}")
                byteArrayOf(*byteArray, *crc16)
            } else {
                byteArrayOf(delay, 0, interval, 0)
            }
            return data
        }

        /**
         * 修改出厂时间
         */
        internal fun powerOnTimeToData(time: Int): ByteArray {
            // Builds 13 bytes: four 0xFF bytes, the time as 4 little-endian bytes, then five zero
            // bytes.
            val timeData = intToLittleEndianByteArray(time)
            val data = byteArrayOf(-1, -1, -1, -1, *timeData, 0, 0, 0, 0, 0)
            MCLog.d(TAG, "修改出厂时间: ${data.toHex()}")
            return data
        }

        /**
         * 解析记录参数
         */
        internal fun parsingFFF2(byteData: ByteArray): MCControlModel {
            //00 04 19 01
            val delayByte = byteData[0]
            // Only bytes 0 and 2 are read. Bytes 1 and 3 are the zero padding that fff2ModelToData
            // writes, and byte 2 carries the interval.
            val intervalByte = byteData[2]
            val delay = MCEnum.MCRecordDelay.fromValue(delayByte)
            val interval = MCEnum.MCRecordInterval.fromValue(intervalByte)
            return MCControlModel(delay, interval, null, null)
        }

        internal fun parsingFF01(byteData: ByteArray): MCFF01Model {
            // Bytes 0..1 are skipped. Bytes 2..3 are read as a signed short and bytes 4..7 as an
            // Int, so at least 8 bytes are required.
            val mtu = ByteBuffer.wrap(byteData, 2, 2).order(ByteOrder.LITTLE_ENDIAN).short
            val flush = ByteBuffer.wrap(byteData, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
            return MCFF01Model(mtu, flush)
        }

        /**
         * currentIndex is the record index of temperatureList[0], so element i belongs to index
         * currentIndex + i. Each timestamp comes from that index, the interval, and one end of the
         * minute-truncated window.
         */
        internal fun makeTemperatureModelArray(
            startTime: Long,
            endTime: Long,
            currentTime: Long,
            currentIndex: Int,
            f2Model: MCControlModel,
            f4Model: MCFFF4Model,
            temperatureList: List<Double>,
            humidityList: List<Double>): ArrayList<MCTemperatureModel> {
            val tempModels = ArrayList<MCTemperatureModel>()

            // 只要分钟即可
            val noSecondStartTime = MCTextUtil.getNoSecondTimestamp(startTime)
            val noSecondEndTime = MCTextUtil.getNoSecondTimestamp(endTime)

            val interval = f2Model.intervalSecond()
            // 时间跨度不超过可存储点数对应的时长时正推, 否则反推
            val isForward = (f4Model.maxCount() + 2) * interval >= noSecondEndTime - noSecondStartTime
            // Humidity is used only when both lists have the same length. Otherwise every humidity
            // value is 0.0, and an empty temperatureList yields an empty result.
            val isHumidity = (temperatureList.size == humidityList.size)

            for (i in temperatureList.indices) {
                val tempIndex = currentIndex + i
                val humidity = if (isHumidity) humidityList[i] else 0.0
                when (VERSION) {
                    ParsingVersion.SNF_V2 -> {
                        if (isForward) {
                            // Example: with startIndex 410 and a start time of 10:00, tempIndex
                            // 412 is stamped 10:02. Times past the window end are clamped to the
                            // end.
                            val recordTime = (tempIndex - f4Model.startIndex) * interval + noSecondStartTime
                            val model = MCTemperatureModel(temperatureList[i], if (recordTime > noSecondEndTime) noSecondEndTime else recordTime, tempIndex, humidity)
                            tempModels.add(model)
                            MCLog.e(TAG, "正推温度: $model")
                        } else {
                            // 反推的话要从结束时间处开始, 按时间从右侧推算
                            val recordTime = noSecondEndTime - (f4Model.endIndex - tempIndex) * interval
                            val model = MCTemperatureModel(temperatureList[i], if (recordTime < noSecondStartTime) noSecondStartTime else recordTime, tempIndex, humidity)
                            tempModels.add(model)
                            MCLog.e(TAG, "反推温度: $model")
                        }
                    }
                    // Direction comes from the descending flag instead of the window size. The
                    // ascending formula equals tempIndex − startIndex, and only the end of the
                    // window is clamped.
                    ParsingVersion.NORMAL  -> {
                        var recordTime: Long
                        if (f4Model.descending) {
                            val offset = f4Model.endIndex - tempIndex
                            MCLog.e(TAG, "温度时间反推 $offset")
                            recordTime = noSecondEndTime - offset * interval
                        } else {
                            MCLog.e(TAG, "温度时间正推")
                            recordTime = (currentIndex - f4Model.startIndex + i) * interval + noSecondStartTime
                        }
                        if (recordTime > noSecondEndTime) {
                            MCLog.e(TAG, "温度时间末位>结束时间, 强制修改末位时间 = 结束时间")
                            recordTime = noSecondEndTime
                        }
                        tempModels.add(MCTemperatureModel(temperatureList[i], recordTime, tempIndex, humidity))
                    }
                }
            }
            return tempModels
        }

        /**
         * 解析温度数据
         *
         * @param time 温度时间戳
         * @param temperature 温度
         * @param index 温度下标
         * @param humidity 湿度
         */
        internal fun makeMCTemperatureMode(time: Long, temperature: Double, index: Int, humidity: Double): MCTemperatureModel {
            // Integer division turns milliseconds into whole seconds, so 1999 ms gives 1.
            return MCTemperatureModel(temperature, time / 1000, index, humidity)
        }

        /**
         * 整除 四舍五入
         *
         * @receiver 被除数
         * @param divisor 除数
         */
        fun Long.roundedDivFloat(divisor: Long): Int {
            // Float division, then roundToInt, so ties round upward: 150/100 gives 1.5, which
            // becomes 2. Very large Long values lose precision in Float.
            return (this.toFloat().div(divisor)).roundToInt()
        }

        /**
         * Rounds the quotient up to an Int, so 61/60 gives 2, 120/60 gives 2 and -61/60 gives -1.
         */
        fun Long.ceil(divisor: Long): Int = kotlin.math.ceil(this / divisor.toFloat()).toInt()

        // CRC16
        fun crc16(bytes: ByteArray): Int {
            val polynomial = 0x1021 // CRC-CCITT 多项式
            var crc = 0

            for (byte in bytes) {
                // Places the byte in bits 8..15, and the mask removes the sign extension of
                // negative bytes.
                var tempByte = (byte.toInt() shl 8) and 0xFF00

                for (i in 0 until 8) {
                    val bit = (crc and 0x8000) != 0
                    crc = crc shl 1

                    // XORing separately for the CRC top bit and the data top bit cancels out when
                    // both are set. This matches XORing the polynomial only when the two bits
                    // differ.
                    if (bit) {
                        crc = crc xor polynomial
                    }

                    if ((tempByte and 0x8000) != 0) {
                        crc = crc xor polynomial
                    }

                    // Shifting left on an Int grows past 16 bits, so masking after every step
                    // keeps crc within 0..0xFFFF.
                    crc = crc and 0xFFFF // 仅保留最后 16 位
                    tempByte = tempByte shl 1
                }
            }

            return crc
        }

        internal fun fffaToData(mtu: Int): ByteArray {
            // Only the low 8 bits survive, so 247 gives 0xF7 and 300 gives 0x2C.
            return byteArrayOf(mtu.toByte())
        }

        fun intToBigEndianByteArray(value: Int): ByteArray {
            // Most significant byte first, so 0x12345678 gives 12 34 56 78.
            val byte1 = (value shr 24) and 0xFF
            val byte2 = (value shr 16) and 0xFF
            val byte3 = (value shr 8) and 0xFF
            val byte4 = value and 0xFF

            // 将数据加载到字节数组中
            val byteArray = ByteArray(4)
            byteArray[0] = byte1.toByte()
            byteArray[1] = byte2.toByte()
            byteArray[2] = byte3.toByte()
            byteArray[3] = byte4.toByte()

            return byteArray
        }

        fun intToLittleEndian2Bytes(value: Int): ByteArray {
            // Keeps only the low 16 bits, low byte first, so 0x1234 gives 34 12 and 0x10000 gives
            // 00 00.
            val byte1 = value and 0xFF
            val byte2 = (value shr 8) and 0xFF
            val byteArray = ByteArray(2)
            byteArray[0] = byte1.toByte()
            byteArray[1] = byte2.toByte()
            return byteArray
        }

        fun intToLittleEndianByteArray(value: Int): ByteArray {
            // Least significant byte first, so 0x12345678 gives 78 56 34 12 and -1 gives FF FF FF
            // FF.
            return byteArrayOf(
                (value and 0xFF).toByte(),
                ((value shr 8) and 0xFF).toByte(),
                ((value shr 16) and 0xFF).toByte(),
                ((value shr 24) and 0xFF).toByte()
            )
        }
    }

    // 版本
    enum class ParsingVersion {
        /**
         * NORMAL selects the descending-flag timestamp branch in makeTemperatureModelArray, and
         * SNF_V2 selects the window-size branch.
         */
        NORMAL,
        SNF_V2
    }

}
