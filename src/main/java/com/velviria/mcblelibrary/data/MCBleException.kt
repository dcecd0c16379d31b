package com.velviria.mcblelibrary.data

/**
 * 标签操作异常: [code] is one of the library's error codes (103 tag not scanned, 104 connect
 * failed, 105 MTU, 106 FFF1/FFF2, 107 FFF4 or timeout, 108 notify, 109 FFFB, 110 interval write,
 * 111-113 tag info) or a BLE library code passed through.
 */
data class MCBleException(
    val code: Int,
    val description: String
)
