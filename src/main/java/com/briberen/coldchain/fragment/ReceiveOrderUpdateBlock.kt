/*
 * Configures a request body for the order receive update by setting its id and sending the update
 * model as JSON, in the shape putReceiveOrder takes as its block.
 */
package com.briberen.coldchain.fragment

import com.drake.net.request.BodyRequest
import com.briberen.coldchain.model.OrderUpdateModel
import com.briberen.coldchain.utils.JsonUtil
import kotlinx.serialization.encodeToString

internal class ReceiveOrderUpdateBlock(
    private val updateModel: OrderUpdateModel,
) : (BodyRequest) -> Unit {
    override fun invoke(put: BodyRequest) {
        put.run {
            setId("ORDER_RECEIVE")
            json(JsonUtil.json.encodeToString(updateModel))
        }
    }
}
