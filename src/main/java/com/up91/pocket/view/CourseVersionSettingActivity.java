/*
 * Shows a subject's publishers as groups and their versions as radio rows in an expandable list,
 * and saves the row the user taps. The subject tree comes straight from the dto extra or, without
 * one, from GetCourseCatalogTask. That task's reply reaches mainHandler, which searches it for the
 * node whose code equals the subject code. Both paths end in show(), which sets the adapter and
 * expands every group. A row tap goes to choose(), which stores the JSON record in syscfg, sets
 * the result and finishes.
 */
package com.up91.pocket.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.GetCourseCatalogTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.model.dto.CourseCatalog;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.util.SharedPreferencesUtil;
import com.up91.pocket.view.helper.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a subject's textbook version: the subject's publishers, each with its versions. The pick is
 * kept in syscfg under courseVersion + [userId +] subjectCode as {subjectCode, courseName, publish,
 * version, code} (what CourseActivity, SelectByPageActivity and CourseVersionBiz read), and returned
 * as the result's "version" (publish;version;code). Extras: version (the one in use), and dto (the
 * subject's CourseCatalog) or catalogCode (the subject code; its catalog is then loaded).
 */
public class CourseVersionSettingActivity extends BaseActivity {

	/**
	 * Tag put on the catalog request's Message; mainHandler does not check it.
	 */
	private static final int MSG_CATALOG = 10031;

	/**
	 * The version in use as publish;version;code, compared with valueOf to check the matching
	 * radio button.
	 */
	private String mVersion;
	private String mSubjectCode;
	private CourseCatalog mSubject;
	private ExpandableListView mEList;
	private GetCourseCatalogTask mTask;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "CourseVersionSettingActivity";
		setContentView(R.layout.course_version_setting);
	}

	@Override
	public void getData() {
		Bundle extras = getIntent().getExtras();
		mVersion = extras.getString("version");
		mSubject = extras.getParcelable("dto");
		// With a dto the subject code comes from the node itself, otherwise from catalogCode;
		// getExtras() is used without a null check, so the intent must carry extras.
		mSubjectCode = mSubject != null ? mSubject.getCode() : extras.getString("catalogCode");
	}

	@Override
	protected void initViews() {
		initHeader(3, this);
		mEList = (ExpandableListView) findViewById(R.id.course_version_setting_elist);
		mEList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Taps only arrive once show() has given the list an adapter, so mSubject is set
				// here, and the positions index the same lists the adapter read.
				CourseCatalog publish = mSubject.getChildrenList().get(groupPosition);
				choose(publish, publish.getChildrenList().get(childPosition));
				return true;
			}
		});
	}

	@Override
	protected void setFieldValues() {
		mHeaderTitleTv.setText(R.string.txt_courseVersionSetting_head);
		if (mSubject != null) {
			show();
		} else {
			// Without a dto the whole catalog is fetched; mainHandler closes this dialog when the
			// reply comes back.
			showProgressDialog();
			Message msg = new Message();
			msg.what = MSG_CATALOG;
			mTask = new GetCourseCatalogTask(this, mainHandler);
			mTask.execute(msg);
		}
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	private void show() {
		mEList.setAdapter(new VersionAdapter(this));
		// Every group is expanded so all versions show at once; a subject with no publishers gives
		// zero groups.
		for (int i = 0; i < childrenOf(mSubject).size(); i++) {
			mEList.expandGroup(i);
		}
	}

	/**
	 * Turns a null node, or a leaf's null children, into an empty list so that counts and loops
	 * never meet null.
	 */
	private static List<CourseCatalog> childrenOf(CourseCatalog c) {
		return c == null || c.getChildrenList() == null ? new ArrayList<CourseCatalog>() : c.getChildrenList();
	}

	/**
	 * Builds the value returned in the version extra; for example, publisher P, version V and code
	 * 0101 give "P;V;0101".
	 */
	private static String valueOf(CourseCatalog publish, CourseCatalog version) {
		return publish.getCourseName() + ";" + version.getCourseName() + ";" + version.getCode();
	}

	private void choose(CourseCatalog publish, CourseCatalog version) {
		JSONObject json = new JSONObject();
		try {
			json.put("subjectCode", mSubjectCode);
			json.put("courseName", mSubject.getCourseName());
			json.put("publish", publish.getCourseName());
			json.put("version", version.getCourseName());
			json.put("code", version.getCode());
		} catch (JSONException e) {
			// For these string keys and values JSONObject.put has nothing to reject, so this wrap
			// only turns the checked exception into an unchecked one.
			throw new IllegalStateException(e);
		}
		// A signed-in user gets the key prefix + userId + subjectCode; for example, user 42 and
		// subject 03 give the prefix followed by "4203". Without a user, only the subject code is
		// appended.
		String key = mMyApp.getUser_2() != null
				? SharedPreferenceConstants.SYSCFG_COURSEVERSION + mMyApp.getUser_2().getUserId() + mSubjectCode
				: SharedPreferenceConstants.SYSCFG_COURSEVERSION + mSubjectCode;
		SharedPreferencesUtil.getSyscfgSp(this).putValue(key, json.toString());
		Intent data = new Intent();
		data.putExtra("version", valueOf(publish, version));
		setResult(Activity.RESULT_OK, data);
		// setResult comes before finish() so that the caller receives RESULT_OK with the version
		// extra.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTask != null) {
			// mTask exists only when no dto was passed and the catalog had to be fetched.
			mTask.cancel(true);
		}
	}

	@SuppressWarnings("unchecked")
	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, on success and on failure alike.
			dismissProgressDialog();
			Bundle data = msg.getData();
			DtoParcel<DtoList<CourseCatalog>> dto = data.getParcelable("dto");
			if (data.getBoolean("IsSuccessed") && dto != null && dto.getValue() != null) {
				for (CourseCatalog c : dto.getValue().getList()) {
					// Every top-level node must have a non-null code here; if several codes match,
					// the last one wins.
					if (c.getCode().equals(mSubjectCode)) {
						mSubject = c;
					}
				}
				// Still null only when no top-level node had the subject code.
				if (mSubject == null) {
					ToastHelper.displayToastLong(CourseVersionSettingActivity.this, R.string.txt_noversion);
				} else {
					show();
				}
			} else {
				// On failure the task's ResMsg text is shown as given.
				ToastHelper.displayToastLong(CourseVersionSettingActivity.this, data.getString("ResMsg"));
			}
		}
	};

	private class VersionAdapter extends BaseExpandableListAdapter {
		private final LayoutInflater mInflater;

		VersionAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return childrenOf(mSubject).size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Versions under the publisher at this position; a publisher without children shows no
			// rows.
			return childrenOf(getGroup(groupPosition)).size();
		}

		@Override
		public CourseCatalog getGroup(int groupPosition) {
			return childrenOf(mSubject).get(groupPosition);
		}

		@Override
		public CourseCatalog getChild(int groupPosition, int childPosition) {
			return childrenOf(getGroup(groupPosition)).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids restart at 0 in each group; with hasStableIds false, the list does not
			// rely on them.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.expandablelist_view_group_layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.list_group_tv)).setText(getGroup(groupPosition).getCourseName());
			((ImageView) convertView.findViewById(R.id.list_group_indicator)).setImageResource(isExpanded ? R.drawable.indicator_open : 0);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_view_course_setting_layout, parent, false);
			}
			CourseCatalog version = getChild(groupPosition, childPosition);
			RadioButton rb = (RadioButton) convertView.findViewById(R.id.rb_courseVersion);
			rb.setText(version.getCourseName());
			// Checked only when this row's publish;version;code string equals the version extra
			// exactly, so a renamed publisher or version leaves every row unchecked.
			rb.setChecked(valueOf(getGroup(groupPosition), version).equals(mVersion));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable, or the child click listener never fires.
			return true;
		}
	}
}
