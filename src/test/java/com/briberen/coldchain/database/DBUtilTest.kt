/*
 * Runs DBUtil against the Robolectric application's database. It checks the single stored user and
 * its mode, and receive orders with their temperature records and upload flag.
 */
package com.briberen.coldchain.database

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DBUtilTest {
    private lateinit var db: DBUtil

    @Before
    fun setUp() {
        DBUtil.init(RuntimeEnvironment.getApplication())
        db = DBUtil.getInstance()
    }

    @Test
    fun storedUserKeepsItsModeUntilLogout() {
        db.saveUser(User(7L, "kf01", "冷链公司", -1L, 1L))
        // updateModeById returns the count of rows changed: 1 for the stored user 7, and 0 for the
        // unknown user 8.
        assertEquals(1, db.updateModeById(7L, 4L))
        assertEquals(0, db.updateModeById(8L, 2L))
        assertEquals(User(7L, "kf01", "冷链公司", 4L, 1L), DBUtil.getInstance().getUser())

        // A new login replaces the one stored user.
        db.saveUser(User(9L, "kf02", "", 0L, 0L))
        assertEquals(9L, db.getUser()?.userId)

        db.deleteUser()
        assertNull(db.getUser())
    }

    @Test
    fun receivedTagKeepsItsRecordsAndIsMarkedUploadedByServerOrder() {
        // The stored order is returned, and its id keys the temperature records read back below.
        val stored = db.insertReceiveOrder(
            DBReceiveOrder(orderId = 31L, mac = "A1B2C3D4E5F6", orderNum = "P1", saveTime = 100L),
            listOf(
                DBTemperature(mac = "A1B2C3D4E5F6", time = 60L, temperature = 4.5),
                DBTemperature(mac = "A1B2C3D4E5F6", time = 0L, temperature = 3.5, humidity = 50.0)
            )
        )
        db.insertReceiveOrder(DBReceiveOrder(orderId = 32L, mac = "B1B2C3D4E5F6", saveTime = 50L), emptyList())

        // updateIsUpload is given the server order id 31, not the row id, and changes 1 row.
        assertEquals(1, db.updateIsUpload(31, 1))
        val orders = db.getReceiveOrders()
        // The orders come back as 31 then 32 here, although 32's saveTime of 50 is earlier than
        // 31's 100.
        assertEquals(listOf(31L, 32L), orders.map { it.orderId })
        assertEquals(listOf(1, 0), orders.map { it.isUpload })
        // The temperatures come back by time: the record at time 0 (3.5) before the one at 60
        // (4.5), the reverse of insertion.
        assertEquals(listOf(3.5, 4.5), db.getTemperatures(stored.id).map { it.temperature })
    }
}
