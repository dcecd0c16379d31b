/*
 * Stand-in for Drake Net's body-less request (com.drake.net.request.UrlRequest), used for GET.
 */
package com.drake.net.request

class UrlRequest : BaseRequest()
