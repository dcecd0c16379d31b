/*
 * Stand-in for Longan's getTAG(), the function form of TAG (kept in its own file so that the two
 * do not clash on the JVM).
 */
package com.dylanc.longan

fun Any.getTAG(): String = TAG
