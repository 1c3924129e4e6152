/*
 * Base screen for the app's activities. Its final onCreate runs a fixed sequence of hooks that
 * subclasses fill in, registers each instance with the MyApp application object, and applies the
 * stored full-screen setting before any hook runs. It also builds the header bar in one of ten
 * numbered styles. For the "continue last quiz" button, a background task loads the stored catalog
 * page by page and then opens QuestionActivity. The class also owns the progress, exit and logout
 * dialogs and hands a Loading object to async tasks through ILoading.
 */
package com.up91.pocket.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.Loading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.connect.NetUtil;
import com.up91.common.android.helper.ToastHelper;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.CatalogBiz;
import com.up91.pocket.common.var.GlobalVar;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.downloader.DownloadsController;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.SharedPreferencesUtil;
import com.nd.k12.app.pocketlearning.view.activity.SplashActivity;
import com.nd.k12.app.pocketlearning.view.activity.LoginActivity;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.up91.pocket.view.QuestionActivity;
import com.nd.k12.app.pocketlearning.view.activity.RegisterActivity;
import com.up91.pocket.view.componet.dialog.CustomerProgressDialog;

import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements ILoading {

    /**
     * Uses getClass(), so each subclass gets its own runtime simple name rather than
     * "BaseActivity".
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * When true at onDestroy, the whole process is killed; header navigation clicks and logout set
     * it back to false so leaving a screen that way does not end the app.
     */
    protected boolean isExit = false;// 退出标识
    protected MyApp mMyApp = null;
    protected Resources resources = null;

    protected AlertDialog shutdownDlg = null;
    protected AlertDialog logoutDlg = null;
    private Dialog progressDialog = null;

    /**
     * Mirrors the SYSCFG_FULLLSCREEN preference; initScreen loads it and passes it to setScreen
     * before any subclass hook runs.
     */
    protected boolean isFullScreen = false;
    protected String night = null;

    protected String activityLabel = null;
    protected int layoutId = 0;

    protected int spVersionCode; // 外存的versionCode
    /**
     * Filled from MyApp.getVersionCode() at the start of onCreate, so hooks can already read it.
     */
    protected int systemVersion; // 应用的versionCode

    protected Button mBtnLeft;// 左图标按钮
    protected Button mBtnRight;// 右按钮
    protected TextView mHeaderTitleTv; // 标题

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the MobclickAgent session for this screen; it must stay paired with the onPause
        // call below, or session timing is never closed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Optional hook that runs after the window flags are set and before onBaseCreate; the empty
     * default lets subclasses skip it.
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {

    }

    protected void getData() {

    }

    protected void setFieldValues() {

    }

    /**
     * First mandatory hook. It runs before getData and initViews, so any view lookup in later
     * hooks (including initHeader) depends on a content view having been set by this point.
     */
    protected abstract void onBaseCreate(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void onAfterCreate(Bundle savedInstanceState);

    /**
     * Preferences for system settings, opened in initScreen. setScreen writes through this field,
     * so calling setScreen before onCreate has run would find it null.
     */
    SharedPreferencesUtil sp;

    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast assumes the manifest's application class is MyApp; registering lets
        // MyApp.finishActivities close this screen later during exit or logout.
        mMyApp = (MyApp) getApplicationContext();
        mMyApp.registerActivity(this);
        systemVersion = mMyApp.getVersionCode();
        resources = getBaseContext().getResources();
        // Window flags are applied here, ahead of the hooks, so the full-screen state is in place
        // before any content is set.
        initScreen();
        onBeforeCreate(savedInstanceState);
        onBaseCreate(savedInstanceState);
        getData();
        initViews();
        setFieldValues();
        onAfterCreate(savedInstanceState);
        hideKeyBoardClickBlank();
        // Assigned last, so getLoading() returns null if an async task is started from inside one
        // of the hooks above.
        mLoading = initLoading();
    }

    private void initScreen() {
        // 设置是否全屏
        sp = SharedPreferencesUtil.getSyscfgSp(this);
        isFullScreen = sp.getBoolean(SharedPreferenceConstants.SYSCFG_FULLLSCREEN);
        setScreen(isFullScreen);
    }

    /**
     * 点击空白界面时隐藏键盘
     */
    private void hideKeyBoardClickBlank() {
        // The listener sits on the decor view and returns false, so the touch still reaches normal
        // handling after the keyboard is hidden.
        this.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, 0);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// 隐藏
        }
    }

    // 判断是否已登录
    protected boolean hasLogin() {
        // Logged in means a user object exists and its id is positive; a stored user with id 0
        // counts as logged out.
        User user = mMyApp.getUser_2();
        if (user == null || user.getUserId() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * @param style 标题栏样式编号
     */
    protected void initHeader(int style, final Context context) {
        mBtnLeft = (Button) findViewById(R.id.left_btn);
        mBtnRight = (Button) findViewById(R.id.right_btn);
        mHeaderTitleTv = (TextView) findViewById(R.id.header_title_tv);
        Drawable drawableLeft = resources.getDrawable(R.drawable.btn_header_selector);
        Drawable drawableRight = resources.getDrawable(R.drawable.btn_header_selector);

        switch (style) {
            case 1:
                mHeaderTitleTv.setText(R.string.txt_home_header);
                mBtnLeft.setBackgroundDrawable(drawableLeft);
                mBtnLeft.setText(R.string.txt_register_header);
                mBtnRight.setBackgroundDrawable(drawableRight);
                mBtnRight.setText(R.string.txt_login_header);
                mBtnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "A002", activityLabel);
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        startActivity(intent);
                        isExit = false;
                    }
                });
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "A001", activityLabel);
                        Intent intent = new Intent();
                        intent.setClass(context, RegisterActivity.class);
                        startActivity(intent);
                        isExit = false;
                    }
                });
                break;

            case 2:
                // In style 2 the left button is hidden; its background is still set, so the
                // drawable is in place if a subclass shows it again.
                mBtnLeft.setVisibility(View.GONE);
                mBtnLeft.setBackgroundDrawable(drawableLeft);

                // 上次练习到的位置
                SharedPreferencesUtil lastInfoSp = SharedPreferencesUtil.getLastInfoSp(context,
                        QuestionActivity.bindingWithUser(SharedPreferenceConstants.LAST_QUIZ_INFO));
                continueQuiz(context, drawableRight, lastInfoSp);
                break;

            case 3:
                mBtnRight.setVisibility(View.GONE);
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "H001", activityLabel);
                        finish();
                    }
                });
                break;

            case 4:
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "H001", activityLabel);
                        finish();
                    }
                });
                go2HomeActivity(context);
                break;

            case 5:
                mBtnRight.setVisibility(View.GONE);
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;

            case 6:
                mBtnRight.setBackgroundDrawable(drawableLeft);
                mBtnRight.setVisibility(View.GONE);
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;

            case 7:
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "H001", activityLabel);
                        finish();
                    }
                });

                go2HomeActivity(context);
                break;

            case 8:
                mBtnRight.setBackgroundDrawable(drawableRight);
                mBtnRight.setText("\u968f\u4fbf\u770b\u770b");
                mBtnLeft.setBackgroundDrawable(drawableLeft);
                mBtnLeft.setText("\u5347\u7ea7\u4e66\u5305");
                break;

            case 9:
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "H001", activityLabel);
                        finish();
                    }
                });
                mBtnRight.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_downloader_download_selected_selector));
                mBtnRight.setText("\u4e0b\u8f7d");
                mBtnRight.setTextColor(getResources().getColor(R.color.downloader_header_btn_text));
                break;
            case 10:
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "H001", activityLabel);
                        finish();
                    }
                });
                // 上次练习到的位置
                SharedPreferencesUtil lastInfoSpBingSubjectId = SharedPreferencesUtil.getLastInfoSp(context,
                        QuestionActivity.bindingWithUserAndSubjectId(SharedPreferenceConstants.LAST_QUIZ_INFO));
                continueQuiz(context, drawableRight, lastInfoSpBingSubjectId);
                break;
        }
        // Runs for every style, including unknown numbers, so the title is always put in the
        // selected state.
        mHeaderTitleTv.setSelected(true);

    }

    /**
     * Wires the right button to open MainActivity. finish() is called before startActivity, and
     * both take effect after the click handler returns.
     */
    private void go2HomeActivity(final Context context) {
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                MobclickAgent.onEvent(context, "H002", activityLabel);
                finish();
                startActivity(intent);
            }
        });
    }


    /**
     * The button is shown only when a catalogCode was saved. With no network, the first six
     * characters of the code are used as the download id, e.g. "123456789" gives "123456". This
     * requires a code of at least six characters. The quiz loads only when that download has a
     * local database path; otherwise a toast asks the user to download it first.
     */
    private void continueQuiz(final Context context, Drawable drawableRight, final SharedPreferencesUtil lastInfoSp) {
        if (lastInfoSp.getValue("catalogCode") == null) {
            mBtnRight.setVisibility(View.GONE);
        } else {
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setBackgroundDrawable(drawableRight);
            mBtnRight.setText("继续上次");

            mBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtil.isNetworkAvailable(context)) {
                        DownloadsController downloadsDbAdapter = DownloadsController.getInstance(MyApp.getInstance());
                        String bizId = lastInfoSp.getValue("catalogCode").substring(0, 6);
                        String path = downloadsDbAdapter.getDownloadedDbPath(bizId);
                        if (path != null) {
                            // The context is cast to ILoading; callers pass the activity itself,
                            // which implements that interface.
                            new loadAllCatalogQuestionTask((ILoading) context, true).execute(lastInfoSp);
                        } else {
                            ToastHelper.toast(context, "您所查看的题目还未下载到本地，请先去下载中心下载资源！^_^");
                        }
                    } else {
                        new loadAllCatalogQuestionTask((ILoading) context, true).execute(lastInfoSp);
                    }
                }
            });
        }
    }

    /**
     * Runs the catalog query off the UI thread. The first page decides how many further pages to
     * fetch, and every page is merged into one result that onUI hands to QuestionActivity.
     */
    private class loadAllCatalogQuestionTask extends SimpleAsyncTask<SharedPreferencesUtil, Void, Result<DtoList<QuestionCatalog>>> {
        private Result<DtoList<QuestionCatalog>> result = null;
        private String bid;
        private String catalogCode;
        private SharedPreferencesUtil lastInfoSp;

        public loadAllCatalogQuestionTask(ILoading loading, boolean showLoading) {
            super(loading, showLoading);
        }

        @Override
        protected Result<DtoList<QuestionCatalog>> onLoad(SharedPreferencesUtil... values) throws Exception {
            lastInfoSp = values[0];
            // bizId is stored as an int in preferences but sent to the API as a string.
            bid = String.valueOf(lastInfoSp.getIntValue("bizId"));
            catalogCode = lastInfoSp.getValue("catalogCode");
            // Updates the global current catalog code before any request is made, so it changes
            // even if the requests below fail.
            GlobalVar.updateCatalogCode(catalogCode);
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("bid", bid);
            paramMap.put("catalogcode", catalogCode);
            paramMap.put("pagesize", "50");
            paramMap.put("pageindex", "1");
            result = CatalogBiz.getQuestionCatalogs(paramMap,
                    "question/list-by-catalog");
            DtoList<QuestionCatalog> attachObj = result.getAttachObj();
            List<QuestionCatalog> resultList = attachObj.getList();
            // extraInfo carries the total question count as text; a non-numeric value throws
            // NumberFormatException and ends the task.
            int totalCount = Integer.parseInt(attachObj.getExtraInfo());
            // Ceiling division by the page size of 50: 120 gives 2 remainder 20, so 3 pages; 100
            // gives exactly 2; 0 gives 0, and the loop below does not run.
            int totalPage = (totalCount % 50 == 0) ? (totalCount / 50) : (totalCount / 50 + 1);
            // 逐页加载剩余题目
            for (int pageIndex = 2; pageIndex <= totalPage; pageIndex++) {
                paramMap.put("pageindex", String.valueOf(pageIndex));
                Result<DtoList<QuestionCatalog>> temp = CatalogBiz.getQuestionCatalogs(paramMap, "question/list-by-catalog");
                List<QuestionCatalog> tempList = temp.getAttachObj().getList();
                // Later pages are appended to the first page's list, so the returned result ends
                // up holding every fetched question.
                resultList.addAll(tempList);
            }
            return result;
        }

        @Override
        protected void onUI(Result<DtoList<QuestionCatalog>> result) {
            Intent intent = new Intent(getBaseContext(), QuestionActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("bizId", lastInfoSp.getIntValue("bizId"));
            extras.putInt("btype", lastInfoSp.getIntValue("btype"));
            extras.putInt("from", 5);
            extras.putString("knowledgeCatalogName", lastInfoSp.getValue("knowledgeCatalogName"));
            extras.putString("catalogCode", catalogCode);
            extras.putSerializable("list", result.getAttachObj());
            extras.putInt("index", lastInfoSp.getIntValue("index"));
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    /**
     * 显示正在加载进度条
     */
    public void showProgressDialog() {
        showProgress("请稍候  ...");
    }

    /**
     * 判断对话框是否显示
     */
    public boolean isProcessShowing() {
        // Reports false when the dialog was never created.
        return progressDialog == null ? false : progressDialog.isShowing();
    }

    /**
     * 显示进度条并设置进度信息
     */
    public void showProgress(String message) {
        // The dialog is built once, so the message only takes effect on the first call; later
        // calls show the same dialog again.
        if (progressDialog == null) {
            progressDialog = new CustomerProgressDialog.Builder(this).setContent(message).create();
        }
        progressDialog.show();
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            // hide keeps the dialog object for reuse by showProgress, whereas
            // dismissProgressDialog removes it from the window.
            progressDialog.hide();
        }
    }

    /**
     * 关闭进度条
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 杀死该应用进程；
        if (isExit) {
            // Only reached when isExit is still true; killing the process ends every activity and
            // service, not just this screen.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    // mainActivity中的退出按钮
    public void exitProgram() {
        // Build.VERSION.SDK is the API level as a string. Below level 8, restartPackage and a
        // process kill are used. Otherwise the home screen is launched in a new task, all
        // registered activities are finished, and then System.exit is called.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            mMyApp.finishActivities();
            System.exit(0);
        }
    }

    // 点击标题栏中的关闭按钮
    public void showExitDialog() {
        // Built lazily and kept in the field, so later calls reuse the same dialog.
        if (shutdownDlg == null) {
            shutdownDlg = new AlertDialog.Builder(this).setTitle("确定要退出程序吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Download state is saved and running tasks are cancelled before MyApp
                            // exits, so progress is not lost.
                            DownloadsController.getInstance(BaseActivity.this).saveDownloadsAndCancelTask();// 告诉下载任务，已退出activity
                            MyApp.getInstance().exit();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shutdownDlg.dismiss();
                        }
                    }).create();
        }
        shutdownDlg.show();
    }

    public void showAboutDialog() {
    }

    public void showLogOutDialog() {
        if (logoutDlg == null) {
            logoutDlg = new AlertDialog.Builder(this).setTitle("请确认")
                    .setMessage("确定要注销吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cleared so onDestroy of this activity does not kill the process
                            // during logout.
                            isExit = false;
                            SharedPreferencesUtil sp = SharedPreferencesUtil.getUserInfoSp(BaseActivity.this);
                            sp.putBooleanValue("IsAutoLogin", false);
                            sp.putBooleanValue("IsRemember", false);
                            // Auto-login and remember are turned off and the stored password and
                            // advice cache are removed, so the next start cannot sign in silently.
                            sp.remove(SharedPreferenceConstants.USERINFO_PASSWORD);
                            sp.remove(SharedPreferenceConstants.USERINFO_ADVICE_CACHE);
                            mMyApp.setUser(null);
                            Intent intent = new Intent();
                            intent.setClass(BaseActivity.this, SplashActivity.class);

                            // 跳转到InitActivity 并在任务栈中重置子activity
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            mMyApp.finishActivities();
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logoutDlg.dismiss();
                        }
                    }).create();
        }
        logoutDlg.show();
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // Measures the default display in pixels at call time, so the result follows rotation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }

    /**
     * Sets one window flag and clears the opposite one, so exactly one of FULLSCREEN or
     * FORCE_NOT_FULLSCREEN stays set, and the choice is saved to preferences.
     */
    public void setScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            sp.putBooleanValue(SharedPreferenceConstants.SYSCFG_FULLLSCREEN, true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            sp.putBooleanValue(SharedPreferenceConstants.SYSCFG_FULLLSCREEN, false);
        }
    }

    // 如果没登陆,就跳到登陆页面
    protected boolean checkIsLogin() {
        // Checks only for a null user, not for a positive id as hasLogin does. When no user is
        // stored it closes this screen, opens LoginActivity, and returns false.
        if (mMyApp.getUser_2() == null) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            finish();
            startActivity(intent);
            return false;
        }
        return true;
    }


    private Loading mLoading;

    @Override
    public Loading initLoading() {
        return new Loading(this);
    }

    @Override
    public Loading getLoading() {
        return mLoading;
    }

    @Override
    public Context getLoadingContext() {
        return this;
    }
}
