/*
 * Stand-in for AndroidPicker's DatimePicker (com.github.gzuliyujiang.wheelpicker), which no
 * registry here serves: a framework AlertDialog holding a DatimeWheelLayout. Its positive button
 * hands the chosen date and time (held inside the wheel layout's range) to the listener.
 */
package com.github.gzuliyujiang.wheelpicker

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout

class DatimePicker(activity: Activity) : AlertDialog(activity) {

    val wheelLayout = DatimeWheelLayout(activity)
    private var listener: OnDatimePickedListener? = null

    init {
        setView(wheelLayout)
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", null as DialogInterface.OnClickListener?)
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", null as DialogInterface.OnClickListener?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            val value = wheelLayout.selectedValue
            val date = value.date!!
            val time = value.time!!
            dismiss()
            listener?.onDatimePicked(date.year, date.month, date.day, time.hour, time.minute, time.second)
        }
    }

    fun setOnDatimePickedListener(listener: OnDatimePickedListener) {
        this.listener = listener
    }
}
