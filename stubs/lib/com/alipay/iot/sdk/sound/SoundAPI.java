package com.alipay.iot.sdk.sound;

import com.alipay.iot.sdk.IoTAPI;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * Fetches a sound bank of an app; the callback gets the bank, or null when the fetch failed.
 * Returns false when the fetch could not start.
 */
public interface SoundAPI extends IoTAPI {
    boolean fetchSoundBank(String appId, String bankName, FetchSoundBankCallback callback);
}
