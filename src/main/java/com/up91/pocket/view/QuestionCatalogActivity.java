/*
 * Fetches one list of questions through GetQuestionCatalogTask and shows it, reloading each time
 * the screen resumes. mainHandler replaces mQuestionCatalogList with each reply and gives the
 * ListView a new adapter on that list. A tap passes the same list, the tapped index and the
 * section details to QuestionActivity, which steps through the list from there. The latest task is
 * held in mTask so onDestroy can cancel it.
 */
package com.up91.pocket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.common.android.view.adapter.SimpleListAdapter;
import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.GetQuestionCatalogTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of questions: a section's (from 0), the favourites (from 1) or the recently viewed (from 2);
 * a question opens QuestionActivity on that list. Extras: bizId, btype, from, catalogCode,
 * knowledgeCatalogName, subjectId.
 */
public class QuestionCatalogActivity extends BaseActivity {

	private static final int MSG_LIST = 10025;
	private static final int PAGE_SIZE = 50;

	private int mBizId;
	private int mBType;
	private int mFrom;
	private String mCatalogCode;
	private String mKnowledgeCatalogName;
	private String mSubjectId;
	private ListView mListView;
	private View mEmptyAlert;
	private List<QuestionCatalog> mQuestionCatalogList = new ArrayList<QuestionCatalog>();
	private GetQuestionCatalogTask mTask;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "QuestionCatalogActivity";
		setContentView(R.layout.questioncatalog);
	}

	@Override
	public void getData() {
		Bundle extras = getIntent().getExtras();
		mBizId = extras.getInt("bizId");
		mBType = extras.getInt("btype");
		mFrom = extras.getInt("from");
		mCatalogCode = extras.getString("catalogCode");
		mKnowledgeCatalogName = extras.getString("knowledgeCatalogName");
		mSubjectId = extras.getString("subjectId");
	}

	@Override
	protected void initViews() {
		initHeader(3, this);
		mListView = (ListView) findViewById(R.id.questioncatalog_list);
		mEmptyAlert = findViewById(R.id.nonecollect_alert_layout);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				enterQuestion(position);
			}
		});
	}

	@Override
	protected void setFieldValues() {
		// Origins 2 and 1 get fixed titles; a section shows its own name.
		mHeaderTitleTv.setText(mFrom == 2 ? "最近看过" : mFrom == 1 ? "我的收藏" : mKnowledgeCatalogName);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each return: a question just viewed or (un)collected changes the list.
		load();
	}

	private void load() {
		showProgressDialog();
		Message msg = new Message();
		msg.what = MSG_LIST;
		Bundle data = new Bundle();
		data.putInt("bizId", mBizId);
		// Only the first page of PAGE_SIZE (50) items is requested, so a longer list shows its
		// first 50, and previous/next in QuestionActivity stays within them.
		data.putInt("pageIndex", 1);
		data.putInt("page", PAGE_SIZE);
		data.putInt("from", mFrom);
		data.putString("catalogCode", mCatalogCode);
		data.putString("userid", String.valueOf(mMyApp.getUserId_2()));
		msg.setData(data);
		mTask = new GetQuestionCatalogTask(this, mainHandler);
		mTask.execute(msg);
	}

	private void enterQuestion(int index) {
		// The position maps straight to a list index, which holds because the adapter is built on
		// this same list object.
		QuestionCatalog item = mQuestionCatalogList.get(index);
		Intent intent = new Intent(this, QuestionActivity.class);
		Bundle b = new Bundle();
		b.putInt("bizId", mBizId);
		b.putInt("btype", mBType);
		b.putInt("from", mFrom);
		b.putString("knowledgeCatalogName", mKnowledgeCatalogName);
		// The item's own catalog code is used when it is non-null and non-empty; otherwise the
		// code this screen was opened with is passed.
		b.putString("catalogCode", item.getCatalogCode() != null && !"".equals(item.getCatalogCode()) ? item.getCatalogCode()
				: mCatalogCode);
		b.putString("subjectId", mSubjectId);
		b.putSerializable("dto", item);
		// The whole list and the index go along so QuestionActivity can step to neighbours without
		// fetching the list again.
		b.putSerializable("list", new DtoList<QuestionCatalog>(mQuestionCatalogList.size(), mQuestionCatalogList));
		b.putInt("index", index);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the latest load when the screen goes away.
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
			DtoParcel<DtoList<QuestionCatalog>> dto = data.getParcelable("dto");
			if (data.getBoolean("IsSuccessed") && dto != null && dto.getValue() != null) {
				List<QuestionCatalog> list = dto.getValue().getList();
				// A successful reply with no list counts as empty: the empty-list view is shown
				// and the rows go blank. On failure the previous rows stay and only the message is
				// shown.
				mQuestionCatalogList = list == null ? new ArrayList<QuestionCatalog>() : list;
				mEmptyAlert.setVisibility(mQuestionCatalogList.isEmpty() ? View.VISIBLE : View.GONE);
				mListView.setAdapter(new QuestionAdapter(QuestionCatalogActivity.this, mQuestionCatalogList));
			} else {
				ToastHelper.displayToastLong(QuestionCatalogActivity.this, data.getString("ResMsg"));
			}
		}
	};

	private static class QuestionAdapter extends SimpleListAdapter<QuestionCatalog> {

		QuestionAdapter(Context context, List<QuestionCatalog> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows hide the arrow once when they are inflated, so a recycled row already has
			// it hidden; the content is HTML rendered through Html.fromHtml.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_single_layout, parent, false);
				convertView.findViewById(R.id.listitme_imageView_goTo).setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.listitme_title_tv)).setText(Html.fromHtml(mList.get(position)
					.getContent()));
			return convertView;
		}
	}
}
