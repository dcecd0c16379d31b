package com.velviria.mcblelibrary

/*
 * The names MCManager and ReadTagInfoConnectCallback use for the helper classes that hold these
 * steps.
 */
internal typealias StartScanCallback = MCManagerScanCallback
internal typealias SetMTUCallback = SetMtuCallback
internal typealias ReadFFF2ListCallback = MCManagerReadFFF2Callback
internal typealias WriteFFF4Callback = MCManagerWriteFFF4Callback
internal typealias StartFFF3NotifyCallback = MCManagerFFF3NotifyCallback
internal typealias AddCurrentTemperatureCallback = TemperatureReadCallback
internal typealias ReadFirmwareVerCallback = MCManagerReadFirmwareVerCallback
internal typealias ReadFirmwareVerListCallback = MCManagerReadFirmwareVerLambdaCallback
internal typealias ReadMultipleTemperatureListCallback = MCManagerMultipleTagsReadCallback
internal typealias ReadTagInfoRetry = MCManagerTagInfoConnectFailAction
internal typealias MCManagerTagInfoReadCallback = ReadTagInfoConnectCallback
