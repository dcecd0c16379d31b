package com.briberen.coldchain.model

/** A device's configuration; MCAppConfig only keeps its Info, which no screen of the app reads. */
class DeviceConfigModel {
    class Info
}
