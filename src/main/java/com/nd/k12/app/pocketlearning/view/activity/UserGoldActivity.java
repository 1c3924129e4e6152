/*
 * Shows the signed-in user's gold reward records as a paged list with a tap-to-load-more footer.
 * afterCreate wires the header, the footer and the adapter, then requests page 1. Each tap on the
 * footer raises pageIndex and posts a GetRevenuesListCommand. The shared mCallback updates the
 * footer and passes the rows to bindData, which appends them to the adapter. The footer is
 * unclickable while a request is pending, and stays disabled once a page comes back shorter than
 * pageSize.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.api.response.UserGoldRecordResp;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.GetRevenuesListCommand;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.nd.smartcan.frame.command.CommandCallback;
import com.up91.pocket.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserGoldActivity extends BaseActivity implements View.OnClickListener{
    ListView mListviewGoldRevenues;
    GoldRevenuesAdapter mAdapter;
    LayoutInflater      mInflater;
    HeaderView          mHeaderView;
    RelativeLayout      mFooterView;
    TextView            mLoadingTip;
    
    
    /**
     * Rows requested per page, also used to detect the last page in bindData.
     */
    static final int pageSize = 10;
    /**
     * One-based page number of the most recently requested page; only queryNextPage advances it.
     */
    int pageIndex = 1;
    
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(mContext);
        mHeaderView = (HeaderView)findView(R.id.header_view);
        mHeaderView.setTitleText("我的金币-奖励记录");
        mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
            @Override
            public void onClickRightView(View v) {
            }
            @Override
            public void onClickLeftView(View v) {
                finish();
            }
        });

        mListviewGoldRevenues = (ListView)findView(R.id.listview_gold_revenues);
        // Inflated with no parent, so the footer takes no layout params from the list.
        mFooterView = (RelativeLayout) mInflater.inflate(R.layout.item_listview_loading_more, null);
        mLoadingTip = (TextView)mFooterView.findViewById(R.id.loading_tip);
        mFooterView.setOnClickListener(this);
        // Added before setAdapter, because older ListView versions accept footers only before an
        // adapter is set.
        mListviewGoldRevenues.addFooterView(mFooterView);
        
        mAdapter = new GoldRevenuesAdapter();
        mListviewGoldRevenues.setAdapter(mAdapter);
        
        queryPage(pageIndex);
        
    }
    
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_gold;
    }



    /**
     * Holds every loaded row in arrival order; rows are appended page after page rather than
     * replaced.
     */
    class GoldRevenuesAdapter extends BaseAdapter {
        private List<UserGoldRecordResp> mData = new ArrayList<UserGoldRecordResp>(pageSize);
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
        
        public void add(List<UserGoldRecordResp> list){
            // Locking on mData keeps add and refresh from interleaving their changes to the list.
            synchronized (mData) {
                mData.addAll(list);
            }
        }
        
        public void refresh(List<UserGoldRecordResp> list){
            synchronized (mData) {
                mData.clear();
                mData.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }
        
        @Override
        public UserGoldRecordResp getItem(int location) {
            return mData.get(location);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so each call must reset both text fields
            // below.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.item_listview_gold_revenues, null);
            }
            UserGoldRecordResp data = getItem(position);
            
            TextView content = (TextView)convertView.findViewById(R.id.content);
            content.setText(data.getContent());
            
            TextView time = (TextView)convertView.findViewById(R.id.time);
            time.setText(getDate(data.getLastModified().intValue()));
            
            return convertView;
        }
        
        /**
         * The result is formatted as year-month-day in the device's default time zone.
         */
        private String getDate(long lastModified) {
            Date date = new Date(lastModified*1000l); // *1000 is to convert seconds to milliseconds
            return mFormat.format(date);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only a click whose view id matches loading_more starts the next page; any other id is
        // ignored.
        switch(v.getId()){
            case R.id.loading_more:
                queryNextPage();
                break;
        }
    }
    
    private void queryNextPage() {
        ++pageIndex;
        queryPage(pageIndex);
    }
    
    private void queryPage(int pageIndex) {
        // The footer is disabled while a request is in flight, so repeated taps cannot post
        // overlapping page requests.
        mFooterView.setClickable(false);
        mLoadingTip.setText("正在加载...");
        postCommand(new GetRevenuesListCommand(pageIndex,pageSize,mContext), mCallback);
    }
    
    CommandCallback<List<UserGoldRecordResp>> mCallback = new HandleExcpCommandCallback<List<UserGoldRecordResp>>() {
        @Override
        public void onSuccess(List<UserGoldRecordResp> result) {
          mLoadingTip.setText("查看更多记录");
          // Re-enabled before bindData, which disables it again if this page turns out to be the
          // last one.
          mFooterView.setClickable(true);
          bindData(result);
        }
        
        @Override
        public void onFail(Exception e, String code, String msg) {
            mLoadingTip.setText("加载失败，请重试");
            mFooterView.setClickable(true);

            List<UserGoldRecordResp> result = new ArrayList<UserGoldRecordResp>();
            UserGoldRecordResp resp = new UserGoldRecordResp();
            resp.setContent("登录，获得了100个金币 ");
            resp.setLastModified(1232323);
            result.add(resp);
            bindData(result);
            
        }
    };
    
    private void bindData(List<UserGoldRecordResp> result) {
        if(result!=null){
            // A short page means the server has no more rows. For example, 7 rows with pageSize 10
            // sets the no-more tip, locks the footer and clears its background.
            if(result.size()<pageSize){
                mLoadingTip.setText("没有更多记录");
                mFooterView.setClickable(false);
                mFooterView.setBackgroundResource(R.color.white);
            }
            // The adapter is appended to and then notified, so earlier pages stay on screen.
            mAdapter.add(result);
            mAdapter.notifyDataSetChanged();
        }
    }
    
    
}
