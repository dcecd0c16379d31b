/*
 * Stand-in for FastBle's BleDevice (com.velviria.fastble, not served by any registry): one scan
 * result, with the device name, MAC ("A1:B2:C3:D4:E5:F6"), RSSI and the raw advertisement.
 */
package com.velviria.fastble.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final String name;
    private final String mac;
    private final int rssi;
    private final byte[] scanRecord;
    private BluetoothDevice device;

    public BleDevice(String name, String mac, int rssi, byte[] scanRecord) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /** The framework's device for this MAC, or null where the host has no Bluetooth adapter. */
    @SuppressWarnings("deprecation")
    public synchronized BluetoothDevice getDevice() {
        if (device == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                device = adapter.getRemoteDevice(mac);
            }
        }
        return device;
    }

    @Override
    public String toString() {
        return "BleDevice { name=" + name + ", mac=" + mac + ", rssi=" + rssi + " }";
    }
}
