/*
 * Binds an AppInfoNode to a download row of view type 3, showing the app name, a progress bar and
 * a status label. The label's text and colours come from the progress code, the app type and the
 * installed and latest flags. Values from 1 to 100 are treated as a percentage. Zero, negative
 * values and the codes 101 to 104 and 110 to 112 each pick a fixed message, and any other value
 * shows the unknown-state text with the number appended.
 */
package com.ys.self_checker.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.BaseAdapter.base.provider.BaseNodeProvider;
import com.ys.self_checker.BaseAdapter.base.viewholder.BaseViewHolder;
import com.ys.self_checker.LogUtil;
import com.ys.self_checker.R;
import com.ys.self_checker.model.AppInfoNode;

public class DownloadProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_download;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        AppInfoNode downloadNode = (AppInfoNode) baseNode;
        baseViewHolder.setText(R.id.tvAppName, downloadNode.getAppName());
        ProgressBar progressBar = baseViewHolder.getView(R.id.downloadProgress);
        // On API 21 and up the progress drawable is replaced on every bind and keeps the old
        // bounds, so the bar does not resize. This also undoes the finish drawable that a recycled
        // view may still carry from the 111 case.
        if (Build.VERSION.SDK_INT >= 21) {
            Rect bounds = progressBar.getProgressDrawable().getBounds();
            Drawable drawable = context.getResources().getDrawable(R.drawable.style_progress_download);
            drawable.setBounds(bounds);
            progressBar.setProgressDrawable(drawable);
        }
        // For 102, 103 and 104 the bar keeps its previous value. Every other code, including 101
        // and 110 to 112, goes to setProgress, which clamps it to the bar's range.
        if (downloadNode.getProgress() != 102 && downloadNode.getProgress() != 103 && downloadNode.getProgress() != 104) {
            progressBar.setProgress(downloadNode.getProgress());
        }
        // The bar is made visible again on every bind because the latest-version case below hides
        // it, and the view may be reused.
        progressBar.setVisibility(View.VISIBLE);
        TextView tvDownloadState = (TextView) baseViewHolder.getViewOrNull(R.id.tvDownloadState);
        // This must run before any state helper, so that each bind starts from the label's
        // original background and text colours.
        resetState(tvDownloadState);
        String stateString = context.getString(R.string.self_check_unknown_state);
        // For 1 to 100, app types 1 and 3 get their own downloading strings. Any other type keeps
        // the unknown-state text set above.
        if (downloadNode.getProgress() > 0 && downloadNode.getProgress() <= 100) {
            if (downloadNode.getAppType() == 1) {
                stateString = context.getString(R.string.self_check_downloading_essential);
            }
            if (downloadNode.getAppType() == 3) {
                stateString = context.getString(R.string.self_check_downloading);
            }
        } else if (downloadNode.getProgress() == 0) {
            if (downloadNode.getAppType() == 1) {
                stateString = context.getString(R.string.self_check_wait_for_downloading);
            } else if (downloadNode.getAppType() == 3) {
                // The three checks run in order and the last match wins. Not installed gives the
                // install prompt, installed but not latest gives update, and latest overrides
                // either one with the latest text, success colours and an invisible bar that still
                // takes its space.
                if (!downloadNode.isInstalled()) {
                    setClickableState(tvDownloadState);
                    stateString = context.getString(R.string.self_check_install);
                }
                if (downloadNode.isInstalled() && !downloadNode.isLatest()) {
                    setClickableState(tvDownloadState);
                    stateString = context.getString(R.string.self_check_update);
                }
                if (downloadNode.isLatest()) {
                    stateString = context.getString(R.string.self_check_latest_already);
                    setSuccessState(tvDownloadState);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        } else if (downloadNode.getProgress() < 0) {
            stateString = context.getString(R.string.self_check_download_fail);
            setFailState(tvDownloadState);
        } else if (downloadNode.getProgress() == 101) {
            stateString = context.getString(R.string.self_check_download_complete);
        } else if (downloadNode.getProgress() == 110) {
            stateString = context.getString(R.string.self_check_start_install);
        } else if (downloadNode.getProgress() == 111) {
            stateString = context.getString(R.string.self_check_install_complete);
            tvDownloadState.setText(stateString);
            setSuccessState(tvDownloadState);
            if (Build.VERSION.SDK_INT >= 21) {
                Rect bounds = progressBar.getProgressDrawable().getBounds();
                Drawable drawable = context.getResources().getDrawable(R.drawable.style_progress_finish);
                drawable.setBounds(bounds);
                progressBar.setProgressDrawable(drawable);
            }
        } else if (downloadNode.getProgress() == 112) {
            setFailState(tvDownloadState);
            stateString = context.getString(R.string.self_check_install_fail);
        } else if (downloadNode.getProgress() == 102) {
            stateString = context.getString(R.string.self_check_wait_for_downloading);
        } else if (downloadNode.getProgress() == 103) {
            stateString = context.getString(R.string.self_check_cancel);
            setFailState(tvDownloadState);
        } else if (downloadNode.getProgress() == 104) {
            if (downloadNode.getAppType() == 1) {
                stateString = context.getString(R.string.self_check_connecting_essential);
            }
            // Only type 3 gets fail colours while connecting. Type 1 keeps the default look
            // restored by resetState.
            if (downloadNode.getAppType() == 3) {
                stateString = context.getString(R.string.self_check_connecting);
                setFailState(tvDownloadState);
            }
        } else {
            // Example: a progress of 105 matches no branch, so the label shows the unknown-state
            // text followed by 105, and the value is logged.
            stateString = context.getString(R.string.self_check_unknown_state) + downloadNode.getProgress();
            LogUtil.debug("未知状态:" + downloadNode.getProgress());
        }
        tvDownloadState.setText(stateString);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }

    /**
     * On the first call for a view, this caches the label's original background and ColorStateList
     * in a tag keyed by R.id.tvDownloadState. Every call then restores both, and because the cache
     * is stored on the view it survives recycling.
     */
    private void resetState(TextView tvDownloadState) {
        Object[] defaults = (Object[]) tvDownloadState.getTag(R.id.tvDownloadState);
        if (defaults == null) {
            defaults = new Object[]{tvDownloadState.getBackground(), tvDownloadState.getTextColors()};
            tvDownloadState.setTag(R.id.tvDownloadState, defaults);
        }
        tvDownloadState.setBackgroundDrawable((Drawable) defaults[0]);
        tvDownloadState.setTextColor((ColorStateList) defaults[1]);
    }

    /**
     * The three state helpers differ only in their background drawable, and all of them set white
     * text.
     */
    private void setClickableState(TextView tvDownloadState) {
        tvDownloadState.setBackgroundResource(R.drawable.bg_download_wait);
        tvDownloadState.setTextColor(context.getResources().getColor(R.color._ffffff));
    }

    private void setSuccessState(TextView tvDownloadState) {
        tvDownloadState.setBackgroundResource(R.drawable.bg_download_success);
        tvDownloadState.setTextColor(context.getResources().getColor(R.color._ffffff));
    }

    private void setFailState(TextView tvDownloadState) {
        tvDownloadState.setBackgroundResource(R.drawable.bg_downloading);
        tvDownloadState.setTextColor(context.getResources().getColor(R.color._ffffff));
    }
}
