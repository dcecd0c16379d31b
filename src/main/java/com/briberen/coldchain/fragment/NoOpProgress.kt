/*
 * A progress callback that ignores every value, for callers needing none.
 */
package com.briberen.coldchain.fragment

internal object NoOpProgress : (Int) -> Unit {
    override fun invoke(progress: Int) {}
}
