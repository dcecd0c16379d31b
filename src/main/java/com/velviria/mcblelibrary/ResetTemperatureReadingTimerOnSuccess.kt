/*
 * Resets MCManager.temperatureReadingTimer; it is scheduled on every onReadSuccess of the
 * real-time temperature read.
 */
package com.velviria.mcblelibrary

internal object ResetTemperatureReadingTimerOnSuccess : () -> Unit {
    override fun invoke() {
        MCManager.temperatureReadingTimer.reset()
    }
}
