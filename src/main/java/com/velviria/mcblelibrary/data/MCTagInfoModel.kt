package com.velviria.mcblelibrary.data

import com.velviria.mcblelibrary.MCFFFBModel

/**
 * 标签信息, as read from FFFB.
 */
data class MCTagInfoModel(
    val fffb: MCFFFBModel
)
