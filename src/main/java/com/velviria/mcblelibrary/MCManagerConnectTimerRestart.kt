/*
 * Restarts the temperature-reading timer by resetting it and then starting it again.
 */
package com.velviria.mcblelibrary

internal object MCManagerConnectTimerRestart : () -> Unit {

    // 重新启动读取温度计时器
    override fun invoke() {
        // 计时器启动
        MCManager.temperatureReadingTimer.reset()
        MCManager.temperatureReadingTimer.start()
    }
}
