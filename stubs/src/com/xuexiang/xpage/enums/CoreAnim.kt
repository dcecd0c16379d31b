/*
 * Stand-in for XPage's CoreAnim (com.xuexiang.xpage.enums): how a page comes in and goes out,
 * with the framework's own animations (none: no animation).
 */
package com.xuexiang.xpage.enums

enum class CoreAnim(val enter: Int, val exit: Int, val popEnter: Int, val popExit: Int) {
    none(0, 0, 0, 0),
    slide(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right),
    fade(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
}
