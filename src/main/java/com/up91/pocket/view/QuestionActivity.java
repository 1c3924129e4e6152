/*
 * getData reads the list, position and origin from the intent. setFieldValues applies the kept
 * day/night mode and calls loadCurrent, which asks GetQuestionTask for the current question and
 * GetCacheQuestionTask for its neighbours. Replies reach mainHandler as MSG_QUESTION, rendered by
 * showQuestion, or MSG_VIEW, which counts the view and reveals the answer. mQuestion, mIndex and
 * mQuestionCatalogList are the shared state that the collect task and changeChapter read and that
 * changeChapter replaces with another section's list before reloading. The static sSubjectId
 * outlives each screen and feeds the prefs file names.
 */
package com.up91.pocket.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.asyncTasks.GetCacheQuestionTask;
import com.up91.pocket.asyncTasks.GetQuestionTask;
import com.up91.pocket.asyncTasks.ViewQuestionTask;
import com.up91.pocket.biz.CatalogBiz;
import com.up91.pocket.biz.QuestionBiz;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.GlobalVar;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoSerializ;
import com.up91.pocket.model.dto.Question;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.model.dto.QuestionCatalogInfo;
import com.up91.pocket.model.dto.QuestionView;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.SharedPreferencesUtil;
import com.up91.pocket.view.componet.FilpOverButton;
import com.up91.pocket.view.componet.FilpOverPanel;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The question screen: one question of a list (a section's, the favourites, the recently viewed,
 * a keyword's or a page's), its answer, which the first time costs gold and records the view, the
 * favourite, previous/next (across sections for a section's list) and day/night mode. The last
 * position in a section is kept in the per-user "last quiz" prefs that BaseActivity's headers read.
 *
 * Extras: bizId, btype, from (0 section, 1 favourites, 2 recently viewed, 3 keyword, 4 page, 5 last
 * quiz), catalogCode, knowledgeCatalogName, list (DtoList of QuestionCatalog), index, subjectId.
 */
public class QuestionActivity extends BaseActivity {

	/**
	 * The what values mainHandler switches on; the two must differ so a question reply and a view
	 * reply can be told apart.
	 */
	private static final int MSG_QUESTION = 10020;
	private static final int MSG_VIEW = 10021;

	/**
	 * The subject of the questions last opened; the question screen sets it from its subjectId extra.
	 */
	protected static String sSubjectId = "";

	/** Where the list came from (see the class comment); FilpOverPanel moves across sections only for 0. */
	public int mFrom;
	private int mBizId;
	private int mBType;
	private String mCatalogCode;
	private String mKnowledgeCatalogName;
	private List<QuestionCatalog> mQuestionCatalogList = new ArrayList<QuestionCatalog>();
	private int mIndex;
	private Question mQuestion;
	private boolean mNightMode;

	private WebView mWvQuestion;
	private WebView mWvAnswer;
	private WebView mWvExplanation;
	private Button mBtnShowAnswer;
	private View mAnswerLayout;
	private FilpOverPanel mFilpOverPanel;

	/**
	 * key_userId: a prefs file of the signed-in user (userId 0 when nobody is signed in)
	 */
	public static String bindingWithUser(String key) {
		// For example, key "k" with userId 42 gives "k_42", and bindingWithUserAndSubjectId then
		// gives "k_42_7" when sSubjectId is "7"; with an empty sSubjectId the name ends in "_".
		return key + "_" + MyApp.getInstance().getUserId_2();
	}

	/**
	 * key_userId_subjectId: a prefs file of the signed-in user for one subject
	 */
	public static String bindingWithUserAndSubjectId(String key) {
		return bindingWithUser(key) + "_" + sSubjectId;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "QuestionActivity";
		setContentView(R.layout.question);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() {
		Bundle extras = getIntent().getExtras();
		mBizId = extras.getInt("bizId");
		mBType = extras.getInt("btype");
		mFrom = extras.getInt("from");
		mCatalogCode = extras.getString("catalogCode");
		mKnowledgeCatalogName = extras.getString("knowledgeCatalogName");
		mIndex = extras.getInt("index");
		// Without a list the empty ArrayList stays, and loadCurrent then loads nothing.
		DtoList<QuestionCatalog> list = (DtoList<QuestionCatalog>) extras.getSerializable("list");
		if (list != null && list.getList() != null) {
			mQuestionCatalogList = list.getList();
		}
		if (extras.containsKey("subjectId")) {
			sSubjectId = extras.getString("subjectId");
		}
		GlobalVar.updateCatalogCode(mCatalogCode);
	}

	@Override
	protected void initViews() {
		initHeader(3, this);
		mWvQuestion = (WebView) findViewById(R.id.wv_question_content);
		mWvAnswer = (WebView) findViewById(R.id.wv_answer_content);
		mWvExplanation = (WebView) findViewById(R.id.wv_explanation_content);
		mBtnShowAnswer = (Button) findViewById(R.id.btn_show_answer);
		mAnswerLayout = findViewById(R.id.tv_diaplay_answer_layout);
		mFilpOverPanel = (FilpOverPanel) findViewById(R.id.componet_filpover);
		mBtnShowAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAnswer();
			}
		});
	}

	@Override
	protected void setFieldValues() {
		mHeaderTitleTv.setText(mKnowledgeCatalogName == null ? "" : mKnowledgeCatalogName);
		// Applied with toggle false, which only redraws; no question is re-rendered yet because
		// mQuestion is still null at this point.
		mNightMode = SharedPreferencesUtil.getSyscfgSp(this).getBoolean(SharedPreferenceConstants.SYSCFG_NIGHT);
		switchDayOrNightMode(false);
		loadCurrent();
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	public int getIndex() {
		return mIndex;
	}

	/**
	 * Only moves the position; nothing is loaded or saved until loadCurrent or getQuestion runs.
	 */
	public void setIndex(int index) {
		mIndex = index;
	}

	private void loadCurrent() {
		// An index outside the list, which includes any index on an empty list, loads nothing and
		// leaves the screen as it was.
		if (mIndex < 0 || mIndex >= mQuestionCatalogList.size()) {
			return;
		}
		// Neighbours are taken only from inside the list: index 0 has no previous id and the last
		// index has no next id, so in a list of 3 at index 2 only the id at index 1 is prefetched.
		String preId = mIndex > 0 ? mQuestionCatalogList.get(mIndex - 1).getId() : null;
		String nextId = mIndex + 1 < mQuestionCatalogList.size() ? mQuestionCatalogList.get(mIndex + 1).getId() : null;
		getQuestion(preId, mQuestionCatalogList.get(mIndex).getId(), nextId);
	}

	/**
	 * Shows question id; the neighbours given (either may be null) are fetched into the cache.
	 */
	public void getQuestion(String preId, String id, String nextId) {
		showProgressDialog();
		Message msg = new Message();
		msg.what = MSG_QUESTION;
		Bundle data = questionParams(id);
		// Only the shown question carries reading "1"; the neighbour fetches send the same params
		// without it.
		data.putString("reading", "1");
		msg.setData(data);
		new GetQuestionTask(this, mainHandler).execute(msg);
		for (String neighbour : new String[] { preId, nextId }) {
			if (neighbour != null) {
				Message m = new Message();
				m.setData(questionParams(neighbour));
				new GetCacheQuestionTask(this).execute(m);
			}
		}
		// Saved on every load, so the stored index follows each move through the list.
		saveLastQuiz();
	}

	private Bundle questionParams(String id) {
		Bundle data = new Bundle();
		data.putString("itemId", id);
		data.putString("userid", String.valueOf(mMyApp.getUserId_2()));
		// 题目来源：1 章节问题，0 全部问题
		data.putString("source", mFrom == 0 || mFrom == 5 ? "1" : "0");
		data.putInt("bizId", mBizId);
		data.putInt("btype", mBType);
		return data;
	}

	/** The position in a section's list, for "continue last time". */
	private void saveLastQuiz() {
		if (mFrom != 0 && mFrom != 5) {
			return;
		}
		// Both files get the same five keys, so the per-user and the per-user-and-subject entries
		// hold the same position.
		String[] files = { bindingWithUser(SharedPreferenceConstants.LAST_QUIZ_INFO),
				bindingWithUserAndSubjectId(SharedPreferenceConstants.LAST_QUIZ_INFO) };
		for (String file : files) {
			SharedPreferencesUtil sp = SharedPreferencesUtil.getLastInfoSp(this, file);
			sp.putValue("catalogCode", mCatalogCode);
			sp.putIntValue("bizId", mBizId);
			sp.putIntValue("btype", mBType);
			sp.putValue("knowledgeCatalogName", mKnowledgeCatalogName);
			sp.putIntValue("index", mIndex);
		}
	}

	private void showQuestion(Question question) {
		mQuestion = question;
		StringBuilder html = new StringBuilder(question.getContent() == null ? "" : question.getContent());
		if (question.getOptionList() != null) {
			for (String option : question.getOptionList()) {
				html.append(option).append("<br/>");
			}
		}
		loadHtml(mWvQuestion, html.toString());
		mAnswerLayout.setVisibility(View.GONE);
		// For example, cost 5 with viewTimes 0 shows the priced label; once the question is
		// viewed, or when its cost is 0 or less, the plain label is shown.
		if (question.getViewTimes() > 0 || question.getCost() <= 0) {
			mBtnShowAnswer.setText(R.string.btn_txt_show_answer);
		} else {
			mBtnShowAnswer.setText(getString(R.string.up91q_show_answer_cost, question.getCost()));
		}
		// The panel is handed the question now shown, together with the list and this activity.
		mFilpOverPanel.setQuestionClickListener(this, mQuestionCatalogList, question, this);
		mFilpOverPanel.mCollection.setTextViewText(question.isCollect() ? R.string.txt_uncollectQuestion
				: R.string.txt_collectedQuestion);
	}

	private void loadHtml(WebView webView, String body) {
		// The colours are inlined into each page, so a mode switch shows on the question only
		// after switchDayOrNightMode renders it again through showQuestion.
		String css = mNightMode ? "body{background:#1E1E1E;color:#B0B0B0}" : "body{background:#F4F4F4;color:#333333}";
		webView.loadDataWithBaseURL(null, "<html><head><style>" + css + "</style></head><body>" + body + "</body></html>",
				"text/html", "utf-8", null);
	}

	/**
	 * The answer: the first time it costs the question's gold (the server records the view and
	 * charges), so it needs a signed-in user with enough gold.
	 */
	private void showAnswer() {
		// Before the first question arrives there is nothing to answer.
		if (mQuestion == null) {
			return;
		}
		User user = mMyApp.getUser_2();
		if (user == null) {
			ToastHelper.displayToast(this, R.string.up91q_login_first);
			return;
		}
		// Gold is checked only for a question not yet viewed; for example, cost 5 with 3 gold
		// stops here with a toast, while a viewed question goes on with no check.
		if (mQuestion.getViewTimes() == 0 && user.getGoldCount() < mQuestion.getCost()) {
			ToastHelper.displayToastLong(this, getString(R.string.up91q_not_enough_gold, mQuestion.getCost(), user.getGoldCount()));
			return;
		}
		showProgressDialog();
		Message msg = new Message();
		msg.what = MSG_VIEW;
		Bundle data = new Bundle();
		data.putString("userid", String.valueOf(user.getUserId()));
		data.putString("itemId", mQuestion.getId());
		data.putInt("bizId", mBizId);
		data.putString("source", mFrom == 0 || mFrom == 5 ? "1" : "0");
		// The short text comes from the list entry at mIndex when there is a list; otherwise it
		// comes from the question itself.
		data.putString("content", mQuestionCatalogList.isEmpty() ? mQuestion.getContent() : mQuestionCatalogList.get(mIndex).getContent());
		// A question catalog code of 0 falls back to the section code held by the activity.
		data.putString("catalogCode", mQuestion.getCatalogCode() == 0 ? mCatalogCode : String.valueOf(mQuestion.getCatalogCode()));
		msg.setData(data);
		new ViewQuestionTask(this, mainHandler).execute(msg);
	}

	private void displayAnswer() {
		loadHtml(mWvAnswer, getString(R.string.up91q_answer) + "：" + mQuestion.getAnswer());
		loadHtml(mWvExplanation, getString(R.string.txt_explanation) + "：" + mQuestion.getExplanation());
		mAnswerLayout.setVisibility(View.VISIBLE);
		mBtnShowAnswer.setText(R.string.btn_txt_show_answer);
	}

	/**
	 * type 0 收藏, 1 取消收藏
	 */
	public void collectQuestion(final int type) {
		final User user = mMyApp.getUser_2();
		if (user == null || mQuestion == null) {
			ToastHelper.displayToast(this, R.string.up91q_login_first);
			return;
		}
		// The question is captured so the reply updates the one that was collected even after a
		// move to another question; the panel is redrawn only when that question is still shown.
		final Question question = mQuestion;
		new SimpleAsyncTask<Void, Void, Integer>(this, true) {
			@Override
			protected Integer onLoad(Void... params) throws Exception {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", String.valueOf(user.getUserId()));
				map.put("itemid", question.getId());
				map.put("templateid", String.valueOf(mBizId));
				map.put("shortTitle", mQuestionCatalogList.isEmpty() ? question.getContent()
						: mQuestionCatalogList.get(mIndex).getContent());
				// type 0 calls "collect/collect" and any other value calls "collect/cancel"; the
				// returned count is stored as the user's collect count and shown in the toast.
				return new QuestionBiz().collectQuestion(map, type == 0 ? "collect/collect" : "collect/cancel");
			}

			@Override
			protected void onUI(Integer count) {
				question.setCollect(type == 0);
				user.setCollectCount(count);
				if (question == mQuestion) {
					mFilpOverPanel.mCollection.setTextViewText(type == 0 ? R.string.txt_uncollectQuestion
							: R.string.txt_collectedQuestion);
					mFilpOverPanel.setQuestionClickListener(QuestionActivity.this, mQuestionCatalogList, question,
							QuestionActivity.this);
				}
				ToastHelper.displayToast(QuestionActivity.this, type == 0 ? getString(R.string.up91q_collected, count)
						: getString(R.string.up91q_uncollected));
			}
		}.execute();
	}

	public void getPreChapter() {
		changeChapter(-1);
	}

	public void getNextChapter() {
		changeChapter(1);
	}

	/**
	 * The section before (-1) or after (1) this one, at its last or first question.
	 */
	private void changeChapter(final int offset) {
		new SimpleAsyncTask<Void, Void, Result<QuestionCatalogInfo>>(this, true) {
			@Override
			protected Result<QuestionCatalogInfo> onLoad(Void... params) throws Exception {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("bid", String.valueOf(mBizId));
				map.put("catalogcode", mCatalogCode);
				map.put("catalogoffset", String.valueOf(offset));
				map.put("pageindex", "1");
				map.put("pagesize", "50");
				map.put("userid", String.valueOf(mMyApp.getUserId_2()));
				return new CatalogBiz().getQuestionCatalog(map);
			}

			@Override
			protected void onUI(Result<QuestionCatalogInfo> result) {
				QuestionCatalogInfo info = result == null ? null : result.getAttachObj();
				// An empty result ends the move and keeps the current list. With no reply, or a
				// reply whose section is empty, the end-of-chapters toast is shown; when the reply
				// has no attached info, the server's message is shown instead.
				if (info == null || info.getQuestionCatalogs() == null || info.getQuestionCatalogs().isEmpty()) {
					ToastHelper.displayToast(QuestionActivity.this, result == null || info != null ? "已经到最后一章或者第一章了"
							: result.getResMsg());
					return;
				}
				mQuestionCatalogList = info.getQuestionCatalogs();
				mCatalogCode = info.getCatalogCode();
				GlobalVar.updateCatalogCode(mCatalogCode);
				mKnowledgeCatalogName = info.getCatalogCodeName();
				mHeaderTitleTv.setText(mKnowledgeCatalogName);
				// Going back (-1) lands on the last question of the new section and going forward
				// lands on the first; for example, a previous section of 12 questions opens at
				// index 11.
				mIndex = offset < 0 ? mQuestionCatalogList.size() - 1 : 0;
				loadCurrent();
			}
		}.execute();
	}

	/**
	 * toggle: switch the mode (and keep it); false applies the kept one.
	 */
	public void switchDayOrNightMode(boolean toggle) {
		if (toggle) {
			mNightMode = !mNightMode;
			SharedPreferencesUtil.getSyscfgSp(this).putBooleanValue(SharedPreferenceConstants.SYSCFG_NIGHT, mNightMode);
		}
		// The suffix builds drawable names: "btn_mode_" + "night" + "_selector" gives
		// btn_mode_night_selector. ids and names are matched by position, so the two arrays must
		// stay in the same order.
		String m = mNightMode ? "night" : "day";
		findViewById(R.id.question_layout).setBackgroundColor(getResources().getColor(mNightMode ? R.color.night_bac : R.color.up91_page_bg));
		mFilpOverPanel.mDayOrNightMode.setTextViewText(mNightMode ? R.string.txt_day_mode : R.string.txt_night_mode);
		int[] ids = { R.id.btn_pre_question, R.id.btn_collection, R.id.btn_day_night_mode, R.id.btn_next_question };
		String[] names = { "btn_prequestion_", "btn_collection_", "btn_mode_", "btn_nextquestion_" };
		for (int i = 0; i < ids.length; i++) {
			((FilpOverButton) mFilpOverPanel.findViewById(ids[i])).setImageResource(
					getResources().getIdentifier(names[i] + m + "_selector", "drawable", getPackageName()));
		}
		if (mQuestion != null) {
			showQuestion(mQuestion);
		}
	}

	@SuppressWarnings("unchecked")
	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// Dismissed before the switch, so every message closes the progress dialog, whatever
			// its what value.
			dismissProgressDialog();
			switch (msg.what) {
			case MSG_QUESTION:
				DtoSerializ<Question> q = (DtoSerializ<Question>) data.getSerializable("dto");
				if (data.getBoolean("IsSuccessed") && q != null && q.getValue() != null) {
					showQuestion(q.getValue());
				} else {
					ToastHelper.displayToastLong(QuestionActivity.this, data.getString("ResMsg"));
				}
				break;
			case MSG_VIEW:
				DtoSerializ<QuestionView> v = (DtoSerializ<QuestionView>) data.getSerializable("dto");
				if (data.getBoolean("IsSuccessed") && v != null && v.getValue() != null) {
					User user = mMyApp.getUser_2();
					// A view made offline is answered on the phone with no balance or time (the server
					// charges it when the queued view is sent), so the balance is kept.
					if (user != null && !TextUtils.isEmpty(v.getValue().getLastViewTime())) {
						user.setGoldCount(v.getValue().getGoldCount());
					}
					// Counting the view here makes the next showAnswer skip the gold check and the
					// next showQuestion show the plain label.
					mQuestion.setViewTimes(mQuestion.getViewTimes() + 1);
					displayAnswer();
				} else {
					ToastHelper.displayToastLong(QuestionActivity.this, data.getString("ResMsg"));
				}
				break;
			default:
				break;
			}
		}
	};
}
