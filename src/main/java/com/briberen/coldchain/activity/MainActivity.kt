/*
 * Main screen activity whose base context passes through LocaleHelper.wrap before being attached.
 */
package com.briberen.coldchain.activity

import android.content.Context

import com.briberen.coldchain.utils.LocaleHelper

class MainActivity : BaseActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }
}
