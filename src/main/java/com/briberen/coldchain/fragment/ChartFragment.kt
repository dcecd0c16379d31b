/*
 * Shows a stored receipt's recorded temperatures, and its humidities when present, as text figures
 * and drawn curves. initViews reads the order from the arguments and loads its records on an IO
 * thread in the view's lifecycle scope. It then calls showCurves back on the main thread, which
 * builds the text and passes each series to addCurve. addCurve swaps a new ChartCurveView into its
 * FrameLayout.
 */
package com.briberen.coldchain.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.drake.net.utils.withIO
import com.briberen.coldchain.R
import com.briberen.coldchain.database.DBReceiveOrder
import com.briberen.coldchain.database.DBTemperature
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.utils.MCDate
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.actionbar.TitleBar
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The curve of a stored receipt (LOCAL_RECEIVE_LIST, a DBReceiveOrder): its records' temperature
 * over time with max, min and average, and the humidity the same way when the tag measured any.
 * LOCAL_RECEIVE_NUMBER and LOCAL_RECEIVE_SEC_NUMBER, when given, name the order.
 */
@Page(name = "曲线页")
class ChartFragment : BaseFragment() {

    private lateinit var rootView: View

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        rootView = inflater.inflate(R.layout.fragment_chart, container, attachToRoot)
        return rootView
    }

    override fun initViews() {
        // Without the parcelable the page returns here, leaving the title unset and drawing no
        // curves.
        val order: DBReceiveOrder = arguments?.getParcelable("LOCAL_RECEIVE_LIST") ?: return
        rootView.findViewById<TitleBar>(R.id.tb_nav).setTitle(order.mac)
        viewLifecycleOwner.lifecycleScope.launch {
            val records = withIO { DBUtil.getInstance().getTemperatures(order.id) }
            showCurves(order, records)
        }
    }

    override fun initListeners() {
        rootView.findViewById<TitleBar>(R.id.tb_nav).setLeftClickListener { popToBack() }
    }

    private fun showCurves(order: DBReceiveOrder, records: List<DBTemperature>) {
        val temps = records.map { it.temperature }
        // With no records, the figures fall back to the values stored on the order. Otherwise they
        // are recomputed from the records: for example, 2.0, 4.0 and 6.0 give max 6.0, min 2.0 and
        // average 4.0.
        val detail = if (temps.isEmpty()) {
            getString(R.string.chart_detail, oneDecimal(order.max), oneDecimal(order.min), oneDecimal(order.average))
        } else {
            getString(R.string.chart_detail, oneDecimal(temps.max()), oneDecimal(temps.min()), oneDecimal(temps.average()))
        }
        // Each number line appears only when its argument is present and not empty, so the list
        // holds zero, one or two lines.
        val number = listOfNotNull(
            arguments?.getString("LOCAL_RECEIVE_NUMBER")?.takeIf { it.isNotEmpty() }
                ?.let { getString(R.string.order_no) + ": " + it },
            arguments?.getString("LOCAL_RECEIVE_SEC_NUMBER")?.takeIf { it.isNotEmpty() }
                ?.let { getString(R.string.second_no) + ": " + it }
        )
        // The period runs from the first record's time to the last record's, falling back to the
        // order's start and end times when there are no records.
        val period = MCDate.secondToLocal(records.firstOrNull()?.time ?: order.startTime) + " ~ " +
            MCDate.secondToLocal(records.lastOrNull()?.time ?: order.endTime)
        rootView.findViewById<TextView>(R.id.tv_chart).text =
            (number + listOf(getString(R.string.temperature_curve), period, detail)).joinToString("\n")
        addCurve(R.id.chart_view, records.map { it.time }, temps, Color.rgb(0x1E, 0x88, 0xE5))

        // Records with humidity 0 or below count as not measured, and the humidity curve uses only
        // the rest, so its times can differ from the temperature curve's.
        val humidity = records.filter { it.humidity > 0 }
        val tvHumidity = rootView.findViewById<TextView>(R.id.tv_humidity)
        val humidityView = rootView.findViewById<View>(R.id.chart_view_humidity)
        if (humidity.isEmpty()) {
            tvHumidity.visibility = View.GONE
            humidityView.visibility = View.GONE
            // With no measured humidity, both humidity views are hidden and no second curve is
            // added.
            return
        }
        val hums = humidity.map { it.humidity }
        tvHumidity.text = getString(R.string.humidity_curve) + "\n" +
            getString(R.string.chart_detail_hum, oneDecimal(hums.max()), oneDecimal(hums.min()), oneDecimal(hums.average()))
        addCurve(R.id.chart_view_humidity, humidity.map { it.time }, hums, Color.rgb(0x43, 0xA0, 0x47))
    }

    private fun addCurve(containerId: Int, times: List<Long>, values: List<Double>, color: Int) {
        val container = rootView.findViewById<FrameLayout>(containerId)
        // Clearing first keeps a repeated call from stacking a second curve over the old one.
        container.removeAllViews()
        container.addView(ChartCurveView(requireContext(), times, values, color))
    }

    /**
     * Locale.US fixes the decimal separator as a dot: for example, 3.14159 becomes 3.1.
     */
    private fun oneDecimal(value: Double) = String.format(Locale.US, "%.1f", value)
}

/**
 * One curve drawn on the framework Canvas: values over time, scaled to the view, with the highest
 * and lowest value written at the left edge.
 */
class ChartCurveView(
    context: Context,
    val times: List<Long>,
    val values: List<Double>,
    color: Int
) : View(context) {
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeWidth = 3f * resources.displayMetrics.density
    }
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.GRAY
        strokeWidth = resources.displayMetrics.density
        textSize = 11f * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // pad is three label heights. With textSize 30 and a width of 1000, pad is 90 and the plot
        // is 892 wide, so a time halfway between the first and last lands at x = 90 + 446 = 536.
        val pad = axisPaint.textSize * 3
        val w = width - pad * 1.2f
        val h = height - pad
        canvas.drawLine(pad, pad / 2, pad, pad / 2 + h, axisPaint)
        canvas.drawLine(pad, pad / 2 + h, pad + w, pad / 2 + h, axisPaint)
        if (values.isEmpty()) return
        val max = values.max()
        val min = values.min()
        val t0 = times.first()
        // span is at least 1 and range falls back to 1.0, so a single point or a flat series does
        // not divide by zero. A flat series is drawn along the bottom axis.
        val span = (times.last() - t0).coerceAtLeast(1L).toFloat()
        val range = (max - min).takeIf { it > 0 } ?: 1.0
        val path = Path()
        // Points are joined in list order, and times must have at least as many entries as values.
        values.indices.forEach { i ->
            val x = pad + w * (times[i] - t0) / span
            val y = (pad / 2 + h * (1 - (values[i] - min) / range)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, linePaint)
        canvas.drawText(String.format(Locale.US, "%.1f", max), 0f, pad / 2 + axisPaint.textSize, axisPaint)
        canvas.drawText(String.format(Locale.US, "%.1f", min), 0f, pad / 2 + h, axisPaint)
    }
}
