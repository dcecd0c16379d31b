/*
 * Function object that counts the given CountDownLatch down once on each call.
 */
package com.velviria.mcblelibrary

import java.util.concurrent.CountDownLatch

internal class ReleaseLatch(
    private val latch: CountDownLatch
) : () -> Unit {
    override fun invoke() {
        latch.countDown()
    }
}
