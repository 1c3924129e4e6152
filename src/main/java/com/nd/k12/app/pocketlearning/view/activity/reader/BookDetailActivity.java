/*
 * Shows one book passed in through the starting intent and lets the user either read it or, for an
 * online book, download its zip package. A download click checks login, asks the server for the
 * package URL with DownLoadBookCommand, records the book on the shelf and queues the file in the
 * bound DownloadService with this activity as its listener; a "not bought" reply offers a purchase
 * first and then retries. State and progress callbacks drive the download button, and a release
 * broadcast for this book posts FINISH_DOWNLOAD so the handler swaps the page to "enter reading".
 * The service binding and receiver registration made in initComponent are undone in finish, and
 * mDownloadService stays null until the service connects.
 */
package com.nd.k12.app.pocketlearning.view.activity.reader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.BitmapUtil;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.common.util.image.ImageLoader;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.api.response.BookMark;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.business.BookInfoBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.AddBookToShelfCommand;
import com.nd.k12.app.pocketlearning.command.user.BuyBookCommand;
import com.nd.k12.app.pocketlearning.command.user.DownLoadBookCommand;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.dao.BookmarkDAO;
import com.nd.k12.app.pocketlearning.dao.BookshelDAO;
import com.nd.k12.app.pocketlearning.download.DownLoadBean;
import com.nd.k12.app.pocketlearning.download.DownloadDaoImpl;
import com.nd.k12.app.pocketlearning.download.core.DownLoadTask;
import com.nd.k12.app.pocketlearning.download.core.DownloadService;
import com.nd.k12.app.pocketlearning.download.core.OnDownLoadStateListener;
import com.nd.k12.app.pocketlearning.download.service.ProgressButton;
import com.nd.k12.app.pocketlearning.enums.PocketErrorCode;
import com.nd.k12.app.pocketlearning.view.activity.LoginActivity;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.k12.app.pocketlearning.widget.MDialog;
import com.nd.k12.app.pocketlearning.widget.TopBar;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.command.CommandCallback;
import com.up91.pocket.R;

import java.sql.SQLException;

/**
 * Acts as its own click listener for every button on the page and as the download listener
 * registered with the service under the down_btn id.
 */
public class BookDetailActivity extends BaseActivity implements
		View.OnClickListener, OnDownLoadStateListener {
	/**
	 * Intent extra keys: KEY_BOOK carries the serialized BookResp and KEY_FROM an int where 1
	 * means skip this page and open the book at once.
	 */
	public final static String KEY_BOOK = "KEY_BOOK";
	public final static String KEY_FROM = "KEY_FROM";
	public final static String KEY_OFFLINE = "KEY_OFFLINE";
	private BookResp book;

	/** 下载包大小的显示文字 */
	private String size = "2.6M";
	/**
	 * Progress overlay shown while the download and purchase commands are in flight.
	 */
	private Loading loading;// 加载样式

	/**
	 * Handler message posted by BookReleaseReceiver once this book's package has been released
	 * after download.
	 */
	private final int FINISH_DOWNLOAD = 3001;// 完成所有书本的下载

	private final int BOOK_NO_DOWNLOAD = 1;
	private final int BOOK_READY = 2;
	private final int BOOK_NO_READY = 3;

	/**
	 * Request code for the login screen; a RESULT_OK reply with this code resumes the download in
	 * onActivityResult.
	 */
	private final int DOWN_BOOK_LOGIN = 9000;// 去登录界面

	/**
	 * Download record store; it stays null if its constructor throws, and the service is given it
	 * as its state keeper when it connects.
	 */
	private DownloadDaoImpl mDownloadDaoImpl = null;
	private DownloadService mDownloadService;

	private BookReleaseReceiver mBookReleaseReceiver = null;

	/**
	 * 下载书本成功 ：更新界面显示
	 */
	public class BookReleaseReceiver extends BroadcastReceiver {
		/**
		 * Only the RELEASE_BOOK_OK action with a DownLoadBean extra whose item id matches the
		 * shown book's id triggers an update, compared as strings so numeric and string ids line
		 * up. The work is posted to mHandler rather than done here.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.nd.k12.app.pocketlearning.download.RELEASE_BOOK_OK"
					.equals(action)) {
				Bundle b = intent.getExtras();
				if (b != null) {
					DownLoadBean serializable = (DownLoadBean) b
							.getSerializable("com.nd.k12.app.pocketlearning.download.RELEASE_BOOK_OK");
					if (serializable != null && book != null
							&& String.valueOf(book.getId()).equals(
									String.valueOf(serializable.getItemId())))
						mHandler.sendEmptyMessage(FINISH_DOWNLOAD);
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.reader_bookdetail_main;
	}

	@SuppressWarnings("unused")
	private String prifx = "";

	/**
	 * Called from afterCreate. The DAO must exist before the service connects, and the Domain view
	 * holder is built here so every later method can use mDomain.
	 */
	protected void initComponent() {
		try {
			mDownloadDaoImpl = new DownloadDaoImpl(this,
					DownLoadBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		Intent i = new Intent();
		i.setClass(this, DownloadService.class);
		// The bind is asynchronous, so mDownloadService is only usable after onServiceConnected; a
		// download started earlier would hit a null service.
		bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);

		mBookReleaseReceiver = new BookReleaseReceiver();
		registerReceiver(
				mBookReleaseReceiver,
				new IntentFilter(
						"com.nd.k12.app.pocketlearning.download.RELEASE_BOOK_OK"));

		mDomain = new Domain(this);
		loading = new Loading(this);
		TopBar topBar = new TopBar(this);
		topBar.mRightBtn.setVisibility(View.GONE);
		topBar.mTitle.setText("书本详情");
		mDomain.down_btn.setPadding(10);

		Intent intent2 = getIntent();
		Bundle bundle = intent2.getExtras();
		// Without extras there is no book to show, so the page closes at once; finish still runs
		// its cleanup of the binding and receiver made above.
		if (bundle == null) {
			finish();
		} else {
			book = (BookResp) bundle.getSerializable(KEY_BOOK);
			int from = bundle.getInt(KEY_FROM, 0);
			// From value 1 jumps straight into reading or the catalog and closes this page, so
			// neither the detail fields nor the download button are ever filled.
			if (from == 1) {
				jump();
				finish();
				return;
			}
			// Offline books are already on the device, so the download area is hidden and the main
			// button opens them; online books get a download button whose state comes from the
			// stored download record.
			if (book.isOffLine()) {
				mDomain.down_btn_wrap.setVisibility(View.GONE);
				mDomain.free_btn.setText("进入阅读");
			} else {
				mDomain.free_btn.setText("在线阅读");
				initDownBtnState();
			}
			fillValue();
		}
	}

	/**
	 * 书本下载状态的界面显示
	 */
	private void initDownBtnState() {
		int state = 0;
		DownLoadBean mDownLoadBean = mDownloadDaoImpl
				.getDownLoadBean(book.getId());
		if (mDownLoadBean != null) {
			state = mDownLoadBean.getState();
		}
		switch (state) {
		case DownLoadTask.STATE_RUNNING:
			mDomain.down_btn_wrap.setVisibility(View.VISIBLE);
			mDomain.down_btn.setEnabled(false);
			mDomain.down_btn.setVisibility(View.VISIBLE);
			// mDownLoadBean is non-null here because STATE_RUNNING can only come from a stored
			// record.
			mDomain.down_btn.setProgress((int) mDownLoadBean.getCurrentProgress());
			break;
		// A finished download is still being unpacked, so the button stays disabled until the
		// release broadcast arrives.
		case DownLoadTask.STATE_FINISH:
			mDomain.down_btn_wrap.setVisibility(View.VISIBLE);
			mDomain.down_btn.setEnabled(false);
			mDomain.down_btn.setVisibility(View.VISIBLE);
			mDomain.down_btn.setText("解压中");
			break;
		default:
			// The zip size is read as kilobytes and truncated to an int before formatting: 512
			// becomes "512.00KB", 3072 becomes 3072/1024 = "3.00M", and zero or a negative size
			// shows "0M".
			float s = book.getZipSize().intValue();
			if (s < 1024) {
				if (s > 0)
					size = String.format("%1$.2f%2$s", s, "KB");
				else
					size = "0M";

			} else {
				float f2 = s / 1024;
				if (f2 > 0)
					size = String.format("%1$.2f%2$s", f2, "M");
				else
					size = "0M";

			}
			mDomain.down_btn_wrap.setVisibility(View.VISIBLE);
			mDomain.down_btn.setEnabled(true);
			// Only this branch attaches the click listener to the download button, so running or
			// unpacking downloads cannot be restarted from here.
			mDomain.down_btn.setOnClickListener(this);
			mDomain.down_btn.setVisibility(View.VISIBLE);
			mDomain.down_btn.setText("下载(" + size + ")");
			break;
		}
	}

	@Override
	public void finish() {
		try {
			if (mDownloadService != null) {
				mDownloadService.removeListener(this);
			}
			unbindService(mServiceConnection);
		} catch (Exception e) {
		}

		try {
			unregisterReceiver(mBookReleaseReceiver);
		} catch (Exception e) {
		}

		super.finish();
	}

	private void fillValue() {
		mDomain.book_name.setText(StringUtil.nullToString(book.getName()));
		// 学科
		mDomain.book_subject.setText("学科："
				+ StringUtil.nullToString(book.getSubjectName()));
		// 版本
		mDomain.book_edition.setText("版本："
				+ StringUtil.nullToString(book.getVersionName()));
		// 类型
		mDomain.book_type.setText("类型："
				+ StringUtil.nullToString(book.getPropertyName()));
		// 下载
		mDomain.down_times.setText(String.valueOf(book.getDownloadCount()));
		// 简介
		mDomain.profile.setText(StringUtil.nullToString(book.getContent()));
		// 作者
		mDomain.author.setText(StringUtil.nullToString(book.getAuthor()));

		// Shows the book's content count as a plain number.
		mDomain.timus.setText(String.valueOf(book.getContextCount()));

		mDomain.author_btn.setOnClickListener(this);
		// The tags record which tab is selected: 1 for the selected button, 0 for the other. The
		// author tab starts selected and profile_btn starts unselected.
		mDomain.author_btn.setTag(Integer.valueOf(1));

		mDomain.profile_btn.setOnClickListener(this);
		mDomain.profile_btn.setTag(Integer.valueOf(0));

		mDomain.free_btn.setOnClickListener(this);

		ImageLoader.getInstance(this)
				.addTask(book.getIconUrl(), mDomain.book_cover,
						Integer.valueOf(0), 0, Boolean.FALSE).unlock();
		// The real price is shown by default. For discount types 2 and 3 with a differing list
		// price, prices shows the list price struck through and prices_x shows the real price in
		// red; with gold 10 and realGold 8 the page shows a struck-out 10 next to a red 8.
		int type = book.getDiscountType();
		mDomain.prices.setText(String.valueOf(book.getRealGold()));
		switch (type) {
		case 2:
		case 3:
			if (book.getGold() != book.getRealGold()) {
				mDomain.prices.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				mDomain.prices.setText(String.valueOf(book.getGold()));
				mDomain.prices_x.setVisibility(View.VISIBLE);
				mDomain.prices_x.setText(String.valueOf(book.getRealGold()));
				mDomain.prices_x.setTextColor(Color.parseColor("#FF0000"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.down_btn: {
			// Offline books do nothing here. Online ones need a logged-in user, and after login
			// the download resumes through onActivityResult rather than here.
			if (!book.isOffLine()) {// / 在线书本
				boolean hasLogin = UserManager.getInstance().hadLogin(mContext);
				if (!hasLogin) {// 未登录，就去登录界面
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivityForResult(intent, DOWN_BOOK_LOGIN);
					return;// 不执行去下载书本操作
				}
				download();// 下载书本
			}
		}
			break;
		case R.id.free_btn: {
			jump();
		}
			break;
		case R.id.author_btn: {
			// A click on an already selected tab (tag 1) does nothing; otherwise the author text
			// is shown, the profile text hidden and both tags and backgrounds swapped.
			Integer i = (Integer) v.getTag();
			if (i.intValue() == 0) {
				mDomain.profile.setVisibility(View.GONE);

				mDomain.profile_btn.setTag(Integer.valueOf(0));
				mDomain.profile_btn.setBackgroundResource(R.drawable.nbtn_c_normal);

				mDomain.author.setVisibility(View.VISIBLE);
				mDomain.author_btn.setTag(Integer.valueOf(1));
				mDomain.author_btn
						.setBackgroundResource(R.drawable.nbtn_c_pressed);
			}
		}
			break;
		case R.id.profile_btn: {
			// Mirror of the author tab: shows the profile text, hides the author text and swaps
			// tags and backgrounds.
			Integer i = (Integer) v.getTag();
			if (i.intValue() == 0) {
				mDomain.author.setVisibility(View.GONE);

				mDomain.author_btn.setTag(Integer.valueOf(0));
				mDomain.author_btn.setBackgroundResource(R.drawable.nbtn_c_normal);

				mDomain.profile.setVisibility(View.VISIBLE);
				mDomain.profile_btn.setTag(Integer.valueOf(1));
				mDomain.profile_btn
						.setBackgroundResource(R.drawable.nbtn_c_pressed);
			}
		}
		default:
			break;
		}
	}

	/**
	 * 书本插入到书架
	 */
	private void insertToShelf() {
		BookshelDAO bsd = BookshelDAO.getInstancee(getApplicationContext());
		if (!bsd.exist(book.getId())) {
			bsd.insertOrUpdate(String.valueOf(book.getId()), "0", "0");
			BookInfoBiz.addBook(mActivity, book);
		}

	}

	/**
	 * 跳转到阅读界面：有书签时进入阅读，否则进入目录
	 */
	private void jump() {
		BookmarkDAO dao = BookmarkDAO.getInstancee(this);
		// Bookmarks are looked up under the current user. A bookmark with a path opens the reader at
		// that catalog entry; otherwise the book is added to the shelf and the catalog opens.
		BookMark mark = dao.getLastBookMark(UserManager.getInstance().getUserId(mContext),
				String.valueOf(book.getId()));
		if (mark != null && mark.getPath() != null) {
			Intent intent = new Intent(this, ReaderActivity.class);
			intent.putExtra("ONLINE", !book.isOffLine() ? true : false);
			intent.putExtra("BOOK", book);
			intent.putExtra("CATALOG_ID", mark.getPath());
			startActivity(intent);
		} else {

			// 添加在线书本到服务器中
			if (UserManager.getInstance().hadLogin(mContext)) {
				Boolean isExist = BookshelDAO.getInstancee(mContext).exist(
						book.getId());
				if (!isExist)
					postCommand(new AddBookToShelfCommand(
							String.valueOf(book.getId()),
							getApplicationContext()),
							new CommandCallback<String>() {

								@Override
								public void onSuccess(String result) {

								}

								@Override
								public void onFail(Exception e) {

								}
							});
			}
			// 添加在线书本到本地数据库表中
			BookshelDAO bsd = BookshelDAO.getInstancee(getApplicationContext());
			// Unlike insertToShelf, this writes the shelf row unconditionally; insertOrUpdate lets
			// an existing row be rewritten.
			bsd.insertOrUpdate(String.valueOf(book.getId()), "0", "0");
			BookInfoBiz.addBook(mActivity, book);

			Intent intent = new Intent(this, CatalogActivity.class);
			intent.putExtra("ONLINE", !book.isOffLine() ? true : false);
			intent.putExtra("BOOK_ID", String.valueOf(book.getId().intValue()));
			startActivity(intent);

			// 发送广播去刷新书架
			Intent intenx = new Intent("com.nd.edu.bookrack");
			intenx.putExtra("flag", 1);
			sendBroadcast(intenx);
		}
		// Flag 5 is broadcast on both paths, after either the reader or the catalog has been
		// started.
		Intent intenx = new Intent("com.nd.edu.bookrack");
		intenx.putExtra("flag", 5);
		sendBroadcast(intenx);

	}

	/**
	 * 页面跳转传递返回值回调函数
	 */
	@Override
	public void onActivityResult(final int resq, final int resp,
			final Intent intent) {
		if (resp == RESULT_OK && resq == DOWN_BOOK_LOGIN) {// 登录成功后下载书本
			download();// 在线书本下载
		}
	}

	/**
	 * 书本下载
	 */
	private void download() {
		loading.Loading();
		postCommand(new DownLoadBookCommand(book.getId(), mContext),
				new BaseCommandCallback<String>() {
					@Override
					public void callback(CallbackEvent<String> result) {
						loading.hide();
						if (!result.isError()) {
							// 插入到书架
							insertToShelf();
							// 下载
							doDownload(result.getData());
						} else {
							// 未购买则去购买
							if (result
									.getCode()
									.equalsIgnoreCase(
											PocketErrorCode.BOOK_NOT_BOUGHT.httpCode)) {
								doBuy();
							} else
								showToast(PocketErrorCode.getErrorCode(
										result.getCode()).message);
						}
					}
				});
	}

	/**
	 * 购买书本，成功后下载
	 */
	private void doBuy() {
		final MDialog mDialog = new MDialog(this);
		mDialog.setContent("需要花费" + book.getRealGold() + "个金币，是否购买？");
		mDialog.setBtnListener(new MDialog.BtnListener() {

			@Override
			public void ok(final View v) {
				loading.Loading();
				postCommand(new BuyBookCommand(book.getId(),
						book.getRealGold(), mContext),
						new BaseCommandCallback<String>() {
							@Override
							public void callback(
									final CallbackEvent<String> result) {
								loading.hide();
								// 插入到书架
								insertToShelf();
								if (!result.isError()) {
									showToast("购买成功，正在下载");// 购买成功，然后下载
									download();
								} else {
									showToast(PocketErrorCode
											.getErrorCode(result.getCode()).message);
								}
							}
						});
				if (mDialog.isShowing())
					mDialog.dismiss();
			}

			@Override
			public void cancel(final View v) {
			}
		});

	}

	/**
	 * 开始下载
	 */
	private void doDownload(String url) {
		mDomain.down_btn.setEnabled(false);
		mDomain.down_btn.setProgress(0);

		User user = UserManager.getInstance().getUser(mContext);
		// A user id of 0 is stored when no user object is available.
		long uid = 0;
		if (user != null) {
			uid = user.getUid();
		}

		DownLoadBean mDownLoadBean = new DownLoadBean();
		mDownLoadBean.setUrl(url);
		mDownLoadBean.setUserid(String.valueOf(uid));
		mDownLoadBean.setLocalPath(Constant.BOOK_PATH);
		mDownLoadBean.setBookid(book.getId());
		mDownLoadBean.setTotalSize(book.getZipSize());
		// The record id is the book id, the same key initDownBtnState uses to find this book's
		// stored state on the next visit.
		mDownLoadBean.setId(book.getId());

		mDownloadService.addDownloadItemWithListener(mDownLoadBean, this);
	}

	/**
	 * View holder that looks up every widget once. It must be built after the content view holding
	 * these ids is in place, since findViewById returns null before that.
	 */
	private class Domain {
		public ImageView book_cover;
		public TextView book_name;
		public TextView book_subject;
		public TextView book_edition;
		public TextView book_type;
		public TextView down_times;
		public TextView prices;
		public TextView prices_x;
		public ProgressButton down_btn;
		public ProgressButton free_btn;
		public TextView timus;
		public Button author_btn;
		public Button profile_btn;
		public TextView author;
		public TextView profile;
		public RelativeLayout down_btn_wrap;
		private BookDetailActivity mActivity;

		public Domain(BookDetailActivity activity) {
			this.mActivity = activity;
			init();
		}

		private void init() {
			this.book_cover = (ImageView) mActivity
					.findViewById(R.id.book_cover);
			this.book_name = (TextView) mActivity.findViewById(R.id.book_name);
			this.book_subject = (TextView) mActivity
					.findViewById(R.id.book_subject);
			this.book_edition = (TextView) mActivity
					.findViewById(R.id.book_edition);
			this.book_type = (TextView) mActivity.findViewById(R.id.book_type);
			this.down_times = (TextView) mActivity
					.findViewById(R.id.down_times);
			this.timus = (TextView) mActivity.findViewById(R.id.timus);
			this.prices = (TextView) mActivity.findViewById(R.id.prices);

			this.down_btn = (ProgressButton) mActivity
					.findViewById(R.id.down_btn);
			this.down_btn_wrap = (RelativeLayout) mActivity
					.findViewById(R.id.down_btn_wrap);
			this.free_btn = (ProgressButton) mActivity
					.findViewById(R.id.free_btn);

			this.author_btn = (Button) mActivity.findViewById(R.id.author_btn);
			this.profile_btn = (Button) mActivity
					.findViewById(R.id.profile_btn);
			this.author = (TextView) mActivity.findViewById(R.id.author);
			this.profile = (TextView) mActivity.findViewById(R.id.profile);
			this.prices_x = (TextView) mActivity.findViewById(R.id.prices_x);
		}

	}

	private Domain mDomain;

	/**
	 * Runs on the main thread so UI changes requested from the receiver and elsewhere are applied
	 * safely. Message 2 hides the download area and locks the read button while unpacking, and
	 * 3001 unlocks it as "enter reading".
	 */
	Handler mHandler = new Handler() {
		@Override
    	public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 2:
				mDomain.down_btn_wrap.setVisibility(View.GONE);
				mDomain.free_btn.setEnabled(false);
				mDomain.free_btn.setText("书本解压中");
				break;
			case 9:
				Object[] objects = (Object[]) msg.obj;
				String path = null;
				if (objects[0] != null) {
					path = objects[0].toString();
				}
				// With no local icon directory the cover comes from the network URL. Otherwise
				// icon.png is read from that directory, falling back to the network URL if the
				// file cannot be decoded.
				if (StringUtil.isNullOrEmpty(book.getLocalIconUrl())) {// 在线
					ImageLoader
							.getInstance(BookDetailActivity.this)
							.addTask(book.getIconUrl(), mDomain.book_cover,
									Integer.valueOf(0), 0, Boolean.valueOf(false))
							.unlock();
				} else {
					Bitmap bitmap = BitmapUtil.getBitmapFromDisk(book
							.getLocalIconUrl().concat("/icon.png"));
					if (bitmap != null)
						mDomain.book_cover.setImageBitmap(bitmap);
					else
						ImageLoader
								.getInstance(BookDetailActivity.this)
								.addTask(book.getIconUrl(), mDomain.book_cover,
										Integer.valueOf(0), 0, Boolean.valueOf(false))
								.unlock();
				}
				break;
			case 3001:// 完成下载书本
				mDomain.down_btn_wrap.setVisibility(View.GONE);
				mDomain.free_btn.setEnabled(true);
				mDomain.free_btn.setText("进入阅读");
				break;
			default:
				break;
			}
    	}
    };

    private boolean isCheckIn = false;

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		initComponent();
	}

    @Override
    public void onDownloadState(final int id, final int state)
    {
        // RUNNING locks the button at 0 percent and ERROR re-enables it as a retry. FINISH shows
        // 100 percent while unpacking, and any other state shows waiting.
        if( DownLoadTask.STATE_RUNNING == state)
        {
            mDomain.down_btn.setEnabled(false);
            mDomain.down_btn.setClickable(false);
            mDomain.down_btn.setProgress(0);
        }
        else if( DownLoadTask.STATE_ERROR == state)
        {
            mDomain.down_btn.setEnabled(true);
            mDomain.down_btn.setClickable(true);
            mDomain.down_btn.setText("下载错误，点击重试");
        } else if (DownLoadTask.STATE_FINISH == state) {
            mDomain.down_btn.setClickable(false);
            mDomain.down_btn.setEnabled(true);
            mDomain.down_btn.setProgress(100);
            mDomain.down_btn.setText("解压中...");
        	String path = Constant.BOOK_PATH.concat("/"+book.getId());
        	String url = Constant.BOOK_PATH.concat("/"+book.getId()).concat(".zip.tmp");
        	// Records the unpacked book directory as the local icon location, which handler
        	// message 9 reads icon.png from.
        	book.setLocalIconUrl(path);
        }else{
        	mDomain.down_btn.setClickable(false);
            mDomain.down_btn.setEnabled(true);
            mDomain.down_btn.setText("等待下载");
        }
    }

    @Override
    public void onProgress(final int id, final int progress) {
    	// The progress value from the service is passed to the button unchanged.
    	mDomain.down_btn.setProgress(progress);
    }

    /**
     * 连接下载服务
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	// Clearing the reference makes finish skip removeListener once the service is gone.
        	mDownloadService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the service's own binder type is accepted. On connection the DAO becomes the
            // service's state keeper and this activity is registered under the down_btn id, which
            // finish removes again.
            if (service instanceof DownloadService.MyBinder) {
                DownloadService.MyBinder binder = (DownloadService.MyBinder) service;
                mDownloadService = binder.getService();
                mDownloadService.setStateKeeper(mDownloadDaoImpl);
                mDownloadService.addListener(R.id.down_btn, BookDetailActivity.this);
            }
        }
    };
}
