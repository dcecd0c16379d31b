/*
 * Stand-in for FastBle's BleNotifyCallback (com.velviria.fastble, not served by any registry): notify enabling and each notification's bytes.
 * BleManager calls it on the main looper.
 */
package com.velviria.fastble.callback;

import com.velviria.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
