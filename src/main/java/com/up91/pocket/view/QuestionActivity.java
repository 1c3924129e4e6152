package com.up91.pocket.view;

import android.app.Activity;

import com.up91.pocket.app.MyApp;

/**
 * The question screen. The screen itself belongs to [up91-questions] (issue 16); so far this holds
 * only the names of the per-user "last quiz" prefs files that BaseActivity's headers read.
 */
public class QuestionActivity extends Activity {

	/**
	 * The subject of the questions last opened; the question screen sets it from its subjectId extra.
	 */
	protected static String sSubjectId = "";

	/**
	 * key_userId: a prefs file of the signed-in user (userId 0 when nobody is signed in)
	 */
	public static String bindingWithUser(String key) {
		return key + "_" + MyApp.getInstance().getUserId_2();
	}

	/**
	 * key_userId_subjectId: a prefs file of the signed-in user for one subject
	 */
	public static String bindingWithUserAndSubjectId(String key) {
		return bindingWithUser(key) + "_" + sSubjectId;
	}
}
