/*
 * When invoked, counts the latch down only while its count is above zero.
 */
package com.velviria.mcblelibrary

import java.util.concurrent.CountDownLatch

internal class ReleaseLatchIfPending(
    private val latch: CountDownLatch
) : () -> Unit {
    override fun invoke() {
        if (latch.count > 0) {
            latch.countDown()
        }
    }
}
