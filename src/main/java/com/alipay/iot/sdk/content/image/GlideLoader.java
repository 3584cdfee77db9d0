/*
 * Loads an image URI into an ImageView with Glide as a bitmap, bypassing both the memory and disk
 * caches, and reports the result through the optional listener. Invalid arguments, failed loads,
 * null bitmaps and bitmaps wider or taller than 4096 pixels all count as failures and leave the
 * view untouched.
 */
package com.alipay.iot.sdk.content.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alipay.iot.sdk.content.log.DebugLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 基于Glide实现工程是图片加载
 */
class GlideLoader implements IImageLoader {

    private static final String LOG_TAG = "GlideLoader";
    // 宽或高超过该像素值的图片不显示
    private static final int BITMAP_MAX_PIXEL = 4096;

    @Override
    public void load(final ImageView imageView, final Uri imageUri, final ImageLoadListener listener) {
        // Both the view and the URI are required. Otherwise the listener, if any, hears false at
        // once and Glide is never called.
        if(imageView == null || imageUri == null) {
            // 非法参数 认为失败
            if(listener != null) {
                listener.onLoadComplete(false);
            }
            return;
        }

        final ImageView imageView_ = imageView;
        SimpleTarget<Bitmap> target= new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                boolean success = true;
                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    // Exceeding the limit on either side fails the load: a 4096 x 4097 bitmap is
                    // rejected, while 4096 x 4096 is shown.
                    if (w > BITMAP_MAX_PIXEL || h > BITMAP_MAX_PIXEL) {
                        // 过大图片取消显示
                        DebugLogger.d(LOG_TAG, "too large bitmap %d x %d, ignore dispaly) ", w, h);
                        success = false;
                    } else {
                        imageView_.setImageBitmap(bitmap);
                    }
                } else {
                    success = false;
                }
                // The success word is concatenated into the format string before formatting, so
                // only the file name fills the placeholder; a null name prints as "null".
                DebugLogger.d(LOG_TAG, "load file %s " + (success ? "success" : "fail"), getFileNameByUri(imageUri));
                if (listener != null) {
                    listener.onLoadComplete(success);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                DebugLogger.d(LOG_TAG, "load %s fail", imageUri.toString());
                if(listener != null) {
                    listener.onLoadComplete(false);
                }
            }
        };

        // Because both caches are skipped, each call fetches and decodes the URI again.
        Glide.with(imageView.getContext())
                .load(imageUri)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }

    // 取URI路径的最后一段作为文件名
    private String getFileNameByUri(Uri uri) {
        if(uri != null) {
            String path = uri.getPath();
            if(!TextUtils.isEmpty(path)) {
                int index = path.lastIndexOf("/");
                // The slash must be past the first character, so a path like /a.png yields null,
                // while a trailing slash as in /dir/ yields an empty string.
                if(index > 0 && index <= path.length() - 1) {
                    // 保留图片格式后缀
                    return path.substring(index + 1);
                }
            }
        }
        return null;
    }
}
