/*
 * A stateless singleton block that only tags a URL request with the GATEWAY_WHITE_LIST id.
 */
package com.briberen.coldchain.fragment

import com.drake.net.request.UrlRequest

object GatewayWhiteListBlock : (UrlRequest) -> Unit {
    override fun invoke(request: UrlRequest) {
        request.id = "GATEWAY_WHITE_LIST"
    }
}
