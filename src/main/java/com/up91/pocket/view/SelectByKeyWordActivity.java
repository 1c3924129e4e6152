/*
 * Runs a keyword search inside one knowledge catalog and shows the matching entries in a list.
 * getData reads the business id, type, catalog code and catalog name from the launching intent,
 * and setFieldValues creates mainHandler. A button click validates the typed keyword, then search
 * hands it with the catalog code to GetQuestionCatalogByKeyWordTask. The task reports back through
 * mainHandler, which fills MyAdapter; every row highlights the keyword. Tapping a row opens
 * QuestionActivity with the chosen entry and the whole result list. search passes mainHandler to
 * the task, so setFieldValues must run before the first click.
 */
package com.up91.pocket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.GetQuestionCatalogByKeyWordTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.html.ColorAndSizeSpan;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.util.StringUtil;
import com.up91.pocket.util.TextUtil;
import com.up91.pocket.view.helper.ActivityHelper;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.List;

/**
 * @Description: 根据关键字查询结果页面，继承自BaseActivity
 */
public class SelectByKeyWordActivity extends BaseActivity {

	// ===========================================================
	// Fields
	// ===========================================================

	private EditText mEdtKeyWordToSend;

	private ListView mLV;

	private TextView mSearchResultTV;

	/**
	 * Built in initHandler; the task sends its result Message here, and that is the only place the
	 * progress dialog is dismissed.
	 */
	private Handler mainHandler;

	/**
	 * Holds the latest successful result; enterQuestion forwards it whole, so a row position is
	 * also an index into it.
	 */
	private List<QuestionCatalog> questionCatalogList;

	/**
	 * The count reported with the result; zero is shown as "no record" even when the list itself
	 * is non-null.
	 */
	private long mCount;

	private String mCatalogCode;

	private int bid;

	private int bType;

	private String mKnowledgeCatalogName;

	/**
	 * The last keyword that passed validation, set before search; the result header and every row
	 * highlight use it.
	 */
	private String mKeyWord;

	private MyAdapter mMyAdapter;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	protected void onBaseCreate(final Bundle savedInstanceState) {
		this.setContentView(R.layout.select_by_keyword);
	}

	protected void onAfterCreate(final Bundle savedInstanceStat) {
	}

	protected void initViews() {
		// 标题定制
		ActivityHelper.initHeader(ActivityHelper.Style.BACK_TITLE_HOME, this, R.string.txt_selectByKeyWord);

		mSearchResultTV = (TextView) findViewById(R.id.search_result_tip);
		mLV = (ListView) findViewById(R.id.questioncatalog_list);

		mEdtKeyWordToSend = (EditText) findViewById(R.id.keyword_edt_content);

		Button btnSendKeyWord = (Button) findViewById(R.id.keyword_btn_send);
		btnSendKeyWord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getKeyWord has already shown a toast when it returns null, so an invalid entry
				// starts no search.
				String keyWord = getKeyWord();
				if(keyWord != null) {
					mKeyWord = keyWord;
					MobclickAgent.onEvent(SelectByKeyWordActivity.this, "C015");// 根据关键字搜索
					search(mKeyWord);
				}
			}

		});

	}

	protected void setFieldValues() {
		initHandler();
	}

	/**
	 * These values are not used for the search itself except catalogCode; enterQuestion passes all
	 * four on unchanged.
	 */
	public void getData() {
		Bundle bundle = getIntent().getExtras();
		bid = bundle.getInt("bizId");
		bType = bundle.getInt("btype");

		mCatalogCode = bundle.getString("catalogCode");
		mKnowledgeCatalogName = bundle.getString("knowledgeCatalogName");

	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.what) {
				case OperationVar.GET_QUESTION_CATALOG_BY_KEYWORD: { // 按关键字查询结果
					DtoParcel<DtoList<QuestionCatalog>> dto = new DtoParcel<DtoList<QuestionCatalog>>();
					// On success the bundle carries a parcelled DtoList; on failure it carries a
					// message under ResMsg.
					if (bundle.getBoolean("IsSuccessed")) {
						dto = bundle.getParcelable("dto");

						DtoList<QuestionCatalog> dtoList = new  DtoList<QuestionCatalog>();
						dtoList = dto.getValue();
						questionCatalogList = dtoList.getList();
												
						mCount = dtoList.getCount();
						
						// No results: hide the list and show the "no record" text, smaller (0.7
						// scale) and yellow.
						if(questionCatalogList == null || mCount == 0){  // 没有找到相关知识点
							mSearchResultTV.setVisibility(View.VISIBLE);
							mLV.setVisibility(View.GONE);
							ColorAndSizeSpan cs = new ColorAndSizeSpan(0.7f, getResources().getColor(R.color.yellow));
							mSearchResultTV.setText(TextUtil.buildRichText(new Pair<Object, CharacterStyle>(getString(R.string.txt_no_record), cs)));
						}else {
							// Header reads left text, keyword in red, right text; a new adapter
							// replaces any earlier result.
							mSearchResultTV.setVisibility(View.VISIBLE);
							mLV.setVisibility(View.VISIBLE);
							ForegroundColorSpan cs = new ForegroundColorSpan(getResources().getColor(R.color.red));
							mSearchResultTV.setText(TextUtil.buildRichText(
									new Pair<Object, CharacterStyle>(getString(R.string.txt_search_result_left), null), 
									new Pair<Object, CharacterStyle>(mKeyWord, cs), 
									new Pair<Object, CharacterStyle>(getString(R.string.txt_search_result_right), null)));
							mMyAdapter = new MyAdapter(SelectByKeyWordActivity.this, questionCatalogList);
							mLV.setAdapter(mMyAdapter);
							mLV.postInvalidate();
						}
					} else {
						//如果是IOException，做一个友好的提示
						String resMsg = bundle.getString("ResMsg");
						// A bare "IOException" message is replaced by a "server busy, try again
						// later" toast; any other message is shown as is. The list is then
						// cleared.
						if("IOException".equals(resMsg)){
							ToastHelper.displayToastLong(SelectByKeyWordActivity.this, "服务器繁忙，请稍后再试");
						}else{
							ToastHelper.displayToastLong(SelectByKeyWordActivity.this, resMsg);
						}
						mLV.setAdapter(null);
						mLV.postInvalidate();
					}
					// Runs on both success and failure, closing the dialog opened in search;
					// messages with other what codes leave it open.
					dismissProgressDialog();

					break;
				}

				default:
					break;
				}
			}
		};

	}

	/**
	 * 根据关键字获取章节目录列表
	 * 
	 * @param keyword 关键字
	 */
	private void search(String keyword) {
		// Opened here and closed only by mainHandler when the result message arrives.
		showProgressDialog();
		Message msg = Message.obtain();
		msg.what = OperationVar.GET_QUESTION_CATALOG_BY_KEYWORD;
		Bundle mBundle = new Bundle();
		// The task reads both values from the Message data along with its what code.
		mBundle.putString("catalogCode", mCatalogCode);
		mBundle.putString("keyword", keyword);
		msg.setData(mBundle);
		new GetQuestionCatalogByKeyWordTask(this, mainHandler).execute(msg);
	}

	/**
	 * @Description: 获取并校验输入的关键词，不合法时提示并返回null
	 */
	private String getKeyWord() {
		// The trimmed text must be 2 to 10 characters long, limits included. For example, " ab "
		// becomes "ab" (2, accepted), "a" is rejected, and an 11-character word is rejected.
		String keyword = mEdtKeyWordToSend.getText().toString();
		String keyword1 = keyword.trim();
		if(StringUtil.isEmpty(keyword1)){
			ToastHelper.displayToastLong(this, R.string.txt_none_keyword_alert);
			return null;
		}
		
		if (keyword1.length() < 2) {
			ToastHelper.displayToastLong(this, R.string.txt_not_enough_keyword_alert);
			return null;
		} else if (keyword1.length() > 10) {
			ToastHelper.displayToastLong(this, R.string.txt_over_keyword_alert);
			return null;
		} else {
			return keyword1;

		}
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<QuestionCatalog> adapterData;

		public MyAdapter(Context context, List<QuestionCatalog> list) {
			this.mInflater = LayoutInflater.from(context);
			adapterData = list;
		}

		@Override
		public int getCount() {
			// A null list is treated as empty, so the ListView shows no rows.
			return adapterData == null ? 0 : adapterData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the QuestionCatalog; clicks fetch the entry from
			// adapterData directly.
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_view_single_layout, null);
				// Rows are inflated once and reused through the ViewHolder tag; the arrow image is
				// hidden on each new row.
				convertView.findViewById(R.id.listitme_imageView_goTo).setVisibility(View.GONE);
				holder.content = (TextView) convertView.findViewById(R.id.listitme_title_tv);
				holder.content.setTextSize(16.0f); // 设定字体大小
				holder.content.setPadding(0, 5, 5, 5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String cata = adapterData.get(position).getContent();
			holder.content.setText(buildRichText(getResources().getColor(R.color.red), cata, mKeyWord));

			// Every getView call sets the list's click listener again; each one reads the same
			// adapterData, so a click at position p opens adapterData.get(p).
			mLV.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 题目列表点击事件，列表点击跳转
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					enterQuestion(adapterData.get(position), position);
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the row's title TextView so reused rows skip findViewById.
	 */
	private final class ViewHolder {
		public TextView content;
	}

	/**
	 * 点击知识点跳转，开始做题
	 */
	public void enterQuestion(QuestionCatalog obj, final int index) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("bizId", bid);
		bundle.putInt("btype", bType);
		bundle.putString("knowledgeCatalogName", mKnowledgeCatalogName);// 知识点所在的父级目录
		bundle.putString("catalogCode", mCatalogCode);// 知识点目录Code
		bundle.putSerializable("dto", obj); // 跳转到习题作答页面，作答知识点
		bundle.putInt("from", 3);
		// The full list and the index let the question screen know where the chosen entry sits
		// among the results.
		DtoList<QuestionCatalog> list = new DtoList<QuestionCatalog>(questionCatalogList.size(), questionCatalogList);
		bundle.putSerializable("list", list);
		bundle.putInt("index", index);
		intent.putExtras(bundle);
		intent.setClass(this, QuestionActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 将列表中的关键字设置为指定颜色
	 * @param color 颜色
	 * @param content 整个内容
	 * @param key 要着色的内容
	 */
	private SpannableStringBuilder buildRichText(int color, String content, String key){
		SpannableStringBuilder builderTotalString = new SpannableStringBuilder().append(content);
		ForegroundColorSpan greenSpan = new ForegroundColorSpan(color);
		// Only the first match is coloured, and the match is case-sensitive. For example, content
		// "abcab" with key "ab" gives start 0 and end 2, so "ab" at 0..2 is coloured and the
		// second "ab" is not.
		int start = content.indexOf(key);
		if(start > -1){
			int end = start + key.length();
			// INCLUSIVE_EXCLUSIVE grows the span for text inserted at its start but not at its
			// end.
			builderTotalString.setSpan(greenSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return builderTotalString;
	}
	

}
