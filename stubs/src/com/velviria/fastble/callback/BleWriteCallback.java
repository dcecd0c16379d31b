/*
 * Stand-in for FastBle's BleWriteCallback (com.velviria.fastble, not served by any registry): the result of a characteristic write.
 * BleManager calls it on the main looper.
 */
package com.velviria.fastble.callback;

import com.velviria.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
