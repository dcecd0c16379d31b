package com.briberen.coldchain.model

import kotlinx.serialization.Serializable

/**
 * The signed-in user in the reply of account/login/ (ResponseBodyModel<LoginModel>): the fields
 * of database.User, mode being the last used mode (-1: none yet) and right 0 an ordinary user.
 */
@Serializable
data class LoginModel(
    val id: Long,
    val name: String = "",
    val company: String = "",
    val mode: Long = -1,
    val right: Long = 0
)
