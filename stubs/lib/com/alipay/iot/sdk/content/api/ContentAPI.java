package com.alipay.iot.sdk.content.api;

import com.alipay.iot.sdk.IoTAPI;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * The content part of the SDK (creations, materials, display logs); its managers are reached
 * through their factories, so this API itself has only the IoTAPI life cycle.
 */
public interface ContentAPI extends IoTAPI {
}
