package com.tallanor.cpt_base.bean.update;

/**
 * One <type> entry of an update XML: version, description (the version name), url and content.
 */
public class UpdateInfo {

    private String versionCode;
    private String versionName;
    private String url;
    private String content;

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
