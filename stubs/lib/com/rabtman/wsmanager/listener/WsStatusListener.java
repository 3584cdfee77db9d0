// Stand-in for the WsManager web socket library (com.rabtman.wsmanager), which no registry
// serves: what WsManager reports, always on the main looper.
package com.rabtman.wsmanager.listener;

import okhttp3.Response;
import okio.ByteString;

public abstract class WsStatusListener {

    public abstract void onOpen(Response response);

    public abstract void onMessage(String text);

    public abstract void onMessage(ByteString bytes);

    /** A lost connection is being opened again (needReconnect). */
    public abstract void onReconnect();

    public abstract void onClosing(int code, String reason);

    public abstract void onClosed(int code, String reason);

    public abstract void onFailure(Throwable t, Response response);
}
