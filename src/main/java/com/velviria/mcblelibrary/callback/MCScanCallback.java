package com.velviria.mcblelibrary.callback;

import com.velviria.mcblelibrary.data.MCBroadcastModel;

import java.util.List;

/**
 * 扫描回调. A Java interface, so that callers may override the list parameter as List or
 * MutableList.
 */
public interface MCScanCallback {

    void onScanStarted(boolean success);

    void onLeScanning(MCBroadcastModel mcBroadcast);

    void onLeScanFinished(List<MCBroadcastModel> mcBroadcastList);
}
