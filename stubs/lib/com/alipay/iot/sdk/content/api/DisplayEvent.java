package com.alipay.iot.sdk.content.api;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * A moment of the sale at which the screen may show a creation; only the name is sent to the
 * service. The constants are this stand-in's own.
 */
public enum DisplayEvent {
    IDLE,
    PAYING,
    PAY_SUCCESS,
    PAY_FAIL
}
