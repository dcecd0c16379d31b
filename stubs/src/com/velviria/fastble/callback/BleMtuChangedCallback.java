/*
 * Stand-in for FastBle's BleMtuChangedCallback (com.velviria.fastble, not served by any registry): the result of an MTU request.
 * BleManager calls it on the main looper.
 */
package com.velviria.fastble.callback;

import com.velviria.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
