package com.briberen.coldchain.utils

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * Location fixes for the pages that send coordinates. The fixes come from the framework's
 * LocationManager (GPS, else the network provider); the callback gets each fix, or null and the
 * reason when none can be had.
 */
class HWLocationHelper(context: Context) {
    private val locationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var callback: ((Location?, Exception?) -> Unit)? = null
    private val listener = LocationListener { location -> callback?.invoke(location, null) }

    fun initHWLocation(callback: (Location?, Exception?) -> Unit) {
        this.callback = callback
    }

    fun requestLocationUpdatesWithCallback() {
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { locationManager.isProviderEnabled(it) }
        if (provider == null) {
            callback?.invoke(null, IllegalStateException("没有可用的定位服务"))
            return
        }
        try {
            locationManager.getLastKnownLocation(provider)?.let { callback?.invoke(it, null) }
            locationManager.requestLocationUpdates(provider, 5000L, 0f, listener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            callback?.invoke(null, e)
        }
    }

    fun removeLocationUpdatesWithCallback() {
        locationManager.removeUpdates(listener)
    }
}
