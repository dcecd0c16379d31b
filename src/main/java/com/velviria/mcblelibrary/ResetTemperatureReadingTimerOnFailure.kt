/*
 * Resets MCManager.temperatureReadingTimer; it is scheduled after a failed real-time temperature
 * read.
 */
package com.velviria.mcblelibrary

internal object ResetTemperatureReadingTimerOnFailure : () -> Unit {
    override fun invoke() {
        MCManager.temperatureReadingTimer.reset()
    }
}
