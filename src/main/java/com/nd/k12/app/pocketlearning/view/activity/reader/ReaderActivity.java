/*
 * Shows a book's questions one page at a time, paging through a window of up to MAX questions
 * fetched either from the server or from local .tit files listed by a catalogue database.
 * afterCreate reads the book, catalogue path and question id from the intent and posts
 * REQUEST_QUESTION. Each fetch refills contentList, sets pos, AVALIABLE_LEN and atFirst/atLast,
 * then calls flingRight or flingLeft, which call showPage to render one question into a pooled
 * view in the ViewFlipper. showPage records progress, reports reading time and refreshes the
 * favourite icon through mHandler. Answers stay hidden until the reveal button is tapped, and
 * plain taps toggle the top and bottom bars.
 */
package com.nd.k12.app.pocketlearning.view.activity.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.BitmapUtil;
import com.nd.k12.app.common.util.DensityHp;
import com.nd.k12.app.common.util.NetHp;
import com.nd.k12.app.common.util.PreferenceUtil;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.api.response.BookContextResp;
import com.nd.k12.app.pocketlearning.api.response.QuestionIndex;
import com.nd.k12.app.pocketlearning.business.CollectBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.common.GetAfterContentsCommand;
import com.nd.k12.app.pocketlearning.command.common.GetContentIdCommand;
import com.nd.k12.app.pocketlearning.command.common.GetPreviousContentsCommand;
import com.nd.k12.app.pocketlearning.command.user.AddCollectionCommand;
import com.nd.k12.app.pocketlearning.command.user.BuyBookContentCommand;
import com.nd.k12.app.pocketlearning.command.user.ReadCommand;
import com.nd.k12.app.pocketlearning.command.user.RemoveCollectionCommand;
import com.nd.k12.app.pocketlearning.command.user.ViewAnalysisCommand;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.dao.BookDbDAO;
import com.nd.k12.app.pocketlearning.dao.BookmarkDAO;
import com.nd.k12.app.pocketlearning.dao.CatalogueDAO;
import com.nd.k12.app.pocketlearning.dao.OnlineQuestionCacheDAO;
import com.nd.k12.app.pocketlearning.entity.BookBean;
import com.nd.k12.app.pocketlearning.enums.PocketErrorCode;
import com.nd.k12.app.pocketlearning.view.activity.LoginActivity;
import com.nd.k12.app.pocketlearning.view.activity.reader.domain.Question;
import com.nd.k12.app.pocketlearning.view.activity.reader.domain.QuestionContent;
import com.nd.k12.app.pocketlearning.widget.FindQuestionWindow;
import com.nd.k12.app.pocketlearning.widget.FontWindow;
import com.nd.k12.app.pocketlearning.widget.LightWindow;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.k12.app.pocketlearning.widget.MDialog;
import com.nd.k12.app.pocketlearning.widget.MPicDialog;
import com.nd.k12.app.pocketlearning.widget.MyImageGetter;
import com.nd.k12.app.pocketlearning.widget.MyTagHandler;
import com.nd.k12.app.pocketlearning.widget.VScrollView;
import com.nd.k12.app.pocketlearning.widget.ViewPool;
import com.nd.pad.common.base.event.CallbackEvent;
import com.up91.pocket.R;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Also acts as its own GestureDetector listener; only onDown, onFling and onScroll do any work,
 * and dispatchTouchEvent feeds every touch to the detector.
 */
public class ReaderActivity extends BaseActivity implements GestureDetector.OnGestureListener {
	public static final String	BOOK_ID			= "BOOK_ID";
	public static final String	CATALOG_ID		= "CATALOG_ID";
	public static final String	QUESTION_ID		= "QUESTION_ID";
	public static final String	CACHE_QUESTION	= "CACHE_QUESTION";
	/**
	 * When set, the back button in the top bar brings an activity of this class to the front
	 * before this one finishes.
	 */
	public static Activity		lastActivity;
	public BookBean				book;
	/**
	 * Base text size in sp, loaded from the FONT_SIZE preference with a default of 18 and saved
	 * back by zoomTextSize.
	 */
	public int					font_size;		// 当前字体大小
	/**
	 * Typeface style constant, loaded from FONT_TYPE with a default of Typeface.BOLD_ITALIC and
	 * saved by textFontFace.
	 */
	public int					font_style;
	/**
	 * Screen size in pixels, set in afterCreate; showTopBottom measures a tap's distance from the
	 * right and bottom edges with these.
	 */
	private int					WIDTH			= 0;
	private int					HEIGHT			= 0;
	private Domain				domain;									// 视图域
	private GestureDetector		detector;								// 手势
	private boolean				isFling			= false;				// 是否已经执行的手势操作
	private int					mBookId			= -1;					// 传递过来的图书id
	/**
	 * Catalogue path of the current question, whose first segment is the book id and last segment
	 * the question id; local fetches continue from it, and showPage replaces it with each shown
	 * question's path.
	 */
	private String				mCatalogPath;
	/**
	 * Everything before the last slash of the starting catalogue path; parseQuestionContent builds
	 * a question path from it when an entry has no P value.
	 */
	private String				mCPath;
	/**
	 * Online fetches anchor on this id and read-time reports are sent for it; showPage overwrites
	 * it with each displayed question's index.
	 */
	private int					mQuestionId		= -1;					// 当前题目id
	/**
	 * Taken from the ONLINE extra; selects server commands instead of the local catalogue and
	 * files, and decides whether revealing an answer needs login and payment.
	 */
	private boolean				mIsOnLine		= false;
	private int					FROM			= 0;
	/**
	 * Size of contentList after the last fetch; a pos at or beyond it means the window is used up
	 * going forward.
	 */
	private int					AVALIABLE_LEN	= 0;					// 预加入长度
	/**
	 * Cursor into contentList. After flingRight shows item pos, it points one past that item;
	 * after flingLeft it points one before it, which is why a change of direction moves it by two.
	 */
	private int					pos				= 0;					// 当前题目的位置
	/**
	 * Current window of questions in reading order, cleared and refilled by every fetch.
	 */
	private List<QuestionContent>	contentList;
	/**
	 * Set false by a fling, a scroll, a move in ScrollListener or a picture display; showTopBottom
	 * then resets it to true and skips the bar toggle, so only a plain tap toggles the bars.
	 */
	private boolean				bubbling		= true;
	/**
	 * When true, onFling clears it and ignores that one fling.
	 */
	private boolean				explain			= false;
	private boolean				firstLoad		= true;
	private Loading				loading;
	/**
	 * Question view currently shown; text sizing, typeface, scroll and reveal lookups all search
	 * inside it.
	 */
	private View				panel;
	/**
	 * Question shown on panel; favourites and record use its index and path.
	 */
	private QuestionContent		qContent;
	/**
	 * Scroll offset captured in onDown; showTopBottom compares the offset against it to tell a tap
	 * from a scroll.
	 */
	private int					last_top		= 0;
	/**
	 * Start of the current reading interval in seconds since the epoch; postReadTime reports the
	 * interval and restarts it.
	 */
	private long				starttime;
	private float density = 1.0f;
	/**
	 * Set when the last backward fetch returned too few questions to fill a window; flingLeft then
	 * shows a first-page notice instead of fetching again.
	 */
	private boolean atFirst;
	/**
	 * Forward counterpart of atFirst, checked by flingRight before fetching the next window.
	 */
	private boolean atLast;
	/**
	 * Each showPage appends the display time in milliseconds and the shown question's index.
	 */
	private Vector<TimeQuestion>	vector			= new Vector<TimeQuestion>();

	public static class TimeQuestion
	{
		public long	time;
		public int	question;
	}

	/**
	 * Created with the activity on the main thread, so its messages and the runnables posted from
	 * the local fetch threads run on the UI thread.
	 */
	public Handler		mHandler		= new Handler() {

											@Override
											public void handleMessage(Message msg) {
												switch (msg.what) {
												case REQUEST_QUESTION:
													asynRequestQuestion(true);
													break;

												case UPDATE_BOOKMARK:// 更新收藏图标
													// An arg1 of 1 marks the question as a favourite;
													// the tag written here is what the bookmark click
													// reads to choose between saving and deleting.
													if (msg.arg1 == 1) {
														domain.bookmark
																.setBackgroundResource(R.drawable.bookmark_selected);
														domain.bookmark.setTag(Integer.valueOf(1));
													} else {
														domain.bookmark
																.setBackgroundResource(R.drawable.bookmark_normal);
														domain.bookmark.setTag(Integer.valueOf(0));
													}
													break;

												case RESET_CONTENT:
													// 重新加载相关操作
													int serial = msg.arg1;
													// arg1 carries a catalogue serial, and the window is
													// refetched starting from it.
													asynRequestQuestionBySerial(serial);
													break;

												case SHOW_PICTURE:
												{
													// Clearing bubbling stops the delayed bar toggle
													// from firing for the tap that opened the picture.
													bubbling = false;
													Bitmap bitmap = (Bitmap) msg.obj;
														if(bitmap != null){
														// Scales each side by twice the density; for
														// example, a 100×50 bitmap at density 1.5 becomes
														// 300×150.
														int w = (int)(bitmap.getWidth() * density *2);
														int h = (int)(bitmap.getHeight() * density *2);
														bitmap = BitmapUtil.zoomImage(bitmap, w, h);
														BitmapDrawable bitmapd = new BitmapDrawable(bitmap);
														MPicDialog d = new MPicDialog(ReaderActivity.this);
														d.show();
														d.setImageIcon(bitmapd);
														}
												}
													break;

												case ZOOM_TEXT_SIZE:
													zoomTextSize();
													break;
												case ZOOM_TEXT_FONT_STYLE:
													int style = msg.arg1;
													textFontFace(style);
													break;
												case ANSWER:
													// arg1 is the reveal button's top; the scroll target
													// is offset by the top bar's height.
													int y = msg.arg1;
													int h = domain.top.getHeight();
													final VScrollView sv = (VScrollView) panel.findViewById(R.id.problem_scroll);
													sv.smoothScrollTo(0, y -h);
													break;
												default:
													break;
												}
											}
										};
	/**
	 * Number of completed fetches; zero marks the first load, which closes the activity when empty
	 * and keeps every fetched entry.
	 */
	int					asyCnt			= 0;
	/**
	 * When true, the next forward online translate keeps the first returned entry instead of
	 * skipping it; translate resets it.
	 */
	public boolean		isDataFling		= false;
	/**
	 * Serial of the shown question, copied in showPage.
	 */
	public int			serial			= 0;
	/**
	 * Whether the bars were last toggled on; showTopBottom flips it.
	 */
	boolean				showTB			= false;
	int					times			= 1;
	long				l				= 0;
	/**
	 * flingLeft and flingRight read this to shift pos by two on a change of direction and to
	 * decide when a first-page or last-page notice applies.
	 */
	public int	flag	= -1;					// -1 初始值，0 上次向后翻，1 上次向前翻

	/**
	 * These codes are public, so code outside this class can post bookmark state and reload
	 * requests to mHandler.
	 */
	public static final int	UPDATE_BOOKMARK		= 2;
	public static final int	RESET_CONTENT		= 3;

	private static final int	ANSWER	= 1201;
	private static final int	SHOW_PICTURE		= 1001;
	private static final int	ZOOM_TEXT_SIZE		= 1102;
	private static final int	ZOOM_TEXT_FONT_STYLE	= 1103;
	private static final int	REQUEST_QUESTION	= 1;
	/**
	 * Number of questions requested per fetch; a fetch returning fewer marks that end of the book.
	 */
	private static final int	MAX					= 5;

	public Domain getDomain() {
		return domain;
	}

	/**
	 * When a user is logged in, reports the seconds since starttime for mQuestionId and then
	 * restarts the interval; the report's success and failure are both ignored.
	 */
	private void postReadTime()
	{
		if (UserManager.getInstance().hadLogin(this.mContext) == true) {
			long now = System.currentTimeMillis() / 1000;
			long time = now - starttime;
			// Under one whole second, or a clock set back, sends nothing and leaves starttime
			// unchanged, so that time carries into the next call.
			if (time <= 0)
			{
				return;
			}
			postCommand(new ReadCommand(String.valueOf(mBookId), String.valueOf(mQuestionId), starttime, time, mContext),
				new HandleExcpCommandCallback<String>() {

					@Override
					public void onSuccess(String result) {
					}

					@Override
					public void onFail(Exception ex, String codeHttp, String codeService) {
					}
				});
		}
		// Also reached when logged out, so time read while logged out is dropped rather than
		// reported later.
		starttime = System.currentTimeMillis() / 1000;
	}

	/**
	 * Applies the style with the sans family to the text views of the current panel and persists
	 * it under FONT_TYPE.
	 */
	private void textFontFace(int style){
		Typeface tf = Typeface.create("sans", style);
		TextView tv = (TextView) panel
				.findViewById(R.id.problem_topic);
		tv.setTypeface(tf);
		tv = (TextView) panel.findViewById(R.id.problem_asubject);
		tv.setTypeface(tf);
		tv = (TextView) panel
				.findViewById(R.id.problem_question);
		tv.setTypeface(tf);
		tv = (TextView) panel
				.findViewById(R.id.problem_aanswer1);
		tv.setTypeface(tf);
		tv = (TextView) panel
				.findViewById(R.id.problem_aanswer2);
		tv.setTypeface(tf);
		tv = (TextView) panel
				.findViewById(R.id.problem_aanswer3);
		tv.setTypeface(tf);
		tv = (TextView) panel
		.findViewById(R.id.problem_label_aanswer);
		tv.setTypeface(tf);
		tv = (TextView) panel
		.findViewById(R.id.problem_label_aanswer2);
		tv.setTypeface(tf);
		tv = (TextView) panel
		.findViewById(R.id.problem_label_aanswer3);
		tv.setTypeface(tf);
		tv = (TextView) panel
		.findViewById(R.id.problem_show);
		tv.setTypeface(tf);
		font_style = style;
		PreferenceUtil.putInteger(this, "FONT_TYPE",style);
	}

	public static View getView() {
		return null;
	}

	/**
	 * Adds the shown question to the user's collection on the server. On success it switches the
	 * bookmark icon and tag to the selected state and sends a local CollectionBroadcastReceiver
	 * broadcast so in-app receivers can refresh.
	 */
	public void saveFavorite() {
		loading.Loading();

		postCommand(new AddCollectionCommand(String.valueOf(mBookId), String
				.valueOf(qContent.getIndex()), this.mContext, qContent.getTitle(),
				qContent.getPath()), new HandleExcpCommandCallback<String>() {

			@Override
			public void onSuccess(String result) {
				domain.bookmark.setBackgroundResource(R.drawable.bookmark_selected);
				domain.bookmark.setTag(Integer.valueOf(1));
				loading.hide();
				final Intent mIntent = new Intent("CollectionBroadcastReceiver");
			    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ReaderActivity.this);
			    localBroadcastManager.sendBroadcast(mIntent);
			}

			@Override
			public void onFail(Exception ex, String codeHttp, String codeService) {

				showToast("收藏失败：" + codeService);
				loading.hide();
			}
		});
	}

	/**
	 * Mirror of saveFavorite: removes the collection entry and, on success, sets the icon and tag
	 * back to the unselected state.
	 */
	public void delFavorite() {
		loading.Loading();
		postCommand(new RemoveCollectionCommand(String.valueOf(mBookId), String.valueOf
				(qContent.getIndex()), this.mContext),
				new HandleExcpCommandCallback<String>() {

					@Override
					public void onSuccess(String result) {
						domain.bookmark.setBackgroundResource(R.drawable.bookmark_normal);
						domain.bookmark.setTag(Integer.valueOf(0));
						loading.hide();
						final Intent mIntent = new Intent("CollectionBroadcastReceiver");
					    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ReaderActivity.this);
					    localBroadcastManager.sendBroadcast(mIntent);
					}

					@Override
					public void onFail(Exception ex, String codeHttp, String codeService) {

						loading.hide();
						Toast.makeText(mActivity, "删除收藏失败：" + codeService,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Fetches the next window (next true) or the previous window relative to the current question,
	 * then shows its first or last item.
	 */
	private void asynRequestQuestion(boolean next) {
		loading.Loading();
		if (mIsOnLine)
		{
			onlineRequestQuestion(next);
		}
		else
		{
			localRequestQuestion(next);
		}
	}

	/**
	 * Asks the server for the questions after or before mQuestionId.
	 */
	private void onlineRequestQuestion(boolean next) {
		loading.Loading();
		if (next) {
			postCommand(new GetAfterContentsCommand(String.valueOf(mQuestionId)), new HandleExcpCommandCallback<List<BookContextResp>>() {

				@Override
				public void onSuccess(List<BookContextResp> result) {
					// translate skips the first returned entry on fetches after the first one,
					// unless isDataFling is set; pos 0 then shows the first entry kept.
					translate(result, false);
					pos = 0;
					int len = result.size();
					AVALIABLE_LEN = contentList.size();
					atLast = false;
					// Fewer than MAX returned means no more questions follow; for example, 3 of 5
					// sets atLast, so the next forward exhaustion shows the last-page notice
					// instead of fetching.
					if (len < MAX) {
						atLast = true;
					}
					// flag here is 0 from the flingRight that started the fetch, or still -1 on
					// the first load, so pos is not raised by two and item 0 is shown.
					flingRight();
					loading.hide();
					asyCnt++;
				}

				@Override
				public void onFail(Exception ex, String codeHttp, String codeService) {
					// Resetting both makes the next fling in either direction fetch again.
					pos = AVALIABLE_LEN = 0;
					loading.hide();
					// A failure on the very first fetch leaves nothing to show, so the activity
					// closes.
					if(asyCnt == 0){
						Toast.makeText(ReaderActivity.this, "暂无内容",
								Toast.LENGTH_SHORT).show();
						finish();
					}else{
						showToast(codeService);
					}
				}
			});
		} else {
			postCommand(new GetPreviousContentsCommand(String.valueOf(mQuestionId)), new HandleExcpCommandCallback<List<BookContextResp>>() {

				@Override
				public void onSuccess(List<BookContextResp> result) {
					// translate reverses the backward results so the list runs in reading order,
					// and pos starts on the last item.
					translate(result, true);
					int len = result.size();
					AVALIABLE_LEN = contentList.size();
					pos = AVALIABLE_LEN - 1;
					atFirst = false;
					if (len < MAX) {
						atFirst = true;
					}
					// flag is already 1 from the triggering flingLeft, so this call shows item
					// AVALIABLE_LEN - 1 without subtracting two.
					flingLeft();
					loading.hide();
					asyCnt++;

				}

				@Override
				public void onFail(Exception ex, String codeHttp, String codeService) {
					pos = AVALIABLE_LEN = 0;
					loading.hide();
					if(asyCnt == 0){
						Toast.makeText(ReaderActivity.this, "暂无内容",
								Toast.LENGTH_SHORT).show();
						finish();
					}else{
						showToast(codeService);
					}
				}
			});
		}
	}

	/**
	 * Reads the next or previous MAX questions from the local catalogue on a worker thread, joins
	 * each question file into one JSON array text, parses it, and hands the paging update back to
	 * mHandler.
	 */
	private void localRequestQuestion(final boolean next) {
		loading.Loading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				CatalogueDAO dao = CatalogueDAO.getInstancee(ReaderActivity.this);
				QuestionIndex[] qids;
				if (next) {
					// mCatalogPath is the shown question's path, because showPage keeps it
					// updated, so the query moves relative to the current page.
					qids = dao.getNextQuestion(mCatalogPath, mBookId, MAX);
				} else {
					qids = dao.getPreQuestion(mCatalogPath, mBookId, MAX);
				}

				final int size = qids.length;
				StringBuffer sBuffer = new StringBuffer("[");
				for (int index = 0; index < size; index++)
				{
					QuestionIndex iIx = qids[index];
					// Each question's text is stored at BOOK_PATH/<path>.tit; questions without a
					// file are skipped.
					String absPath = Constant.BOOK_PATH.concat("/")
							.concat(String.valueOf(iIx.getPath())).concat(".tit");
					File file = new File(absPath);
					if (file.exists())
					{
						Reader fileinReader = null;
						try {
							fileinReader = new FileReader(file);
							char[] buffer = new char[1024];
							int length;
							while ((length = fileinReader.read(buffer, 0, buffer.length)) != -1) {
								sBuffer.append(buffer, 0, length);
							}
							// Inserts the question's path as a P field just before the file text's
							// final character, so text ending in '}' gains ,P:'path' inside that
							// object; the comma appended next separates it from the following
							// object.
							sBuffer.insert(sBuffer.length() - 1, new StringBuilder(",P:'"
									.concat(String.valueOf(iIx.getPath()))).append("'").toString());
							sBuffer.append(",");
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							try {
								if (fileinReader != null) {
									fileinReader.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Drops the trailing comma when at least one file was read; with none, the text
				// becomes [] and parses to an empty list.
				if (sBuffer.length() > 1) {
					sBuffer = sBuffer.delete(sBuffer.length() - 1, sBuffer.length());
				}
				sBuffer.append("]");
				if (contentList == null) {
					contentList = new ArrayList<QuestionContent>();
				}
				// contentList is replaced here, on the worker thread, before the posted runnable
				// reads it.
				contentList.clear();
				List<QuestionContent> listx = parseQuestionContent(sBuffer.toString());
				// On fetches after the first, a leading entry with a serial above 1 is dropped.
				// The end tests below use MAX - 1 on those fetches, so 4 kept entries still allow
				// more questions while 3 mark the end.
				if (asyCnt > 0 && listx != null && listx.size() > 0
						&& listx.get(0).getSerial() > 1) {
					listx.remove(0);
				}
				contentList.addAll(listx);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Runs on the UI thread; an empty first load closes the activity with a
						// no-content notice.
						if(asyCnt == 0 && contentList.size() == 0)
						{
							Toast.makeText(ReaderActivity.this, "暂无内容",
									Toast.LENGTH_SHORT).show();
							finish();
						}else
						{
						if (next)
						{
							pos = 0;
							int len = contentList.size();
							AVALIABLE_LEN = len;
							atLast = false;
							if(asyCnt == 0){
								if (len < MAX) {
									atLast = true;
								}
							}else  if(len < MAX - 1){
								atLast = true;
							}
							flingRight();
						}
						else
						{
							int len = contentList.size();
							AVALIABLE_LEN = len;
							pos = AVALIABLE_LEN - 1;
							atFirst = false;
							if(asyCnt == 0){
								if (len < MAX) {
									atFirst = true;
								}
							}else  if(len < MAX - 1){
								atFirst = true;
							}
							flingLeft();
						}
						asyCnt++;
						loading.hide();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Replaces contentList with wrapped server entries. Backward results are added last to first.
	 * Forward results skip index 0 on later fetches unless isDataFling is set, and that flag is
	 * consumed here; for example, a later forward fetch of 5 entries yields 4 items.
	 */
	public void translate(List<BookContextResp> result, boolean isBack) {
		if (contentList == null) {
			contentList = new ArrayList<QuestionContent>();
		}
		contentList.clear();
		if (result == null || result.size() == 0) {
			return;
		}

		int start = 0;
		if (isBack) {
			for (int index = result.size() - 1; index >= 0; index--) {
				BookContextResp bcr = result.get(index);
				contentList.add(wrapQuestionContent(bcr));
			}
		}else{
			if(asyCnt > 0){
				start = 1;
			}
			if(isDataFling){
				start = 0;
				isDataFling = false;
			}
			for (int index = start, s = result.size() - 1; index <= s; index++) {
				BookContextResp bcr = result.get(index);
					contentList.add(wrapQuestionContent(bcr));
			}
		}
		if(asyCnt == 0 && contentList.size() == 0)
		{
			Toast.makeText(ReaderActivity.this, "暂无内容",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Maps one server entry to a QuestionContent holding a single Question: the options become the
	 * question text, the analysis becomes the explanation, and the entry's index becomes the
	 * serial.
	 */
	private QuestionContent wrapQuestionContent(BookContextResp bcr) {
		QuestionContent qc = new QuestionContent();
		qc.setBackground("");
		qc.setIndex(bcr.getId());
		qc.setPath(bcr.getPath());
		qc.setTitle(bcr.getShortTitle());
		List<Question> questions = new ArrayList<Question>();
		Question q = new Question();
		q.setAnswer(bcr.getAnswer());
		q.setContent(bcr.getContent());
		q.setExplain(bcr.getAnalysis());
		q.setQuestion(bcr.getOptions());
		qc.setSerial(bcr.getIndex());
		questions.add(q);
		qc.setQuestions(questions);
		qc.setGold(bcr.getGold());

		return qc;
	}

	/**
	 * Reloads the window starting from a catalogue serial. Online, the serial is first resolved to
	 * an id; offline, the catalogue is queried directly.
	 */
	private void asynRequestQuestionBySerial(int serial) {
		loading.Loading();
		if (mIsOnLine) {
			onlineRequestQuestionBySerial(serial);
		} else {
			localRequestQuestionBySerial(serial);
		}
	}

	/**
	 * Resolves the serial to a content id, stores it as mQuestionId and runs a normal forward
	 * fetch from it; an empty id leaves the loading indicator showing.
	 */
	private void onlineRequestQuestionBySerial(int serial) {
		loading.Loading();
		postCommand(new GetContentIdCommand(String.valueOf(mBookId), serial), new HandleExcpCommandCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if (StringUtil.isNullOrEmpty(result)) {
					loading.Loading();
				} else {
					mQuestionId = Integer.parseInt(result);
					asynRequestQuestion(true);
				}
			}

			@Override
			public void onFail(Exception ex, String codeHttp, String codeService) {

				showToast(codeService);
				loading.hide();
			}
		});
	}

	/**
	 * Same file-to-JSON assembly as localRequestQuestion, but it starts at the serial, drops no
	 * leading entry and uses a plain len < MAX test for atLast.
	 */
	private void localRequestQuestionBySerial(final int serial) {
		loading.Loading();
		new Thread(new Runnable() {

			@Override
			public void run() {

				CatalogueDAO dao = CatalogueDAO.getInstancee(ReaderActivity.this);
				QuestionIndex[] qids = dao.getNextQuestionBySerial(serial,
						mBookId, MAX);
				final int size = qids.length;
				StringBuffer sBuffer = new StringBuffer("[");
				for (int index = 0; index < size; index++) {
					QuestionIndex iIx = qids[index];
					String absPath = Constant.BOOK_PATH.concat("/")
							.concat(String.valueOf(iIx.getPath()))
							.concat(".tit");
					File file = new File(absPath);
					if (file.exists()) {
						Reader fileinReader = null;
						try {
							fileinReader = new FileReader(file);
							char[] buffer = new char[1024];
							int length;
							while ((length = fileinReader.read(buffer, 0, buffer.length)) != -1) {
								sBuffer.append(buffer, 0, length);
							}
							sBuffer.insert(sBuffer.length() - 1, new StringBuilder(",P:'"
													.concat(String.valueOf(iIx.getPath()))).append("'").toString());
							sBuffer.append(",");
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							try {
								if (fileinReader != null) {
									fileinReader.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				if (sBuffer.length() > 1) {
					sBuffer = sBuffer.delete(sBuffer.length() - 1,
							sBuffer.length());
				}
				sBuffer.append("]");
				if (contentList == null) {
					contentList = new ArrayList<QuestionContent>();
				}
				contentList.clear();
				List<QuestionContent> listx = parseQuestionContent(sBuffer.toString());
				contentList.addAll(listx);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if(asyCnt == 0 && contentList.size() == 0)
						{
							Toast.makeText(ReaderActivity.this, "暂无内容",
									Toast.LENGTH_SHORT).show();
							finish();
						}else
						{
							pos = 0;
							int len = contentList.size();
							AVALIABLE_LEN = len;
							atLast = false;
							if (len < MAX) {
								atLast = true;
							}
							flingRight();
							asyCnt++;
							loading.hide();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Renders contentList[offset] into a pooled view added at index 0 of the flipper, then makes
	 * it the current question. It updates serial, mCatalogPath, qContent and mQuestionId, sizes
	 * the text and records progress. Negative offsets are clamped to 0.
	 */
	protected void showPage(int offset, boolean next) {
		if (offset < 0) {
			offset = 0;
		}
		// A pooled view may still be attached from an earlier page, and a view can have only one
		// parent, so it is detached before being added.
		View view = ViewPool.getInstance(this).pick();
		// 当view已经添加到一个父控件时，将其移除
		ViewParent parent = view.getParent();
		if(parent instanceof ViewGroup){
			ViewGroup group = (ViewGroup) parent;
			group.removeView(view);
		}
		QuestionContent questionContent;
		panel = view;
		if (next) {
			questionContent = contentList.get(offset);
			domain.flipper.addView(view, 0);
		} else {
			questionContent = contentList.get(offset);
			domain.flipper.addView(view, 0);
		}
		// Called before mQuestionId changes, so the elapsed time is reported for the question
		// being left.
		postReadTime();

		TimeQuestion tQuestion = new TimeQuestion();
		tQuestion.time = System.currentTimeMillis();
		tQuestion.question = questionContent.getIndex();
		vector.add(tQuestion);

		serial = questionContent.getSerial();
		// Local forward and backward fetches continue from this path.
		mCatalogPath = questionContent.getPath();

		qContent = questionContent;
		mQuestionId = qContent.getIndex();
		view.setTag(qContent);
		rerender(view);
		// Applies the current font_size to the newly filled view.
		zoomTextSize();

		record(questionContent, next);
	}

	/**
	 * Fills the view from the first Question of qContent. Sections with empty text are hidden, the
	 * answer block starts hidden, and the reveal button appears only if answer, up or explanation
	 * text exists.
	 */
	private void rerender(View view) {

		boolean noquestion = false;
		TextView topicv = (TextView) view.findViewById(R.id.problem_topic);
		topicv.setVisibility(View.GONE);
		List<Question> questions = qContent.getQuestions();
		// 只处理第一条题目数据
		for (int y = 0; y < 1; y++) {
			Question question = questions.get(y);
			TextView t = (TextView) view.findViewById(R.id.problem_asubject);
			if (StringUtil.isNullOrEmpty(question.getContent())) {
				t.setVisibility(View.GONE);
			} else {
				t.setVisibility(View.VISIBLE);
				resetTextForHtml(question.getContent(), t);
			}
			t = (TextView) view.findViewById(R.id.problem_question);
			resetTextForHtml(question.getQuestion(), t);
			t = (TextView) view.findViewById(R.id.problem_aanswer1);
			LinearLayout aa = (LinearLayout) view.findViewById(R.id.problem_answer1);
			if (StringUtil.isNullOrEmpty(question.getAnswer())) {
				aa.setVisibility(View.GONE);
			} else {
				aa.setVisibility(View.VISIBLE);
				resetTextForHtml(question.getAnswer(), t);
			}
			t = (TextView) view.findViewById(R.id.problem_aanswer2);
			aa = (LinearLayout) view.findViewById(R.id.problem_answer2);
			if (StringUtil.isNullOrEmpty(question.getUp())) {
				aa.setVisibility(View.GONE);
			} else {
				aa.setVisibility(View.VISIBLE);
				resetTextForHtml(question.getUp(), t);
			}
			t = (TextView) view.findViewById(R.id.problem_aanswer3);
			resetTextForHtml(question.getExplain(), t);
			if(StringUtil.isNullOrEmpty(question.getAnswer()) && StringUtil.isNullOrEmpty(question.getUp()) && StringUtil.isNullOrEmpty(question.getExplain())){
				noquestion = true;
			}
		}
		// The answer block stays hidden until openQuestion runs from the reveal button.
		view.findViewById(R.id.problem_answer).setVisibility(View.GONE);
		TextView tView = (TextView)view.findViewById(R.id.problem_show);
		if(noquestion){
			tView.setVisibility(View.GONE);
		}else{
			tView.setVisibility(View.VISIBLE);
		}
		tView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBuyQustion();
			}
		});
	}

	/**
	 * Decides how the reveal button opens the answer. Offline, it opens directly. Online, it asks
	 * for login first, opens free content at once, and otherwise checks with the server: it offers
	 * a purchase when the server reports BOOK_CONTEXT_NOT_BOUGHT and shows any other error message
	 * as a toast.
	 */
	private void clickBuyQustion() {
		final QuestionContent questionContent = (QuestionContent) panel.getTag();
		if(!mIsOnLine)
		{
			openQuestion();
		}
		else if(!UserManager.getInstance().hadLogin(mContext))
		{
			// Uses request code 20000; onActivityResult is empty, so nothing here reacts to the
			// login result.
			startActivityForResult(new Intent(this, LoginActivity.class), 20000);
		}
		else if (questionContent.getGold() == 0)// 免费内容直接查看
		{
			openQuestion();
		}
		else
		{
			postCommand(new ViewAnalysisCommand(book.getBook_id(), questionContent.getIndex(), mContext), new BaseCommandCallback<String>() {

				@Override
				public void callback(CallbackEvent<String> result) {
					if(!result.isError())
					{
						openQuestion();
					}
					else if(result.getCode().equalsIgnoreCase(PocketErrorCode.BOOK_CONTEXT_NOT_BOUGHT.httpCode))
					{
						showBuyDialog(questionContent);
					}
					else
					{
						showToast(PocketErrorCode.getErrorCode(result.getCode()).message);
					}
				}
			});
		}



	}

	/**
	 * Asks whether to spend the question's gold. On confirm it posts the purchase and closes the
	 * dialog at once, and it opens the answer only when the purchase succeeds.
	 */
	private void showBuyDialog(final QuestionContent questionContent)
	{

		final MDialog mDialog = new MDialog(this);
		mDialog.setContent("需要花费" + questionContent.getGold()+ "个金币，是否购买？");
		mDialog.setBtnListener(new MDialog.BtnListener() {
			@Override
			public void ok(View v) {
				loading.Loading();
				postCommand(new BuyBookContentCommand(book.getBook_id(), questionContent.getIndex(), questionContent.getGold(), mContext), new BaseCommandCallback<String>() {

					@Override
					public void callback(CallbackEvent<String> result) {
						loading.hide();
						if(!result.isError())
						{
							showToast("购买成功");
							openQuestion();
						}
						else
						{
							showToast(PocketErrorCode.getErrorCode(result.getCode()).message);
						}
					}
				});

				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
			@Override
			public void cancel(View v) {

			}
		});


	}

	/**
	 * Hides the reveal button, shows the answer block, and asks mHandler to scroll to where the
	 * button was.
	 */
	public void openQuestion()
	{
		final TextView v = (TextView) panel.findViewById(R.id.problem_show);
		v.setVisibility(View.GONE);
		panel.findViewById(R.id.problem_answer).setVisibility(View.VISIBLE);
		// getTop still reports the position from the last layout pass, because the visibility
		// changes above are laid out later; the scroll is sent as a message, so it runs after this
		// call returns.
		int y = v.getTop();
		final Message msgMessage = new Message();
		msgMessage.what = ANSWER;
		msgMessage.arg1 = y;
		mHandler.sendMessage(msgMessage);
	}

	@Override
	public void onActivityResult(int resq, int resp, Intent intent) {
	}

	
	/**
	 * Sets the current panel's text sizes in sp, with the topic at 1.2 times font_size (18 gives
	 * 21.6 sp), and persists font_size as FONT_SIZE.
	 */
	public void zoomTextSize() {
		TextView tv = (TextView) panel
				.findViewById(R.id.problem_topic);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size*1.2f);
		tv = (TextView) panel.findViewById(R.id.problem_asubject);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
		tv = (TextView) panel
				.findViewById(R.id.problem_question);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
		tv = (TextView) panel
				.findViewById(R.id.problem_aanswer1);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
		tv = (TextView) panel
				.findViewById(R.id.problem_aanswer2);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
		tv = (TextView) panel
				.findViewById(R.id.problem_aanswer3);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
		tv = (TextView) panel
		.findViewById(R.id.problem_label_aanswer);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
		tv = (TextView) panel
		.findViewById(R.id.problem_label_aanswer2);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
		tv = (TextView) panel
		.findViewById(R.id.problem_label_aanswer3);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
		tv = (TextView) panel
		.findViewById(R.id.problem_show);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
		PreferenceUtil.putInteger(this, "FONT_SIZE",font_size);
	}

	/**
	 * Parses the assembled array text. Gson's JsonParser reads leniently, which accepts the
	 * unquoted P key and its single-quoted value. Each element needs D, I, M, B, S and Q, and each
	 * question needs N, E, A, F and T; the per-element catch skips any element with one of these
	 * missing or malformed. Input that is not an array yields an empty list.
	 */
	private List<QuestionContent> parseQuestionContent(String json){
		List<QuestionContent> list = new ArrayList<QuestionContent>();
		JsonParser parser=new JsonParser();
		JsonElement jsonElement = parser.parse(json);
		if (jsonElement instanceof JsonArray) {
			JsonArray jsonArray = jsonElement.getAsJsonArray();
	         for (int p = 0; p < jsonArray.size(); p++) {
	        	 QuestionContent qContent = new QuestionContent();
	        	 try{
		            jsonElement = jsonArray.get(p);
		            String s = jsonElement.getAsJsonObject().get("D").getAsString();
		            qContent.setBackground(s);
		            s = jsonElement.getAsJsonObject().get("I").getAsString();
		            qContent.setIndex(Integer.parseInt(s));
		            JsonElement je = jsonElement.getAsJsonObject().get("P");
		            if(je instanceof JsonNull || je == null){
		            	s = mCPath.concat("/").concat(s);
		            }else{
		            	s = jsonElement.getAsJsonObject().get("P").getAsString();
		            }
		            qContent.setPath(s);
		            s = jsonElement.getAsJsonObject().get("M").getAsString();
		            s = jsonElement.getAsJsonObject().get("B").getAsString();
		            qContent.setTitle(s);
		            s = jsonElement.getAsJsonObject().get("S").getAsString();
		            qContent.setSerial(Integer.parseInt(s));
		            JsonArray jsonArray2 = jsonElement.getAsJsonObject().get("Q").getAsJsonArray();
		            List<Question> questions = new ArrayList<Question>();
		            qContent.setQuestions(questions);
		            for (int x = 0; x < jsonArray2.size(); x++) {
		            	Question question = new Question();
		            	JsonElement jElement = jsonArray2.get(x);
		            	s = jElement.getAsJsonObject().get("N").getAsString();
		            	question.setQuestion(s);
		            	s = jElement.getAsJsonObject().get("E").getAsString();
		            	question.setExplain(s);
		            	s = jElement.getAsJsonObject().get("A").getAsString();
		            	question.setAnswer(s);
		            	s = jElement.getAsJsonObject().get("F").getAsString();
		            	// An empty F or T becomes -1 instead of failing the element.
		            	question.setScore(StringUtil.isNullOrEmpty(s) ? -1f : Float.parseFloat(s));
		            	s = jElement.getAsJsonObject().get("T").getAsString();
		            	question.setTime(StringUtil.isNullOrEmpty(s) ? -1 : Integer.parseInt(s));
		            	questions.add(question);
		            }           
		            list.add(qContent);
	        	} catch (Exception e) {
					e.printStackTrace();
				}
	         }
	     }
		return list;
	}

	/**
	 * Every touch reaches the gesture detector before normal dispatch, so flings are seen even
	 * over the scroll view. On finger up, the bar toggle is checked 500 ms later, after onFling or
	 * onScroll have had the chance to clear bubbling.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		detector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					showTopBottom(ev);
				}
			}, 500);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Renders HTML with the app's image getter and tag handler; LinkMovementMethod makes links and
	 * clickable spans respond to taps.
	 */
	private void resetTextForHtml(String source, TextView tView) {
		Spanned spanned = Html.fromHtml(source, new MyImageGetter(
				this, tView),new MyTagHandler(this));
		tView.setText(spanned);
		tView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Remembers the scroll offset at touch down; returning false leaves the event to the views
	 * underneath.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		if (panel != null) {
			final ScrollView sv = (ScrollView) panel
					.findViewById(R.id.problem_scroll);
			last_top = sv.getScrollY();
		}
		return false;
	}

	public boolean showTopBottom(MotionEvent e) {

		// A gesture already cleared bubbling, so this tap is consumed without toggling anything.
		if (!bubbling) {
			bubbling = true;
		} else if (loading.isFix()) {

		} else {
			VScrollView sv = (VScrollView) panel.findViewById(R.id.problem_scroll);
			int top = sv.getScrollY();
			// An unchanged scroll offset since onDown means the touch was a tap and not a scroll.
			if (last_top == top) {

				if (!showTB) {

					// Only taps more than 50 dp from the left and right edges and 48 dp from the
					// top and bottom edges change the bars' visibility.
					if (Math.abs(e.getX() - WIDTH) > DensityHp.dipToPx(this,50)
							&& Math.abs(e.getX()) > DensityHp.dipToPx(this,50)
							&& Math.abs(e.getY()) > DensityHp.dipToPx(this,48)
							&& Math.abs(e.getY() - HEIGHT) > DensityHp.dipToPx(this,48)) {
						domain.top.setVisibility(View.VISIBLE);
						domain.bottom.setVisibility(View.VISIBLE);
					}
				} else if (Math.abs(e.getX() - WIDTH) > DensityHp.dipToPx(this,50)
						&& Math.abs(e.getX()) > DensityHp.dipToPx(this,50)
						&& Math.abs(e.getY()) > DensityHp.dipToPx(this,48)
						&& Math.abs(e.getY() - HEIGHT) > DensityHp.dipToPx(this,48)) {
					domain.top.setVisibility(View.GONE);
					domain.bottom.setVisibility(View.GONE);
				}
				// showTB flips on each tap that passes the scroll check.
				showTB = showTB ? false : true;
			}
		}
		return false;
	}

	/**
	 * Horizontal travel over 100 px turns the page: a rightward drag goes to the previous question
	 * and a leftward drag to the next. Flings made while loading.isFix() is true are consumed
	 * without effect.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		bubbling = false;
		if (explain) {
			explain = false;
			return true;
		}
		if (loading.isFix()) {
			return true;
		}

		// 前一题
		if (e2.getX() - e1.getX() > 100) {
			flingLeft();
		}
		// 后一题
		else if (e2.getX() - e1.getX() < -100) {
			flingRight();
		}
		else if (e2.getY() - e1.getY() > 100) {
		}

		return true;
	}

	/**
	 * Steps back one question. After a forward move (flag 0), pos points one past the shown item,
	 * so it drops by two: showing item 2 left pos at 3, and this call shows item 1, leaving pos at
	 * 0. Below 0, it fetches the previous window, unless the last move was already backward and
	 * atFirst is set.
	 */
	public synchronized void flingLeft() {
		// Online with no network, if going back would need a fetch, it stops before changing any
		// state.
		if(mIsOnLine && !NetHp.isNetworkAvailable(this.mContext) && (flag==0)
				&& (pos-2) <= -1){
			showToast("网络不可用");
			return;
		}
		if(flag == 0){
			pos -= 2;
		}
		if (pos <= -1) {// 当前内容已用完，加载前面的题目
			if(flag == 1 && atFirst){
				Toast.makeText(this, "已经是第一页了",
						Toast.LENGTH_SHORT).show();
				return;
			}
			asynRequestQuestion(false);

		} else {
			domain.flipper.setInAnimation(AnimationUtils.loadAnimation(
					this, R.anim.slide_in_left));// 左入
			domain.flipper.setOutAnimation(AnimationUtils.loadAnimation(
					this, R.anim.slide_out_right));// 右出
			if (pos < 0) {
				pos = 0;
			}
			showPage(pos--, false);
		}
		// Set even when a fetch was started, so the fetch callback's flingLeft does not subtract
		// two again.
		flag = 1;
		// Any backward move clears atLast, so forward exhaustion fetches again before reporting
		// the end.
		atLast = false;
	}

	/**
	 * Steps forward one question; mirror of flingLeft. After a backward move, pos points one
	 * before the shown item, so it rises by two: showing item 3 left pos at 2, and this call shows
	 * item 4, leaving pos at 5. At or past AVALIABLE_LEN, it fetches the next window, unless the
	 * last move was forward and atLast is set.
	 */
	public synchronized void flingRight() {
		if(mIsOnLine && !NetHp.isNetworkAvailable(mContext)
				&& (flag == 1)
				&& (pos + 2) >= AVALIABLE_LEN){
			showToast("网络不可用");
			return;
		}
		if(1 == flag){
			pos += 2;
		}

		if (pos >= AVALIABLE_LEN) {
			if (flag==0 && atLast) {
				Toast.makeText(this, "已经是最后一页了",
						Toast.LENGTH_SHORT).show();
				return;
			}
			asynRequestQuestion(true);

		} else {

			domain.flipper.setInAnimation(AnimationUtils.loadAnimation(
					this, R.anim.slide_in_right));
			domain.flipper.setOutAnimation(AnimationUtils.loadAnimation(
					this, R.anim.slide_out_left));
			if (pos > AVALIABLE_LEN - 1) {
				pos = AVALIABLE_LEN - 1;
			}
			showPage(pos++, true);
		}
		// Set even when a fetch was started, so the fetch callback's flingRight does not add two.
		flag = 0;
		atFirst = false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		bubbling = false;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Touch listener that marks any move as a scroll so the delayed bar toggle is skipped;
	 * returning false lets the view scroll normally.
	 */
	public class ScrollListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				bubbling = false;
			}
			return false;
		}

	}

	/**
	 * Holds the top and bottom bar views from the activity layout and handles their clicks. It is
	 * built in afterCreate before the first fetch is posted, and the handler, the fling methods
	 * and the favourite callbacks all use its views.
	 */
	public class Domain implements View.OnClickListener {
		public ImageButton		backorpre;
		public TextView			bookmark;
		public LinearLayout		bottom;
		public Button			catalog;
		public ViewFlipper		flipper;
		public ImageButton		font;
		public TextView			goback;
		public boolean			isloaddata;
		public ImageButton		light;
		public Button			search;
		public RelativeLayout	top;
		private ReaderActivity	mActivity;

		public Domain(ReaderActivity activity) {
			mActivity = activity;
			init();
		}

		private void init() {
			top = (RelativeLayout) mActivity.findViewById(R.id.problem_top);
			goback = (TextView) mActivity.findViewById(R.id.problem_goback);
			goback.setOnClickListener(this);
			bookmark = (TextView) mActivity.findViewById(R.id.problem_bookmark);
			bookmark.setOnClickListener(this);
			flipper = (ViewFlipper) mActivity.findViewById(R.id.problem_pages);
			bottom = (LinearLayout) mActivity.findViewById(R.id.problem_bottom);
			catalog = (Button) mActivity.findViewById(R.id.problem_catalog);
			catalog.setOnClickListener(this);
			catalog.setBackgroundResource(R.drawable.catalog_normal);
			light = (ImageButton) mActivity.findViewById(R.id.problem_light);
			light.setOnClickListener(this);
			light.setBackgroundResource(R.drawable.catalog_light_normal);
			font = (ImageButton) mActivity.findViewById(R.id.problem_font);
			font.setOnClickListener(this);
			font.setBackgroundResource(R.drawable.font_normal);
			backorpre = (ImageButton) mActivity.findViewById(R.id.problem_backorpre);
			backorpre.setOnClickListener(this);
			backorpre.setBackgroundResource(R.drawable.prenext_normal);
			search = (Button) mActivity.findViewById(R.id.problem_search);
			search.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.problem_goback:
				// When lastActivity is set, an activity of that class is brought to the front, or
				// started, before this one finishes.
				if (lastActivity != null) {
					Intent intent = new Intent(mActivity, lastActivity.getClass());
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mActivity.startActivity(intent);
				}
				mActivity.finish();
				break;
			case R.id.problem_bookmark:
			{
				// 根据当前收藏状态切换收藏
				Object object = domain.bookmark.getTag();
				// A tag of 0, or no tag, saves the favourite; any other tag deletes it. The tag
				// comes from UPDATE_BOOKMARK and the favourite callbacks.
				if (object != null) {
					Integer state = (Integer) object;
					if (state.intValue() == 0) {
						mActivity.saveFavorite();
						break;
					}
					mActivity.delFavorite();
					break;
				}
				mActivity.saveFavorite();
				break;
			}
			case R.id.problem_catalog:
			{
				// The catalogue screen replaces this one and receives the book id as a string
				// together with the online flag.
				Intent intent = new Intent(mActivity, CatalogActivity.class);
				intent.putExtra("BOOK_ID", String.valueOf(book.getBook_id()));
				intent.putExtra("ONLINE", mIsOnLine);
				mActivity.startActivity(intent);
				mActivity.finish();
				break;
			}
			case R.id.problem_light:
				new LightWindow(mActivity).show(v);
				break;
			case R.id.problem_font:
				new FontWindow(mActivity).show(v);
				break;
			case R.id.problem_backorpre:
				new FindQuestionWindow(mActivity).show(v);
				break;
			case R.id.problem_search:
				showToast("敬请期待开放该功能！");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.problem;
	}

	/**
	 * Reads the launch extras, restores display preferences, and builds the bars, loading
	 * indicator and gesture detector. It then posts REQUEST_QUESTION, so the first forward fetch
	 * starts after creation returns.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		density = getResources().getDisplayMetrics().density;
		starttime = System.currentTimeMillis() / 1000;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			showToast("信息不足，无法找到题目");
			finish();
			return;
		}
		font_size = PreferenceUtil.getInteger(this, "FONT_SIZE", 18);
		font_style = PreferenceUtil.getInteger(this, "FONT_TYPE", Typeface.BOLD_ITALIC);
		domain = new Domain(this);
		loading = new Loading(this);
		detector = new GestureDetector(this);
		domain.flipper = (ViewFlipper) findViewById(R.id.problem_pages);

		mBookId = bundle.getInt(BOOK_ID);
		mCatalogPath = bundle.getString(CATALOG_ID);// 传参为具体的catalog

		// With no book id, the id is taken from the first path segment: 12/5/301 gives book 12.
		if (mBookId == 0 && mCatalogPath != null) {
			int p = mCatalogPath.indexOf("/");
			String sbid = mCatalogPath.substring(0, p);
			mBookId = Integer.parseInt(sbid);
		}
		BookDbDAO dao = BookDbDAO.getInstancee(this);
		book = dao.getBook(String.valueOf(mBookId));

		mQuestionId = bundle.getInt(QUESTION_ID);

		// mCPath keeps everything before the last slash (12/5), and a missing question id is taken
		// from the last segment (301).
		if (mCatalogPath != null) {
			int lp = mCatalogPath.lastIndexOf("/");
			mCPath = mCatalogPath.substring(0, lp);
			if (mQuestionId == 0 && mCatalogPath != null) {
				String qid = mCatalogPath.substring(lp + 1,
						mCatalogPath.length());
				mQuestionId = Integer.parseInt(qid);
			}
		}

		pos = 0;
		FROM = bundle.getInt(String.valueOf(FROM));
		mIsOnLine = bundle.getBoolean("ONLINE");

		// Without a saved value the system brightness is left as it is.
		float bright = PreferenceUtil.getFloat(this, Constant.BRIGHTNESS, -1);
		if (bright >= 0)
			LightWindow.saveBrightness(this, (int) bright);

		// Both values come from the screen rectangle's right and bottom edges in pixels.
		WIDTH = DensityHp.screenPixelsRect(this).right;
		HEIGHT = DensityHp.screenPixelsRect(this).bottom;
		Message message = new Message();
		message.what = REQUEST_QUESTION;
		mHandler.sendMessage(message);
	}

	/**
	 * Saves reading progress for the shown question and refreshes the favourite icon. Online, the
	 * question is added to the book's read cache, and progress is the cached count over the book's
	 * question total, capped at 1: 30 of 120 gives 0.25, and a zero total gives 0. Offline, the
	 * catalogue marks the question read and supplies progress for its path, also capped at 1.
	 */
	private void record(QuestionContent qc, boolean next) {
		float progress = 0;
		if (mIsOnLine) {

			OnlineQuestionCacheDAO oqcd = OnlineQuestionCacheDAO.getInstancee(
					this);
			oqcd.insert(String.valueOf(mBookId), String.valueOf(qc.getIndex()), qc.getPath());

			int c = oqcd.getReadCount(String.valueOf(mBookId));
			int total = book.getQuestions();
			if (total == 0) {
				progress = 0;
			} else {
				progress = (float)c / (float)total;
				if (progress > 1) {
					progress = 1;
				}
			}

		} else {
			CatalogueDAO d = CatalogueDAO.getInstancee(this);
			d.updateRead(qc.getIndex(), 1);
			progress = d.getProgress(qc.getPath());
			if (progress > 1) {
				progress = 1;
			}

		}

		// The bookmark row stores the progress together with the question index and path.
		BookmarkDAO dao = BookmarkDAO.getInstancee(this);
		dao.insertOrUpdate(String.valueOf(mBookId), String.valueOf(progress), String.valueOf(qc
				.getIndex()), qc.getPath());
		// The icon update goes through UPDATE_BOOKMARK, which also sets the tag the bookmark click
		// reads.
		boolean b = CollectBiz.exist(mContext, String.valueOf(mBookId), String.valueOf(qContent.getIndex()));
		Message msg = new Message();
		msg.what = UPDATE_BOOKMARK;
		msg.arg1 = b == false ? 0 : 1;
		mHandler.sendMessage(msg);
		// Second report after the one in showPage; it sends something only if a whole second has
		// passed since then.
		postReadTime();
	}

}
