/*
 * Stand-in for XPage's @Page (com.xuexiang.xpage.annotation), which no registry here serves: names
 * a page (a fragment that XPageActivity can host). Pages here are opened by class, so the name is
 * a label only.
 */
package com.xuexiang.xpage.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Page(val name: String = "")
