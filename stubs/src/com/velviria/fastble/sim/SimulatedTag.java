/*
 * The device stand-in: one simulated temperature/humidity logger tag, in place of the real BLE
 * tags that can't be had here. It has an id, a model name, a temperature, a humidity, a battery
 * level, a record interval and a record history; it records its current reading once every
 * interval as time passes, and computes the bytes of its advertisement and of each GATT
 * characteristic (FFF1-FFF5, FFFA, FFFB, 2A26) from those values. BleManager asks it for them.
 */
package com.velviria.fastble.sim;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SimulatedTag {

    private final String id;
    private final String model;
    private double temperature;
    private double humidity;
    private int battery;
    private int intervalSeconds;
    private int delayCode;
    private double voltage = 3.0;
    private String firmware = "1.0.0";
    private int rssi = -60;
    private double upperLimit = 8.0;
    private double lowerLimit = 2.0;
    private final int firstIndex = 1;
    /** {temperature, humidity}, oldest first; record i has index firstIndex + i. */
    private final List<double[]> records = new ArrayList<>();
    private long lastRecordTime;
    private int[] requestedRange;

    /**
     * @param id              12 hex digits, the tag's MAC without colons
     * @param model           the advertised name, e.g. "MOT-U202-3"
     * @param battery         percent
     * @param intervalSeconds a multiple of 30
     * @param history         recorded temperatures, oldest first; the newest is recorded now
     */
    public SimulatedTag(String id, String model, double temperature, double humidity, int battery,
                        int intervalSeconds, double[] history) {
        this.id = id.toUpperCase(Locale.ROOT);
        this.model = model;
        this.temperature = temperature;
        this.humidity = humidity;
        this.battery = battery;
        this.intervalSeconds = intervalSeconds;
        for (double t : history) {
            records.add(new double[]{t, humidity});
        }
        lastRecordTime = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    /** "A1:B2:C3:D4:E5:F6" */
    public String getMac() {
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) mac.append(':');
            mac.append(id, i, i + 2);
        }
        return mac.toString();
    }

    public int getRssi() {
        return rssi;
    }

    public synchronized int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setVoltage(double voltage) {
        this.voltage = voltage;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** Adds one record of the current reading for every interval passed since the last one. */
    private void record() {
        long step = intervalSeconds * 1000L;
        long now = System.currentTimeMillis();
        while (lastRecordTime + step <= now) {
            records.add(new double[]{temperature, humidity});
            lastRecordTime += step;
        }
    }

    private int newestIndex() {
        return firstIndex + records.size() - 1;
    }

    private boolean isPro3() {
        return model.equalsIgnoreCase("MOT-U212");
    }

    private boolean isPro32() {
        return model.equalsIgnoreCase("MOT-U212-2");
    }

    /** PRO, BIG_CMS and SMALL_CMS send the battery as a raw level that reads as raw * 3.1 - 428. */
    private boolean rawBatteryLevel() {
        return model.equalsIgnoreCase("MOT-U202") || model.equalsIgnoreCase("MOT-U403")
                || model.equalsIgnoreCase("MOT-U401");
    }

    private byte batteryByte() {
        long raw = rawBatteryLevel() ? Math.round((battery + 428) / 3.1) : battery;
        return (byte) Math.max(0, Math.min(255, raw));
    }

    private static short hundredths(double value) {
        return (short) Math.round(value * 100);
    }

    private double minTemperature() {
        double min = temperature;
        for (double[] r : records) min = Math.min(min, r[0]);
        return min;
    }

    private double maxTemperature() {
        double max = temperature;
        for (double[] r : records) max = Math.max(max, r[0]);
        return max;
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The 31-byte advertisement: flags, the 0x1809 service, and service data with id and values. */
    public synchronized byte[] advertisement() {
        record();
        ByteBuffer b = buffer(31);
        b.put(new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, 0x09, 0x18, 0x17, 0x16, 0x09, 0x18});
        for (int i = 0; i < 12; i += 2) {
            b.put((byte) Integer.parseInt(id.substring(i, i + 2), 16));
        }
        b.putShort(isPro32() ? (short) Math.round(humidity * 10) : hundredths(temperature));
        b.putShort(hundredths(minTemperature()));
        int newest = newestIndex();
        if (isPro3()) {
            b.put((byte) newest).put((byte) (newest >> 8)).put((byte) (newest >> 16));
            b.put((byte) Math.round(humidity));
        } else {
            b.putInt(newest);
        }
        b.put((byte) 0); // alarm
        b.put(batteryByte());
        b.putShort(hundredths(voltage));
        b.put((byte) 0); // alarms sustained
        b.put((byte) (intervalSeconds / 30));
        return b.array();
    }

    private static String shortUuid(String uuid) {
        return uuid.toLowerCase(Locale.ROOT).substring(4, 8);
    }

    private static boolean inService(String service, String characteristic) {
        String s = shortUuid(service);
        return shortUuid(characteristic).equals("2a26") ? s.equals("180a") : s.equals("fff0");
    }

    /** The value of a readable characteristic, or null where the tag has none. */
    public synchronized byte[] read(String service, String characteristic) {
        if (!inService(service, characteristic)) return null;
        record();
        switch (shortUuid(characteristic)) {
            case "fff1":
                return buffer(8).putInt(newestIndex()).putInt(firstIndex).array();
            case "fff2":
                return new byte[]{(byte) delayCode, 0, (byte) (intervalSeconds / 30), 0};
            case "fff5":
                return buffer(4).putShort(hundredths(upperLimit)).putShort(hundredths(lowerLimit)).array();
            case "fffb": {
                ByteBuffer b = buffer(rawBatteryLevel() ? 8 : 12);
                b.putShort(hundredths(temperature)).putShort((short) 0).put((byte) 0)
                        .put(batteryByte()).putShort(hundredths(voltage));
                if (!rawBatteryLevel()) {
                    b.putShort(hundredths(minTemperature())).putShort(hundredths(maxTemperature()));
                }
                return b.array();
            }
            case "2a26":
                return firmware.getBytes(StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    /** Takes a write; false where the tag refuses it (unknown characteristic, bad length or CRC). */
    public synchronized boolean write(String service, String characteristic, byte[] data) {
        if (!inService(service, characteristic)) return false;
        switch (shortUuid(characteristic)) {
            case "fff2": {
                // [delay, 0, interval, 0] or the same + AA + 4-byte key + CRC-16/XMODEM (LE) of the 9 bytes
                if (data.length == 11) {
                    int crc = (data[9] & 0xff) | (data[10] & 0xff) << 8;
                    if ((data[4] & 0xff) != 0xAA || crc != crc16(data, 9)) return false;
                } else if (data.length != 4) {
                    return false;
                }
                if (data[2] == 0) return false;
                record();
                delayCode = data[0] & 0xff;
                intervalSeconds = (data[2] & 0xff) * 30;
                return true;
            }
            case "fff4": {
                if (data.length < 8) return false;
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                requestedRange = new int[]{b.getInt(), b.getInt()};
                return true;
            }
            case "fffa":
                return data.length == 1;
            default:
                return false;
        }
    }

    /**
     * The FFF3 notifications for the range last written to FFF4 (both ends included, kept to the
     * records held): each packet is the int32 index of its first record, then per record the
     * temperature x100 (int16) and, for MOT-U212 / MOT-U212-2, the humidity in % / x10 (int16),
     * as many as fit in MTU - 3 bytes.
     */
    public synchronized List<byte[]> historyPackets(int mtu) {
        List<byte[]> packets = new ArrayList<>();
        if (requestedRange == null) return packets;
        record();
        int from = Math.max(requestedRange[0], firstIndex);
        int to = Math.min(requestedRange[1], newestIndex());
        boolean withHumidity = isPro3() || isPro32();
        int perPacket = Math.max(1, (mtu - 3 - 4) / (withHumidity ? 4 : 2));
        for (int start = from; start <= to; start += perPacket) {
            int count = Math.min(perPacket, to - start + 1);
            ByteBuffer b = buffer(4 + count * (withHumidity ? 4 : 2));
            b.putInt(start);
            for (int index = start; index < start + count; index++) {
                double[] r = records.get(index - firstIndex);
                b.putShort(hundredths(r[0]));
                if (withHumidity) {
                    b.putShort((short) Math.round(isPro32() ? r[1] * 10 : r[1]));
                }
            }
            packets.add(b.array());
        }
        return packets;
    }

    private static int crc16(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xffff;
        }
        return crc;
    }
}
