/*
 * Shows a paged list of question catalog entries for one catalog code and lets the user move
 * between pages with previous/next buttons or a seek bar. At startup a background task is asked
 * for the total page count. Its reply through mainHandler sizes the seek bar and loads the current
 * page, and that page's reply replaces the list adapter. mPage and TotalPageCount are shared by
 * the listeners and the handler, and each request shows a progress dialog that the handler
 * dismisses. When relationShip is 10, onResume reads the stored course version and, if its code
 * differs, switches catalogCode and reloads the count.
 */
package com.up91.pocket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up91.common.android.connect.NetUtil;
import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.GetQuestionCatalogByPageTask;
import com.up91.pocket.asyncTasks.GetTotalPageCountTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.GlobalVar;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.model.dto.CourseVersion;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.util.SharedPreferencesUtil;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.List;

import org.json.JSONObject;

public class SelectByPageActivity extends BaseActivity {

    /**
     * Business id read from the "bizId" extra and sent on to the download and question screens.
     */
    private int bid;
    private int bType;
    /**
     * Only the value 10 shows the course version bar and enables the stored-version check in
     * onResume.
     */
    private int relationShip;
    /**
     * One-based page that is shown or about to be requested; the handler may replace it with the
     * page the server reports.
     */
    private int mPage = 1;
    /**
     * Placeholder upper bound until the total-page task answers; the GET_QUESTION_PAGE_TOTALCOUNT
     * handler overwrites it with the server count when that count is zero or more.
     */
    private int TotalPageCount = 150;
    /**
     * Question count of the last loaded page; zero makes the handler keep the old list.
     */
    private long mCount;
    private ListView mListView;
    private SeekBar mSeekBar;
    private TextView mTVQuestionCount;
    private TextView mTVCurrentPagecount;
    private TextView mTVCourseVresion;
    private Button mBtnGetPreList;
    private Button mBtnGetNextList;
    private Button mBtnChangeCourseVresion;
    private GetQuestionCatalogByPageTask getQuestionCatalogByPageTask;
    private GetTotalPageCountTask getTotalPageCountTask;
    private List<QuestionCatalog> questionCatalogList;
    private MyAdapter mMyAdapter;
    private String subjectId = "";
    /**
     * Catalog code sent with every request; onResume can replace it with the stored course version
     * code.
     */
    private String catalogCode;
    /**
     * Last known catalog code, compared with the stored course version to decide whether to
     * reload.
     */
    private String currentCatalogCode;
    private String knowledgeCatalogName;
    /**
     * Joined as "publish;version;code" and handed to the course version settings screen.
     */
    private String currentVersion;
    private String bookVersion;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.select_by_page);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
    }

    @Override
    protected void initViews() {
        // Starts the count request first; its success reply is what loads the first page.
        getTotalPageCount();

        initHeader(9, this);
        mTVCourseVresion = (TextView) findViewById(R.id.tv_course_version);
        mBtnChangeCourseVresion = (Button) findViewById(R.id.btn_change_course_version);
        mBtnGetPreList = (Button) findViewById(R.id.left_qustionlist_btn1);
        mBtnGetNextList = (Button) findViewById(R.id.right_qustionlist_btn1);
        mTVQuestionCount = (TextView) findViewById(R.id.qustion_count_tv);
        mTVCurrentPagecount = (TextView) findViewById(R.id.tv_current_pagecount);
        mListView = (ListView) findViewById(R.id.questioncatalog_list);
        mSeekBar = (SeekBar) findViewById(R.id.seek);

        // 更换或选择课程
        mBtnChangeCourseVresion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SelectByPageActivity.this, "C001", activityLabel);
                // subjectId travels under the "catalogCode" extra and currentVersion under
                // "version".
                enterCourseVersionSetting(subjectId, currentVersion);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Pages are fetched only when the drag ends, using the mPage stored by
                // onProgressChanged, with offset 0.
                getQuestionCatalog(mPage, 0);
                MobclickAgent.onEvent(SelectByPageActivity.this, "C011");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is shown as page 1, so dragging to the start shows "1/150页" before
                // the real count arrives, and mPage never drops below 1.
                if (progress == 0) {
                    progress = 1;
                }
                mTVCurrentPagecount.setText(progress + "/" + TotalPageCount + "页");
                mPage = progress;
            }
        });

        mBtnGetPreList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPage > 1) {
                    // Requests the current page with offset -1 and only then decrements mPage, so
                    // the handler compares the server's page with the already lowered number; on
                    // page 1 nothing is requested.
                    getQuestionCatalog(mPage, -1);
                    mPage--;
                    MobclickAgent.onEvent(SelectByPageActivity.this, "C012");
                } else {
                    ToastHelper.displayToastLong(SelectByPageActivity.this, "已经是第一页");
                }
            }
        });

        mBtnGetNextList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at TotalPageCount, which is 150 until the count reply arrives; the C013
                // event below is logged whether or not a page was requested.
                if (mPage < TotalPageCount) {
                    getQuestionCatalog(mPage, 1);
                    mPage++;
                } else {
                    ToastHelper.displayToastLong(SelectByPageActivity.this, "已经是最后一页");
                }
                MobclickAgent.onEvent(SelectByPageActivity.this, "C013");
            }
        });

        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download screen opens only when a network connection is available; otherwise
                // a toast explains why.
                if (NetUtil.isNetworkAvailable(getBaseContext())) {
                    carryBidToDownloader();
                } else {
                    ToastHelper.displayToastLong(getBaseContext(), R.string.no_network);
                }
            }

            private void carryBidToDownloader() {
                Intent intent = new Intent(SelectByPageActivity.this, DownLoaderActivity.class);
                intent.putExtra("bid", bid);
                startActivity(intent);
            }
        });
    }

    @Deprecated
    private void reDefineHeader() {
        this.mBtnLeft = (Button) findViewById(R.id.left_btn);
        this.mBtnRight = (Button) findViewById(R.id.right_btn);
        this.mBtnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_downloader_download_selected_selector));
        this.mBtnRight.setText("下载");
        this.mBtnRight.setTextColor(getResources().getColor(R.color.downloader_header_btn_text));
    }

    @Override
    protected void setFieldValues() {
        mHeaderTitleTv.setText(R.string.txt_selectByPage);

        // Matches the relationShip check in onResume, so the version bar is hidden exactly when no
        // stored version is read.
        if (relationShip != 10) {
            findViewById(R.id.course_version_info).setVisibility(View.GONE);
        }
    }

    @Override
    public void getData() {
        Bundle data = getIntent().getExtras();
        bid = data.getInt("bizId");
        bType = data.getInt("btype");
        relationShip = data.getInt("relationShip");
        catalogCode = data.getString("catalogCode");
        knowledgeCatalogName = data.getString("knowledgeCatalogName");
        subjectId = data.getString("subjectId");

        // Both codes start equal, so onResume reloads only if the stored version code later
        // differs.
        currentCatalogCode = catalogCode;
        GlobalVar.updateCatalogCode(catalogCode);
    }

    public void enterCourseVersionSetting(String catalogCode, String version) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("version", version);
        b.putString("catalogCode", catalogCode);
        intent.putExtras(b);
        intent.setClass(this, CourseVersionSettingActivity.class);
        // Request code 10 identifies the reply from the course version screen.
        startActivityForResult(intent, 10);
    }

    private void getQuestionCatalog(int page, int pageoffset) {
        // Each request shows the progress dialog; mainHandler dismisses it after handling any
        // reply.
        showProgressDialog();
        getQuestionCatalogByPageTask = new GetQuestionCatalogByPageTask(this, mainHandler);
        Message msg = new Message();
        msg.what = OperationVar.GET_QUESTION_CATALOG_BY_PAGE;
        Bundle mBundle = new Bundle();
        mBundle.putInt("page", page);
        // The page and offset go to the task together, the offset being -1, 0 or 1 from the
        // buttons and seek bar.
        mBundle.putInt("pageoffset", pageoffset);
        mBundle.putString("catalogCode", catalogCode);
        msg.setData(mBundle);
        getQuestionCatalogByPageTask.execute(msg);
    }

    @Deprecated
    private void getTotalPageCount() {
        // The reply, tagged GET_QUESTION_PAGE_TOTALCOUNT, sets the seek bar maximum and then loads
        // mPage.
        showProgressDialog();
        getTotalPageCountTask = new GetTotalPageCountTask(this, mainHandler);
        Message msg = new Message();
        msg.what = OperationVar.GET_QUESTION_PAGE_TOTALCOUNT;
        Bundle mBundle = new Bundle();
        mBundle.putString("catalogCode", catalogCode);
        msg.setData(mBundle);
        getTotalPageCountTask.execute(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (relationShip == 10) {
            CourseVersion courseVersion = null;
            try {
                SharedPreferencesUtil sp = SharedPreferencesUtil.getSyscfgSp(this);
                String key;

                // A logged-in user's key adds the user id before subjectId; the anonymous key uses
                // subjectId alone.
                if (mMyApp.getUser_2() != null) {// 已经登录
                    key = SharedPreferenceConstants.SYSCFG_COURSEVERSION + mMyApp.getUser_2().getUserId() + subjectId;
                } else {
                    key = SharedPreferenceConstants.SYSCFG_COURSEVERSION + subjectId;
                }
                String value = sp.getValue(key);
                if (value == null) {// 当前用户无选择课程，需要检查未登录时保存的版本信息
                    key = SharedPreferenceConstants.SYSCFG_COURSEVERSION + subjectId;
                    value = sp.getValue(key);
                }

                if (value != null) {
                    // The stored value is JSON with courseName, publish, version and code; a parse
                    // failure or missing field is caught below and leaves courseVersion null.
                    JSONObject jsonObject = new JSONObject(value.trim());
                    courseVersion = new CourseVersion(subjectId + "", jsonObject.getString("courseName"), jsonObject.getString("publish"), jsonObject.getString("version"), jsonObject.getString("code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (courseVersion != null) {
                // A null or empty current code never triggers a reload; otherwise a new code
                // switches catalogCode and refetches the page count, which then reloads mPage.
                if (currentCatalogCode != null && !"".equals(currentCatalogCode) && !currentCatalogCode.equals(courseVersion.getCode())) {
                    currentCatalogCode = courseVersion.getCode();
                    catalogCode = currentCatalogCode;
                    getTotalPageCount();
                }
                // For publish "A", version "B" and code "C" this gives currentVersion "A;B;C" and
                // the label "AB".
                currentVersion = courseVersion.getPublish() + ";" + courseVersion.getVersion() + ";" + courseVersion.getCode();
                bookVersion = courseVersion.getPublish() + courseVersion.getVersion();
                mTVCourseVresion.setText(bookVersion);
            } else {
                // Without a stored version the label keeps its previous text and only bookVersion
                // is cleared.
                bookVersion = "";
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; false is returned for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    /**
     * Caches the row's title view so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        public TextView content;
    }

    /**
     * Adapts one loaded page of QuestionCatalog entries; a null list shows zero rows.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<QuestionCatalog> adapterData;

        public MyAdapter(Context context, List<QuestionCatalog> adapterData) {
            this.mInflater = LayoutInflater.from(context);
            this.adapterData = adapterData;
        }

        @Override
        public int getCount() {
            return adapterData != null ? adapterData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only newly inflated rows hide the arrow and set text size and padding; recycled rows
            // keep those settings through the tagged holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_view_single_layout, null);
                View imageview = convertView.findViewById(R.id.listitme_imageView_goTo);
                imageview.setVisibility(View.GONE);
                holder.content = (TextView) convertView.findViewById(R.id.listitme_title_tv);
                holder.content.setTextSize(16);
                holder.content.setPadding(0, 5, 5, 5);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String data;
            data = adapterData.get(position).getContent();
            // Content is HTML, so its tags are rendered rather than shown as text.
            holder.content.setText(Html.fromHtml(data));
            // The listener is set on the list each time a row is bound and opens the entry at the
            // tapped position of this adapter's data.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    enterQuestion(adapterData.get(position), position);
                }
            });
            return convertView;
        }

    }

    /**
     * Receives replies from both tasks; each reply carries IsSuccessed, then either a "dto" parcel
     * or a ResMsg text.
     */
    @SuppressWarnings("unchecked")
    private final Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case OperationVar.GET_QUESTION_CATALOG_BY_PAGE:
                    DtoParcel<DtoList<QuestionCatalog>> dtoListDP = new DtoParcel<DtoList<QuestionCatalog>>();
                    if (data.getBoolean("IsSuccessed")) {
                        dtoListDP = data.getParcelable("dto");
                        DtoList<QuestionCatalog> dtoList = new DtoList<QuestionCatalog>();
                        dtoList = dtoListDP.getValue();
                        List<QuestionCatalog> pageList = dtoList.getList();
                        mCount = dtoList.getCount();
                        // extraInfo holds, as decimal text, the page the server actually answered;
                        // zero means no correction.
                        int page = Integer.parseInt(dtoList.getExtraInfo());
                        // If page 5 was requested and page 7 comes back, the toast reads
                        // "第5页无题，看看在不在第7页" and mPage becomes 7.
                        if (mPage != page && page != 0) {
                            StringBuffer alert = new StringBuffer();
                            alert.append("第" + mPage + "页无题，看看在不在第");
                            mPage = page;
                            alert.append(mPage + "页");
                            ToastHelper.displayToastLong(SelectByPageActivity.this, alert.toString());
                        }
                        mTVCurrentPagecount.setText(mPage + "/" + TotalPageCount + "页");
                        mSeekBar.setProgress(mPage);
                        // An empty page keeps the previous list and adapter, while the page label
                        // and seek bar have already moved to mPage.
                        if (pageList == null || mCount == 0) {
                            ToastHelper.displayToastLong(SelectByPageActivity.this, "该页无内容，停留本页");
                        } else {
                            String text = "第" + mPage + "页 共" + mCount + "题";
                            mTVQuestionCount.setText(text);
                            questionCatalogList = pageList;
                            // A new adapter is made for each page, and questionCatalogList keeps
                            // that page for enterQuestion.
                            mMyAdapter = new MyAdapter(SelectByPageActivity.this, questionCatalogList);
                            mListView.setAdapter(mMyAdapter);
                            mListView.postInvalidate();
                        }
                    } else {
                        String resmsg = data.getString("ResMsg");
                        // "IOException" is turned into a server-busy message; any other ResMsg is
                        // shown unchanged.
                        if ("IOException".equals(resmsg)) {
                            ToastHelper.displayToastLong(SelectByPageActivity.this, "服务器繁忙，请稍后再试");
                        } else {
                            ToastHelper.displayToastLong(SelectByPageActivity.this, resmsg);
                        }
                        // A failed load clears the list so stale rows are not shown.
                        mListView.setAdapter(null);
                        mListView.postInvalidate();
                    }
                    break;
                case OperationVar.GET_QUESTION_PAGE_TOTALCOUNT:
                    DtoParcel<Integer> DtoIntegerDP = new DtoParcel<Integer>();
                    if (data.getBoolean("IsSuccessed")) {
                        DtoIntegerDP = data.getParcelable("dto");
                        int count = DtoIntegerDP.getValue();
                        // A negative count is ignored, leaving the 150 placeholder and loading no
                        // page.
                        if (count > -1) {
                            TotalPageCount = count;
                            // The label starts at page 1; the load below then uses mPage, and the
                            // page reply rewrites the label.
                            mTVCurrentPagecount.setText("1/" + TotalPageCount + "页");
                            mSeekBar.setMax(TotalPageCount);
                            getQuestionCatalog(mPage, 0);
                        }
                    } else {
                        String resmsg = data.getString("ResMsg");
                        if ("IOException".equals(resmsg)) {
                            ToastHelper.displayToastLong(SelectByPageActivity.this, "服务器繁忙，请稍后再试");
                        } else {
                            ToastHelper.displayToastLong(SelectByPageActivity.this, resmsg);
                        }
                        mListView.setAdapter(null);
                        mListView.postInvalidate();
                    }
                    break;
            }
            // Runs after every message, pairing with the showProgressDialog of each request.
            dismissProgressDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each task that was started gets cancel(true) when the activity is destroyed.
        if (getQuestionCatalogByPageTask != null) {
            getQuestionCatalogByPageTask.cancel(true);
        }
        if (getTotalPageCountTask != null) {
            getTotalPageCountTask.cancel(true);
        }
    }

    /**
     * Opens the question screen with the tapped entry, the whole current page wrapped with its
     * size, and the entry's index, tagged with from 4.
     */
    public void enterQuestion(QuestionCatalog questionCatalog, int index) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("bizId", bid);
        b.putInt("btype", bType);
        b.putInt("from", 4);
        b.putString("knowledgeCatalogName", knowledgeCatalogName);
        b.putString("catalogCode", catalogCode);
        b.putSerializable("dto", questionCatalog);

        DtoList<QuestionCatalog> ql = new DtoList<QuestionCatalog>(questionCatalogList.size(), questionCatalogList);
        b.putSerializable("list", ql);
        b.putInt("index", index);
        intent.putExtras(b);
        intent.setClass(this, QuestionActivity.class);
        startActivity(intent);
    }

}
