/*
 * The simulated tags in range (part of the device stand-in, see SimulatedTag). They come from the
 * data file stubs/fastble-tags.json (another file with -Dfastble.tags=PATH), read once when
 * BleManager.init runs, and from add/remove calls (tests). A tag that is not here is out of range:
 * scans don't see it and connects to it fail.
 */
package com.velviria.fastble.sim;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SimulatedTags {

    private static final Map<String, SimulatedTag> TAGS = new LinkedHashMap<>();
    private static boolean dataFileRead;

    private SimulatedTags() {
    }

    public static synchronized void add(SimulatedTag tag) {
        TAGS.put(tag.getId(), tag);
    }

    public static synchronized SimulatedTag remove(String id) {
        return TAGS.remove(id.toUpperCase(Locale.ROOT));
    }

    public static synchronized void clear() {
        TAGS.clear();
    }

    public static synchronized SimulatedTag get(String id) {
        return TAGS.get(id.toUpperCase(Locale.ROOT));
    }

    /** The tag answering at a MAC such as "A1:B2:C3:D4:E5:F6", or null. */
    public static SimulatedTag byMac(String mac) {
        return mac == null ? null : get(mac.replace(":", ""));
    }

    public static synchronized List<SimulatedTag> all() {
        return new ArrayList<>(TAGS.values());
    }

    /** Reads the data file once; a missing file means no tags. */
    public static synchronized void readDataFile() {
        if (dataFileRead) return;
        dataFileRead = true;
        Path path = Paths.get(System.getProperty("fastble.tags", "stubs/fastble-tags.json"));
        if (!Files.isRegularFile(path)) return;
        try {
            JSONArray tags = new JSONArray(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
            for (int i = 0; i < tags.length(); i++) {
                JSONObject t = tags.getJSONObject(i);
                JSONArray history = t.optJSONArray("history");
                double[] values = new double[history == null ? 0 : history.length()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = history.getDouble(j);
                }
                SimulatedTag tag = new SimulatedTag(t.getString("id"), t.getString("model"),
                        t.getDouble("temperature"), t.optDouble("humidity", 0), t.getInt("battery"),
                        t.getInt("interval"), values);
                tag.setVoltage(t.optDouble("voltage", 3.0));
                tag.setFirmware(t.optString("firmware", "1.0.0"));
                tag.setRssi(t.optInt("rssi", -60));
                add(tag);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read simulated tags from " + path, e);
        }
    }
}
