/*
 * Shows a subject's study modules as an expandable list, with one group per template from the
 * serialized "dto" extra and a few child entries that open a browse or search screen. getData
 * unpacks the extra. setFieldValues sets the header title from the subject code and then builds
 * the groups and children through initEListData. The adapter reads the shared titles list and
 * childTitleListMap. onResume reloads the saved course version from preferences and rebuilds the
 * list when its catalog code changes. Child clicks pass that code, or the template's tag, to
 * enterFindActivity, which picks the target screen by the child's view type.
 */
package com.up91.pocket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up91.pocket.R;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.model.dto.CourseBizTemplate;
import com.up91.pocket.model.dto.CourseBizTemplateInfo;
import com.up91.pocket.model.dto.CourseVersion;
import com.up91.pocket.util.NetworkUtil;
import com.up91.pocket.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CourseActivity extends BaseActivity {
	private String subjectId = "";
	private CourseBizTemplateInfo courseBizTemplateInfo;
	private List<CourseBizTemplate> courseBizTemplateList;
	private ExpandableListView mEList;
	private MyExpandableListAdapter adapter;// 自定义的BaseExpandableListAdapter

	/**
	 * Copied from the dto in getData; the click handler reads each template's own relationShip
	 * value and does not use this field.
	 */
	private int relationShip;
	/** GroupView的显示标题，即每个模块的名称 */
	private List<CourseBizTemplate> titles;
	/** 每个模块对应的子项标题列表 */
	private Map<Integer, List<ChildTitleObject>> childTitleListMap;
	/** 用于缓存Course版本编号 */
	private String currentCatalogCode;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "CourseActivity";
		setContentView(R.layout.course);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
		initHeader(10, this);
		mEList = (ExpandableListView) findViewById(R.id.course_module_elist);
	}

	@Override
	protected void setFieldValues() {
		// Depends on getData having run first: subjectId starts as "", and parsing that or any
		// non-numeric id throws NumberFormatException. A code not listed below leaves the header
		// text unchanged.
		int code = Integer.parseInt(subjectId);
		switch (code) {
		case 10:
			mHeaderTitleTv.setText("化  学");
			break;
		case 20:
			mHeaderTitleTv.setText("物  理");
			break;
		case 30:
			mHeaderTitleTv.setText("数  学");
			break;
		case 31:
			mHeaderTitleTv.setText("政  治");
			break;
		case 32:
			mHeaderTitleTv.setText("历  史");
			break;
		case 33:
			mHeaderTitleTv.setText("生  物");
			break;
		case 34:
			mHeaderTitleTv.setText("英  语");
			break;
		case 35:
			mHeaderTitleTv.setText("语  文");
			break;
		case 38:
			mHeaderTitleTv.setText("地  理");
			break;
		default:
			break;
		}
		// The list is built only after the header is set, so a bad subject id stops setup before
		// any adapter exists.
		initEListData();
	}

	@Override
	public void getData() {
		// Every later step reads the fields set here, so the intent must carry extras with a
		// CourseBizTemplateInfo under "dto".
		courseBizTemplateInfo = (CourseBizTemplateInfo) this.getIntent()
				.getExtras().getSerializable("dto");
		courseBizTemplateList = this.courseBizTemplateInfo
				.getCourseBizTemplates();
		subjectId = courseBizTemplateInfo.getSubjectId();
		relationShip = courseBizTemplateInfo.getRelationShip();
	}

	/**
	 * <b>功能：</b>初始化数据<br>
	 */
	public void initEListData() {
		// titles is its own list filled in template order, and group positions in the adapter
		// index into it.
		titles = new ArrayList<CourseBizTemplate>();
		titles.addAll(this.courseBizTemplateList);

		childTitleListMap = new HashMap<Integer, List<ChildTitleObject>>();

		// Each template gets a fresh child list keyed by its moduleId. If a later template has the
		// same moduleId, its list replaces the earlier one, so both groups show the later
		// template's children.
		for (CourseBizTemplate courseBizTemplate : courseBizTemplateList) {
			List<ChildTitleObject> childTitlelList = new ArrayList<ChildTitleObject>();
			ChildTitleObject childTitleObject_1 = new ChildTitleObject(1, "按目录查看");
			ChildTitleObject childTitleObject_2 = new ChildTitleObject(2,
					"按关键字搜索");
			ChildTitleObject childTitleObject_3 = new ChildTitleObject(3,
					"按章节查找");
			ChildTitleObject childTitleObject_4 = new ChildTitleObject(4,
					"按页码查找");
			ChildTitleObject childTitleObject_5 = new ChildTitleObject(5,
					"最近看过");

			// bankCode 2 with any type other than 1 yields the catalog and keyword entries (views
			// 1, 2). Type 1 with any bankCode other than 2 yields chapter and page (3, 4).
			// bankCode 2 with type 1 yields chapter, page and then keyword (3, 4, 2). Any other
			// combination yields only the catalog entry (1).
			if (courseBizTemplate.getBankCode() == 2
					&& courseBizTemplate.getType() != 1) {
				childTitlelList.add(childTitleObject_1);
				childTitlelList.add(childTitleObject_2);
			} else if (courseBizTemplate.getBankCode() != 2
					&& courseBizTemplate.getType() == 1) {
				childTitlelList.add(childTitleObject_3);
				childTitlelList.add(childTitleObject_4);
			} else if (courseBizTemplate.getBankCode() == 2
					&& courseBizTemplate.getType() == 1) {
				childTitlelList.add(childTitleObject_3);
				childTitlelList.add(childTitleObject_4);
				childTitlelList.add(childTitleObject_2);
			} else {
				childTitlelList.add(childTitleObject_1);
			}

			// The recently-viewed entry (view 5) is appended last only when mMyApp.getUser_2()
			// returns a user, so a bankCode 2, type 1 module then has four children.
			if (this.mMyApp.getUser_2() != null) {
				childTitlelList.add(childTitleObject_5);
			}

			childTitleListMap.put(courseBizTemplate.getModuleId(),
					childTitlelList);
		}

		// A new adapter is created on each call, so a rebuild triggered from onResume replaces the
		// old adapter rather than changing it.
		adapter = new MyExpandableListAdapter(CourseActivity.this);
		mEList.setAdapter(adapter);
		mEList.postInvalidate();
	}

	/**
	 * 自定义的ExpandableListAdapter
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;// 布局打气筒

		public MyExpandableListAdapter(Context context) {
			super();
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Needs a map entry for the group's moduleId. When the entry is missing, getChildrenCount
		 * reports 0, so the list never asks for children of that group.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			int key = titles.get(groupPosition).getModuleId();
			return childTitleListMap.get(key).get(childPosition);
		}

		public int getChildrenCount(int groupPosition) {
			int key = titles.get(groupPosition).getModuleId();

			return (childTitleListMap.get(key) != null ? childTitleListMap.get(
					key).size() : 0);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public Object getGroup(int groupPosition) {
			return titles.get(groupPosition);
		}

		public int getGroupCount() {
			return titles.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Ids are plain positions, which shift when the list is rebuilt, so they are declared
		 * unstable.
		 */
		public boolean hasStableIds() {
			return false;
		}

		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			int key = titles.get(groupPosition).getModuleId();
			String title = childTitleListMap.get(key).get(childPosition)
					.getTitleName();
			// A new row is inflated on every call and convertView is not reused, so divider
			// visibility set for one position never carries into another row.
			convertView = inflater.inflate(R.layout.list_view_single_layout,
					null);
			// 第一项显示顶部分割线
			if (childPosition == 0) {
				convertView.findViewById(R.id.child_list_top).setVisibility(
						View.VISIBLE);
			}
			// 最后一项显示底部分割线
			if (childPosition == this.getChildrenCount(groupPosition) - 1) {
				convertView.findViewById(R.id.child_list_bottom).setVisibility(
						View.VISIBLE);
			}
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.listitme_title_tv);
			tvTitle.setText(title);
			// The list's single child-click listener is replaced each time a child is bound.
			// Because it reads the group and child positions from its own arguments, whichever
			// binding ran last still routes every click correctly.
			mEList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {// 为ExpandList增加监听
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							CourseBizTemplate courseBizTemplate = titles
									.get(groupPosition);
							int moduleId = courseBizTemplate // 得到该模块的ID
									.getModuleId();
							int bType = courseBizTemplate // 得到该模块的真题类型
									.getType();
							int relationShip = courseBizTemplate
									.getRelationShip();
							String bizTemplateName = courseBizTemplate
									.getTitle();// 得到该模块的名称
							String tagId = courseBizTemplate.getTagId();
							String tagTitle = courseBizTemplate.getTagTitle();
							ChildTitleObject childTitleObject = (ChildTitleObject) getChild(
									groupPosition, childPosition);
							int viewType = childTitleObject.getViewType();
							// relationShip 10 with type 1 sends the cached catalog code with an
							// empty name. relationShip 10 with any other type sends the code with
							// the module title. Any other relationShip sends the template's tagId
							// and tagTitle instead.
							if (relationShip == 10 && bType == 1) {
								enterFindActivity(currentCatalogCode, "",
										relationShip, moduleId, bType, viewType);
							} else {
								if (relationShip == 10) {
									enterFindActivity(currentCatalogCode,
											bizTemplateName, relationShip,
											moduleId, bType, viewType);
								} else {
									enterFindActivity(tagId, tagTitle,
											relationShip, moduleId, bType,
											viewType);
								}
							}
							// Returning false reports the click as not handled here, even though a
							// screen may already have been started.
							return false;
						}
					});
			return convertView;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String string = titles.get(groupPosition).getTitle();
			// The open indicator is set only when the group is expanded; a collapsed group keeps
			// whatever image the freshly inflated layout provides.
			convertView = inflater.inflate(
					R.layout.expandablelist_view_group_layout, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.list_group_tv);
			textView.setText(string);
			if (isExpanded) {
				((ImageView) convertView.findViewById(R.id.list_group_indicator))
						.setImageResource(R.drawable.indicator_open);
			}
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键时 finish
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity finishes on back, and the method returns false for every key, including
			// back.
			this.finish();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is rebuilt on every resume, and the saved version is then checked in case it
		// changed while another screen was in front.
		initHeader(10, this);
		refreshCourseVersion();
	}

	/** 读取用户所选的课程版本，版本编号变化时刷新列表 */
	private void refreshCourseVersion() {
		CourseVersion courseVersion = null;
		try {
			SharedPreferencesUtil sp = SharedPreferencesUtil
					.getSyscfgSp(this);
			String key = null;
			// The per-user key appends the userId and then subjectId with no separator. For
			// example, userId 7 and subject "30" read the constant followed by "730"; without a
			// user, only subjectId is appended.
			if (mMyApp.getUser_2() != null) {
				key = SharedPreferenceConstants.SYSCFG_COURSEVERSION + this.mMyApp
						.getUser_2().getUserId() + subjectId;
			} else {
				key = SharedPreferenceConstants.SYSCFG_COURSEVERSION + subjectId;
			}

			String jsonData = sp.getValue(key);
			
			// When nothing is stored under the per-user key, the subject-only key is tried next.
			if (jsonData == null) {
				key = SharedPreferenceConstants.SYSCFG_COURSEVERSION + subjectId;
				jsonData = sp.getValue(key);
			}

			if (jsonData != null) {
				// Missing JSON fields become empty strings through optString. Malformed JSON is
				// caught below and leaves courseVersion null, so the cached code stays as it was.
				JSONObject jsonObject = new JSONObject(jsonData.trim());
				courseVersion = new CourseVersion(subjectId,
						jsonObject.optString("courseName"),
						jsonObject.optString("publish"),
						jsonObject.optString("version"),
						jsonObject.optString("code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (courseVersion != null) {
			// The list is rebuilt only when a non-empty code was cached earlier and the new code
			// differs. The first call after creation just records the code. For example, a cached
			// "A" and a stored "B" cause a rebuild, and "B" is then cached.
			if (currentCatalogCode != null
					&& !"".equals(this.currentCatalogCode)) {
				if (!this.currentCatalogCode.equals(courseVersion.getCode())) {
					initEListData();
				}
			}
			this.currentCatalogCode = courseVersion.getCode();
		}
	}

	/**
	 * <b>功能：</b>按查看方式进入相应的查找界面
	 * 
	 * @param catalogcode
	 * @param knowledgeCatalogName
	 * @param relationShip
	 * @param moduleId
	 * @param btype
	 * @param viewType
	 */
	public void enterFindActivity(String catalogcode,
			String knowledgeCatalogName, int relationShip, int moduleId,
			int btype, int viewType) {
		// The analytics event is sent for every call, before viewType is checked, even when no
		// screen opens.
		MobclickAgent.onEvent(this,"C005");
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		// Every target receives the same extras; view 5 also adds "from" set to 2.
		extras.putInt("bizId", moduleId);
		extras.putInt("btype", btype);
		extras.putInt("relationShip", relationShip);
		extras.putString("catalogCode", catalogcode);
		extras.putString("knowledgeCatalogName", knowledgeCatalogName);
		extras.putString("subjectId", subjectId);
		// Views 1 and 3 both open SelectByChapterActivity. View 2 opens keyword search only when
		// NetworkUtil reports a connection and otherwise does nothing. Any unknown view type
		// starts nothing.
		switch (viewType) {
		case 1:
			intent.setClass(this, SelectByChapterActivity.class);
			intent.putExtras(extras);
			this.startActivity(intent);
			break;
		case 2:
			if (NetworkUtil.checkNetWorkStatus(this)) {
				intent.setClass(this, SelectByKeyWordActivity.class);
				intent.putExtras(extras);
				this.startActivity(intent);
			}
			break;
		case 3:
			intent.setClass(this, SelectByChapterActivity.class);
			intent.putExtras(extras);
			this.startActivity(intent);
			break;
		case 4:
			intent.setClass(this, SelectByPageActivity.class);
			intent.putExtras(extras);
			this.startActivity(intent);
			break;
		case 5:
			extras.putInt("from", 2);

			intent.setClass(this, QuestionCatalogActivity.class);
			intent.putExtras(extras);
			this.startActivity(intent);
		}
	}

	/**
	 * 存储模块名称及其跳转标识符
	 * 
	 */
	private class ChildTitleObject {
		/** 跳转类型标识符 */
		private int mViewType;
		/** 模块名称 */
		private String mTitleName;

		/**
		 * 带参构造方法
		 * 
		 * @param viewType
		 * @param titleName
		 */
		public ChildTitleObject(int viewType, String titleName) {
			this.mViewType = viewType;
			this.mTitleName = titleName;
		}

		/**
		 * 返回viewType
		 * 
		 * @return viewType
		 */
		public int getViewType() {
			return mViewType;
		}

		/**
		 * 返回titleName
		 * 
		 * @return titleName
		 */
		public String getTitleName() {
			return mTitleName;
		}
	}
}
