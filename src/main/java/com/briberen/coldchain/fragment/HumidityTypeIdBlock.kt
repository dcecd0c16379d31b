/*
 * Setup block that gives a request the fixed id "HUMIDITY_TYPE".
 */
package com.briberen.coldchain.fragment

import com.drake.net.request.UrlRequest

internal object HumidityTypeIdBlock:(UrlRequest)->Unit {
    override fun invoke(request: UrlRequest) {
        request.id = "HUMIDITY_TYPE"
    }
}
