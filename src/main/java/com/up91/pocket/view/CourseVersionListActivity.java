/*
 * Lists the course versions for a subject and opens a setting screen for the chosen version.
 * setFieldValues starts two tasks that both post back to mainHandler: one fills the ListView with
 * CourseVersion rows, and the other builds courseCatalogMap keyed by catalog code. A row click
 * works only once that map is loaded. It records the chosen version in mValue and starts
 * CourseVersionSettingActivity for a result, and a different returned version reloads both lists.
 * onDestroy cancels both tasks.
 */
package com.up91.pocket.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.GetCourseCatalogTask;
import com.up91.pocket.asyncTasks.GetCourseVersionListTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.model.dto.CourseCatalog;
import com.up91.pocket.model.dto.CourseVersion;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>功能：</b>显示当前科目版本的列表界面<br>
 */
@Deprecated
public class CourseVersionListActivity extends BaseActivity {
	private ListView mListView;
	private MyAdapter mMyAdapter;
	private List<CourseVersion> courseVersionList;
	/**
	 * Stays null until the catalog task succeeds. Each success rebuilds it completely, and a
	 * failure leaves the previous map in place.
	 */
	private Map<String, CourseCatalog> courseCatalogMap;
	private GetCourseVersionListTask task;
	private GetCourseCatalogTask getAllVersionTask;
	private String mValue;// 保存对应版本号

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "CourseVersionListActivity";
		setContentView(R.layout.course_version_list);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
		initHeader(4, this);
		mListView = (ListView) findViewById(R.id.course_version_list);
	}

	@Override
	protected void setFieldValues() {
		mHeaderTitleTv.setText(R.string.txt_courseVersionList_head);
		getCourseVersion();
		getAllCourseVersion();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, not requestCode. RESULT_OK is expected to come with an
		// intent whose extras hold "version".
		switch (resultCode) {
		case Activity.RESULT_OK:
			String version = data.getExtras().getString("version");
			// Reloads both lists only when the returned version differs from the last clicked
			// value. mValue is null if the activity was recreated after the click, in which case
			// both lists are reloaded.
			if (this.mValue == null || !this.mValue.equals(version)) {
				getCourseVersion();
				getAllCourseVersion();
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	/**
	 * 用task异步获取课程版本列表，并显示progressDialog
	 */
	private void getCourseVersion() {
		// The dialog opened here is dismissed by the GET_COURSE_VERSION branch of mainHandler on
		// both success and failure.
		showProgressDialog();
		task = new GetCourseVersionListTask(this, mainHandler);
		showProgressDialog();
		Message msg = new Message();
		// Message codes GET_COURSE_VERSION and GET_COURSE_ALL_VERSION decide which branch of
		// mainHandler handles the result.
		msg.what = OperationVar.GET_COURSE_VERSION;

		// The user id is attached only when a user is present; otherwise the message carries an
		// empty data bundle.
		if (mMyApp.getUser_2() != null) {
			Bundle mBundle = new Bundle();
			mBundle.putLong("userid", mMyApp.getUser_2().getUserId());

			msg.setData(mBundle);
		}

		task.execute(msg);
	}

	/**
	 * 异步获取所有版本，并存储结果
	 */
	private void getAllCourseVersion() {
		// This task opens no progress dialog, and its handler branch does not dismiss one.
		getAllVersionTask = new GetCourseCatalogTask(this,
				mainHandler);
		Message msg = new Message();
		msg.what = OperationVar.GET_COURSE_ALL_VERSION;
		getAllVersionTask.execute(msg);
	}

	/**
	 * 自定义listview的adapter
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<CourseVersion> adapterData;

		public MyAdapter(Context context, List<CourseVersion> data) {
			this.mInflater = LayoutInflater.from(context);
			this.adapterData = data;
		}

		public int getCount() {
			// A null list counts as empty, so an adapter built before data arrives shows no rows.
			return adapterData != null ? adapterData.size() : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// An inflated row keeps its TextViews in a ViewHolder tag, so a recycled row skips the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.course_list_item_layout, null);
				holder.courseTitle = (TextView) convertView
						.findViewById(R.id.txt_courseTitle);
				holder.courseVersion = (TextView) convertView
						.findViewById(R.id.txt_courseVersion);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String courseTitle = adapterData.get(position).getCourseName();
			holder.courseTitle.setText(courseTitle);
			// The subtitle joins publish and version with ">", so publish "P" and version "V" show
			// "P>V".
			String courseVersion = adapterData.get(position).getPublish() + ">"
					+ adapterData.get(position).getVersion();

			holder.courseVersion.setText(courseVersion);

			// 列表项点击监听
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Clicks made before the catalog map has loaded, or for a subject code
							// the map lacks, do nothing.
							if (courseCatalogMap != null
									&& !courseCatalogMap.isEmpty()) {
								String key = adapterData.get(position)
										.getSubjectCode();
								// The value joins publish, version and code with ";". For example,
								// "P", "V" and "C" give "P;V;C".
								String versionValue = adapterData.get(position)
										.getPublish()
										+ ";"
										+ adapterData.get(position).getVersion()
										+ ";"
										+ adapterData.get(position).getCode();
								if (courseCatalogMap.containsKey(key)) {
									// mValue is stored before the launch so onActivityResult can
									// compare it with the version that comes back.
									mValue = versionValue;
									enterCourseVersionSetting(
											courseCatalogMap.get(key),
											versionValue);
								}

							}
						}
					});
			return convertView;
		}
	}

	private final class ViewHolder {
		public TextView courseTitle;
		public TextView courseVersion;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键时 finish
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Both tasks are cancelled with interruption before the base teardown runs.
		if (task != null) {
			task.cancel(true);
		}
		if (getAllVersionTask != null) {
			getAllVersionTask.cancel(true);
		}
		super.onDestroy();
	}

	/** 处理异步任务返回的结果 */
	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both branches read the "IsSuccessed", "dto" and "ResMsg" entries from this bundle.
			Bundle data = msg.getData();
			switch (msg.what) {
			case OperationVar.GET_COURSE_VERSION:
				DtoParcel<DtoList<CourseVersion>> parcelVersion = new DtoParcel<DtoList<CourseVersion>>();
				// On success a new adapter replaces any earlier one, so a reload shows the latest
				// list.
				if (data.getBoolean("IsSuccessed")) {
					parcelVersion = data.getParcelable("dto");
					DtoList<CourseVersion> dtoList = new DtoList<CourseVersion>();
					dtoList = parcelVersion.getValue();
					courseVersionList = dtoList.getList();
					mMyAdapter = new MyAdapter(CourseVersionListActivity.this,
							courseVersionList);
					mListView.setAdapter(mMyAdapter);
					mListView.postInvalidate();
					dismissProgressDialog();
				} else {
					String resMsg = data.getString("ResMsg");
					dismissProgressDialog();
					// The message "IOException" is replaced by a server-busy notice; any other
					// message is shown as received.
					if ("IOException".equals(resMsg)) {
						ToastHelper.displayToastLong(
								CourseVersionListActivity.this, "服务器繁忙，请稍后再试");
					} else {
						ToastHelper.displayToastLong(
								CourseVersionListActivity.this, resMsg);
					}
				}
				break;
			case OperationVar.GET_COURSE_ALL_VERSION:
				DtoParcel<DtoList<CourseCatalog>> parcelCatalog = new DtoParcel<DtoList<CourseCatalog>>();
				if (data.getBoolean("IsSuccessed")) {
					parcelCatalog = data.getParcelable("dto");
					DtoList<CourseCatalog> dtoList = new DtoList<CourseCatalog>();
					dtoList = parcelCatalog.getValue();
					List<CourseCatalog> courseCatalogList = dtoList.getList();
					// The map is keyed by each catalog's code, so when codes repeat, the catalog
					// later in the list wins.
					courseCatalogMap = new HashMap<String, CourseCatalog>();
					for (int i = 0; i < courseCatalogList.size(); i++) {
						CourseCatalog courseCatalog = courseCatalogList.get(i);
						courseCatalogMap.put(courseCatalog.getCode(),
								courseCatalog);
					}
				} else {
					String resMsg = data.getString("ResMsg");

					if ("IOException".equals(resMsg)) {
						ToastHelper.displayToastLong(
								CourseVersionListActivity.this, "服务器繁忙，请稍后再试");
					} else {
						ToastHelper.displayToastLong(
								CourseVersionListActivity.this, resMsg);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 跳转到课程版本活动
	 * 
	 * @param courseCatalog
	 * @param version
	 */
	public void enterCourseVersionSetting(CourseCatalog courseCatalog,
			String version) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("version", version);
		bundle.putParcelable("dto", courseCatalog);
		intent.putExtras(bundle);
		intent.setClass(this, CourseVersionSettingActivity.class);
		// Request code 10 is passed, but onActivityResult decides what to do by result code alone.
		this.startActivityForResult(intent, 10);
	}
}
