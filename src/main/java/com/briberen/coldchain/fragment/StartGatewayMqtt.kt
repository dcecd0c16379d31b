/*
 * Starts MQTT on the gateway fragment's service when there is one.
 */
package com.briberen.coldchain.fragment

internal suspend fun GatewayMainFragment.startGatewayMqtt() {
    // If service is null, this call does nothing and no error is raised.
    service?.startMqtt()
}
