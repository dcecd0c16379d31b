/*
 * Stand-in for Longan's logging tag (com.dylanc.longan.TAG): the simple name of the receiver's
 * class, or its full name for an anonymous class.
 */
package com.dylanc.longan

val Any.TAG: String
    get() = javaClass.simpleName.ifEmpty { javaClass.name }
