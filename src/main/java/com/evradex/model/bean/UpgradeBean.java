/*
 * Upgrade-check reply: app version, force flag, H5 version and folder URL, APK download URL and
 * description, all kept as parsed strings.
 */
package com.evradex.model.bean;

import com.evradex.network.http.BaseBean;

public class UpgradeBean extends BaseBean {
    /**
     * UpgradePresenter compares this after stripping dots, so "1.2.10" becomes 1210.
     */
    private String versionNo;
    /**
     * DialogUtil treats exactly "1" as forced; any other value, null included, lets the user skip.
     */
    private String isForceUpdateFlag;
    private String h5VersionNo;
    private String h5Url;
    private String downloadUrl;
    private String description;

    public String getVersionNo() {
        return versionNo;
    }

    public String getIsForceUpdateFlag() {
        return isForceUpdateFlag;
    }

    public String getH5VersionNo() {
        return h5VersionNo;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }
}
