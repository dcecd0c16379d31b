/*
 * Stand-in for Drake Net's request interceptor (com.drake.net.interceptor.RequestInterceptor):
 * called with each request after the caller's block, before it is sent.
 */
package com.drake.net.interceptor

import com.drake.net.request.BaseRequest

interface RequestInterceptor {
    fun interceptor(request: BaseRequest)
}
