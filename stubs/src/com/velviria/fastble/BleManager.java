/*
 * Stand-in for FastBle's BleManager (com.velviria.fastble, not served by any registry). It talks
 * to the simulated tags of com.velviria.fastble.sim (the device stand-in) instead of a radio: a
 * scan reports each tag in range with its advertisement, and connect, MTU, read, write and notify
 * answer with the bytes the tag computes. Every callback runs on the main looper, as Android's do.
 * A connect to a tag that is not in range fails after the connect timeout and the configured
 * reconnects with BleException.CODE_TIMEOUT; an operation on a tag that left fails after the
 * operate timeout; an operation on a device that is not connected fails at once.
 */
package com.velviria.fastble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.velviria.fastble.callback.BleGattCallback;
import com.velviria.fastble.callback.BleMtuChangedCallback;
import com.velviria.fastble.callback.BleNotifyCallback;
import com.velviria.fastble.callback.BleReadCallback;
import com.velviria.fastble.callback.BleScanCallback;
import com.velviria.fastble.callback.BleWriteCallback;
import com.velviria.fastble.data.BleDevice;
import com.velviria.fastble.data.BleScanState;
import com.velviria.fastble.exception.BleException;
import com.velviria.fastble.scan.BleScanRuleConfig;
import com.velviria.fastble.sim.SimulatedTag;
import com.velviria.fastble.sim.SimulatedTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class BleManager {

    private static final String TAG = "FastBle";
    private static final BleManager INSTANCE = new BleManager();
    /** How long a tag in range takes to connect, answer an operation, and send the next packet. */
    private static final long CONNECT_TIME = 300;
    private static final long OPERATION_TIME = 20;
    private static final long PACKET_TIME = 20;
    private static final int DEFAULT_MTU = 23;
    private static final int MAX_MTU = 247;

    private Application context;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig();
    private volatile boolean bluetoothEnabled = true;
    private volatile BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Object scanToken = new Object();
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Handler handler;

    private static final class Connection {
        final BleDevice device;
        final BluetoothGatt gatt;
        final BleGattCallback callback;
        final Object notifyToken = new Object();
        int mtu = DEFAULT_MTU;
        BleNotifyCallback notifyCallback;

        Connection(BleDevice device, BluetoothGatt gatt, BleGattCallback callback) {
            this.device = device;
            this.gatt = gatt;
            this.callback = callback;
        }
    }

    private interface Operation {
        void run(Connection connection, SimulatedTag tag);
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
        SimulatedTags.readDataFile();
        // a new app starts with no scan of an earlier one under way (its handler's looper is gone)
        scanCallback = null;
        scanState = BleScanState.STATE_IDLE;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        reConnectCount = count;
        reConnectInterval = intervalMillis;
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public void setOperateTimeout(int millis) {
        operateTimeout = millis;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void enableBluetooth() {
        // FastBle turns the adapter on through BluetoothAdapter; this stub only sets its own
        // switch, which later scans and connects check.
        bluetoothEnabled = true;
    }

    public void disableBluetooth() {
        bluetoothEnabled = false;
        post(() -> {
            finishScan();
            for (String mac : new ArrayList<>(connections.keySet())) drop(mac, false);
        });
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    // ---------------------------------------------------------------- scan

    public void scan(BleScanCallback callback) {
        post(() -> {
            if (!bluetoothEnabled || scanCallback != null) {
                callback.onScanStarted(false);
                return;
            }
            scanCallback = callback;
            scanResults.clear();
            scanState = BleScanState.STATE_SCANNING;
            callback.onScanStarted(true);
            long at = 100;
            for (SimulatedTag tag : SimulatedTags.all()) {
                String id = tag.getId();
                handler().postAtTime(() -> report(callback, id), scanToken, SystemClock.uptimeMillis() + at);
                at += 50;
            }
            // With a scan timeout of zero or less, FastBle scans until cancelled; this stub still
            // stops after 10 s.
            long timeOut = scanRule.getScanTimeOut() > 0 ? scanRule.getScanTimeOut() : 10000;
            handler().postAtTime(this::finishScan, scanToken, SystemClock.uptimeMillis() + timeOut);
        });
    }

    private void report(BleScanCallback callback, String id) {
        SimulatedTag tag = SimulatedTags.get(id);
        if (scanCallback != callback || tag == null) return;
        byte[] advertisement = tag.advertisement();
        if (!matchesScanRule(advertisement)) return;
        BleDevice device = new BleDevice(tag.getModel(), tag.getMac(), tag.getRssi(), advertisement);
        scanResults.add(device);
        log("scan: " + device);
        // FastBle calls onLeScan for every advertisement received, repeats included, and calls
        // onScanning only for a device new to the scan; this stub reports each tag once, through
        // both.
        callback.onLeScan(device);
        callback.onScanning(device);
    }

    /** True when the rule names no service, or the advertisement lists or carries data of one it names. */
    private boolean matchesScanRule(byte[] advertisement) {
        UUID[] wanted = scanRule.getServiceUuids();
        if (wanted == null || wanted.length == 0) return true;
        List<UUID> advertised = new ArrayList<>();
        // AD structures: [length][type][data...]; 0x02/0x03 list 16-bit UUIDs, 0x16 starts with one
        for (int i = 0; i < advertisement.length; i += (advertisement[i] & 0xff) + 1) {
            int length = advertisement[i] & 0xff;
            if (length == 0 || i + length >= advertisement.length) break;
            int type = advertisement[i + 1] & 0xff;
            if (type != 0x02 && type != 0x03 && type != 0x16) continue;
            int last = type == 0x16 ? Math.min(i + 3, i + length) : i + length;
            for (int j = i + 2; j + 1 <= last; j += 2) {
                int uuid16 = (advertisement[j] & 0xff) | (advertisement[j + 1] & 0xff) << 8;
                advertised.add(UUID.fromString(String.format(Locale.ROOT, "0000%04x-0000-1000-8000-00805f9b34fb", uuid16)));
            }
        }
        for (UUID uuid : wanted) {
            if (advertised.contains(uuid)) return true;
        }
        return false;
    }

    private void finishScan() {
        BleScanCallback callback = scanCallback;
        if (callback == null) return;
        handler().removeCallbacksAndMessages(scanToken);
        scanCallback = null;
        scanState = BleScanState.STATE_IDLE;
        callback.onScanFinished(new ArrayList<>(scanResults));
    }

    public void cancelScan() {
        post(this::finishScan);
    }

    // ---------------------------------------------------------------- connection

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        post(() -> {
            callback.onStartConnect();
            attempt(device, callback, reConnectCount);
        });
        // FastBle returns the gatt of the new connection here; this stub always returns null, so
        // the gatt has to come from onConnectSuccess or getBluetoothGatt.
        return null;
    }

    private void attempt(BleDevice device, BleGattCallback callback, int reConnectsLeft) {
        boolean inRange = bluetoothEnabled && SimulatedTags.byMac(device.getMac()) != null;
        handler().postDelayed(() -> {
            if (inRange && SimulatedTags.byMac(device.getMac()) != null) {
                Connection connection = new Connection(device, openGatt(device), callback);
                connections.put(device.getMac(), connection);
                log("connected: " + device);
                callback.onConnectSuccess(device, connection.gatt, 0);
            } else if (reConnectsLeft > 0) {
                handler().postDelayed(() -> attempt(device, callback, reConnectsLeft - 1), reConnectInterval);
            } else {
                log("connect failed: " + device);
                callback.onConnectFail(device, new BleException(BleException.CODE_TIMEOUT, "连接超时"));
            }
        }, inRange ? CONNECT_TIME : connectOverTime);
    }

    /** The framework's gatt object for the device (Robolectric's host gives one without a radio). */
    private BluetoothGatt openGatt(BleDevice device) {
        BluetoothDevice bluetoothDevice = device.getDevice();
        return bluetoothDevice == null ? null : bluetoothDevice.connectGatt(
                context, false, new BluetoothGattCallback() {
                }, BluetoothDevice.TRANSPORT_LE);
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        return connection == null ? null : connection.gatt;
    }

    public void disconnect(BleDevice device) {
        if (device != null) post(() -> drop(device.getMac(), true));
    }

    public void disconnectAllDevice() {
        post(() -> {
            for (String mac : new ArrayList<>(connections.keySet())) drop(mac, true);
        });
    }

    /** Closes a connection and reports it; a device that is not connected gets no report. */
    private void drop(String mac, boolean active) {
        Connection connection = connections.remove(mac);
        if (connection == null) return;
        handler().removeCallbacksAndMessages(connection.notifyToken);
        connection.notifyCallback = null;
        if (connection.gatt != null) connection.gatt.close();
        log("disconnected: " + connection.device);
        connection.callback.onDisConnected(active, connection.device, connection.gatt, 0);
    }

    public void destroy() {
        post(() -> {
            finishScan();
            for (String mac : new ArrayList<>(connections.keySet())) drop(mac, true);
        });
    }

    // ---------------------------------------------------------------- operations

    private void operate(BleDevice device, Consumer<BleException> fail, Operation operation) {
        post(() -> {
            Connection connection = device == null ? null : connections.get(device.getMac());
            if (connection == null) {
                fail.accept(new BleException(BleException.CODE_OTHER, "设备未连接"));
                return;
            }
            SimulatedTag tag = SimulatedTags.byMac(device.getMac());
            if (tag == null) {
                handler().postDelayed(() -> fail.accept(
                        new BleException(BleException.CODE_TIMEOUT, "操作超时")), operateTimeout);
                return;
            }
            handler().postDelayed(() -> operation.run(connection, tag), OPERATION_TIME);
        });
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        operate(device, callback::onReadFailure, (connection, tag) -> {
            byte[] value = tag.read(serviceUuid, characteristicUuid);
            log("read " + characteristicUuid + ": " + (value == null ? "none" : value.length + " byte"));
            if (value == null) {
                callback.onReadFailure(new BleException(BleException.CODE_OTHER, "不支持读取 " + characteristicUuid));
            } else {
                callback.onReadSuccess(value);
            }
        });
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data,
                      BleWriteCallback callback) {
        operate(device, callback::onWriteFailure, (connection, tag) -> {
            boolean accepted = tag.write(serviceUuid, characteristicUuid, data);
            log("write " + characteristicUuid + ": " + data.length + " byte " + (accepted ? "ok" : "refused"));
            if (accepted) {
                // FastBle by default splits the data into 20-byte packets and reports each with
                // its index and count; this stub writes it whole and reports packet one of one.
                callback.onWriteSuccess(1, 1, data);
            } else {
                callback.onWriteFailure(new BleException(BleException.CODE_OTHER, "写入被拒绝 " + characteristicUuid));
            }
        });
    }

    /** Enables notifications; the tag then sends the FFF3 packets of its requested range. */
    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        operate(device, callback::onNotifyFailure, (connection, tag) -> {
            // FastBle enables notification on any characteristic that supports it; this stub
            // accepts only FFF3 and refuses the others with onNotifyFailure.
            if (!characteristicUuid.toLowerCase(Locale.ROOT).startsWith("0000fff3")) {
                callback.onNotifyFailure(new BleException(BleException.CODE_OTHER, "不支持通知 " + characteristicUuid));
                return;
            }
            connection.notifyCallback = callback;
            callback.onNotifySuccess();
            long at = PACKET_TIME;
            for (byte[] packet : tag.historyPackets(connection.mtu)) {
                handler().postAtTime(() -> {
                    if (connection.notifyCallback == callback) callback.onCharacteristicChanged(packet);
                }, connection.notifyToken, SystemClock.uptimeMillis() + at);
                at += PACKET_TIME;
            }
        });
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
        post(() -> {
            Connection connection = device == null ? null : connections.get(device.getMac());
            if (connection == null) return;
            connection.notifyCallback = null;
            handler().removeCallbacksAndMessages(connection.notifyToken);
        });
        // FastBle returns false when the device is not connected or notifications could not be
        // turned off; this stub returns true every time, before the posted work has run.
        return true;
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        operate(device, callback::onSetMTUFailure, (connection, tag) -> {
            // FastBle refuses a request above 512 or below 23 through onSetMTUFailure; this stub
            // instead clamps it to 23..247 and reports success, so a request for 512 reports 247.
            connection.mtu = Math.max(DEFAULT_MTU, Math.min(mtu, MAX_MTU));
            callback.onMtuChanged(connection.mtu);
        });
    }

    // ---------------------------------------------------------------- main looper

    private synchronized Handler handler() {
        Looper main = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != main) handler = new Handler(main);
        return handler;
    }

    private void post(Runnable runnable) {
        handler().post(runnable);
    }

    private void log(String message) {
        if (log) Log.d(TAG, message);
    }
}
