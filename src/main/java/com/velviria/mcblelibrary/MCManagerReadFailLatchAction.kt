/*
 * Counts the latch down once when run, with no check on the count; a latch already at zero is
 * unaffected.
 */
package com.velviria.mcblelibrary

import java.util.concurrent.CountDownLatch

class MCManagerReadFailLatchAction(private val latch: CountDownLatch): () -> Unit {
    override fun invoke() {
        latch.countDown()
    }
}
