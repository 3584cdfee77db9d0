/*
 * Update callbacks for download progress, failure, completion and cancel, then for install start,
 * success and failure, each given its AppInfoNode. allTaskComplete takes only an int field.
 */
package com.ys.self_checker.interfaces;

import com.ys.self_checker.model.AppInfoNode;

public interface UpdateListener {

    void downloading(AppInfoNode appInfoNode, int process);

    void downloadFail(AppInfoNode appInfoNode, String msg);

    void downloadComplete(AppInfoNode appInfoNode);

    void downloadCancel(AppInfoNode appInfoNode);

    void installStart(AppInfoNode appInfoNode);

    void installComplete(AppInfoNode appInfoNode);

    void installFail(AppInfoNode appInfoNode);

    void allTaskComplete(int field);
}
