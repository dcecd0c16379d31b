/*
 * After an upload, marks the tag's row as uploaded by its MAC, then sets the order's upload flag
 * in the database if the response passes checkResponse.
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
        // Sets the status to 1 before the response is checked, so the row changes even when the
        // check fails.
        ReceiveTagRecordItem(context, binding.llRecord)
            .setUploadStatus(item.mcModel.mac,1)
        if (checkResponse(response.code, response.message)) {
            // 更新上传状态
            withIO {
                // Runs on the IO dispatcher, and orderModel must be non-null here.
                DBUtil.instance.updateIsUpload(orderModel!!.orderId, 1)
            }
        }
    }
