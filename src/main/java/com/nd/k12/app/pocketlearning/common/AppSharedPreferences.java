/*
 * Records, for each of three rewards (login, registration, sign-in), the local day on which it was
 * last marked, and answers whether it was marked today. Each set method writes today's day string
 * under its own key. Each has method compares the stored string with today's, so a mark lapses
 * once the day changes.
 */
package com.nd.k12.app.pocketlearning.common;

import android.content.Context;

import com.nd.pad.common.utils.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppSharedPreferences {

	SharedPreferencesHelper preferencesHelper;
	private final String KEY_AWARD_LOGIN="KEY_AWARD_LOGIN";
	private final String KEY_AWARD_REG="KEY_AWARD_REG";
	private final String KEY_AWARD_SIGN_ID="KEY_AWARD_SIGN_ID";
	public AppSharedPreferences(Context context) {
		preferencesHelper=new SharedPreferencesHelper(context,"AppSharedPreferences");
	}
	
	public void setAwardLogin(){
		// commit() writes the preference to disk before returning, unlike apply().
		preferencesHelper.getSharedPreferences().edit().putString(KEY_AWARD_LOGIN, getDataStr()).commit();
	}
	public boolean hasAwardLogin(){
		// A key that was never set returns the default, which matches no formatted day, so it
		// reads false.
		return preferencesHelper.getSharedPreferences().getString(KEY_AWARD_LOGIN, "").equals(getDataStr());//取出来等于当前时间才为成功取出
	}
	
	public void setAwardReg(){
		preferencesHelper.getSharedPreferences().edit().putString(KEY_AWARD_REG, getDataStr()).commit();
	}
	public boolean hasAwardReg(){
		return preferencesHelper.getSharedPreferences().getString(KEY_AWARD_REG, "").equals(getDataStr());//取出来等于当前时间才为成功取出
	}
	
	
	public void setAwardSignIn(){
		preferencesHelper.getSharedPreferences().edit().putString(KEY_AWARD_SIGN_ID, getDataStr()).commit();
	}
	
	public boolean hasAwardSignIn(){
		return preferencesHelper.getSharedPreferences().getString(KEY_AWARD_SIGN_ID, "").equals(getDataStr());
	}
	
	/**
	 * Formats the current time as year-month-day in the device's default time zone. The same
	 * string is both stored and compared, so both sides depend on this one pattern.
	 */
	public String getDataStr(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}
	

}
