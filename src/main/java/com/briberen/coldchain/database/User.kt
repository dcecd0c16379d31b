package com.briberen.coldchain.database

/**
 * The signed-in user as stored on the phone. useMode is the last mode chosen (0-4, -1 none yet);
 * userRight 0 is an ordinary user.
 */
data class User(
    val userId: Long,
    val username: String,
    val company: String = "",
    var useMode: Long = -1,
    val userRight: Long = 0
)
