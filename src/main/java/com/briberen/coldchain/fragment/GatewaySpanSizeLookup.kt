/*
 * Gives every grid position a span size of one.
 */
package com.briberen.coldchain.fragment

import androidx.recyclerview.widget.GridLayoutManager

class GatewaySpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Returning 1 for each position means each item takes exactly one cell, whatever the span
        // count.
        return 1
    }
}
