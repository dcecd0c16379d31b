/*
 * Shows the launch layout for two seconds, then routes by login state: with no stored user it
 * opens the login page, otherwise the mode selector, each in a new activity, and closes itself.
 */
package com.briberen.coldchain.activity

import android.os.Bundle

import com.briberen.coldchain.R
import com.briberen.coldchain.fragment.LoginFragment
import com.briberen.coldchain.fragment.ModeSelectorFragment
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.xuexiang.xpage.enums.CoreAnim

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_launch)

        MCUtils.delayTimeRun(2000) {
            startHome()
            finish()
        }
    }

    private fun startHome() {
        // The early return keeps the login case from also opening the mode selector.
        if (MCAppConfig.user == null) {
            PageUtil.open(this, LoginFragment::class.java, anim = CoreAnim.none, addToBackStack = false, newActivity = true)
            return
        }

         PageUtil.open(this, ModeSelectorFragment::class.java, anim = CoreAnim.none, addToBackStack = true, newActivity = true)
    }
}
