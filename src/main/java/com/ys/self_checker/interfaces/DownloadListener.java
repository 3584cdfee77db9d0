/*
 * Progress, failure and completion callbacks for a single file download.
 */
package com.ys.self_checker.interfaces;

import java.io.File;

public interface DownloadListener {

    void downloading(int process);

    void downloadFail(String msg);

    void downloadComplete(File file);
}
