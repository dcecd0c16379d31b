/*
 * Groups the enums the tag library uses for manager state, tag model and recording settings.
 * TagVersion keeps each model's advertised name behind toRaw. The byte lookups read the byte as
 * unsigned, so 0xFF counts as 255 and not -1, and a value with no matching entry falls back to a
 * default instead of failing.
 */
package com.velviria.mcblelibrary.data

object MCEnum {

    /**
     * 管理器状态
     */
    enum class MCManagerStatus {
        NORMAL,
        SCAN,
        CONNECT
    }

    /**
     * 标签型号, [toRaw] gives the advertised device name that MCDataParsing.getVersion maps back.
     */
    enum class TagVersion(private val raw: String) {
        NULL("NULL"),
        MINI("MOT-U104"),
        MINI_A("MOT-U104-A"),
        MINI_B("MOT-U104-B"),
        PRO("MOT-U202"),
        PRO2("MOT-U202-3"),
        PRO100("MOT-U202-5"),
        PRO_SEA("MOT-U202-7"),
        PRO3("MOT-U212"),
        PRO3_2("MOT-U212-2"),
        SMALL_CMS("MOT-U401"),
        SMALL_CMS2("MOT-U401-3"),
        BIG_CMS("MOT-U403"),
        BIG_CMS2("MOT-U403-3");

        fun toRaw(): String = raw
    }

    /**
     * 记录延时, [value] is the FFF2 delay byte.
     */
    enum class MCRecordDelay(val value: Int) {
        DELAY_0_MINUTE(0);

        companion object {
            fun fromValue(value: Byte): MCRecordDelay =
                entries.firstOrNull { it.value == value.toUByte().toInt() } ?: DELAY_0_MINUTE
        }
    }

    /**
     * 记录间隔, [value] is the FFF2 interval byte in steps of 30 seconds.
     */
    enum class MCRecordInterval(val value: Int) {
        RECORD_30_SECOND(1),
        RECORD_1_MINUTE(2),
        RECORD_2_MINUTE(4),
        RECORD_5_MINUTE(10),
        RECORD_10_MINUTE(20);

        companion object {
            /**
             * An unlisted count such as 3 (90 s) falls back to RECORD_1_MINUTE; 10 steps of 30 s
             * are the 5 minutes of RECORD_5_MINUTE.
             */
            fun fromValue(value: Int): MCRecordInterval =
                entries.firstOrNull { it.value == value } ?: RECORD_1_MINUTE

            fun fromValue(value: Byte): MCRecordInterval = fromValue(value.toUByte().toInt())
        }
    }
}
