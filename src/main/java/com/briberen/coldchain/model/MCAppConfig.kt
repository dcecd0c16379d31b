/*
 * Holds process-wide app state in a singleton: the logged-in user and login flag, the humidity
 * profile list and selected profile, the device config, and the current goods type. Callers set
 * these values through setters and read them back, and nothing here loads or persists them.
 * init(user) opens a session, and clear() resets the session fields to null or false. clear()
 * leaves currentGoodsType untouched, so the last goods type survives a logout. The goods type is
 * never null because the object initializer decodes a built-in profile.
 */
package com.briberen.coldchain.model

import com.briberen.coldchain.database.User
import com.briberen.coldchain.utils.JsonUtil
import kotlinx.serialization.decodeFromString

object MCAppConfig {

    var currentGoodsType: GoodsTypeModel
        private set

    // Default goods type used until another one is selected
    init {
        // Decoding runs once, on first access to the object, and a parse failure here would fail
        // the object's initialization.
        currentGoodsType = JsonUtil.json.decodeFromString<GoodsTypeModel>(
            """
              {
                  "update_time": "2024-09-29T03:35:13.506Z",
                  "profile_id": 1240,
                  "delivery_of_goods": "库房2-8",
                  "describe": "库房2-8描述",
                  "delayed": 0,
                  "high_temperature": 8.0,
                  "low_temperature": 2.0,
                  "name": "MOT_U202",
                  "record_interval": 5.0,
                  "content": {
                    "triggers": [
                      {
                        "temp2": 8,
                        "temp1": 2,
                        "type": 0,
                        "symbol1": 1,
                        "symbol2": 1
                      },
                      {
                        "duration": 0,
                        "symbol": 0,
                        "type": 1,
                        "temp": 8
                      },
                      {
                        "duration": 0,
                        "symbol": 0,
                        "type": 2,
                        "temp": 2
                      }
                    ]
                  },
                  "version": 1,
                  "create_time": "2024-09-29T03:35:13Z"
                }
            """.trimIndent()
        )
    }

    /**
     * Set only by init() and reset by clear().
     */
    var user: User? = null
        private set

    /**
     * Kept separate from user, so setLogin can change it whether or not a user is present.
     */
    private var isLogin: Boolean = false
    fun isLogin(): Boolean {
        return isLogin
    }
    fun setLogin(isLogin: Boolean) {
        this.isLogin = isLogin
    }

    private var humidityList: List<HumidityTypeModel>? = null
    fun getHumidityList(): List<HumidityTypeModel>? {
        return humidityList
    }
    fun setHumidityList(humidityList: List<HumidityTypeModel>?) {
        this.humidityList = humidityList
    }

    var currentHumidityType: HumidityTypeModel? = null
        private set
    fun setCurrentHumidityType(humidityType: HumidityTypeModel?) {
        this.currentHumidityType = humidityType
    }

    private var deviceConfig: DeviceConfigModel.Info? = null
    fun getDeviceConfig(): DeviceConfigModel.Info? {
        return deviceConfig
    }
    fun setDeviceConfig(deviceConfig: DeviceConfigModel.Info?) {
        this.deviceConfig = deviceConfig
    }

    fun setCurrentGoodsType(goodsType: GoodsTypeModel) {
        this.currentGoodsType = goodsType
    }

    fun init(user: User) {
        this.user = user
        this.isLogin = true
    }

    fun clear() {
        this.user = null
        this.isLogin = false
        this.humidityList = null
        this.deviceConfig = null
        this.currentHumidityType = null
    }

    /**
     * Always returns Celsius, and no unit setting is checked.
     */
    fun getTempUnit(): String {
        return "℃"
    }
}
