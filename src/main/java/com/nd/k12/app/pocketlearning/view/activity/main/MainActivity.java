/*
 * Hosts the main screen: a sliding menu with a BookRackLeftListFragment behind a
 * MainContentFragment whose view pager also leads to the book rack fragment. Setup is deferred:
 * afterCreate starts a thread that only posts message 99 to mHandler. The handler then configures
 * the menu on the main thread, adds any missing fragments and registers the broadcast receiver.
 * Until then the menu and fragment fields are null, yet the key, new-intent and destroy handlers
 * dereference them. Broadcasts carry a flag that picks which fragment to refresh, and the back key
 * closes the menu, returns to the first page, then needs a timed double press to exit.
 */
package com.nd.k12.app.pocketlearning.view.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.DensityHp;
import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.nd.k12.app.pocketlearning.download.service.DownloadMgr;
import com.nd.k12.app.pocketlearning.update.SoftUpdateTask;
import com.nd.k12.app.pocketlearning.view.fragment.BookRackContentFragment;
import com.nd.k12.app.pocketlearning.view.fragment.BookRackLeftListFragment;
import com.nd.k12.app.pocketlearning.view.fragment.MainContentFragment;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.k12.app.slidingmenu.lib.SlidingMenu;
import com.up91.pocket.R;

public class MainActivity extends BaseActivity {

    private SlidingMenu slidingMenu;
    private MainContentFragment mainContentFragment;
    private BookRackLeftListFragment bookRackLeftListFragment;
    private FragmentManager fragmentManager;
    /**
     * Set by the first back press and cleared by a delayed task 3000 ms later; a back press while
     * it is true takes the exit path.
     */
    private boolean isExit = false;
    public static final int Broadcast_flag_refreshBookRack = 1;//刷新书架
    public static final int Broadcast_flag_bookUpDate = 2;//书籍升级
    public static final int Broadcast_flag_refreshSubject = 3;//刷新科目
    /**
     * Flags 4 and 5 are handled alike in onReceive: both mark the book rack fragment with
     * mustRefresh.
     */
    public static final int Broadcast_flag_login_refreshBookRack = 4;
    public static final int Broadcast_flag_refresh = 5;
    /**
     * Created in initComponent before the worker thread starts, so it exists by the time the
     * handler shows or hides it.
     */
    public Loading loading;
    /**
     * Used both as the receiver's filter action and as the check inside onReceive; senders put
     * their flag under Broadcast_flag_key.
     */
    public static final String BroadcastReceiverAction = "com.nd.edu.bookrack";
    public static final String Broadcast_flag_key = "flag";

    /**
     * 点击Notify 时，切换到第一页
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing isNotify extra reads as false, so an ordinary relaunch leaves the pager where
        // it is; this relies on mainContentFragment already being set by message 99.
        boolean isNofify = intent.getBooleanExtra("isNotify", false);
        if (isNofify) {
            if (mainContentFragment.getViewPager().getCurrentItem() != 0) {
                mainContentFragment.getViewPager().setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isInFrontEnd is raised only while the download service runs; the confirmed back-key exit
        // lowers it again.
        if(DownloadMgr.isServiceRunning())
        {
            DownloadMgr.isInFrontEnd = true;
        }
        // The fragment is null until message 99 has been handled, and in that case the refresh is
        // skipped.
        if(bookRackLeftListFragment != null)
        {
            bookRackLeftListFragment.initInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_main_old;
    }

    protected void initComponent() {
        loading = new Loading(this);
        // The thread does nothing but post message 99, so all view and fragment setup still
        // happens on the main thread through mHandler.
        new Thread(new Runnable() {
            public void run() {
                init();
            }
        }).start();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        locked = true;
        initComponent();
        //检查更新
        SoftUpdateTask.checkVersion(this, true, false);
    }

    private void init() {
        Message message = new Message();
        message.what = 99;
        mHandler.sendMessage(message);
    }

    /**
     * Runs on the main thread, so the worker thread in initComponent posts message 99 here to
     * build the views and fragments. Messages Loading.SHOW, HIDDEN and ERROR show or hide the
     * loading view.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
                    slidingMenu.setShadowWidth(15);
                    slidingMenu.setShadowDrawable(R.drawable.shadow);
                    // The behind offset is 10/48 of the screen width, multiplied before dividing
                    // so integer division loses less; for example, a 480 px screen gives 4800 / 48
                    // = 100 px.
                    int temp = DensityHp.screenPixelsRect(mActivity).width() * 10 / 48;
                    slidingMenu.setBehindOffset(temp);
                    slidingMenu.setFadeDegree(0.35f);
                    slidingMenu.setTouchModeAbove(1);
                    fragmentManager = getSupportFragmentManager();
                    // Fragments are looked up first so a recreated activity reuses the ones the
                    // manager restored; only missing ones are created, and all additions go in one
                    // commit.
                    mainContentFragment = (MainContentFragment) fragmentManager.findFragmentById(R.id.fly_content);
                    bookRackLeftListFragment = (BookRackLeftListFragment) fragmentManager.findFragmentById(R.id.fly_left);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (mainContentFragment == null) {
                        mainContentFragment = new MainContentFragment();
                        fragmentTransaction.add(R.id.fly_content, mainContentFragment);
                    }
                    if (bookRackLeftListFragment == null) {
                        bookRackLeftListFragment = new BookRackLeftListFragment();
                        fragmentTransaction.add(R.id.fly_left, bookRackLeftListFragment);
                    }
                    fragmentTransaction.commit();
                    // Registering only after the fragment fields are assigned means onReceive
                    // finds mainContentFragment set.
                    registerBoradcastReceiver();
                    break;
                case Loading.SHOW:
                    loading.Loading();
                    break;
                case Loading.HIDDEN:
                    loading.hide();
                    break;
                case Loading.ERROR:
                    loading.hide();
                    showToast("网络不给力");
                    break;

            }
        }
    };

    public void exit() {
        isExit = true;
            showToast(getString(R.string.exit_tip));
        // The reset is posted to mHandler, which was created on the main thread, so isExit is only
        // written from that thread.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                isExit = false;
            }
        }, 3000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: close an open menu, return the pager to page 0, then exit only
        // on a second press within the 3000 ms window. Each earlier step consumes the key by
        // returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
                return true;
            }
            if (mainContentFragment.getViewPager().getCurrentItem() != 0) {
                mainContentFragment.getViewPager().setCurrentItem(0);
                return true;
            }
            if (isExit) {
                // On a confirmed exit, the app-wide flags are reset and the download manager is
                // told it is no longer in front. The download manager and process are stopped only
                // when the download list is empty; otherwise only the default key handling runs.
                PocketLearningApp.hasGetSubject = false;
                PocketLearningApp.hasGetUserInfo = false;
                DownloadMgr.isInFrontEnd = false;
                if (DownloadMgr.getDownloadList().size() == 0) {
                    DownloadMgr.onAppStop(this, false);
                    PocketLearningApp.stopProcess(this);
                }
                return super.onKeyDown(keyCode, event);
            } else {
                exit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called once fragments exist in message 99, and paired with unRegisterBoradcastReceiver in
     * onDestroy.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BroadcastReceiverAction);
        // 注册广播
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void unRegisterBoradcastReceiver() {
        // 注销广播
        this.unregisterReceiver(mBroadcastReceiver);
    }

    private android.content.BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadcastReceiverAction)) {
                // A missing flag reads as -1 and, like any flag without a case below such as
                // Broadcast_flag_bookUpDate, does nothing.
                int flag = intent.getIntExtra(Broadcast_flag_key, -1);
                switch (flag) {
                    case Broadcast_flag_refresh:
                        // This only sets mustRefresh on the book rack fragment; nothing is
                        // reloaded here.
                        mainContentFragment.getBookRackContentFragment().mustRefresh=true;
                        break;
                    case Broadcast_flag_refreshBookRack:
                        BookRackContentFragment bookRackContentFragment = mainContentFragment.getBookRackContentFragment();
                        // The fragment's current subject is passed back to its own setter,
                        // re-applying the same subject rather than choosing a new one.
                        bookRackContentFragment.setCurrerSubject(bookRackContentFragment.getCurrerSubject());
                        break;
                    case Broadcast_flag_login_refreshBookRack:
                        mainContentFragment.getBookRackContentFragment().mustRefresh=true;
                        break;
                    case Broadcast_flag_refreshSubject:
                        BookRackContentFragment bookRackContentFragment1 = mainContentFragment.getBookRackContentFragment();
                        // The left list is refreshed with the subject the book rack currently
                        // shows.
                        bookRackLeftListFragment.refershSubject(bookRackContentFragment1.getCurrerSubject());
                        break;
                }

            }
        }

    };

    @Override
    protected void onDestroy() {
        // Both steps assume message 99 ran, since that registered the receiver and set
        // mainContentFragment.
        super.onDestroy();
        unRegisterBoradcastReceiver();
        this.mainContentFragment.getBookRackContentFragment().removeDownListener();
    }

    public void showMenu() {
        // Guarded so that a call while the menu is already open does nothing.
        if (!slidingMenu.isMenuShowing()) {
            slidingMenu.showMenu();
        }
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    public MainContentFragment getMainContentFragment() {
        return mainContentFragment;
    }

    public void setMainContentFragment(MainContentFragment mainContentFragment) {
        this.mainContentFragment = mainContentFragment;
    }

    /**
     * 简单返回到书城
     */
    public void toBookStoreActivity() {
        // The store is page 1 of the content pager, so this switches pages rather than starting
        // another activity.
        this.mainContentFragment.getViewPager().setCurrentItem(1);
    }
}
