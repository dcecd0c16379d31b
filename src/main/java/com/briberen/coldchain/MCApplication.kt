/*
 * The app's setup before any screen: the local database, the backend's base URL (the manifest's
 * BASE_URL setting), the BLE manager, and the user stored by the last login.
 */
package com.briberen.coldchain

import android.app.Application
import android.content.pm.PackageManager
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.model.MCAppConfig
import com.drake.net.NetConfig
import com.velviria.mcblelibrary.MCManager

class MCApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DBUtil.init(this)
        NetConfig.host = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData.getString("BASE_URL")!!
        MCManager.getInstance().init(this, 10_000)
        DBUtil.getInstance().getUser()?.let { MCAppConfig.init(it) }
    }
}
