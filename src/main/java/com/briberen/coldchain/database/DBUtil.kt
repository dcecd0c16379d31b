/*
 * Keeps one SQLiteOpenHelper over coldchain.db with four tables: user, send_order, receive_order,
 * and temperature, which links to receive_order through receive_id. init creates or replaces the
 * shared helper, and getInstance hands it out, throwing until init has run. Each write that
 * inserts several rows runs in one transaction, so a failing insert rolls back every row of that
 * call. Reads turn cursor rows back into the data classes through the Cursor helpers at the
 * bottom, listing sent and received tags newest first and records oldest first.
 */
package com.briberen.coldchain.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The phone's own store (SQLite): the signed-in user, the sent tags and the received tags with
 * their records. The Application calls init(context) once; the pages reach it through
 * getInstance(), off the main thread.
 */
class DBUtil private constructor(private val context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "coldchain.db"
        /**
         * SQLiteOpenHelper compares this number with the one stored in the file to decide between
         * onCreate and onUpgrade.
         */
        private const val DB_VERSION = 1

        /**
         * Volatile lets getInstance, which takes no lock, see the helper that the synchronized
         * init published.
         */
        @Volatile
        private var dbUtil: DBUtil? = null

        /** Opens the store for this application; a new application gets its own helper. */
        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            // The application context is preferred so the helper does not hold on to a screen; the
            // given context is used only when there is none.
            val app = context.applicationContext ?: context
            // The check is by identity: calling init again with the same application keeps the
            // open helper, while a different context closes the old one before replacing it.
            if (dbUtil?.context !== app) {
                dbUtil?.close()
                dbUtil = DBUtil(app)
            }
        }

        @JvmStatic
        fun getInstance(): DBUtil =
            dbUtil ?: throw IllegalStateException("DBUtil.init(context) has not been called")
    }

    /**
     * SQLiteOpenHelper runs this only when the file has no schema yet, on the first
     * readableDatabase or writableDatabase access. Every column is NOT NULL, booleans are stored
     * as 0/1 integers, and times as integers.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE user (user_id INTEGER PRIMARY KEY, username TEXT NOT NULL, " +
                "company TEXT NOT NULL, use_mode INTEGER NOT NULL, user_right INTEGER NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE send_order (id INTEGER PRIMARY KEY AUTOINCREMENT, bid TEXT NOT NULL, " +
                "oid TEXT NOT NULL, mail_no TEXT NOT NULL, goods_name TEXT NOT NULL, " +
                "temperature REAL NOT NULL, time INTEGER NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE receive_order (id INTEGER PRIMARY KEY AUTOINCREMENT, order_id INTEGER NOT NULL, " +
                "mac TEXT NOT NULL, tray_number TEXT NOT NULL, order_num TEXT NOT NULL, " +
                "sec_num TEXT NOT NULL, goods_type TEXT NOT NULL, goods_name TEXT NOT NULL, " +
                "interval INTEGER NOT NULL, save_time INTEGER NOT NULL, start_time INTEGER NOT NULL, " +
                "end_time INTEGER NOT NULL, is_upload INTEGER NOT NULL, is_alarm INTEGER NOT NULL, " +
                "max REAL NOT NULL, min REAL NOT NULL, average REAL NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE temperature (id INTEGER PRIMARY KEY AUTOINCREMENT, receive_id INTEGER NOT NULL, " +
                "mac TEXT NOT NULL, time INTEGER NOT NULL, temperature REAL NOT NULL, " +
                "humidity REAL NOT NULL, ble_index INTEGER NOT NULL)"
        )
        // The index covers both getTemperatures' filter on receive_id and its sort by time.
        db.execSQL("CREATE INDEX temperature_receive ON temperature (receive_id, time)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    // user

    /** Stores the signed-in user; the phone keeps one. */
    fun saveUser(user: User) {
        val db = writableDatabase
        // The delete and the insert share one transaction, so the table ends with exactly one
        // user. If the insert throws, endTransaction runs without success and the previous user is
        // kept.
        db.beginTransaction()
        try {
            db.delete("user", null, null)
            db.insertOrThrow("user", null, ContentValues().apply {
                put("user_id", user.userId)
                put("username", user.username)
                put("company", user.company)
                put("use_mode", user.useMode)
                put("user_right", user.userRight)
            })
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The stored user, or null when nobody is signed in. */
    fun getUser(): User? {
        // The limit of 1 means only the first row is read, even if the table somehow holds more.
        readableDatabase.query("user", null, null, null, null, null, null, "1").use { c ->
            if (!c.moveToFirst()) return null
            return User(
                userId = c.long("user_id"),
                username = c.string("username"),
                company = c.string("company"),
                useMode = c.long("use_mode"),
                userRight = c.long("user_right")
            )
        }
    }

    fun deleteUser() {
        // Deletes every row, so getUser returns null afterwards.
        writableDatabase.delete("user", null, null)
    }

    /** Saves the mode the user chose; returns the rows changed. */
    fun updateModeById(userId: Long, mode: Long): Int {
        val values = ContentValues().apply { put("use_mode", mode) }
        // Returns 0 when no stored user has that id, for instance after deleteUser.
        return writableDatabase.update("user", values, "user_id = ?", arrayOf(userId.toString()))
    }

    // sent tags

    fun insertSendOrder(list: List<DBSenderModel>) {
        val db = writableDatabase
        // All rows of the list are committed together or not at all; an empty list commits an
        // empty transaction.
        db.beginTransaction()
        try {
            list.forEach {
                // No id is written, so AUTOINCREMENT assigns it and DBSenderModel.id is ignored on
                // insert.
                db.insertOrThrow("send_order", null, ContentValues().apply {
                    put("bid", it.bid)
                    put("oid", it.oid)
                    put("mail_no", it.mailNo)
                    put("goods_name", it.goodsName)
                    put("temperature", it.temperature)
                    put("time", it.time)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The sent tags, newest first. */
    fun getSendOrders(): List<DBSenderModel> {
        // Rows with the same time are ordered by id descending, so of two tags sent in the same
        // second, the one inserted later comes first.
        readableDatabase.query("send_order", null, null, null, null, null, "time DESC, id DESC").use { c ->
            val list = mutableListOf<DBSenderModel>()
            while (c.moveToNext()) {
                list.add(
                    DBSenderModel(
                        bid = c.string("bid"),
                        oid = c.string("oid"),
                        mailNo = c.string("mail_no"),
                        goodsName = c.string("goods_name"),
                        temperature = c.double("temperature"),
                        time = c.long("time"),
                        id = c.long("id")
                    )
                )
            }
            return list
        }
    }

    // received tags

    /** Stores a received tag with its records; returns it with its new id. */
    fun insertReceiveOrder(order: DBReceiveOrder, temperatures: List<DBTemperature>): DBReceiveOrder {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // insertOrThrow returns the new row id, which becomes receive_id for every record
            // below; the id already on order is ignored.
            val id = db.insertOrThrow("receive_order", null, ContentValues().apply {
                put("order_id", order.orderId)
                put("mac", order.mac)
                put("tray_number", order.trayNumber)
                put("order_num", order.orderNum)
                put("sec_num", order.secNum)
                put("goods_type", order.goodsType)
                put("goods_name", order.goodsName)
                put("interval", order.interval)
                put("save_time", order.saveTime)
                put("start_time", order.startTime)
                put("end_time", order.endTime)
                put("is_upload", order.isUpload)
                // The flag is stored as 1/0 and read back by getReceiveOrders as is_alarm != 0.
                put("is_alarm", if (order.isAlarm) 1 else 0)
                put("max", order.max)
                put("min", order.min)
                put("average", order.average)
            })
            temperatures.forEach {
                db.insertOrThrow("temperature", null, ContentValues().apply {
                    put("receive_id", id)
                    put("mac", it.mac)
                    put("time", it.time)
                    put("temperature", it.temperature)
                    put("humidity", it.humidity)
                    put("ble_index", it.bleIndex)
                })
            }
            db.setTransactionSuccessful()
            // The copy is returned from inside try, but finally still runs endTransaction, which
            // commits because the transaction was marked successful just before.
            return order.copy(id = id)
        } finally {
            db.endTransaction()
        }
    }

    /** The received tags, newest first. */
    fun getReceiveOrders(): List<DBReceiveOrder> {
        readableDatabase.query("receive_order", null, null, null, null, null, "save_time DESC, id DESC").use { c ->
            val list = mutableListOf<DBReceiveOrder>()
            while (c.moveToNext()) {
                list.add(
                    DBReceiveOrder(
                        id = c.long("id"),
                        orderId = c.long("order_id"),
                        mac = c.string("mac"),
                        trayNumber = c.string("tray_number"),
                        orderNum = c.string("order_num"),
                        secNum = c.string("sec_num"),
                        goodsType = c.string("goods_type"),
                        goodsName = c.string("goods_name"),
                        interval = c.long("interval"),
                        saveTime = c.long("save_time"),
                        startTime = c.long("start_time"),
                        endTime = c.long("end_time"),
                        isUpload = c.long("is_upload").toInt(),
                        isAlarm = c.long("is_alarm") != 0L,
                        max = c.double("max"),
                        min = c.double("min"),
                        average = c.double("average")
                    )
                )
            }
            return list
        }
    }

    /** The records of a received tag, oldest first. */
    fun getTemperatures(receiveId: Long): List<DBTemperature> {
        // A receiveId with no records gives an empty list; ties on time keep insertion order
        // through id.
        readableDatabase.query(
            "temperature", null, "receive_id = ?", arrayOf(receiveId.toString()),
            null, null, "time ASC, id ASC"
        ).use { c ->
            val list = mutableListOf<DBTemperature>()
            while (c.moveToNext()) {
                list.add(
                    DBTemperature(
                        id = c.long("id"),
                        receiveId = c.long("receive_id"),
                        mac = c.string("mac"),
                        time = c.long("time"),
                        temperature = c.double("temperature"),
                        humidity = c.double("humidity"),
                        bleIndex = c.long("ble_index").toInt()
                    )
                )
            }
            return list
        }
    }

    /** Marks the received tags of a server order as uploaded (1) or not (0); returns the rows changed. */
    fun updateIsUpload(orderId: Number, isUpload: Int): Int {
        val values = ContentValues().apply { put("is_upload", isUpload) }
        // orderId is turned to a Long first, so 12.0 and 12 match the same rows, and a fractional
        // value is truncated. Every row with that order_id changes, which includes all direct
        // receipts stored with order_id 0 when 0 is passed.
        return writableDatabase.update(
            "receive_order", values, "order_id = ?", arrayOf(orderId.toLong().toString())
        )
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a column the query did not return.
     */
    private fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))
    private fun Cursor.double(column: String): Double = getDouble(getColumnIndexOrThrow(column))
    /**
     * A NULL text value becomes an empty string instead of null.
     */
    private fun Cursor.string(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""
}
