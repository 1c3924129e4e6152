/*
 * Holds one user's profile as Gson fills it from JSON, with each annotated field bound to a
 * capitalized key. It also does two things of its own: it sends a password change for this user,
 * and it rebuilds the logged-in user from stored preferences. loadUserFromPrefs copies each stored
 * value into a fresh instance. A stored user id of zero means no one is logged in, and it then
 * returns null. changePassword sends the instance's own userId, so the instance must already carry
 * a real id, such as one returned by loadUserFromPrefs.
 */
package com.up91.pocket.model.dto;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * 用户信息<br>
 * 改密码<br>
 */
public class User implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable. Changing it makes
     * those instances fail to deserialize.
     */
    private static final long serialVersionUID = -5151302508106116740L;

    @SerializedName("UserId")
    private long userId;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("RealName")
    private String realName;

    private Date regDate;

    /**
     * Like regDate, this field has no annotation, so Gson binds it to the literal key
     * "lastLoginTime".
     */
    private Date lastLoginTime;

    @SerializedName("LoginSequence")
    private int loginSequence;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("InviteCode")
    private String inviteCode;

    @SerializedName("BagGrade")
    private int bagGrade;

    @SerializedName("GoldCount")
    private int goldCount;

    @SerializedName("EggCount")
    private int eggCount;

    @SerializedName("CollectCount")
    private int collectCount;

    /**
     * This field has no annotation either, so the JSON key must be exactly "lastViewTime".
     */
    private Date lastViewTime;

    @SerializedName("DefaultCatalog")
    private String defaultCatalog;

    @SerializedName("ResourceVersion")
    private String resourceVersion;

    /**
     * 兑换金币系数
     */
    @SerializedName("QuestionCost")
    private int questionCost;

    /**
     * 邀请注册成功的人数
     */
    @SerializedName("InviteCount")
    private int inviteCount;

    @SerializedName("Grade")
    private int grade;

    @SerializedName("Science")
    private int science;

    /**
     * 是否已经认证（0 = 未进行，1 = 已申请，2 = 成功，3 = 失败，4 = 已进行但尚未申请）
     */
    @SerializedName("AuthStatus")
    private int authStatus;

    @SerializedName("Email")
    private String email;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public Date getRegDate() {
        return regDate;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLoginSequence() {
        return loginSequence;
    }

    public String getMobile() {
        return mobile;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getBagGrade() {
        return bagGrade;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public int getEggCount() {
        return eggCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public Date getLastViewTime() {
        return lastViewTime;
    }

    public String getDefaultCatalog() {
        return defaultCatalog;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    public int getQuestionCost() {
        return questionCost;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginSequence(int loginSequence) {
        this.loginSequence = loginSequence;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setBagGrade(int bagGrade) {
        this.bagGrade = bagGrade;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public void setEggCount(int eggCount) {
        this.eggCount = eggCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setLastViewTime(Date lastViewTime) {
        this.lastViewTime = lastViewTime;
    }

    public void setDefaultCatalog(String defaultCatalog) {
        this.defaultCatalog = defaultCatalog;
    }

    public void setResourceVersion(String resourceVersion) {
        this.resourceVersion = resourceVersion;
    }

    public void setQuestionCost(int questionCost) {
        this.questionCost = questionCost;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getScience() {
        return science;
    }

    public void setScience(int science) {
        this.science = science;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 修改新密码
     */
    public void changePassword(String oldPsw, String newPsw) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        // The long id is turned into its decimal text, for example 10086 becomes "10086", because
        // the parameter map holds only strings.
        params.put("userid", this.userId + "");
        params.put("oldpassword", oldPsw);
        params.put("newpassword", newPsw);

        // The post's return value is dropped. A caller learns of a failure only if this call
        // throws, and the exception passes out through the throws clause.
        JsonClient.getJsonResultDoPost("user/changepassword", params);
    }

    /**
     * 从配置中获取当前的登录的用户
     *
     * @param context Context
     * @return User
     */
    public static User loadUserFromPrefs(Context context) {
        // The instance starts blank, so fields this method does not restore stay at null or 0.
        // These are lastLoginTime, loginSequence, lastViewTime, questionCost, grade, science,
        // authStatus and email.
        User user = new User();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getUserInfoSp(context);
        user.setUserName(sp.getValue(SharedPreferenceConstants.USERINFO_ACCOUNT));
        // The zero check at the end of the method depends on this value, so it decides whether
        // anything is returned at all.
        user.setUserId(sp.getLong(SharedPreferenceConstants.USERINFO_USER_ID));
        user.setRealName(sp.getValue(SharedPreferenceConstants.USERINFO_REAL_NAME));
        // The stored registration date is a string parsed by the deprecated Date(String)
        // constructor; a missing or unparsable string leaves the registration date null.
        String regDate = sp.getValue(SharedPreferenceConstants.USERINFO_REG_DATE);
        // Without this guard, the Date(String) constructor would be handed a null value.
        if (regDate != null) {
            try {
                user.setRegDate(new Date(regDate));
            } catch (IllegalArgumentException e) {
                // Unparsable value: keep the registration date null.
            }
        }
        user.setMobile(sp.getValue(SharedPreferenceConstants.USERINFO_MOBILE));
        // The invite count is restored here, but the invite code is read separately two lines
        // below. Each uses its own preference key.
        user.setInviteCount(sp.getIntValue(SharedPreferenceConstants.USERINFO_INVITE_COUNT));
        user.setInviteCode(sp.getValue(SharedPreferenceConstants.USERINFO_INVITE_CODE));
        user.setBagGrade(sp.getIntValue(SharedPreferenceConstants.USERINFO_BAG_GRADE));
        user.setGoldCount(sp.getIntValue(SharedPreferenceConstants.USERINFO_GOLD_COUNT));
        user.setEggCount(sp.getIntValue(SharedPreferenceConstants.USERINFO_EGG_COUNT));
        user.setCollectCount(sp.getIntValue(SharedPreferenceConstants.USERINFO_COLLECT_COUNT));
        // The default catalog and the resource version use keys without the USERINFO_ prefix,
        // unlike the profile fields above.
        user.setDefaultCatalog(sp.getValue(SharedPreferenceConstants.DEFAULT_CATALOG));
        user.setResourceVersion(sp.getValue(SharedPreferenceConstants.RESOURCE_VERSION));

        // A user id of 0 means no account is stored. Everything read above is then thrown away, so
        // callers must check the result for null.
        if (user.getUserId() == 0) {
            user = null;
        }

        return user;
    }

}
