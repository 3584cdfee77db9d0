/*
 * Contract for loading an image URI into a view, with completion reported through a listener.
 */
package com.alipay.iot.sdk.content.image;

import android.net.Uri;
import android.widget.ImageView;

/**
 * 定义工程中图片加载 不限定具体实现形式
 */
public interface IImageLoader {

    void load(ImageView imageView, Uri uri, ImageLoadListener listener);
}
