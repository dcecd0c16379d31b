package com.briberen.coldchain.model

/**
 * A goods type's trigger content is the same {"triggers":[...]} object that an order carries, so
 * both names stand for one class.
 */
typealias ContentModel = ReceiverOrderModel.Content
