/*
 * Handles a refresh result by merging tray numbers from the white-list response into the
 * temperature-range entries, then rebuilding the fragment's items.
 */
package com.briberen.coldchain.fragment

import android.view.View

import com.briberen.coldchain.R
import com.briberen.coldchain.model.GatewayTempRangeResponse
import com.briberen.coldchain.model.GatewayWhiteListResponse
import com.xuexiang.xui.utils.XToastUtils

class GatewayRefreshHandler(
    private val rangeRes: GatewayTempRangeResponse,
    private val fragment: GatewayMainFragment,
    private val macRes: GatewayWhiteListResponse,
) : () -> Unit {
    override fun invoke() {
        val data = rangeRes.data
        // With no range entries, it shows a toast and the empty view and stops, so no items are
        // built and no scan starts.
        if (data.isEmpty()) {
            XToastUtils.toast(R.string.gateway_empty_title)
            fragment.binding.emptyView.root.visibility = View.VISIBLE
        } else {
            fragment.binding.emptyView.root.visibility = View.GONE
            val trays = macRes.data
            // Each entry takes the trayNum of the first white-list item with the same mac, or ""
            // if none matches. For example, a range mac A with a white-list entry (A, "3") gets
            // "3", while an unmatched mac B gets "".
            data.forEach { range ->
                val trayNum = trays.firstOrNull { range.mac == it.mac }?.trayNum ?: ""
                range.trayNum = trayNum
            }
            // Tray numbers are filled in before this call, so the items that are built already
            // carry them.
            fragment.createItems(rangeRes.data)
            fragment.service?.updateWhiteList(rangeRes.data.map { it.mac })
            // A scan starts only once MQTT is ready, and otherwise the white list is only updated.
            if (fragment.isMqttReady) {
                fragment.startGatewayServiceScan()
            }
        }
    }
}
