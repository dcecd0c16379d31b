/*
 * Stand-in for FastBle's BleScanCallback (com.velviria.fastble, not served by any registry): scan events: start, each device found, and the end with all results.
 * BleManager calls it on the main looper.
 */
package com.velviria.fastble.callback;

import com.velviria.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
