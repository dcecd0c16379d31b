package com.briberen.coldchain.fragment

import android.content.Intent
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.MainActivity
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.click
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.root
import com.briberen.coldchain.utils.MCUtils
import com.xuexiang.xpage.base.XPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The shipping page (J38-J40): packages are added on the add-package page; nothing to ship is refused. */
@RunWith(RobolectricTestRunner::class)
class SenderFragmentTest {
    @Test
    fun anEmptyShipmentIsRefusedAndAddOpensThePackagePage() {
        MCUtils.isFastDoubleClick()
        AppDriver.idle(1000)
        AppDriver.start(MainActivity::class.java,
            Intent().putExtra(XPageActivity.KEY_PAGE_CLASS, SenderFragment::class.java.name))
        click(root().findViewById(R.id.btn_send))
        assertEquals("货物为空", ShadowToast.getTextOfLatestToast())
        click(root().findViewById(R.id.btn_empty_add))
        assertTrue(AppDriver.page() is SenderAddPackageFragment)
    }
}
