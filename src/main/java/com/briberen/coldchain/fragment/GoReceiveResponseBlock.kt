/*
 * Fills a body request with the id ORDER_GET and a JSON body built from a gateway's mac and a
 * fixed status.
 */
package com.briberen.coldchain.fragment

import com.drake.net.request.BodyRequest
import com.briberen.coldchain.model.GatewayItemModel

/**
 * 进入收发货
 */
class GoReceiveResponseBlock(private val gateway: GatewayItemModel) :
    (BodyRequest) -> Unit {
    override fun invoke(request: BodyRequest) {
        request.id = "ORDER_GET"
        // The status is always 1, and only the mac field changes with the gateway model passed in.
        request.json("mac" to gateway.mac, "status" to 1)
    }

}
