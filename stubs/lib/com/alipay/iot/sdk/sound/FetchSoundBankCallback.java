package com.alipay.iot.sdk.sound;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * Told once when a fetch ends: the bank, or null when it failed. Called on the main thread.
 */
public interface FetchSoundBankCallback {
    void Finished(SoundBank bank);
}
