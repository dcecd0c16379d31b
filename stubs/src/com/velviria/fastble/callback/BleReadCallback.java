/*
 * Stand-in for FastBle's BleReadCallback (com.velviria.fastble, not served by any registry): the result of a characteristic read.
 * BleManager calls it on the main looper.
 */
package com.velviria.fastble.callback;

import com.velviria.fastble.exception.BleException;

public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
