/*
 * Wraps the BleManager library as one process-wide object for temperature-logging tags. init sets
 * timeouts and a scan filter, and startScan refills mcBroadcastList and bleDeviceList. Each public
 * read or write looks the tag up in both lists, goes through generalConnect, and then hands off to
 * a chain of callback classes that call back into the internal read, write and notify helpers
 * here. Per-operation state lives in shared fields (mcStatus, currentTag, currentBleDevice,
 * isAutoDisConnect, the time window, temperatureModelList, temperatureReadingTimer), so each new
 * public call overwrites what the previous one set. init must run before anything that touches
 * temperatureReadingTimer, and the multi-tag methods run one tag at a time on a worker thread,
 * each waiting on a CountDownLatch.
 */
package com.velviria.mcblelibrary

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.os.Handler
import android.os.Looper
import com.velviria.fastble.BleManager
import com.velviria.fastble.callback.BleGattCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.data.BleScanState
import com.velviria.fastble.exception.BleException
import com.velviria.fastble.scan.BleScanRuleConfig
import com.velviria.mcblelibrary.callback.MCConnectCallback
import com.velviria.mcblelibrary.callback.MCReadMultipleTemperatureListCallback
import com.velviria.mcblelibrary.callback.MCReadTagInfoCallback
import com.velviria.mcblelibrary.callback.MCReadTemperatureListCallback
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.callback.MCWriteConfigCallback
import com.velviria.mcblelibrary.callback.MCWriteMultipleTagsConfigCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCControlModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import com.velviria.mcblelibrary.data.MCTagInfoModel
import com.velviria.mcblelibrary.data.MCTemperatureLimitModel
import com.velviria.mcblelibrary.data.MCTemperatureModel
import com.velviria.mcblelibrary.utils.MCCountDownTimer
import com.velviria.mcblelibrary.utils.MCLog
import com.velviria.mcblelibrary.utils.MCTextUtil
import java.util.UUID
import java.util.concurrent.CountDownLatch

object MCManager {
    const val TAG = "MCManager"

    /**
     * Current phase of the manager, which generalConnect uses to choose between stopping a scan,
     * reusing a link or connecting fresh; in this file it is written only through setBleStatus.
     */
    var mcStatus: MCEnum.MCManagerStatus = MCEnum.MCManagerStatus.NORMAL

    /**
     * Firmware version kept as text; writeInterval turns it into a number with firmwareToInt to
     * choose the payload encoding, and readMultipleTemperatureListFromTags clears it before a
     * batch.
     */
    internal var cacheFirmware = ""

    /**
     * 广播MAC 列表
     */
    var mcBroadcastList: MutableList<MCBroadcastModel> = mutableListOf()

    /**
     * 获取单例
     */
    fun getInstance(): MCManager {
        // The object declaration is already the single instance, so this returns it for callers
        // that use the getInstance style.
        return this
    }

    /**
     * Every scan, connect, read, write and notify in this object goes through this one library
     * instance, the same one init configures.
     */
    internal var bleManager: BleManager = BleManager.getInstance()

    /**
     * Devices from the current scan, matched against a tag id after converting it with mcIdToMac;
     * startScan clears it, so a tag must be found again by a new scan before it can be targeted.
     */
    internal var bleDeviceList: MutableList<BleDevice> = mutableListOf()

    /**
     * 是否扫描中
     */
    fun isScaning(): Boolean {
        // Reads mcStatus rather than the library's scan state, so it turns false as soon as
        // stopScan or setBleStatus moves the status away from SCAN.
        return mcStatus == MCEnum.MCManagerStatus.SCAN
    }

    /**
     * 当前连接上的标签Service管理值
     */
    internal lateinit var currentTagFFF2: MCControlModel

    /**
     * 初始化, 在Application调用
     * [scanDuration] : 扫描时间
     */
    fun init(application: Application, scanDuration: Long) {
        // The library has to be bound to the application before any of its settings or scans are
        // used.
        bleManager.init(application)
        // Sets three reconnect attempts 2000 apart and a limit of 10000 both for connecting and
        // for each GATT operation.
        bleManager
            .enableLog(true)
            .setReConnectCount(3, 2000)
            .setConnectOverTime(10000).operateTimeout = 10000
        // Scans report only devices advertising this service UUID, never auto-connect, and stop
        // after scanDuration.
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setServiceUuids(arrayOf(UUID.fromString("00001809-0000-1000-8000-00805f9b34fb")))
            .setAutoConnect(false)
            .setScanTimeOut(scanDuration)
            .build()
        bleManager.initScanRule(scanRuleConfig)
        // Created here with a 60000 total and a 1000 tick; because the field is lateinit,
        // startedConnect and startFFF3Notify throw if init was never called.
        temperatureReadingTimer = MCCountDownTimer(60_000, 1000)
    }

    /**
     * 打开蓝牙
     */
    fun enableBluetooth() {
        bleManager.enableBluetooth()
    }

    /**
     * 关闭蓝牙
     */
    fun disableBluetooth() {
        bleManager.disableBluetooth()
    }

    /**
     * 唯一识别码 MAC
     * 开始扫描 Service Data, 返回 唯一识别码 & MAC
     */
    fun startScan(callback: MCScanCallback) {
        // Both lists are emptied first, so entries from an earlier scan are no longer found by the
        // read and write entry points.
        mcBroadcastList.clear()
        bleDeviceList.clear()
        // Scan results reach the caller through MCManagerScanCallback, which wraps the given
        // callback.
        bleManager.scan(MCManagerScanCallback(callback))
    }

    /**
     * 停止扫描
     */
    fun stopScan() {
        // Cancels a running library scan whatever mcStatus says.
        if (bleManager.scanSate == BleScanState.STATE_SCANNING) {
            bleManager.cancelScan()
        }
        // Checked separately from the library state; only this branch puts the manager back to
        // NORMAL.
        if (mcStatus == MCEnum.MCManagerStatus.SCAN) {
            bleManager.cancelScan()
            setBleStatus(MCEnum.MCManagerStatus.NORMAL)
        }
    }

    // ============================================== 连接相关 ==============================================

    internal var currentBleDevice: BleDevice? = null

    /**
     * 断开当前设备连接
     */
    fun disConnect(mcId: String) {
        // Looks the device up by the MAC form of the tag id.
        val connectDevice = bleDeviceList.firstOrNull {
            it.mac == MCTextUtil.mcIdToMac(mcId)
        }
        // When the tag is not in the scan list, every link is dropped instead, so either way the
        // manager ends in NORMAL with no current device.
        if (connectDevice == null) {
            MCLog.e(TAG, "disConnect: 断开连接失败 $mcId 未连接,断开全部避免异常")
            bleManager.disconnectAllDevice()
            setBleStatus(MCEnum.MCManagerStatus.NORMAL)
            currentBleDevice = null
            return
        }
        bleManager.disconnect(connectDevice)
        setBleStatus(MCEnum.MCManagerStatus.NORMAL)
        currentBleDevice = null
    }

    /**
     * 断开当前设备连接
     */
    fun disConnect(bleDevice: BleDevice?) {
        // A null device is only logged; status and currentBleDevice stay as they were.
        if (bleDevice == null) {
            MCLog.e(TAG, "disConnect: 断开连接失败,未连接")
            return
        }
        bleManager.disconnect(bleDevice)
        currentBleDevice = null
        setBleStatus(MCEnum.MCManagerStatus.NORMAL)
    }

    /**
     * 断开所有设备
     */
    fun disAllConnect() {
        // Resets status, drops every link and clears the current device; generalConnect uses this
        // when switching tags, and both timeout handlers call it one second after reporting 107.
        setBleStatus(MCEnum.MCManagerStatus.NORMAL)
        bleManager.disconnectAllDevice()
        currentBleDevice = null
    }

    /**
     * 销毁，释放资源
     */
    fun destory() {
        // Does the same steps as disAllConnect, then releases the library instance as the last
        // step.
        setBleStatus(MCEnum.MCManagerStatus.NORMAL)
        bleManager.disconnectAllDevice()
        currentBleDevice = null
        bleManager.destroy()
    }

    /**
     * 是否需要读取完自动断开连接
     */
    internal var isAutoDisConnect: Boolean = false

    // ============================================== 读取标签相关 ==============================================

    private var currentTag: String? = null

    /**
     * 读取标签信息
     */
    fun readTagInfo(
        mcId: String, // 标签 ID
        disconnect: Boolean, // 读取完是否自动断开
        callback: MCReadTagInfoCallback, // 读取信息回调
    ) {
        // This flag is shared, so the most recent entry point decides whether stopFFF3Notify
        // disconnects once a history read succeeds.
        isAutoDisConnect = disconnect
        // The broadcast list is matched on the raw id while the device list is matched on the MAC
        // derived from it; both must match for the read to go ahead.
        val currentMcModel = mcBroadcastList.firstOrNull {
            it.mac == mcId
        }
        val bleDevice = bleDeviceList.firstOrNull {
            it.mac == MCTextUtil.mcIdToMac(mcId)
        }
        // Error code 103 reports a tag that is not in the current scan results.
        if (currentMcModel == null || bleDevice == null) {
            MCLog.e(TAG, "startConnect: (2.秒测工具类回调) 蓝牙未扫描到对应标签,无法连接")
            callback.onReadFail(
                mcId, MCBleException(
                    103, "$mcId 蓝牙未扫描到对应标签"
                )
            )
            return
        }
        // ReadTagInfoConnectCallback takes over once a link exists, whether newly made or reused.
        generalConnect(
            currentMcModel, bleDevice,
            ReadTagInfoConnectCallback(
                callback, currentMcModel, bleDevice
            )
        )
    }


    /**
     * 设置标签扫描状态
     */
    internal fun setBleStatus(status: MCEnum.MCManagerStatus, currentMAC: String? = null) {
        // Each call replaces currentTag as well, and leaving out currentMAC sets it to null;
        // generalConnect can reuse an existing link only when currentTag equals the tag's mac.
        mcStatus = status
        currentTag = currentMAC
    }

    /**
     * 读取温度上下限
     */
    internal fun readTemperatureLimit(
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        tagInfo: MCTagInfoModel,
        callback: MCReadTagInfoCallback
    ) {
        val serviceUUID = "0000fff0-0000-1000-8000-00805f9b34fb"
        val fff5 = "0000fff5-0000-1000-8000-00805f9b34fb"
        // Reads characteristic fff5 under service fff0; ReadTemperatureLimitCallback gets the tag
        // info gathered so far, so it can carry it on with the limit data.
        bleManager.read(
            bleDevice,
            serviceUUID,
            fff5,
            ReadTemperatureLimitCallback(callback, mcModel, bleDevice, tagInfo)
        )
    }

    internal fun readFFF2(
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        tagInfo: MCTagInfoModel,
        limitModel: MCTemperatureLimitModel?,
        callback: MCReadTagInfoCallback
    ) {
        val serviceUUID = "0000fff0-0000-1000-8000-00805f9b34fb"
        val fff2 = "0000fff2-0000-1000-8000-00805f9b34fb"
        // Reads fff2 and passes ReadFFF2Callback everything gathered so far in the tag-info chain,
        // including a limit model that may be null.
        bleManager.read(
            bleDevice,
            serviceUUID,
            fff2,
            ReadFFF2Callback(callback, mcModel, bleDevice, tagInfo, limitModel)
        )
    }

    /**
     * 读取固件版本
     */
    internal fun readFirmwareVer(
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        tagInfoModel: MCTagInfoModel,
        limitModel: MCTemperatureLimitModel?,
        currentTagFFF2: MCControlModel,
        callback: MCReadTagInfoCallback
    ) {
        val serviceUUID = "0000180a-0000-1000-8000-00805f9b34fb"
        val firmwareUUID = "00002a26-0000-1000-8000-00805f9b34fb"
        // This read takes the fff2 control model as input, so in the tag-info chain it can only
        // run after fff2 has been read; MCManagerReadFirmwareVerCallback receives all models
        // gathered so far.
        bleManager.read(
            bleDevice,
            serviceUUID,
            firmwareUUID,
            MCManagerReadFirmwareVerCallback(
                callback, mcModel, tagInfoModel, limitModel, currentTagFFF2, bleDevice
            )
        )
    }

    /**
     * 通用方法, 检查蓝牙链接等待执行
     */
    internal fun generalConnect(
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        callback: MCConnectCallback
    ) {
        // Three cases by mcStatus: while scanning, the scan is stopped and a fresh connect starts;
        // in CONNECT to the same tag, the link is reused; otherwise a fresh connect starts, after
        // dropping all links if another tag is connected.
        if (mcStatus == MCEnum.MCManagerStatus.SCAN) {
            // 停止扫描
            stopScan()
            MCLog.e(TAG, "generalConnect: 正在扫描中,先终止扫描再连接")
            startedConnect(mcModel, bleDevice, callback)
            return
        } else if (mcStatus == MCEnum.MCManagerStatus.CONNECT) {
            // A null currentTag becomes an empty id here before the comparison.
            val currentTagId = currentTag ?: ""
            if (currentTagId == mcModel.mac) {
                currentBleDevice = bleDevice
                MCLog.e(TAG, "generalConnect: 已连接上,不需要二次连接,直接操作")
                // Status 1 marks a reused link, while the fresh path in startedConnect reports 0,
                // so the next step can tell the two apart.
                val bluetoothGATT = bleManager.getBluetoothGatt(bleDevice)
                /**
                 * 进行下一步操作
                 */
                callback.onConnectSuccess(
                    mcModel = mcModel,
                    bleDevice = bleDevice,
                    bluetoothGatt = bluetoothGATT,
                    status = 1,
                )
                return
            } else {
                // 先断开连接,再连接
                MCLog.e(TAG, "generalConnect: 连接非同一标签,先断开,再连接")
                // disAllConnect resets the status to NORMAL, and the new connect sets CONNECT
                // again after its delay.
                disAllConnect()
                startedConnect(mcModel, bleDevice, callback)
                return
            }
        } else {
            // 空闲状态,直接连接
            MCLog.e(TAG, "generalConnect: ${mcModel.mac} 闲置状态,准备连接")
            startedConnect(mcModel, bleDevice, callback)
            return
        }
    }

    /**
     * 开始连接
     */
    private fun startedConnect(
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        callback: MCConnectCallback
    ) {
        // CONNECT is set 100 ms later through the main looper, so for that short window mcStatus
        // still holds its previous value.
        delayTimeRun(100) {
            setBleStatus(MCEnum.MCManagerStatus.CONNECT)
        }
        // Only the finish action is set here; this method does not start the timer, and
        // startFFF3Notify later replaces this action with its own. If it fires, it reports error
        // 107 through the connect callback and drops all links one second later.
        temperatureReadingTimer.setOnFinish {
            // (超时处理) 发送超时异常
            val exception = MCBleException(
                107, "等待1分钟超时,但仍无返回回调,异常主动断开连接"
            )
            callback.onConnectFail(mcModel, bleDevice, exception)
            // (超时处理) 主动断开连接
            delayTimeRun(1000) {
                disAllConnect()
            }
        }
        // The anonymous callback turns library events into MC callback calls, converting
        // exceptions and recording the connected device.
        bleManager.connect(bleDevice, object : BleGattCallback() {
            override fun onStartConnect() {
                MCLog.d(TAG, "onStartConnect: START")
                MCLog.d(TAG, "onStartConnect: START")
            }

            /**
             * 连接失败
             */
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                // Library exceptions are converted so the caller receives MCBleException.
                val reExc = exception.toMCBleException()
                MCLog.e(
                    TAG, "onConnectFail: $reExc"
                )
                // 主动断开连接, 再发送连接失败回调
                disConnect(bleDevice)
                callback.onConnectFail(mcModel, bleDevice, reExc)
            }

            /**
             * 连接成功
             * 回调错误码
             */
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                MCLog.d(
                    TAG,
                    "onConnectSuccess: 连接成功,开始第一步，成功连接，断开连接: ${bleDevice.mac}, BluetoothGatt = $gatt status = $status"
                )
                // Set before the callback so the next step can use it; readFirmwareVer(mac,
                // callback), for one, reads from this field.
                currentBleDevice = bleDevice
                callback.onConnectSuccess(
                    mcModel = mcModel,
                    bleDevice = bleDevice,
                    bluetoothGatt = gatt,
                    status = 0,
                )
            }

            /**
             * 断开连接
             */
            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                // A missing gatt is only logged; the event is still forwarded with the null value.
                if (gatt == null) {
                    MCLog.e(TAG, "startedConnect: 异常方式断开连接,未返回 gatt")
                }
                callback.onDisConnected(
                    isActiveDisConnected,
                    device,
                    gatt,
                    status
                )
            }
        }
        )
    }

    // ============================================== 读取温度相关 ==============================================
    /**
     * system 当前时间
     */
    internal var systemCurrentTime = 0L

    /**
     * 开始时间
     */
    internal var bleStartTime = 0L

    /**
     * 用户选择的结束时间
     */
    internal var bleEndTime = 0L

    /**
     * 记录时间
     */
    private var bleRecordTime = 0L

    /**
     * 温度历史读取回调
     */
    internal lateinit var readTemperatureListCallBack: MCReadTemperatureListCallback

    /**
     * 读取温度历史
     */
    fun readTemperatureList(
        mcId: String,
        startTime: Long,
        endTime: Long,
        disconnect: Boolean,
        callback: MCReadTemperatureListCallback
    ) {
        // The callback and time window go into shared fields because stopFFF3Notify and the fff3
        // timeout read them later instead of receiving them as arguments.
        isAutoDisConnect = disconnect
        readTemperatureListCallBack = callback
        bleStartTime = startTime
        bleEndTime = endTime
        bleRecordTime = 0L
        // Captured when the read is requested, before any connection work starts.
        systemCurrentTime = System.currentTimeMillis()
        val currentMcModel = mcBroadcastList.firstOrNull {
            it.mac == mcId
        }
        val bleDevice = bleDeviceList.firstOrNull {
            it.mac == MCTextUtil.mcIdToMac(mcId)
        }
        // Assigned before the null check, so a tag missing from the scan also leaves
        // currentBleDevice null.
        currentBleDevice = bleDevice
        if (currentMcModel == null || bleDevice == null) {
            MCLog.e(TAG, "startConnect: (2.秒测工具类回调) 蓝牙未扫描到对应标签,无法连接")
            callback.onReadFail(
                mcId, MCBleException(
                    103, "$mcId 蓝牙未扫描到对应标签"
                )
            )
            return
        }
        // ReadTemperatureListConnectCallback gets the window and device so the history chain can
        // continue after connecting.
        generalConnect(
            currentMcModel, bleDevice,
            ReadTemperatureListConnectCallback(
                callback, startTime, endTime, currentMcModel, bleDevice
            )
        )
    }

    /**
     * 设置 MTU ,提升传输速率
     */
    internal fun writeFFFA(
        currentMcModel: MCBroadcastModel,
        currentBleDevice: BleDevice,
        mtu: Int,
        startTime: Long,
        endTime: Long
    ) {
        MCLog.d(TAG, "setMTU: (2.秒测工具类回调) STEP: 2 247")
        // fffaToData encodes the requested mtu; WriteFFFACallback keeps the written bytes along
        // with the window for the steps after the write.
        val dataArray = MCDataParsing.fffaToData(mtu)
        bleManager.write(
            currentBleDevice,
            "0000fff0-0000-1000-8000-00805f9b34fb",
            "0000fffa-0000-1000-8000-00805f9b34fb",
            dataArray,
            WriteFFFACallback(
                dataArray, currentMcModel, currentBleDevice, mtu, startTime, endTime
            )
        )
    }

    /**
     * 设置 MTU ,提升传输速率
     */
    internal fun setMTU(
        currentMcModel: MCBroadcastModel,
        currentBleDevice: BleDevice,
        mtu: Int,
        startTime: Long,
        endTime: Long
    ) {
        MCLog.d(TAG, "setMTU: (2.秒测工具类回调) STEP: 2.设置MTU: 247")
        // The library negotiates the requested mtu, and SetMtuCallback carries the model, device
        // and window on to the next step.
        bleManager.setMtu(
            currentBleDevice,
            mtu,
            SetMtuCallback(currentMcModel, currentBleDevice, startTime, endTime)
        )
    }

    /**
     * 读取 F1
     */
    internal fun readFFF1(
        currentMcModel: MCBroadcastModel,
        currentBleDevice: BleDevice,
        startTime: Long,
        endTime: Long
    ) {
        // Reads fff1; ReadFFF1Callback keeps the window so it can be passed on to the fff2 read
        // that takes an MCFFF1Model.
        bleManager.read(
            currentBleDevice,
            "0000fff0-0000-1000-8000-00805f9b34fb",
            "0000fff1-0000-1000-8000-00805f9b34fb",
            ReadFFF1Callback(
                currentMcModel,
                currentBleDevice,
                startTime,
                endTime,
            )
        )
    }

    /**
     * FFF1 读取完
     */
    internal fun readFFF2(
        currentMcModel: MCBroadcastModel,
        currentBleDevice: BleDevice,
        currentFFF1Model: MCFFF1Model,
        startTime: Long,
        endTime: Long,
    ) {
        // Unlike the tag-info overload, this one takes the parsed fff1 model and the time window
        // and sends the result to MCManagerReadFFF2Callback for the history chain.
        bleManager.read(
            currentBleDevice,
            "0000fff0-0000-1000-8000-00805f9b34fb",
            "0000fff2-0000-1000-8000-00805f9b34fb",
            MCManagerReadFFF2Callback(
                currentMcModel,
                currentFFF1Model,
                startTime,
                endTime,
                currentBleDevice
            )
        )
    }

    /**
     * 下发FFF4,用于后续读取
     */
    internal fun writeFFF4(
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        fff4Model: MCFFF4Model
    ) {
        MCTextUtil.firmwareToInt(cacheFirmware)
        // Builds the fff4 payload with the second flag set to false; MCManagerWriteFFF4Callback
        // keeps the same model for the step after the write.
        val dataArray = MCDataParsing.fff4ModeToData(fff4Model, false)
        MCLog.d(TAG, "writeFFF4:  (2.秒测工具类回调) STEP 4: 写入FFF4 Data ")
        bleManager.write(
            bleDevice,
            "0000fff0-0000-1000-8000-00805f9b34fb",
            "0000fff4-0000-1000-8000-00805f9b34fb",
            dataArray,
            MCManagerWriteFFF4Callback(
                mcModel, bleDevice, fff4Model
            )
        )
    }

    /**
     * 监听温度历史
     */
    internal fun startFFF3Notify(
        currentMcModel: MCBroadcastModel, currentBleDevice: BleDevice, fff4Model: MCFFF4Model
    ) {
        // A new list for raw readings goes to the notify callback, and temperatureModelList is
        // replaced so this read starts with no records.
        val temperatureList = ArrayList<Double>()
        temperatureList.clear()
        temperatureModelList = ArrayList()
        temperatureModelList.clear()
        // Replaces the finish action set by startedConnect, so a timeout during the history
        // transfer reports 107 through the read callback and drops all links one second later.
        temperatureReadingTimer.setOnFinish {
            val exception = MCBleException(
                107, "超过1分钟,但仍无返回回调,异常主动断开连接"
            )
            readTemperatureListCallBack.onReadFail(
                currentMcModel.mac, exception
            )
            // 超时处理
            delayTimeRun(1000) {
                disAllConnect()
            }
        }
        // Started here, so a tag that sends no packet at all still ends the read with 107.
        StartTemperatureReadingTimer()
        // maxCount from the fff4 model is given to the notify callback together with the raw list.
        val maxCount = fff4Model.maxCount()
        // Subscribes to fff3; incoming packets are handled in MCManagerFFF3NotifyCallback rather
        // than here.
        bleManager.notify(
            currentBleDevice,
            "0000fff0-0000-1000-8000-00805f9b34fb",
            "0000fff3-0000-1000-8000-00805f9b34fb",
            MCManagerFFF3NotifyCallback(
                currentMcModel, temperatureList,
                maxCount, fff4Model, currentBleDevice
            )
        )
    }

    /**
     * 停止读取
     */
    internal fun stopFFF3Notify(
        mcModel: MCBroadcastModel, bleDevice: BleDevice, fff3Index: Int
    ) {
        // Resets the read timer before the outcome is decided.
        temperatureReadingTimer.reset()
        // 判断是否结束
        val realTimeStamp = MCTextUtil.getNoSecondTimestamp(systemCurrentTime)
        val startTimeStamp = MCTextUtil.getNoSecondTimestamp(bleStartTime)
        val endTimeStamp = MCTextUtil.getNoSecondTimestamp(bleEndTime)
        /**
         * 获取温度历史最后一位时间戳
         */
        val lastTimeStamp = MCTextUtil.getNoSecondTimestamp(temperatureModelList.last().time * 1000L)
        val firstTimeStamp = MCTextUtil.getNoSecondTimestamp(temperatureModelList.first().time * 1000L)
        // currentTagFFF2 is lateinit and must have been set earlier in the chain, or this throws.
        val currentCycle = currentTagFFF2.intervalSecond()
        MCLog.e(TAG, "stopFFF3Notify: 判断是否补实时温度")
        val nextTime = endTimeStamp - lastTimeStamp
        // When the gap between the requested end and the last record is positive but smaller than
        // one interval, one current reading is fetched instead of finishing. Example: with an
        // interval of 600 and a gap of 120, 120 lies in 1 until 600, so the supplement runs; a gap
        // of 0, of 600 or a negative gap ends the read.
        val supplementIsOK = if (nextTime in 1 until currentCycle) {
            MCLog.e(TAG, "stopFFF3Notify: 数据不够缺1")
            MCLog.e(
                TAG,
                "stopFFF3Notify: 结束时间 - 温度历史末位时间 为 (1 至 间隔) : $endTimeStamp - $lastTimeStamp = $nextTime < $currentCycle"
            )
            false
        } else {
            true
        }
        if (supplementIsOK) {
            MCLog.e(TAG, "stopFFF3Notify: 取温度历史结束.")
            // Notifications stop before success is reported, and the link is dropped afterwards
            // only when the entry point asked for it.
            bleManager.stopNotify(
                bleDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff3-0000-1000-8000-00805f9b34fb"
            )
            readTemperatureListCallBack.onReadSuccess(mcModel, temperatureModelList)
            if (isAutoDisConnect) {
                bleManager.disconnect(bleDevice)
            }
        } else {
            // On this path stopFFF3Notify reports neither success nor failure itself.
            addCurrentTemperatureToList(mcModel, bleDevice, fff3Index)
        }
    }


    /**
     * 温度历史列表
     */
    internal lateinit var temperatureModelList: ArrayList<MCTemperatureModel>


    /**
     * 补结束时实时温度
     */
    private fun addCurrentTemperatureToList(
        mcModel: MCBroadcastModel, bleDevice: BleDevice, fff3Index: Int
    ) {
        // Waits 100 ms on the main looper, then reads fffb; TemperatureReadCallback receives that
        // reading.
        delayTimeRun(100) {
            bleManager.read(bleDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fffb-0000-1000-8000-00805f9b34fb",
                TemperatureReadCallback(
                    mcModel, bleDevice
                ))
        }
    }
    // ============================================== 设置温度记录间隔相关 ==============================================

    /**
     * 自定义标签写入记录延时、记录间隔和时间戳
     */
    fun writeRecordInterval(
        mcId: String,
        delay: MCEnum.MCRecordDelay,
        interval: MCEnum.MCRecordInterval,
        timestamp: Int?,
        disconnect: Boolean,
        callback: MCWriteConfigCallback
    ) {
        // Shared flag as in the other entry points; the multi-tag write passes false, so links
        // stay open between tags.
        isAutoDisConnect = disconnect
        val currentMcModel = mcBroadcastList.firstOrNull {
            it.mac == mcId
        }
        val bleDevice = bleDeviceList.firstOrNull {
            it.mac == MCTextUtil.mcIdToMac(mcId)
        }
        // Same lookup rules and error 103 as the read entry points, reported through onWriteFail.
        if (currentMcModel == null || bleDevice == null) {
            MCLog.e(TAG, "setRecordInterval: (3.秒测工具类回调) 蓝牙未扫描到对应标签,无法连接")
            callback.onWriteFail(
                mcId, MCBleException(
                    103, "$mcId 蓝牙未扫描到对应标签"
                )
            )
            return
        }
        // WriteRecordIntervalConnectBlock receives every parameter so the write can be built once
        // the link is ready.
        generalConnect(
            currentMcModel,
            bleDevice,
            WriteRecordIntervalConnectBlock(
                callback,
                mcId,
                delay,
                interval,
                timestamp,
                currentMcModel,
                bleDevice
            )
        )
    }

    /**
     * 写入间隔和记录时间戳
     */
    internal fun writeInterval(
        mcId: String,
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        recordDelay: MCEnum.MCRecordDelay,
        recordInterval: MCEnum.MCRecordInterval,
        timestamp: Int?,
        writeConfigCallback: MCWriteConfigCallback
    ) {
        // 时间戳仅 PRO_SEA 版本写入, 其他版本忽略
        var timestampTemp: Int? = timestamp
        if (mcModel.version != MCEnum.TagVersion.PRO_SEA) {
            timestampTemp = null
        }
        // This local value shadows the lateinit field of the same name; the field is not changed
        // here.
        val currentTagFFF2 = MCControlModel(
            recordDelay, recordInterval, timestampTemp, null
        )
        val serviceUUID = "0000fff0-0000-1000-8000-00805f9b34fb"
        val fff2 = "0000fff2-0000-1000-8000-00805f9b34fb"
        val firmwareInt: Int = MCTextUtil.firmwareToInt(cacheFirmware)
        // Only a converted firmware value above 50000 selects the CRC16 form of the fff2 payload;
        // for example 50001 gives true and 50000 gives false.
        val crc16 = firmwareInt > 50000
        // WriteIntervalCallback keeps the exact bytes sent along with the callback and id for the
        // result.
        val dataArray = MCDataParsing.fff2ModelToData(currentTagFFF2, crc16)
        /**
         * 发送数据
         */
        bleManager.write(bleDevice, serviceUUID, fff2, dataArray, WriteIntervalCallback(
            dataArray, writeConfigCallback, mcModel, bleDevice, mcId
        )
        )
    }

    /**
     * 读取温度计时器
     */
    internal lateinit var temperatureReadingTimer: MCCountDownTimer

    // ============================================== Multiple 多标签连接相关 ==============================================
    /**
     * 多标签下载温度历史
     */
    fun readMultipleTemperatureListFromTags(
        tags: List<String>,
        startTime: Long, // 开始时间戳
        endTime: Long, // 结束时间戳
        callback: MCReadMultipleTemperatureListCallback
    ) {
        // Cleared before the batch starts.
        cacheFirmware = ""
        val successList = ArrayList<MCMultipleTagsTemperaturesModel>()
        val failList = ArrayList<String>()
        // Only ids present in the current broadcast list are read, in that list's order; ids not
        // found there are skipped and do not appear in failList.
        val saveBroadcastList = mcBroadcastList.filter {
            tags.contains(it.mac)
        }
        // The loop runs on a new thread because each iteration blocks on await until the tag's
        // callback counts the latch down.
        Thread {
            // 逐个标签读取, 等待上一个完成
            for (index in saveBroadcastList.indices) {
                // One latch per tag; MCManagerMultipleTagsReadCallback gets it along with the
                // shared result lists, and the next tag starts only after it reaches zero.
                val latch: CountDownLatch = CountDownLatch(1)
                val mcModel = saveBroadcastList[index]
                // Disconnect is false, so each link stays open and generalConnect drops it through
                // disAllConnect when it switches to the next tag.
                readTemperatureList(
                    mcModel.mac,
                    startTime,
                    endTime,
                    false,
                    MCManagerMultipleTagsReadCallback(
                        successList,
                        callback,
                        mcModel,
                        index,
                        saveBroadcastList,
                        failList,
                        latch,
                    )
                )
                latch.await() // 阻塞当前线程.
            }
            MCLog.e(TAG, "readMultipleTemperatureListFromTags: 循环结束 ")
            // This callback runs on the worker thread, unlike onWriteFinish in
            // multipleWriteInterval, which is posted to the main looper.
            callback.onReadFinish(successList, failList)
            MCLog.e(
                TAG,
                "成功 ${successList.size} 失败: $failList "
            )
        }.start()
    }

    /**
     * 多标签记录间隔设置
     */
    fun multipleWriteInterval(
        tags: List<String>,
        interval: MCEnum.MCRecordInterval,
        callback: MCWriteMultipleTagsConfigCallback
    ) {
        val successList = ArrayList<String>()
        val failList = ArrayList<String>()
        // Only ids present in the current broadcast list are written, in that list's order; others
        // are skipped without being reported as failures.
        val saveBroadcastList = mcBroadcastList.filter {
            tags.contains(it.mac)
        }
        Thread {
            // 逐个标签写入, 等待上一个完成
            for (index in saveBroadcastList.indices) {
                val latch: CountDownLatch = CountDownLatch(1)
                val mcModel = saveBroadcastList[index]
                // Each tag gets zero delay, no timestamp and keeps its link, and the next tag
                // waits for this tag's latch.
                writeRecordInterval(
                    mcModel.mac,
                    MCEnum.MCRecordDelay.DELAY_0_MINUTE,
                    interval,
                    null,
                    false,
                    MultipleWriteIntervalCallback(
                        callback,
                        mcModel,
                        index,
                        saveBroadcastList,
                        failList,
                        latch,
                        successList
                    )
                )
                latch.await() // 阻塞当前线程.
            }
            MCLog.e(TAG, "multipleWriteInterval: 循环结束 ")
            MCLog.e(TAG, "成功 $successList 失败: $failList ")
            delayTimeRun(200) {
                callback.onWriteFinish(successList, failList)
            }
        }.start()
    }

    // ============================================== 固件版本相关 ==============================================
    internal fun readFirmwareVer(
        mac: String, callback: (version: String) -> Unit
    ) {
        // Reads from currentBleDevice, so it targets whichever device was last stored there by a
        // connect or lookup.
        bleManager.read(
            currentBleDevice,
            "0000180a-0000-1000-8000-00805f9b34fb",
            "00002a26-0000-1000-8000-00805f9b34fb",
            MCManagerReadFirmwareVerLambdaCallback(callback)
        )
    }

    //==============================================  MISC  ==============================================
    internal fun delayTimeRun(time: Long, action: () -> Unit) {
        // A Handler on the main looper is created per call, so each delayed action runs on the
        // main thread whatever thread scheduled it; time is in milliseconds.
        Handler(Looper.getMainLooper()).postDelayed({
            action.invoke()
        }, time)
    }
}
