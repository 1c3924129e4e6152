/*
 * Drives the older generation's screens end to end on Robolectric against one StandInServer for
 * the class. Each activity is built from the intent the previous screen started, so each step also
 * checks what one screen hands the next. Results arrive asynchronously, so they are awaited with
 * waitFor polls of up to 10 s. Users signed in through login or newUser become MyApp's current
 * user, which the screens and gold checks then read.
 */
package com.up91.pocket.view;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.k12.app.common.util.ConfigProperty;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.AuthBiz;
import com.up91.pocket.biz.BizTemplateBiz;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.model.dto.CourseBizTemplateInfo;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.HttpRequestUtil;
import com.up91.pocket.util.SharedPreferencesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.StandInServer;

/**
 * Older generation: a subject's modules, the textbook version, questions found by chapter,
 * by page and by keyword, a question whose answer costs gold (recording the view), two favourites
 * (sent to the server), the recently viewed list; against the stand-in server (/up91/).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseQuestionJobTest {

	/**
	 * One server for the whole class, started in startServer and stopped in stopServer.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(StandInServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Signs in through AuthBiz and makes the user MyApp's current one, which the screens read.
	 */
	private static User login(String name, String password) throws Exception {
		User user = new AuthBiz(RuntimeEnvironment.getApplication()).login(name, password);
		MyApp.getInstance().setUser(user);
		return user;
	}

	/** A new user with that much gold on the server, signed in. */
	private static User newUser(String realName, int gold) throws Exception {
		// The email carries System.nanoTime(), so each call registers a different account. Its
		// gold is set on the server directly before signing in.
		HashMap<String, String> reg = new HashMap<String, String>();
		reg.put("email", "new" + System.nanoTime() + "@pocket.example");
		reg.put("password", "123456");
		reg.put("realname", realName);
		User user = new AuthBiz(RuntimeEnvironment.getApplication()).register(reg);
		server.up91().setGold(user.getUserId(), gold);
		return login(reg.get("email"), "123456");
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails early if the intent names a different activity than the one about to be built.
		// setup() then takes it through create, start and resume.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// A question screen of the 同步练习 module in the first chapter.
	private static Intent moduleScreen(Class<? extends Activity> type) {
		// bizId 11, btype 1 and catalogCode 1001010000 choose the first chapter of the module
		// named by knowledgeCatalogName.
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("bizId", 11).putExtra("btype", 1)
				.putExtra("catalogCode", "1001010000").putExtra("knowledgeCatalogName", "同步练习");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		// The group is expanded first so the child has a flat position. The child view is built
		// from the adapter and tapped at that position, reaching the list's click listener as a
		// user's tap would.
		list.expandGroup(group);
		View v = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		list.performItemClick(v, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	@Test
	public void coursePageVersionKeywordQuestionFavouriteAndRecentlyViewed() throws Exception {
		User user = login("student@pocket.example", "123456");
		// Kept so the later check can prove the answer cost exactly 5 gold.
		int gold = user.getGoldCount();
		// The app's start syncs the resources: the default textbook version of each subject.
		assertTrue(waitFor(() -> SharedPreferencesUtil.getSyscfgSp(RuntimeEnvironment.getApplication())
				.getValue(SharedPreferenceConstants.SYSCFG_COURSEVERSIONIDLIST) != null, 10000));

		// A subject (titled by its code) and its modules: "同步练习" (by chapter, by page, recently viewed) and "知识点".
		HashMap<String, String> res = new HashMap<String, String>();
		// res=businesstemplate asks for the subjects, and the first entry is the one used
		// throughout.
		res.put("res", "businesstemplate");
		CourseBizTemplateInfo math = new BizTemplateBiz().getCourseBizTemplateInfos(res).getAttachObj().getList().get(0);
		CourseActivity course = start(CourseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("dto", math));
		assertEquals("数  学", text(course, R.id.header_title_tv));
		ExpandableListView modules = (ExpandableListView) course.findViewById(R.id.course_module_elist);
		// In group 0, child 0 opens the by-chapter screen and child 1 the by-page screen.
		assertEquals(2, modules.getExpandableListAdapter().getGroupCount());
		assertEquals(3, modules.getExpandableListAdapter().getChildrenCount(0));
		// By chapter, with no version picked: the default version's chapters.
		clickChild(modules, 0, 0);
		SelectByChapterActivity chapters = start(SelectByChapterActivity.class, shadowOf(course).getNextStartedActivity());
		ListView chapterList = (ListView) chapters.findViewById(R.id.knowledgecatalog_list);
		// The latest toast text is the assertion message, so a failure shows what the screen
		// reported instead of a list.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
				waitFor(() -> chapterList.getAdapter() != null && chapterList.getAdapter().getCount() == 2, 10000));
		// The first chapter row, built straight from the adapter, is titled 集合.
		assertEquals("集合", text(chapterList.getAdapter().getView(0, null, chapterList), R.id.listitme_title_tv));
		clickChild(modules, 0, 1);
		Intent byPage = shadowOf(course).getNextStartedActivity();
		// The by-page screen gets the same chapter code the module was opened with.
		assertEquals("1001010000", byPage.getStringExtra("catalogCode"));

		// By page: page 1 of 5; next gives 2, then skips the empty pages to 5; past the end says so.
		assertEquals(SelectByPageActivity.class.getName(), byPage.getComponent().getClassName());
		ActivityController<SelectByPageActivity> pageScreen = Robolectric.buildActivity(SelectByPageActivity.class, byPage).setup();
		SelectByPageActivity page = pageScreen.get();
		// The count text holds the page number and the question count, here page 1 with one
		// question.
		assertTrue(waitFor(() -> text(page, R.id.qustion_count_tv).equals("第1页 共1题"), 10000));
		assertEquals("人教版高一数学", text(page, R.id.tv_course_version));
		page.findViewById(R.id.right_qustionlist_btn1).performClick();
		assertTrue(waitFor(() -> text(page, R.id.qustion_count_tv).equals("第2页 共1题"), 10000));
		page.findViewById(R.id.right_qustionlist_btn1).performClick();
		assertTrue(waitFor(() -> text(page, R.id.qustion_count_tv).equals("第5页 共1题"), 10000));
		// Page 5 has no next page, and the toast is asserted without waiting, so the refusal
		// happens within the click.
		page.findViewById(R.id.right_qustionlist_btn1).performClick();
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

		// The textbook version: pick 高二数学; the page screen then shows it.
		page.findViewById(R.id.btn_change_course_version).performClick();
		Intent setting = shadowOf(page).getNextStartedActivity();
		// The version extra is three fields joined by semicolons: the two name parts and the
		// catalog code.
		assertEquals("人教版;高一数学;1001010000", setting.getStringExtra("version"));
		CourseVersionSettingActivity versions = start(CourseVersionSettingActivity.class, setting);
		ExpandableListView versionList = (ExpandableListView) versions.findViewById(R.id.course_version_setting_elist);
		assertTrue(waitFor(() -> versionList.getExpandableListAdapter() != null, 10000));
		// Child 1 of group 0 is the other version. Choosing it finishes the screen with that
		// choice as its result.
		clickChild(versionList, 0, 1);
		assertTrue(versions.isFinishing());
		assertEquals("人教版;高二数学;1001020000", shadowOf(versions).getResultIntent().getStringExtra("version"));
		// The page screen picks up the new version on resume, so pause then resume plays the
		// return from the setting screen.
		pageScreen.pause().resume();
		assertEquals("人教版高二数学", text(page, R.id.tv_course_version));

		// The subjects' versions list shows the pick and opens the subject's versions, it checked.
		CourseVersionListActivity subjects = start(CourseVersionListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseVersionListActivity.class));
		ListView subjectList = (ListView) subjects.findViewById(R.id.course_version_list);
		assertTrue(waitFor(() -> subjectList.getAdapter() != null && subjectList.getAdapter().getCount() == 1, 10000));
		View row = subjectList.getAdapter().getView(0, null, subjectList);
		// The list row joins the same two name parts with ">".
		assertEquals("人教版>高二数学", ((TextView) row.findViewById(R.id.txt_courseVersion)).getText().toString());
		// The row is tapped again on each poll until a started screen is recorded. Peek leaves
		// that intent for getNextStartedActivity below.
		assertTrue(waitFor(() -> {
			subjectList.performItemClick(row, 0, 0);
			return shadowOf(subjects).peekNextStartedActivity() != null;
		}, 10000));
		CourseVersionSettingActivity subject = start(CourseVersionSettingActivity.class, shadowOf(subjects).getNextStartedActivity());
		ExpandableListView subjectVersions = (ExpandableListView) subject.findViewById(R.id.course_version_setting_elist);
		// The radio button of child 1 is checked, showing the version picked earlier.
		View picked = subjectVersions.getExpandableListAdapter().getChildView(0, 1, true, null, subjectVersions);
		assertTrue(((android.widget.RadioButton) picked.findViewById(R.id.rb_courseVersion)).isChecked());

		// By keyword: one letter is too short; 集合 finds two questions.
		SelectByKeyWordActivity keyword = start(SelectByKeyWordActivity.class, moduleScreen(SelectByKeyWordActivity.class));
		((EditText) keyword.findViewById(R.id.keyword_edt_content)).setText(" 集 ");
		// " 集 " is refused as too short, so the spaces around the letter are not counted.
		keyword.findViewById(R.id.keyword_btn_send).performClick();
		assertEquals("关键字不能少于2个字", ShadowToast.getTextOfLatestToast());
		((EditText) keyword.findViewById(R.id.keyword_edt_content)).setText("集合");
		keyword.findViewById(R.id.keyword_btn_send).performClick();
		ListView found = (ListView) keyword.findViewById(R.id.questioncatalog_list);
		assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2, 10000));
		// The row is built before the tap, as the list would have drawn it on screen.
		found.getAdapter().getView(1, null, found);
		found.performItemClick(null, 1, 1);
		Intent toQuestion = shadowOf(keyword).getNextStartedActivity();
		// from 3 marks a question opened from keyword results, and the gold scenarios start
		// QuestionActivity with it directly.
		assertEquals(3, toQuestion.getIntExtra("from", -1));

		// The question: the answer costs 5 gold once and records the view; then a favourite.
		QuestionActivity question = start(QuestionActivity.class, toQuestion);
		Button showAnswer = (Button) question.findViewById(R.id.btn_show_answer);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
				waitFor(() -> showAnswer.getText().toString().equals("查看答案（消耗5金币）"), 10000));
		assertTrue(shadowOf((WebView) question.findViewById(R.id.wv_question_content)).getLastLoadDataWithBaseURL().data
				.contains("集合{1,2}的子集有几个"));
		showAnswer.performClick();
		View answer = question.findViewById(R.id.tv_diaplay_answer_layout);
		assertTrue(waitFor(() -> answer.getVisibility() == View.VISIBLE, 10000));
		assertTrue(shadowOf((WebView) question.findViewById(R.id.wv_answer_content)).getLastLoadDataWithBaseURL().data
				.contains("C"));
		// The local user and the server's balance both drop by exactly 5.
		assertEquals(gold - 5, MyApp.getInstance().getUser_2().getGoldCount());
		assertTrue(JsonClient.getJsonResultDoPost("alipay/getusergoldvalue", userParam(user)).contains("\"GoldCount\":" + (gold - 5)));

		question.findViewById(R.id.btn_collection).performClick();
		TextView collectLabel = (TextView) question.findViewById(R.id.btn_collection).findViewById(R.id.tv);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
				waitFor(() -> collectLabel.getText().toString().equals("取消收藏"), 10000));
		// The previous question, collected too: the server has both.
		question.findViewById(R.id.btn_pre_question).performClick();
		// Moving to the previous question resets the label to its uncollected text.
		assertTrue(waitFor(() -> collectLabel.getText().toString().equals("收藏本题"), 10000));
		question.findViewById(R.id.btn_collection).performClick();
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
				waitFor(() -> collectLabel.getText().toString().equals("取消收藏"), 10000));
		// Read straight from the server's API rather than through a screen, so it shows both
		// favourites reached the server.
		String collected = HttpRequestUtil.doGet(ConfigProperty.get("up91.api.url") + "collect/list", "userid=" + user.getUserId());
		assertTrue(collected, collected.contains("\"Count\":2") && collected.contains("5001") && collected.contains("5002"));
		// The favourites and the recently viewed.
		assertEquals(2, listOf(1).getCount());
		assertEquals("5002", ((QuestionCatalog) listOf(2).getItem(0)).getId());
	}

	private static ListAdapter listOf(int from) {
		// from picks which list the screen shows, and bizId and btype keep the same module.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionCatalogActivity.class)
				.putExtra("bizId", 11).putExtra("btype", 1).putExtra("from", from);
		QuestionCatalogActivity screen = start(QuestionCatalogActivity.class, intent);
		ListView list = (ListView) screen.findViewById(R.id.questioncatalog_list);
		// Waits until the list has at least one row, then returns its adapter.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
				waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
		return list.getAdapter();
	}

	private static HashMap<String, String> userParam(User user) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userid", String.valueOf(user.getUserId()));
		return p;
	}

	@Test
	public void aTooShortKeywordKeepsTheShownResultsDrawable() throws Exception {
		login("student@pocket.example", "123456");
		SelectByKeyWordActivity keyword = start(SelectByKeyWordActivity.class, moduleScreen(SelectByKeyWordActivity.class));
		EditText field = (EditText) keyword.findViewById(R.id.keyword_edt_content);
		field.setText("集合");
		keyword.findViewById(R.id.keyword_btn_send).performClick();
		ListView found = (ListView) keyword.findViewById(R.id.questioncatalog_list);
		assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2, 10000));

		// A one-letter keyword is refused; the results still on screen redraw with the last keyword.
		field.setText("集");
		keyword.findViewById(R.id.keyword_btn_send).performClick();
		assertEquals("关键字不能少于2个字", ShadowToast.getTextOfLatestToast());
		// A row built after the refusal still contains 集合, so the adapter keeps the last accepted
		// keyword, not the refused one.
		View row = found.getAdapter().getView(0, null, found);
		assertTrue(text(row, R.id.listitme_title_tv).contains("集合"));
	}

	@Test
	public void anEmptyPageKeepsTheShownPageTappable() throws Exception {
		login("student@pocket.example", "123456");
		SelectByPageActivity page = start(SelectByPageActivity.class, moduleScreen(SelectByPageActivity.class));
		assertTrue(waitFor(() -> text(page, R.id.qustion_count_tv).equals("第1页 共1题"), 10000));

		// Page 3 has no questions: the screen stays on page 1's list, and a tap there opens it.
		SeekBar seek = (SeekBar) page.findViewById(R.id.seek);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
		// as a finished drag would call it.
		seek.setProgress(3);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertTrue(waitFor(() -> "该页无内容，停留本页".equals(ShadowToast.getTextOfLatestToast()), 10000));
		ListView list = (ListView) page.findViewById(R.id.questioncatalog_list);
		list.getAdapter().getView(0, null, list);
		list.performItemClick(null, 0, 0);
		Intent toQuestion = shadowOf(page).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), toQuestion.getComponent().getClassName());
		// The question screen receives page 1's one-question list, not page 3's empty one.
		assertEquals(1, ((com.up91.pocket.model.dto.DtoList<?>) toQuestion.getSerializableExtra("list")).getList().size());
	}

	@Test
	public void aViewMadeOfflineIsSentWithTheNextOnline() throws Exception {
		// A fresh account with 100 gold, so the views on the server are only this scenario's.
		User user = newUser("离线学生", 100);
		java.util.List<QuestionCatalog> list = java.util.Arrays.asList(new QuestionCatalog("5001", "下列各组对象能构成集合的是（　）"),
				new QuestionCatalog("5002", "集合{1,2}的子集有几个"));
		// Opened directly with a two-question list at index 0, so next leads to 5002.
		QuestionActivity question = start(QuestionActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
				.putExtra("bizId", 11).putExtra("from", 3).putExtra("catalogCode", "1001010000").putExtra("dto", list.get(0))
				.putExtra("list", new com.up91.pocket.model.dto.DtoList<QuestionCatalog>(2, list)).putExtra("index", 0));
		Button showAnswer = (Button) question.findViewById(R.id.btn_show_answer);
		View answer = question.findViewById(R.id.tv_diaplay_answer_layout);
		assertTrue(waitFor(() -> showAnswer.getText().toString().contains("消耗5金币"), 10000));

		// Offline: the answer shows and the view waits; online, the next view sends it first.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network info the app sees no connection. The original info is kept so it
		// can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		showAnswer.performClick();
		assertTrue(waitFor(() -> answer.getVisibility() == View.VISIBLE, 10000));
		shadowOf(cm).setActiveNetworkInfo(network);
		question.findViewById(R.id.btn_next_question).performClick();
		// The next question starts with its answer hidden and its cost label shown again.
		assertTrue(waitFor(() -> answer.getVisibility() == View.GONE && showAnswer.getText().toString().contains("消耗5金币"), 10000));
		showAnswer.performClick();
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), waitFor(() -> answer.getVisibility() == View.VISIBLE, 10000));
		// The server lists both ids: 5001, viewed offline and sent when back online, and 5002.
		String viewed = HttpRequestUtil.doGet(ConfigProperty.get("up91.api.url") + "question/viewlist", "userid=" + user.getUserId());
		assertTrue(viewed, viewed.contains("5001") && viewed.contains("5002"));
	}

	@Test
	public void anAnswerNeedsEnoughGold() throws Exception {
		// Only 2 gold, less than the 5 an answer costs.
		newUser("穷学生", 2);

		QuestionCatalog q = new QuestionCatalog("5001", "下列各组对象能构成集合的是（　）");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("bizId", 11)
				.putExtra("from", 3).putExtra("catalogCode", "1001010000").putExtra("dto", q)
				.putExtra("list", new com.up91.pocket.model.dto.DtoList<QuestionCatalog>(1, java.util.Arrays.asList(q)))
				.putExtra("index", 0);
		QuestionActivity question = start(QuestionActivity.class, intent);
		Button showAnswer = (Button) question.findViewById(R.id.btn_show_answer);
		assertTrue(waitFor(() -> showAnswer.getText().toString().contains("消耗5金币"), 10000));
		showAnswer.performClick();
		// Refused at once from the local balance. The toast names the 5 needed and the 2 held.
		assertEquals("金币不足，查看答案需要5金币，您有2金币", ShadowToast.getTextOfLatestToast());

		// A stale balance on the phone: the server refuses.
		MyApp.getInstance().getUser_2().setGoldCount(100);
		showAnswer.performClick();
		assertTrue(waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the server's refusal the answer stays hidden.
		assertEquals(View.GONE, question.findViewById(R.id.tv_diaplay_answer_layout).getVisibility());
	}
}
