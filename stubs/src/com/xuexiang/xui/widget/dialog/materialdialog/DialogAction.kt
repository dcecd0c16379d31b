/*
 * Stand-in for XUI's DialogAction (com.xuexiang.xui.widget.dialog.materialdialog): the three
 * buttons of a MaterialDialog.
 */
package com.xuexiang.xui.widget.dialog.materialdialog

enum class DialogAction { POSITIVE, NEUTRAL, NEGATIVE }
