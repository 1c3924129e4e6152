/*
 * Shows the user's bookshelf: up to four recently read books in a top row and, below, the shelf
 * items for the selected subject laid out three to a row. afterCreate binds the views, wires the
 * shared click listener, registers for download events and loads the "全部" subject.
 * setCurrerSubject doubles as the reload entry point; it is called after deletions, after download
 * events and from onResume when mustRefresh is set. A long press stores the tapped object so the
 * popup's delete button knows what to remove; deletion goes to the server first when logged in,
 * then to local files and database rows.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseFragment;
import com.nd.k12.app.common.util.BitmapUtil;
import com.nd.k12.app.common.util.DensityHp;
import com.nd.k12.app.common.util.FileUtil;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.common.util.image.ImageLoader;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.api.response.BookShelItem;
import com.nd.k12.app.pocketlearning.business.BookInfoBiz;
import com.nd.k12.app.pocketlearning.business.BookshelfBiz;
import com.nd.k12.app.pocketlearning.command.BookshelfCommand;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.common.GetBookInfoCommand;
import com.nd.k12.app.pocketlearning.command.user.RemoveBookFromShelfCommand;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.dao.BookmarkDAO;
import com.nd.k12.app.pocketlearning.dao.BookshelDAO;
import com.nd.k12.app.pocketlearning.dao.CatalogueDAO;
import com.nd.k12.app.pocketlearning.download.service.AppStateBusiness;
import com.nd.k12.app.pocketlearning.download.service.DownloadMgr;
import com.nd.k12.app.pocketlearning.download.service.DownloadTask;
import com.nd.k12.app.pocketlearning.download.service.ResourceBean;
import com.nd.k12.app.pocketlearning.download.service.SystemEvent;
import com.nd.k12.app.pocketlearning.entity.BookBean;
import com.nd.k12.app.pocketlearning.service.SynchronousBookRack;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.nd.k12.app.pocketlearning.widget.BookRackLineItemLayout;
import com.nd.k12.app.pocketlearning.widget.BookRackPopupWindow;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.k12.app.pocketlearning.widget.NoBookLayout;
import com.nd.smartcan.frame.command.RequestCommand;
import com.up91.pocket.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SystemEvent.EventListener so the registrations made in addDownListener deliver
 * download changes and deletions to onEvent.
 */
public class BookRackContentFragment extends BaseFragment implements SystemEvent.EventListener {

    /**
     * Created lazily by showPopupWindow and then reused; its buttons report to clickListener,
     * which handles the popup cover and delete ids.
     */
    private BookRackPopupWindow bookRackPopupWindow;
    private View v_cover;

    /**
     * Static, so it is shared by every instance of this fragment; it is true only between onResume
     * and onPause, and onEvent uses it to choose between reloading now and deferring to the next
     * resume.
     */
    public static boolean isFront = false;

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
        // The sync service is started on every resume while the user is logged in and
        // isSynBookRack is still false.
        if (UserManager.getInstance().hadLogin(mainActivity)
                && !isSynBookRack) {
            mainActivity.startService(new Intent(mainActivity, SynchronousBookRack.class));
        }

        // mustRefresh is set by clickBook and by onEvent while the fragment was hidden; the shelf
        // is reloaded once for the current subject and the flag cleared.
        if (mustRefresh) {
            //被下载事件触发
            setCurrerSubject(currerSubject);
            mustRefresh = false;
        }

        // The recent row is rebuilt on every resume, whether or not mustRefresh was set.
        initLastBook();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    private void init() {
        // Must run before any code that uses mainActivity; afterCreate calls it first.
        mainActivity = (MainActivity) getActivity();
    }

    // 最近阅读书籍
    private RelativeLayout rl_top;
    /**
     * Four fixed slots for the recent row; slot N shows element N-1 of
     * BookshelfBiz.findLastBookItems.
     */
    private RelativeLayout rl_lastRead_book1, rl_lastRead_book2,
            rl_lastRead_book3, rl_lastRead_book4;
    private ImageView iv_lastRead_book1, iv_lastRead_book2, iv_lastRead_book3,
            iv_lastRead_book4;
    private Button btn_lastRead_book1, btn_lastRead_book2, btn_lastRead_book3,
            btn_lastRead_book4;

    // 书籍列表
    private LinearLayout ll_bookRockListContent;

    // 其它
    private RelativeLayout rl_content;
    public RelativeLayout mAlias;
    public ImageButton mLeftBtn;
    public ImageButton mRightBtn;
    public TextView mTitle;
    private ProgressBar pb;

    /**
     * Items behind the four recent slots, read by clickListener; when the list shrinks a slot
     * keeps its old item but its panel is set to GONE.
     */
    private BookShelItem lastRead_book1;
    private BookShelItem lastRead_book2;
    private BookShelItem lastRead_book3;
    private BookShelItem lastRead_book4;

    /**
     * Static flag read in onResume; while it is false a logged-in resume starts
     * SynchronousBookRack.
     */
    public static boolean isSynBookRack = false;

    /**
     * 初始化控件
     */
    private void initComponent() {

        // Uses getView(), so this can only run once the fragment's view exists, which is why
        // afterCreate calls it.
        mAlias = (RelativeLayout) getView().findViewById(R.id.topbar);
        mTitle = (TextView) getView().findViewById(R.id.title);
        mLeftBtn = (ImageButton) getView().findViewById(R.id.left_btn);
        mRightBtn = (ImageButton) getView().findViewById(R.id.right_btn);

        mTitle.setText(R.string.my_bookshelf);

        rl_content = (RelativeLayout) getView().findViewById(R.id.rl_content);

        pb = (ProgressBar) getView().findViewById(R.id.pb);
        rl_top = (RelativeLayout) getView().findViewById(R.id.rl_top);

        rl_lastRead_book1 = (RelativeLayout) getView().findViewById(
                R.id.rl_lastRead_book1);
        rl_lastRead_book2 = (RelativeLayout) getView().findViewById(
                R.id.rl_lastRead_book2);
        rl_lastRead_book3 = (RelativeLayout) getView().findViewById(
                R.id.rl_lastRead_book3);
        rl_lastRead_book4 = (RelativeLayout) getView().findViewById(
                R.id.rl_lastRead_book4);

        iv_lastRead_book1 = (ImageView) getView().findViewById(
                R.id.iv_lastRead_book1);
        iv_lastRead_book2 = (ImageView) getView().findViewById(
                R.id.iv_lastRead_book2);
        iv_lastRead_book3 = (ImageView) getView().findViewById(
                R.id.iv_lastRead_book3);
        iv_lastRead_book4 = (ImageView) getView().findViewById(
                R.id.iv_lastRead_book4);

        btn_lastRead_book1 = (Button) getView().findViewById(
                R.id.btn_lastRead_book1);
        btn_lastRead_book2 = (Button) getView().findViewById(
                R.id.btn_lastRead_book2);
        btn_lastRead_book3 = (Button) getView().findViewById(
                R.id.btn_lastRead_book3);
        btn_lastRead_book4 = (Button) getView().findViewById(
                R.id.btn_lastRead_book4);

        ll_bookRockListContent = (LinearLayout) getView().findViewById(
                R.id.ll_bookRockListContent);

        v_cover = getView().findViewById(R.id.v_cover);

        // Registering here ties event delivery to view creation; the isAddDownListener guard keeps
        // repeated calls from adding the fragment twice.
        addDownListener();
    }

    /**
     * 注册事件
     */
    private void registeredListeners() {
        mLeftBtn.setOnClickListener(clickListener); // 注册左按钮事件监听
        mRightBtn.setOnClickListener(clickListener); // 注册右按钮事件监听

        btn_lastRead_book1.setOnClickListener(clickListener);// 书架第一本书的点击事件监听
        btn_lastRead_book2.setOnClickListener(clickListener);// 书架第二本书的点击事件监听
        btn_lastRead_book3.setOnClickListener(clickListener);// 书架第三本书的点击事件监听
        btn_lastRead_book4.setOnClickListener(clickListener);// 书架第四本书的点击事件监听

        v_cover.setOnClickListener(clickListener);// 点击遮罩层事件监听
    }

    /**
     * 设置书册封面
     */
    private void setCover(BookShelItem bs, ImageView iv, int coverW, int coverH) {
        // The local cover is a directory; the image is read from "<local_cover>/icon.png" at the
        // slot's pixel size.
        String local_path = bs.getBook().getLocal_cover();
        String cover_url = bs.getBook().getRemote_cover();

        if (!StringUtil.isNullOrEmpty(local_path)) {
            // 本地封面图片
            Bitmap b = BitmapUtil.getBitmapFromDisk(local_path + "/icon.png", coverW, coverH);
            // A null bitmap (file missing or undecodable) falls back to the remote cover URL, as
            // does an empty local path.
            if (b != null) {
                iv.setImageBitmap(b);
            } else {
                setImageFromNet(iv, cover_url);
            }
        } else {
            // 网络封面图片
            setImageFromNet(iv, cover_url);
        }
    }

    /**
     * 初始化最近阅读书籍视图相关数据
     */
    public void initLastBook() {
        // Each slot is shown only when the list is long enough; for a list of 2, slots 1 and 2 get
        // covers and tags while slots 3 and 4 are set to GONE.
        List<BookShelItem> list = BookshelfBiz.findLastBookItems(mainActivity);

        if (list.size() > 0) {
            lastRead_book1 = list.get(0);
            // The first slot is larger (101x128 dip) than the others (88x114 or 85x113 dip);
            // dipToPx converts these to pixels for the bitmap decode.
            setCover(
                    lastRead_book1,
                    iv_lastRead_book1,
                    DensityHp.dipToPx(mainActivity, 101),
                    DensityHp.dipToPx(mainActivity, 128));
            btn_lastRead_book1.setTag(lastRead_book1);
            rl_lastRead_book1.setVisibility(View.VISIBLE);
        } else {
            rl_lastRead_book1.setVisibility(View.GONE);
        }

        if (list.size() > 1) {
            lastRead_book2 = list.get(1);
            setCover(
                    lastRead_book2,
                    iv_lastRead_book2,
                    DensityHp.dipToPx(mainActivity, 88),
                    DensityHp.dipToPx(mainActivity, 114));
            rl_lastRead_book2.setVisibility(View.VISIBLE);
            btn_lastRead_book2.setTag(lastRead_book2);
        } else {
            rl_lastRead_book2.setVisibility(View.GONE);
        }

        if (list.size() > 2) {
            lastRead_book3 = list.get(2);
            setCover(
                    lastRead_book3,
                    iv_lastRead_book3,
                    DensityHp.dipToPx(mainActivity, 85),
                    DensityHp.dipToPx(mainActivity, 113));
            btn_lastRead_book3.setTag(lastRead_book3);
            rl_lastRead_book3.setVisibility(View.VISIBLE);
        } else {
            rl_lastRead_book3.setVisibility(View.GONE);
        }

        if (list.size() > 3) {
            lastRead_book4 = list.get(3);
            setCover(
                    lastRead_book4,
                    iv_lastRead_book4,
                    DensityHp.dipToPx(mainActivity, 88),
                    DensityHp.dipToPx(mainActivity, 114));
            btn_lastRead_book4.setTag(lastRead_book4);
            rl_lastRead_book4.setVisibility(View.VISIBLE);
        } else {
            rl_lastRead_book4.setVisibility(View.GONE);
        }
    }

    /**
     * 功能：显示 PopupWindow
     */
    private void showPopupWindow() {
        // The popup is built once; later long presses reuse it with the same listener.
        if (bookRackPopupWindow == null) {
            bookRackPopupWindow = new BookRackPopupWindow(mainActivity);
            bookRackPopupWindow.setListener(clickListener);// 注册事件
        }

        // Anchored to the bottom of the content layout; the target of the action is already stored
        // in longClickBookObject by the long-click listener.
        bookRackPopupWindow.showAtLocation(rl_content, Gravity.BOTTOM, 0, 0);
    }

    // ################# 显示书架列表

    private MainActivity mainActivity;

    /**
     * Loads the shelf for currerSubject and rebuilds the rows from the result.
     */
    private void getBookDada() {
        // The list is hidden and the spinner shown until the request completes.
        pb.setVisibility(View.VISIBLE);
        ll_bookRockListContent.setVisibility(View.GONE);

        // 获取书架数据
        postCommand(new BookshelfCommand(currerSubject, mainActivity),
                new HandleExcpCommandCallback<List<Object>>() {

                    @Override
                    public void onSuccess(List<Object> result) {
                        // The field must be replaced before initBookRackListData runs, because
                        // that method reads the field rather than a parameter.
                        list = result;

                        List<BookRackLineItemLayout> bookViewList = new ArrayList<BookRackLineItemLayout>();
                        bookViewList = initBookRackListData();
                        initBookRackListView(bookViewList);

                        ll_bookRockListContent.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(Exception ex, String errorCode,
                                       String errorMsg) {
                        // On failure the old rows are shown again untouched, since removeAllViews
                        // only runs on success.
                        ll_bookRockListContent.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),
                                "获取书架信息失败:" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Objects returned by BookshelfCommand for the current subject; each row layout receives up to
     * three of them in order.
     */
    private List<Object> list;

    /**
     * Tracks whether this fragment is registered with SystemEvent so add and remove stay paired.
     */
    private boolean isAddDownListener = false;

    public void addDownListener() {
        if (!isAddDownListener) {
            SystemEvent.addListener(SystemEvent.EVENT_TYPE_CHANGE, this);
            SystemEvent.addListener(SystemEvent.EVENT_TYPE_DEL, this);
            isAddDownListener = true;
        }
    }

    /**
     * Unregisters both event types, and only if addDownListener registered them.
     */
    public void removeDownListener() {
        if (isAddDownListener) {
            SystemEvent.removeListener(SystemEvent.EVENT_TYPE_CHANGE, this);
            SystemEvent.removeListener(SystemEvent.EVENT_TYPE_DEL, this);
            isAddDownListener = false;
        }
    }

    /**
     * Shows the iv_touchdown highlight while the finger is down or moving and hides it on any
     * other action such as up or cancel.
     */
    private View.OnTouchListener bookRackItemTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                    v.findViewById(R.id.iv_touchdown).setVisibility(View.VISIBLE);
                    break;
                default:
                    v.findViewById(R.id.iv_touchdown).setVisibility(View.GONE);
                    break;
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // still fire.
            return false;
        }
    };

    private View.OnClickListener bookRackItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag decides the action; a tag that is neither a BookShelItem nor a DownloadTask
            // is ignored.
            Object object = v.getTag();

            if (object instanceof BookShelItem) {
                // 点击进去书籍详情
                clickBook((BookShelItem) object);
            } else if (object instanceof DownloadTask) {
                DownloadTask task = (DownloadTask) object;
                // 根据下载任务的状态处理点击
                AppStateBusiness.setBtnAction(mainActivity, task.bean);
            }
        }

    };

    private View.OnLongClickListener bookRackItemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // The tag is kept until the delete button acts on it; it may be a BookShelItem or a
            // DownloadTask.
            longClickBookObject = v.getTag();
            showPopupWindow();
            // Returning true consumes the long press, so no click is delivered after the popup
            // opens.
            return true;
        }
    };

    /**
     * Target of the popup's delete action; it is cleared only after a local deletion succeeds.
     */
    private Object longClickBookObject;

    /**
     * Does nothing when logged out or when the stored object is not a BookShelItem.
     */
    private void delNetBook() {
        boolean isLogin = UserManager.getInstance().hadLogin(mainActivity);

        if (isLogin) {
            if (longClickBookObject != null
                    && longClickBookObject instanceof BookShelItem) {
                BookShelItem bookItem = (BookShelItem) longClickBookObject;
                String book_id = String.valueOf(bookItem.getBook().getBook_id());
                mainActivity.loading.Loading();
                // Removes the book from the server shelf first; the local files and rows are
                // deleted only on success, so a failed request leaves the local copy intact.
                postCommand(
                        new RemoveBookFromShelfCommand(book_id, mainActivity),
                        new HandleExcpCommandCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                mainActivity.loading.hide();
                                asyncDelLocalBook();
                            }

                            @Override
                            public void onFail(Exception ex, String errorCode,
                                               String errorMsg) {
                                mainActivity.loading.hide();
                                Toast.makeText(getActivity(), "删除失败:" + errorMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    private void asyncDelLocalBook() {
        mainActivity.loading.Loading();
        // The deletion runs through postCommand as a RequestCommand, and the UI refresh happens in
        // the callback.
        postCommand(new RequestCommand<String>() {
            @Override
            public String execute() throws Exception {
                delLocatBook();
                return null;
            }
        }, new HandleExcpCommandCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Clears the target before reloading, so a later delete press without a new long
                // press finds nothing to remove.
                longClickBookObject = null;

                setCurrerSubject(currerSubject);
                initLastBook();
                mainActivity.loading.hide();
            }

            @Override
            public void onFail(Exception e, String s, String s2) {
                mainActivity.loading.hide();
                Toast.makeText(getActivity(), "删除失败:" + s2, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes everything local for the stored book: the folder, book info, shelf and bookmark
     * rows, and catalogue.
     */
    private void delLocatBook() {
        // 删除本地数据
        if (longClickBookObject != null
                && longClickBookObject instanceof BookShelItem) {
            BookShelItem bookItem = (BookShelItem) longClickBookObject;
            int book_id = bookItem.getBook().getBook_id();
            // 删除本地文件
            String path = Constant.BOOK_PATH + File.separator + book_id;

            FileUtil.delele(path);
            // 删除数据库数据，包括没有登录时添加的书籍
            BookInfoBiz.deleteById(getActivity().getApplicationContext(),
                    book_id);
            // Rows with owner "-1" are removed in every case; for a logged-in user with id "7",
            // the rows (42, "7") are removed as well below.
            BookshelDAO.getInstancee(mainActivity).delBookshel(
                    String.valueOf(book_id),
                    "-1");
            BookmarkDAO.getInstancee(mainActivity).delBookmark(
                    String.valueOf(book_id),
                    "-1");

            // 删除当前用户的书架数据
            String userId = UserManager.getInstance().getUserId(mainActivity);
            // Skipped when the user id is "-1", since those rows were already removed above.
            if (!"-1".equals(userId)) {
                BookshelDAO.getInstancee(mainActivity).delBookshel(
                        String.valueOf(book_id), userId);
                BookmarkDAO.getInstancee(mainActivity).delBookmark(
                        String.valueOf(book_id), userId);
            }

            CatalogueDAO.getInstancee(mainActivity).delCatalogue(
                    String.valueOf(book_id));
        }
    }

    /**
     * Current subject filter; "全部" also shows the recent-reading row, and NoBookLayout receives
     * whether it is active.
     */
    private String currerSubject = "全部";
    public boolean mustRefresh = false; // 为 true 时在 onResume 中刷新书架

    /**
     * 功能：用户点击左边栏切换科目的时候刷新数据
     */
    public void setCurrerSubject(String subject) {
        // Always triggers a full reload, even when the subject is unchanged; several callers rely
        // on this as a refresh.
        this.currerSubject = subject;
        // The recent row belongs to the "全部" view only; a null, empty or "全部" subject shows it,
        // and any other subject hides it.
        if (StringUtil.isNullOrEmpty(currerSubject)
                || currerSubject.equals("全部")) {
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }

        getBookDada();
    }

    /**
     * 解析数据源，每三本书生成一个 BookRackLineItemLayout
     */
    private synchronized ArrayList<BookRackLineItemLayout> initBookRackListData() {
        ArrayList<BookRackLineItemLayout> temp = new ArrayList<BookRackLineItemLayout>();

        // Row count is the ceiling of size/3; for 7 items, 7/3=2 plus one for the remainder gives
        // 3 rows: [0,1,2], [3,4,5], [6].
        int size = list.size();

        int lines = size / 3;

        if (size % 3 != 0) {
            lines++;
        }

        for (int i = 0; i < lines; i++) {
            ArrayList<Object> temp_list = new ArrayList<Object>();
            // The bounds checks let the last row hold one or two items; an empty list produces no
            // rows.
            if (size > i * 3) {
                temp_list.add(list.get(i * 3));
            }

            if (size > i * 3 + 1) {
                temp_list.add(list.get(i * 3 + 1));
            }

            if (size > i * 3 + 2) {
                temp_list.add(list.get(i * 3 + 2));
            }

            // Every row receives the same three listeners, so touch, click and long-click behave
            // the same across the shelf.
            temp.add(new BookRackLineItemLayout(mainActivity,
                    this,
                    temp_list,
                    bookRackItemTouchListener,
                    bookRackItemClickListener,
                    bookRackItemLongClickListener));
        }

        return temp;
    }

    private void initBookRackListView(List<BookRackLineItemLayout> temp) {

        // Old rows are removed first, so each reload replaces the list rather than appending to
        // it.
        ll_bookRockListContent.removeAllViews();
        if (temp.size() == 0) {
            // With no rows, a NoBookLayout placeholder is shown; its flag tells it whether the
            // "全部" subject is active.
            ll_bookRockListContent.addView(new NoBookLayout(mainActivity, currerSubject.equals("全部")));
        } else {
            for (BookRackLineItemLayout e : temp) {
                ll_bookRockListContent.addView(e,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Shared by the top bar, the four recent-book buttons and the popup; cases are chosen by view
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    // The left button opens the host activity's sliding menu and the right one
                    // goes to the book store.
                    mainActivity.getSlidingMenu().showMenu();
                    break;
                case R.id.right_btn:
                    mainActivity.toBookStoreActivity();
                    break;
                case R.id.btn_lastRead_book1:
                    clickBook(lastRead_book1);
                    break;
                case R.id.btn_lastRead_book2:
                    clickBook(lastRead_book2);
                    break;
                case R.id.btn_lastRead_book3:
                    clickBook(lastRead_book3);
                    break;
                case R.id.btn_lastRead_book4:
                    clickBook(lastRead_book4);
                    break;
                // Tapping the popup's cover only dismisses the popup; the stored target is kept.
                case R.id.v_pop_cover:
                    // 点击遮罩层，隐藏弹窗
                    if (bookRackPopupWindow.isShowing()) {
                        bookRackPopupWindow.dismiss();
                    }
                    break;
                // When logged out only local data is deleted; when logged in the server removal
                // runs first. A DownloadTask is deleted through DownloadMgr, and the shelf reloads
                // at once.
                case R.id.btn_del:
                    // 删除书籍或下载任务
                    if (longClickBookObject instanceof BookShelItem) {
                        boolean isLogin = UserManager.getInstance().hadLogin(mainActivity);
                        if (!isLogin) {
                            asyncDelLocalBook();
                        } else {
                            delNetBook();
                        }
                    } else if (longClickBookObject instanceof DownloadTask) {
                        DownloadMgr.deleteTask((DownloadTask) longClickBookObject);
                        setCurrerSubject(currerSubject);
                    }

                    // The popup closes right away while any asynchronous deletion still runs.
                    if (bookRackPopupWindow != null
                            && bookRackPopupWindow.isShowing()) {
                        bookRackPopupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets mustRefresh so the shelf reloads when the fragment resumes after the detail screen.
     */
    private void clickBook(BookShelItem bookShelItem) {
        mustRefresh = true;
        // The loading indicator is shown and hidden through the activity handler using the Loading
        // message codes.
        mainActivity.mHandler.sendEmptyMessage(Loading.SHOW);
        BookBean book = bookShelItem.getBook();
        HandleExcpCommandCallback<BookResp> callback = new HandleExcpCommandCallback<BookResp>() {
            @Override
            public void onSuccess(BookResp result) {
                // 判断封面是否缓存
                Boolean isCover = true;
                // A null or empty local icon URL counts as no cached cover.
                if (result.getLocalIconUrl() == null
                        || result.getLocalIconUrl().equals("")) {
                    isCover = false;
                }
                Message message = new Message();
                message.what = Loading.HIDDEN;
                // The HIDDEN message carries [needsCover, result], where the first element is true
                // when no local icon exists.
                message.obj = new Object[]{!isCover, result};
                mainActivity.mHandler.sendMessage(message);

                // 打开书籍详情
                ActivityUtil.startBookDetail(mainActivity, result, 1);
            }

            @Override
            public void onFail(Exception ex, String errorCode, String errorMsg) {

                mainActivity.mHandler.sendEmptyMessage(Loading.HIDDEN);
                showToast("获取书本信息失败:" + errorMsg);
            }
        };
        // Requests the book info by id; the detail screen opens only from onSuccess.
        postCommand(new GetBookInfoCommand(getActivity(), book.getBook_id()), callback);

    }

    private void setImageFromNet(final ImageView iv_bookCover,
                                 final String cover_url) {
        // 网络图片
        iv_bookCover.setImageBitmap(null);
        if (!StringUtil.isNullOrEmpty(cover_url)) {
            // 缓存机制异步加载
            iv_bookCover.setImageBitmap(null);
            // The ImageLoader task is added on the UI thread.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance(mainActivity)
                            .addTask(cover_url, iv_bookCover, 0, 0, false)
                            .unlock();
                }
            });
        }
    }

    @Override
    public void onEvent(int eventType, SystemEvent.EventTypeData data) {
        // Every event is read through EventTypeChangeData to get the bean's state.
        SystemEvent.EventTypeChangeData changeData = (SystemEvent.EventTypeChangeData) data;
        System.out.println(changeData.bean.state + " : " + eventType);

        // While the fragment is hidden, any event marks the shelf for reload on the next onResume.
        if (!isFront && !mustRefresh) {
            mustRefresh = true;
        }

        // Only a foreground fragment reloads at once, and only for EVENT_TYPE_CHANGE with a bean
        // in BUTTON_DOWNLOADING_STATE; every other event is ignored while visible.
        if (isFront && changeData.bean.state == ResourceBean.BUTTON_DOWNLOADING_STATE
                && eventType == SystemEvent.EVENT_TYPE_CHANGE) {
            setCurrerSubject(currerSubject);
        }
    }

    public String getCurrerSubject() {
        return currerSubject;
    }

    /**
     * Null until init has run in afterCreate.
     */
    public MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    protected int getViewLayout() {
        // initComponent looks up every view id it uses in this layout.
        return R.layout.bookshelf_content_without_search;
    }

    @Override
    protected void afterCreate(View view, Bundle bundle) {
        // 初始化控件
        init();
        // Views must be bound before listeners are attached and before setCurrerSubject touches
        // rl_top, pb and the list container.
        initComponent();
        registeredListeners();

        setCurrerSubject("全部"); //初始化书架时
    }

    public enum SearchMod {
        search_book, search_detailed_knowledge, search_subject
    }

}
