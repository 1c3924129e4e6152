/*
 * Lists a user's gold records five per page, fetching revenues when type is "1" and expenses when
 * it is "2"; for "3" it only hides the loading overlay and sends no request. afterCreate builds
 * the list with a "more" footer, wires the button, then loads the first page. getRecorded posts
 * the command, and setData merges the rows into items and moves page forward. The anonymous
 * adapter reads items directly. refresh refetches page 1 and replaces the list.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseFragment;
import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.nd.k12.app.pocketlearning.api.response.UserGoldRecordResp;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.GetExpensesListCommand;
import com.nd.k12.app.pocketlearning.command.user.GetRevenuesListCommand;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.smartcan.frame.command.CommandCallback;
import com.up91.pocket.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 积分记录Fragment
 */
public class RecordedListFragment extends BaseFragment{
	/**
	 * The system restores a fragment through this constructor; GoldCenterActivity drops such a
	 * fragment and adds the shown tab anew.
	 */
	public RecordedListFragment(){
	}

	/**
	 * The type selects which records getRecorded requests. Any value other than "1" or "2" posts
	 * no command.
	 */
	public RecordedListFragment(String type){
		this.type = type; 
	}
	private String type = null;
	/**
	 * The next page to request. It only moves in setData after a non-empty response; a refresh
	 * requests page 1 whatever it holds.
	 */
	private int page =1;
	private ListView listView;
	private Button btn_more;
	private Loading loading;
	private RelativeLayout rl_empty;
    /**
     * Filled by setData and read by the adapter; each change is followed by notifyDataSetChanged.
     */
    private List<UserGoldRecordResp> items = new ArrayList<UserGoldRecordResp>();
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat formatter_to = new SimpleDateFormat("yyyy.MM.dd");
	@Override
	protected int getViewLayout() {
		return R.layout.recorded_list_fragment;
	}

	@Override
	protected void afterCreate(View view, Bundle bundle) {
		initComponent();
		registeredListeners();
		getRecorded(false);
	}
	
	private void initComponent(){
		listView = (ListView)getView().findViewById(R.id.listView);
		// The footer holds the "more" button. It starts hidden, and setData shows it again only
		// when a full page arrives.
		View footerView = getActivity().getLayoutInflater().inflate(R.layout.gold_center_listview_footer, null);
		btn_more = (Button)footerView.findViewById(R.id.btn_more);
		listView.addFooterView(footerView);
		
		rl_empty = (RelativeLayout)getView().findViewById(R.id.rl_empty);
		// The empty view appears while items is empty, for example for type "3" or an empty first
		// page.
		listView.setEmptyView(rl_empty);
        listView.setAdapter(adapter);	
        btn_more.setVisibility(View.GONE);
        loading = new Loading(getActivity());
	}	
	
	private void registeredListeners(){
		btn_more.setOnClickListener(clickListener);
	}
	   
	private View.OnClickListener clickListener = new View.OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_more:
				getRecorded(false);
				break;
			}
		}
	};
	
	public void refresh() {
		getRecorded(true);
	}
	
    private BaseAdapter adapter = new BaseAdapter(){ 

	    @Override
	    public int getCount() {
	        return items.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return items.get(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	    	if(convertView == null){
	    		holder = new ViewHolder();
	    		convertView = getActivity().getLayoutInflater().inflate(R.layout.gold_center_listview_item, null);
	    		holder.tv_msg = (TextView)convertView.findViewById(R.id.tv_msg);
	    		holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
	    		convertView.setTag(holder);
	    	}else{
	    		holder = (ViewHolder)convertView.getTag();
	    	}
	    	
	    	UserGoldRecordResp userGold = items.get(position);
	    	holder.tv_msg.setText(userGold.getContent());
	    	// The record time is taken as seconds and scaled to milliseconds for Date. For
	    	// example, 1000000000 becomes 1000000000000 ms, then is shown as yyyy.MM.dd.
	    	long mTime = userGold.getLastModified().intValue();
	    	String time = formatter_to.format(new Date(mTime * 1000L));
	    	holder.tv_time.setText(time);
	        
	        return convertView;
	    }
	    
	    class ViewHolder{
	    	TextView tv_msg;
	    	TextView tv_time;
	    }
    };
    
	
    /**
     * A refresh replaces the items with page 1; otherwise the rows are appended and page goes
     * up. A page of fewer than 5 rows, or an empty one, hides the "more" button.
     */
    private void setData(List<UserGoldRecordResp> list, boolean isRefresh){
    	btn_more.setVisibility(View.VISIBLE);
        if(list != null && list.size() > 0){
        	if(isRefresh){
				// The refresh fetched page 1, so page 2 comes next.
				page = 2;
	    		items.clear();
			}else{
				page ++;
			}

    	    items.addAll(list);
    	    adapter.notifyDataSetChanged();
    	    
        	// 5 matches the page size sent with each request, so a shorter page means no more
        	// records remain.
        	if(list.size() < Integer.valueOf("5")){
        		btn_more.setVisibility(View.GONE);
        	}
        }else{
        	btn_more.setVisibility(View.GONE);
        }
    }
    
    private void getRecorded(final boolean isRefresh){
    	loading.Loading();
		// The button is disabled while a request is in flight, so a second tap cannot request the
		// same page twice. Both callbacks enable it again.
		btn_more.setEnabled(false);
    	CommandCallback<List<UserGoldRecordResp>> mCallback = new HandleExcpCommandCallback<List<UserGoldRecordResp>>() {
	        @Override
	        public void onSuccess(List<UserGoldRecordResp> result) {
	        	btn_more.setEnabled(true);
	        	loading.hide();
	        	setData(result, isRefresh);
				
			}
			@Override
			public void onFail(Exception e, String code, String msg) {
				btn_more.setEnabled(true);
				loading.hide();
				PocketLearningApp.showToast("获取数据失败!");
			}
		};
		
		if("1".equals(type)){
			// A refresh always asks for page 1; otherwise the stored next page is used. Example:
			// after pages 1 and 2 came back full, page is 3.
			postCommand(new GetRevenuesListCommand(isRefresh ? 1 : page, Integer.valueOf("5"),getActivity()), mCallback);	//收入
		}else if("2".equals(type)){
			postCommand(new GetExpensesListCommand(isRefresh ? 1 : page, Integer.valueOf("5"),getActivity()), mCallback);	 // 支出
		}else if("3".equals(type)){
			loading.hide();
		}
    }
}
