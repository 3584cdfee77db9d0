package com.tallanor.downloadfile.listener;

/**
 * Progress of one DownloadUtil download. cmd is the caller's own tag for what is being
 * downloaded.
 */
public interface DownloadListener {

    void setCmd(int cmd);

    int getCmd();

    void onStart();

    /**
     * @param progress percent, 0..100
     */
    void onProgress(int progress);

    /**
     * @param path local path of the saved file
     */
    void onFinish(String path);

    void onFailure(String error);
}
