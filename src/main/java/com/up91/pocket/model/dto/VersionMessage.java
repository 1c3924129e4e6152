/*
 * Mutable holder for version text, with three spare string slots and a need-update flag. Every
 * string field except versionCode starts as an empty string, and the flag starts false. copy
 * builds a second instance that can be changed without touching this one.
 */
package com.up91.pocket.model.dto;

public class VersionMessage {
    /**
     * Unlike the other strings, this one starts as null. It is also a String here, while Version
     * keeps the code as an int.
     */
    private String versionCode;
    private String versionName = "";
    private String versionMsg = "";
    private String versionTitle = "";

    private String ex1 = "";
    private String ex2 = "";
    private String ex3 = "";

    /**
     * This flag stays false until setNeedUpdate is called, and copy carries its value over.
     */
    private boolean isNeedUpdate = false;

    public VersionMessage() {

    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionMsg(String versionMsg) {
        this.versionMsg = versionMsg;
    }

    public String getVersionMsg() {
        return versionMsg;
    }

    public void setEx1(String ex1) {
        this.ex1 = ex1;
    }

    public String getEx1() {
        return ex1;
    }

    public void setEx2(String ex2) {
        this.ex2 = ex2;
    }

    public String getEx2() {
        return ex2;
    }

    public void setEx3(String ex3) {
        this.ex3 = ex3;
    }

    public String getEx3() {
        return ex3;
    }

    /**
     * Each of the eight fields is assigned one by one, so a field added later must also be copied
     * here or the copy silently keeps its default. Strings cannot be changed, so sharing their
     * references does not let the copy and the original affect each other.
     */
    public VersionMessage copy() {
        VersionMessage val = new VersionMessage();
        val.versionCode = this.versionCode;
        val.versionName = this.versionName;
        val.versionMsg = this.versionMsg;
        val.ex1 = this.ex1;
        val.ex2 = this.ex2;
        val.ex3 = this.ex3;
        val.isNeedUpdate = this.isNeedUpdate;
        // versionTitle is copied last, but none of these assignments depend on one another, so
        // their order does not matter.
        val.versionTitle = this.versionTitle;
        return val;
    }

    public void setNeedUpdate(boolean isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setVersionTitle(String versionTitle) {
        this.versionTitle = versionTitle;
    }

    public String getVersionTitle() {
        return versionTitle;
    }

    @Override
    public String toString() {
        // All eight fields are printed, and a versionCode that was never set shows as "null".
        return "VersionMessage [versionCode=" + versionCode + ", versionName="
                + versionName + ", versionMsg=" + versionMsg + ", versionTitle=" + versionTitle + ", ex1=" + ex1 + ", ex2="
                + ex2 + ", ex3=" + ex3 + ", isNeedUpdate=" + isNeedUpdate + "]";
    }

}
