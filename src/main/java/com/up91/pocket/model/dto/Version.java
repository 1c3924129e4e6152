/*
 * Describes an available app update as Gson reads it from JSON: code, name, title, message,
 * download URL and an extra "except" string. It also keeps a local isNew flag. isForcedUpdate
 * works out whether the update is forced from the last digit of the version code. isValid checks
 * that the fields needed to show the notice are present.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

public class Version {

    @SerializedName("except")
    private String except;
    @SerializedName("versionURL")
    private String versionURL;
    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("versionMsg")
    private String versionMsg;
    @SerializedName("versionTitle")
    private String versionTitle;
    private boolean isNew;

    public Version() {

    }

    /**
     * 是否强制更新：版本号个位为1时强制更新
     *
     * @return boolean
     */
    public boolean isForcedUpdate() {

        // Remainder by 10 keeps the last decimal digit. For example, 231 gives 1 and is forced,
        // while 230 gives 0 and is not. A negative code gives a non-positive remainder, such as
        // -11 % 10 = -1, so it is never forced.
        int modVal = this.versionCode % 10;

        return modVal == 1;
    }

    public String getExcept() {
        return except;
    }

    public void setExcept(String except) {
        this.except = except;
    }

    public String getVersionURL() {
        return versionURL;
    }

    public void setVersionURL(String versionUrl) {
        this.versionURL = versionUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionMsg() {
        return versionMsg;
    }

    public String getVersionTitle() {
        return versionTitle;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionMsg(String versionMsg) {
        this.versionMsg = versionMsg;
    }

    public void setVersionTitle(String versionTitle) {
        this.versionTitle = versionTitle;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * All four conditions must hold. A code of 5 with an empty title returns false. The URL and
     * except are not checked.
     */
    public boolean isValid() {
        return versionCode != 0 && versionName != null && !"".equals(versionName)
                && versionTitle != null && !"".equals(versionTitle)
                && versionMsg != null && !"".equals(versionMsg);
    }

}
