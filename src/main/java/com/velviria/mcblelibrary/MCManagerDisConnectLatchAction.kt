/*
 * Counts the shared latch down once when run, skipping the call if the count is already zero.
 */
package com.velviria.mcblelibrary

import java.util.concurrent.CountDownLatch

class MCManagerDisConnectLatchAction(private val latch: CountDownLatch): () -> Unit{
    override fun invoke() {
        if (latch.count > 0) {
            latch.countDown()
        }
    }
}
