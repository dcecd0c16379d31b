/*
 * Setup block for the register-order POST: it sets a fixed request id and sends regModel as JSON
 * using the shared serializer.
 */
package com.briberen.coldchain.fragment

import com.drake.net.request.BodyRequest
import com.briberen.coldchain.model.ReceiveDirectRegisterModel
import com.briberen.coldchain.utils.JsonUtil
import kotlinx.serialization.encodeToString

internal class RegisterOrderBodyBlock(private val regModel: ReceiveDirectRegisterModel):(BodyRequest)->Unit {
    override fun invoke(request: BodyRequest) {
        request.id = "DIRECT_REGISTER_ORDER"
        request.json(JsonUtil.json.encodeToString(regModel))
    }
}
