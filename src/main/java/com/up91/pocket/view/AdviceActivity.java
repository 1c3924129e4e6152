/*
 * Lists the user's feedback threads page by page, with a fixed header row above them. Each row
 * shows a question or reply with its date. A request runs GetAdvicesTask, which posts an Advices
 * result to mainHandler under GET_ADVICES. The handler records the total count and advances
 * mCurrPage, then either builds the adapter or appends the new page to the shared mAdvices list.
 * When scrolling stops at the bottom and records remain, the next page is requested. mainHandler
 * is created in setFieldValues and passed to every task, so it has to be set before any request
 * goes out. The right header button opens InputSuggestActivity.
 */
package com.up91.pocket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.GetAdvicesTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.model.dto.Advice;
import com.up91.pocket.model.dto.Advices;
import com.up91.pocket.util.StringUtil;
import com.up91.pocket.view.helper.ActivityHelper;
import com.up91.pocket.view.helper.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdviceActivity extends BaseActivity {

    private ListView mLV;
    private Button btnR;
    private AdviceAdapter mAdviceAdapter;

    /**
     * mTotalCnt is the total record count from the server, and mCurrPage is the next page to
     * request, starting at 1.
     */
    private int mTotalCnt, mCurrPage = 1;

    private ArrayList<Advice> mAdvices;
    private Handler mainHandler;

    /**
     * True when this screen was opened from InputSuggestActivity; while it is true, an empty list
     * does not redirect back there.
     */
    private boolean isFromInputSuggestActivity = false;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState){
        isFromInputSuggestActivity = getIntent().getBooleanExtra("isFromInputSuggestActivity", false);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.advice);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
        getAdvices(mCurrPage);
    }

    @Override
    protected void initViews() {
        ActivityHelper.initHeader(ActivityHelper.Style.BACK_TITLE_HOME,
                this, R.string.more_advice);

        btnR = (Button) findViewById(R.id.right_btn);
        btnR.setBackgroundResource(R.drawable.btn_right_advice_selector);
        btnR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdviceActivity.this, InputSuggestActivity.class));
                finish();
            }
        });

        mLV = (ListView) findViewById(R.id.advice_lv_content);
        mLV.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount() includes the header row, so getCount() - 1 is the number of advices
                // loaded. With a total of 25 and 20 loaded, 25 > 20 and the next page loads. Once
                // all 25 are loaded, 25 > 25 is false and loading stops.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState
                        && view.getLastVisiblePosition() == (view.getCount() - 1)
                        && mTotalCnt > (view.getCount() - 1)) {
                    getAdvices(mCurrPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void setFieldValues() {
        initHandler();
    }


    private void initHandler() {
        mainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case OperationVar.GET_ADVICES:
                        Advices temp = (Advices) msg.obj;
                        // A null result counts as a failed fetch: a toast is shown, and neither
                        // the total nor the page number changes.
                        if (temp == null) {
                            // 获取数据失败
                            ToastHelper.displayToast(AdviceActivity.this, R.string.advice_get_advices_fail);
                        } else {
                            ArrayList<Advice> advices = temp.items;

                            mTotalCnt = temp.totalRecord;
                            // The page number advances on every non-null result, so the next
                            // request asks for the following page.
                            mCurrPage++;

                            // An empty record list with a current user goes straight to the input
                            // screen, unless the user came from there, so the two screens do not
                            // keep sending each other back and forth.
                            if ((mTotalCnt == 0) && (mMyApp.getUser_2() != null) && !isFromInputSuggestActivity) {
                                startActivity(new Intent(AdviceActivity.this, InputSuggestActivity.class));
                                finish();
                            } else {

                                if (advices == null) {
                                    advices = new ArrayList<Advice>();
                                    ToastHelper.displayToast(AdviceActivity.this, R.string.advice_get_none_advices);
                                }

                                // The first page becomes mAdvices itself, and the adapter inserts
                                // the header placeholder into it. Later pages are appended after
                                // it, so index 0 stays the header.
                                if (mAdviceAdapter == null) {
                                    mAdvices = advices;
                                    mAdviceAdapter = new AdviceAdapter(AdviceActivity.this, mAdvices);
                                    mLV.setAdapter(mAdviceAdapter);
                                    mLV.postInvalidate();
                                } else {
                                    mAdvices.addAll(advices);
                                    mAdviceAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        dismissProgressDialog();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     *
     * @param page page number
     */

    private void getAdvices(int page) {
        // Each request shows the dialog, and handler code GET_ADVICES closes it.
        showProgressDialog();
        new GetAdvicesTask(AdviceActivity.this, mainHandler).execute(page);
    }

    /**
     * 数据适配器
     */
    private class AdviceAdapter extends BaseAdapter {

        private static final String REPLY_PREFIX = "产品经理: ";
        private static final String REPLY_EMPTY = "建议等待处理中";

        private LayoutInflater mInflater;
        private ArrayList<Advice> mData;
        /**
         * Formats dates as month-day; 5 March becomes 03-05.
         */
        private SimpleDateFormat formattor = new SimpleDateFormat("MM-dd");
        private ForegroundColorSpan contentTextColorSpanEven = new ForegroundColorSpan(getResources().getColor(R.color.showbox_even_title));
        private ForegroundColorSpan contentTextColorSpanOdd = new ForegroundColorSpan(getResources().getColor(R.color.showbox_odd_title));
        private ForegroundColorSpan dateTextColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray));
        private RelativeSizeSpan dateTextSize = new RelativeSizeSpan(0.75f);

        public AdviceAdapter(Context context, ArrayList<Advice> data) {
            mInflater = LayoutInflater.from(context);

            //添加第一个为空的对象，在listview里相当于添加一项空raw，第一个raw是写建议
            data.add(0, null);

            // The caller's list is changed, not copied: mData and the activity's mAdvices are the
            // same list, which now has a null at index 0.
            mData = data;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return mData.size();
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

            // Position 0 holds the null placeholder, so it always gets a new header view with no
            // tag and never reaches the Advice code below.
            if (0 == position) {
                return mInflater.inflate(R.layout.advice_content_header, null);
            }


            ViewHolder holder;

            // A null tag marks a recycled header view, which has no item children, so a new item
            // view is inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.advice_content_item, null);

                holder = new ViewHolder();

                holder.layout = convertView.findViewById(R.id.advice_content_item);
                holder.divider = (ImageView) convertView.findViewById(R.id.advice_iv_divider);

                holder.textQ = (TextView) convertView.findViewById(R.id.advice_tv_question);
                holder.textA = (TextView) convertView.findViewById(R.id.advice_tv_answer);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Advice currAdvice = mData.get(position);

            // For a user advice, the header is the question dated by addTime. Otherwise the header
            // is the prefixed reply dated by lastProcessTime. The footer is always the reply, or
            // REPLY_EMPTY when the reply is empty, dated by lastProcessTime.
            boolean isFromUser = currAdvice.isFromUser();

            String header = isFromUser ? currAdvice.questionDescript : (REPLY_PREFIX + currAdvice.reply);
            String headerDate = formattor.format(isFromUser ? currAdvice.addTime : currAdvice.lastProcessTime);
            String footer = StringUtil.isEmpty(currAdvice.reply) ? REPLY_EMPTY : (REPLY_PREFIX + currAdvice.reply);
            String footerDate = formattor.format(currAdvice.lastProcessTime);

            //初始化问题内容样式
            SpannableStringBuilder textHeader;
            //初始化答案内容样式
            SpannableStringBuilder textFooter;

            // The header takes position 0, so the first advice is at position 1 and gets the
            // *_even talk-box styling; later rows alternate.
            if (1 == (position & 1)) {
                holder.layout.setBackgroundResource(R.drawable.bg_talkbox_even);
                holder.divider.setImageResource(R.drawable.bg_line_divider_showbox_even);

                textHeader = buildRichText(contentTextColorSpanEven, header, headerDate);
                textFooter = buildRichText(contentTextColorSpanEven, footer, footerDate);
            } else {
                holder.layout.setBackgroundResource(R.drawable.bg_talkbox_odd);
                holder.divider.setImageResource(R.drawable.bg_line_divider_showbox_odd);

                textHeader = buildRichText(contentTextColorSpanOdd, header, headerDate);
                textFooter = buildRichText(contentTextColorSpanOdd, footer, footerDate);
            }

            holder.textQ.setText(textHeader);
            holder.textA.setText(textFooter);

            // Advices that are not from the user hide the question and divider, so only the footer
            // shows and the reply is not shown twice.
            holder.divider.setVisibility((isFromUser ? View.VISIBLE : View.GONE));
            holder.textQ.setVisibility((isFromUser ? View.VISIBLE : View.GONE));


            return convertView;
        }

        private SpannableStringBuilder buildRichText(ForegroundColorSpan color, String content, String date) {

            // The content is parsed as HTML, so the span ranges use the parsed length, which can
            // differ from the raw string's length.
            Spanned contentSp = Html.fromHtml(content);
            SpannableStringBuilder result = new SpannableStringBuilder()
                    .append(contentSp)
                    .append(" ")
                    .append(date);

            result.setSpan(color, 0, contentSp.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The date is the last date.length() characters. Example: content "Hi" and date
            // "03-05" give "Hi 03-05" of length 8. The colour span covers 0-2, the gray and
            // smaller date spans cover 3-8, and the space at index 2 gets neither.
            result.setSpan(dateTextColorSpan, (result.length() - date.length()), result.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            result.setSpan(dateTextSize, (result.length() - date.length()), result.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return result;
        }

        private class ViewHolder {
            View layout;
            TextView textQ, textA;
            ImageView divider;
        }
    }

}
