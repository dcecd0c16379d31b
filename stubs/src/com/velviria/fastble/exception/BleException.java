/*
 * Stand-in for FastBle's BleException (com.velviria.fastble, not served by any registry):
 * an error code and its description, as handed to the stand-in's fail callbacks.
 */
package com.velviria.fastble.exception;

public class BleException {

    /** The device did not answer in time (connect or operation timeout). */
    public static final int CODE_TIMEOUT = 100;
    /** Anything else: not connected, unknown characteristic, refused write, Bluetooth off. */
    public static final int CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "' }";
    }
}
