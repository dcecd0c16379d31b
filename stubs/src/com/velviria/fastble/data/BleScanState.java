/*
 * Stand-in for FastBle's BleScanState (com.velviria.fastble, not served by any registry).
 */
package com.velviria.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
