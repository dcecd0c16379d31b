package com.velviria.mcblelibrary

import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.data.MCBleException

/**
 * BLE 库异常转换, keeping its code and description.
 */
fun BleException.toMCBleException(): MCBleException = MCBleException(code, description)
