/*
 * Each starter builds an explicit Intent from the calling activity to one screen class and starts
 * it. The plain screens share the private start helper. Book detail and book list add extras under
 * key constants declared on the receiving classes, so each key is defined once, where it is read.
 */
package com.nd.k12.app.pocketlearning.common;

import android.app.Activity;
import android.content.Intent;

import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.view.activity.AboutActivity;
import com.nd.k12.app.pocketlearning.view.activity.CommonProblemActivity;
import com.nd.k12.app.pocketlearning.view.activity.FeedbackActivity;
import com.nd.k12.app.pocketlearning.view.activity.GoldCenterActivity;
import com.nd.k12.app.pocketlearning.view.activity.LoginActivity;
import com.nd.k12.app.pocketlearning.view.activity.MessageListAcitivty;
import com.nd.k12.app.pocketlearning.view.activity.RegisterActivity;
import com.nd.k12.app.pocketlearning.view.activity.SettingActivity;
import com.nd.k12.app.pocketlearning.view.activity.UserCenterOldActivity;
import com.nd.k12.app.pocketlearning.view.activity.UserUpdateActivity;
import com.nd.k12.app.pocketlearning.view.activity.main.BookListActivity;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.nd.k12.app.pocketlearning.view.activity.reader.BookDetailActivity;
import com.nd.k12.app.pocketlearning.view.fragment.BookListFragment;

/**
 * Opens the program's screens, with the extras each one reads.
 */
public class ActivityUtil {

	/**
	 * The activity itself is the Context, so the new screen opens in the caller's task with no
	 * extra flags. Nothing is passed, so these screens must need no extras.
	 */
	private static void start(Activity activity, Class<? extends Activity> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/**
	 * The main screen (sliding subject menu, shelf and store).
	 */
	public static void startMainNewActivity(Activity activity) {
		start(activity, MainActivity.class);
	}

	public static void startLoginActivity(Activity activity) {
		start(activity, LoginActivity.class);
	}

	public static void startRegisterActivity(Activity activity) {
		start(activity, RegisterActivity.class);
	}

	public static void startSettingActivity(Activity activity) {
		start(activity, SettingActivity.class);
	}

	public static void startUserCenterOldActivity(Activity activity) {
		start(activity, UserCenterOldActivity.class);
	}

	public static void startUserUpdateActivity(Activity activity) {
		start(activity, UserUpdateActivity.class);
	}

	public static void startGoldCenterActivity(Activity activity) {
		start(activity, GoldCenterActivity.class);
	}

	public static void startMessageActivity(Activity activity) {
		start(activity, MessageListAcitivty.class);
	}

	public static void startFeedbackActivity(Activity activity) {
		start(activity, FeedbackActivity.class);
	}

	public static void startCommonProblemActivity(Activity activity) {
		start(activity, CommonProblemActivity.class);
	}

	public static void startAboutActivity(Activity activity) {
		start(activity, AboutActivity.class);
	}

	/**
	 * @param from 1 goes on straight to the reader or catalog
	 */
	public static void startBookDetail(Activity activity, BookResp book, int from) {
		// The whole BookResp goes in as an extra. putExtra accepts it only through its
		// Serializable or Parcelable overload, so changing that type must keep one of those
		// interfaces.
		Intent intent = new Intent(activity, BookDetailActivity.class);
		intent.putExtra(BookDetailActivity.KEY_BOOK, book);
		// from is sent as an int, so the reading side must read it as an int to get the value back
		// rather than its default.
		intent.putExtra(BookDetailActivity.KEY_FROM, from);
		activity.startActivity(intent);
	}

	/**
	 * The books of a subject and property (0: the whole subject).
	 */
	public static void startBookList(Activity activity, int subjectId, int typeId, String title) {
		// The two id keys are constants of BookListFragment and the title key is a constant of
		// BookListActivity. Renaming either one changes what the receiver finds.
		Intent intent = new Intent(activity, BookListActivity.class);
		intent.putExtra(BookListFragment.SUBJECTID_KEY, subjectId);
		// typeId 0 asks for the whole subject rather than one property.
		intent.putExtra(BookListFragment.TYPEID_KEY, typeId);
		intent.putExtra(BookListActivity.TITLE_KEY, title);
		activity.startActivity(intent);
	}
}
