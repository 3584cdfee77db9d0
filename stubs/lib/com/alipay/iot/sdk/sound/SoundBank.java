package com.alipay.iot.sdk.sound;

import java.util.List;

/**
 * Stand-in for the IoT SDK client (outside code, not in any registry), written from its callers in the tree.
 * A fetched sound bank: its events, how many parameters each takes, play one, stop playing.
 */
public interface SoundBank {
    List<String> getEventList();

    int getEventParamNumber(String eventId);

    boolean play(String eventId);

    boolean play(String eventId, String param);

    void stop();
}
