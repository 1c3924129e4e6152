/*
 * Loads the catalog entries under one code through GetKnowledgeCatalogTask and lists their names,
 * once per creation rather than on every resume. The intent's extras are kept whole in mExtras. A
 * tap copies them, replaces catalogCode and knowledgeCatalogName with the tapped entry's, and
 * opens either that section's question list or another instance of this screen one level down. As
 * a result, extras such as bizId, btype and subjectId pass unchanged through every level.
 */
package com.up91.pocket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.common.android.view.adapter.SimpleListAdapter;
import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.GetKnowledgeCatalogTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.GlobalVar;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.model.dto.KnowledgeCatalog;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters and sections under a catalog code (resource catalog_<code>): a section with
 * questions opens its question list, any other entry opens its own chapters. Extras: bizId, btype,
 * relationShip, catalogCode, knowledgeCatalogName, subjectId.
 */
public class SelectByChapterActivity extends BaseActivity {

	private static final int MSG_CATALOG = 10027;

	private Bundle mExtras;
	private String mCatalogCode;
	private ListView mListView;
	private View mNoData;
	private List<KnowledgeCatalog> mCatalogs = new ArrayList<KnowledgeCatalog>();
	private GetKnowledgeCatalogTask mTask;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "SelectByChapterActivity";
		setContentView(R.layout.select_by_chapter);
	}

	@Override
	public void getData() {
		mExtras = getIntent().getExtras();
		mCatalogCode = mExtras.getString("catalogCode");
		GlobalVar.updateCatalogCode(mCatalogCode);
	}

	@Override
	protected void initViews() {
		initHeader(3, this);
		mListView = (ListView) findViewById(R.id.knowledgecatalog_list);
		mNoData = findViewById(R.id.tv_no_data);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mCatalogs directly because the adapter wraps the same list
				// object.
				enter(mCatalogs.get(position));
			}
		});
	}

	@Override
	protected void setFieldValues() {
		String name = mExtras.getString("knowledgeCatalogName");
		mHeaderTitleTv.setText(name == null || "".equals(name) ? getString(R.string.txt_selectByChapter) : name);
		showProgressDialog();
		Message msg = new Message();
		msg.what = MSG_CATALOG;
		Bundle data = new Bundle();
		data.putString("catalogCode", mCatalogCode);
		// bizId reads as 0 when the extra is absent and is sent as its decimal string.
		data.putString("bizId", String.valueOf(mExtras.getInt("bizId")));
		msg.setData(data);
		mTask = new GetKnowledgeCatalogTask(this, mainHandler);
		mTask.execute(msg);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	private void enter(KnowledgeCatalog catalog) {
		// Copying the bundle keeps every incoming extra; only the keys put below differ in the
		// child's intent.
		Bundle b = new Bundle(mExtras);
		b.putString("catalogCode", catalog.getCode());
		b.putString("knowledgeCatalogName", catalog.getName());
		Intent intent = new Intent();
		// Only isHasQuestion 1 opens questions, with from 0 so the list is treated as a section's;
		// any other value, 0 included, opens the next level of chapters.
		if (catalog.getIsHasQuestion() == 1) {
			b.putInt("from", 0);
			intent.setClass(this, QuestionCatalogActivity.class);
		} else {
			intent.setClass(this, SelectByChapterActivity.class);
		}
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTask != null) {
			mTask.cancel(true);
		}
	}

	@SuppressWarnings("unchecked")
	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			Bundle data = msg.getData();
			DtoParcel<DtoList<KnowledgeCatalog>> dto = data.getParcelable("dto");
			if (data.getBoolean("IsSuccessed") && dto != null && dto.getValue() != null) {
				List<KnowledgeCatalog> list = dto.getValue().getList();
				// A null list in a successful reply shows the no-data view with an empty list; on
				// failure the previous list stays and the server message is shown.
				mCatalogs = list == null ? new ArrayList<KnowledgeCatalog>() : list;
				mNoData.setVisibility(mCatalogs.isEmpty() ? View.VISIBLE : View.GONE);
				mListView.setAdapter(new CatalogAdapter(SelectByChapterActivity.this, mCatalogs));
			} else {
				ToastHelper.displayToastLong(SelectByChapterActivity.this, data.getString("ResMsg"));
			}
		}
	};

	private static class CatalogAdapter extends SimpleListAdapter<KnowledgeCatalog> {

		CatalogAdapter(Context context, List<KnowledgeCatalog> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_single_layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.listitme_title_tv)).setText(mList.get(position).getName());
			return convertView;
		}
	}
}
