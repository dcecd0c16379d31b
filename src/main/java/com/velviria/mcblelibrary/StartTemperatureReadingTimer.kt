/*
 * Starts MCManager.temperatureReadingTimer when invoked, as a reusable no-argument function
 * object.
 */
package com.velviria.mcblelibrary

internal object StartTemperatureReadingTimer : () -> Unit {
    override fun invoke() {
        MCManager.temperatureReadingTimer.start()
    }
}
