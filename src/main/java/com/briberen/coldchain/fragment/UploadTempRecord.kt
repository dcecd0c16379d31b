/*
 * After an upload, marks the tag's row as uploaded or failed by its MAC, then sets the order's
 * upload flag in the database if the response passes checkResponse.
 */
package com.briberen.coldchain.fragment

import android.content.Context
import com.drake.net.utils.withIO
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.model.OrderUpdateResponse
import com.briberen.coldchain.view.ReceiveTagRecordItem
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel

internal suspend fun ReceiveDirectFragment.uploadTempRecord(context: Context,
                                                   item: MCMultipleTagsTemperaturesModel,
                                                   response: OrderUpdateResponse) {
        // 1 = uploaded, 2 = upload failed, as checkResponse judges the response.
        val success = checkResponse(response.code, response.message)
        ReceiveTagRecordItem(context, binding.llRecord)
            .setUploadStatus(item.mcModel.mac, if (success) 1 else 2)
        if (success) {
            // 更新上传状态
            withIO {
                // Runs on the IO dispatcher, and orderModel must be non-null here.
                DBUtil.getInstance().updateIsUpload(orderModel!!.orderId, 1)
            }
        }
    }
