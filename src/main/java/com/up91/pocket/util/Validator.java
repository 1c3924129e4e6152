/*
 * Checks the text of input fields against fixed regular expressions. On failure it shows a long
 * toast with the given message, moves focus to the field and plays a shake animation. Every check
 * returns true or false and reports failure through the shared alert step, leaving the next action
 * to the caller. Most checks match the whole trimmed text.
 */
package com.up91.pocket.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.view.helper.ToastHelper;

/**
 * 基本校验公共接口 </br>
 * 方法注释说明：在使用时，请根据业务的需要选择对应的方法校验文本输入框，各方法体内部提示信息仅供参考，以业务需求内容为准
 * </p>
 */
public class Validator {
    private Context mContext;
    private Animation mAlertAni;
    private static final String PATTERN_EMAIL = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    /**
     * Eleven digits starting with 13, 14, 15 or 18; for example 13812345678 passes while a
     * ten-digit number fails.
     */
    private static final String PATTERN_MOBILE_NUMBER = "^(13|15|18|14)\\d{9}$";
    /**
     * Any characters, 7 to 12 of them; the old-password pattern below allows 6 to 16.
     */
    private static final String PATTERN_PASSWORD = ".{7,12}";
    private static final String PATTERN_PASSWORD_OLD = ".{6,16}";
    /**
     * Two to six characters from the CJK Unified Ideographs range, so Latin letters or spaces
     * inside the name fail.
     */
    private static final String PATTERN_REALNAME = "[\\u4e00-\\u9fa5]{2,6}";
    private static final String PATTERN_USERNAME = ".{1,50}";

    public Validator(Context context) {
        this.mContext = context;
        mAlertAni = AnimationUtils.loadAnimation(mContext, R.anim.shake);
    }

    private boolean validate(TextView input, String pattern, int alertRes) {
        boolean valid = false;
        // String.matches needs the whole string to match, and the text is trimmed first, so
        // surrounding spaces are ignored.
        if (input != null && input.getText().toString().trim().matches(pattern)) {
            valid = true;
        } else {
            alert(input, alertRes);
        }
        return valid;
    }

    // 提示信息，并将焦点移至输入框且抖动
    private void alert(TextView input, int alertRes) {
        ToastHelper.displayToastLong(mContext, alertRes);
        input.requestFocus();
        input.startAnimation(mAlertAni);
    }

    /**
     * 验证email
     * 
     * @param email
     * @return
     */
    public boolean validateEmail(TextView email) {
        return validate(email, PATTERN_EMAIL, R.string.validator_alert_email);
    }

    /**
     * 手机号
     * 
     * @param mobileNumber
     * @return
     */
    public boolean validateMobileNumber(TextView mobileNumber) {
        return validate(mobileNumber, PATTERN_MOBILE_NUMBER,
                R.string.validator_alert_mobile_number);
    }

    /**
     * 验证密码,老密码6-16位，新密码7-12位
     * 
     * @param password
     * @return
     */
    public boolean validatePassword(TextView password, boolean isOld) {
        return validate(password, isOld ? PATTERN_PASSWORD_OLD : PATTERN_PASSWORD,
                isOld ? R.string.validator_alert_password_old
                        : R.string.validator_alert_password);
    }

    /**
     * 验证密码确认
     * 
     * @param password
     * @param comfirmedPassword
     * @return
     */
    public boolean validateConfirmPassword(TextView password, TextView comfirmedPassword) {
        boolean valid = false;
        // The comparison is exact and untrimmed, so a trailing space in either field makes them
        // differ.
        if ((comfirmedPassword != null)
                && comfirmedPassword.getText().toString()
                        .equals(password.getText().toString())) {
            valid = true;
        } else {
            alert(comfirmedPassword, R.string.validator_alert_password_confirm);
        }
        return valid;
    }

    /**
     * 验证真实姓名
     * 
     * @param realName
     * @return
     */
    public boolean validateRealName(TextView realName) {
        return validate(realName, PATTERN_REALNAME, R.string.validator_alert_real_name);
    }

    /**
     * 验证登录名（注册）
     * 
     * @param userName
     * @return
     */
    public boolean validateUserName(TextView userName) {
        boolean valid = false;
        if (StringUtil.isEmpty(userName.getText().toString().trim())) {
            alert(userName, R.string.validator_alert_username_empty);
        } else if (validate(userName, PATTERN_USERNAME, R.string.validator_alert_username)) {
            valid = true;
        }
        return valid;

    }

}
