/*
 * Holds one app's update record as a tree node with no children. The record covers the target,
 * current and minimum version names, the download URL, category and type codes, progress, failure
 * reason and a cancel flag. compareTo puts apps that are not yet latest ahead of latest ones, and
 * uninstalled apps ahead of installed ones, so an ascending sort brings apps still needing work to
 * the front.
 */
package com.ys.self_checker.model;

import androidx.annotation.Keep;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;

import java.util.List;

@Keep
public class AppInfoNode extends BaseNode implements Comparable<AppInfoNode> {

    /**
     * Type codes run from 1 to 3, and the CATEGORY codes below reuse 1 and 2. A bare int therefore
     * cannot show whether it is a type or a category; only the field it came from can.
     */
    public static final int TYPE_MUST                       = 1;
    public static final int TYPE_DEPENDENT                  = 2;
    public static final int TYPE_EXTENSION                  = 3;
    public static final int CATEGORY_DRIVE                  = 1; // 驱动
    public static final int CATEGORY_WXOFFLINE              = 2;  // 微信离线包
    private String appName;
    private String versionName;
    private String apkUrl;
    private boolean isForceUpdate;
    private int appCategory;                        // 应用类型
    private int appType;
    private String currentVersionName;
    private boolean isLatest;
    private boolean isInstalled;
    /**
     * Starts at 0. setProgress stores any int as given, with no clamping to a percentage range.
     */
    private int progress = 0;
    private String failReason;
    private String updateMid;
    private String minVersionName;
    private String appId;
    /**
     * Stays false until setCancel changes it, and no other shown method writes it.
     */
    private boolean isCancel = false;
    /**
     * Defaults to 0 until setId is called, and it is printed first by toString.
     */
    private long  id;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(int appCategory) {
        this.appCategory = appCategory;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setMinVersionName(String minVersionName) {
        this.minVersionName = minVersionName;
    }

    public String getMinVersionName() {
        return minVersionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public boolean isLatest() {
        return isLatest;
    }

    public void setLatest(boolean latest) {
        isLatest = latest;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUpdateMid() {
        return updateMid;
    }

    public void setUpdateMid(String updateMid) {
        this.updateMid = updateMid;
    }

    /**
     * A null argument throws NullPointerException at the first field access. Two apps that match
     * on both flags compare as 0, so a TreeSet or TreeMap using this order would treat them as
     * duplicates. List.sort is stable, so such pairs keep their input order.
     */
    @Override
    public int compareTo(AppInfoNode appInfoNode) {
        // isLatest is tested before isInstalled. Example: a latest app against one that is not
        // gives 1, so it sorts after it. An installed app against an uninstalled one also gives 1.
        // The reverse pairs give -1, and a pair equal on both flags gives 0.
        if (this.isLatest != appInfoNode.isLatest) {
            // 已是最新版本的排在后面
            return this.isLatest ? 1 : -1;
        } else if (this.isInstalled != appInfoNode.isInstalled()) {
            // 已安装的排在后面
            return this.isInstalled ? 1 : -1;
        } else {
            return 0;
        }
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Returns null rather than an empty list, so any code walking the tree must check for null
        // before iterating this node's children.
        return null;
    }

    @Override
    public String toString() {
        // Prints all sixteen fields. A null string field shows as null inside the quotes, for
        // example appId='null'.
        return "AppInfoNode{" +
                "id=" + id +
                ", versionName='" + versionName + '\'' +
                ", appName='" + appName + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", isForceUpdate=" + isForceUpdate +
                ", appCategory=" + appCategory +
                ", appType=" + appType +
                ", currentVersionName='" + currentVersionName + '\'' +
                ", isLatest=" + isLatest +
                ", isInstalled=" + isInstalled +
                ", progress=" + progress +
                ", failReason='" + failReason + '\'' +
                ", updateMid='" + updateMid + '\'' +
                ", minVersionName='" + minVersionName + '\'' +
                ", appId='" + appId + '\'' +
                ", isCancel=" + isCancel +
                '}';
    }
}
