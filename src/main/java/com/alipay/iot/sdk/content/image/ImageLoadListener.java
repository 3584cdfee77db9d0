/*
 * Callback that receives whether an image load ended in success or failure.
 */
package com.alipay.iot.sdk.content.image;

public interface ImageLoadListener {

    void onLoadComplete(boolean isSuccess);
}
