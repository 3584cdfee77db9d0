/*
 * Two argument-less callbacks, one named for success and one for failure.
 */
package com.ys.self_checker.communication;

public interface WxOfflienDownloadService {
    void isSuccess();

    void isFail();

}
