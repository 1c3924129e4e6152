/*
 * Shows the user's messages as a paged list that loads more as the user scrolls. getMessageList
 * requests page `page` of size 10. setData appends the results, advances `page` and clears isNext
 * once a short page arrives. The scroll listener calls getMessageList again only when the last row
 * is visible, scrolling has stopped and isNext is still true. Tapping a row opens
 * MessageContentActivity with that message's extras and marks the row read locally. The adapter
 * renders each item with a relative time and greys out read messages.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.DateHp;
import com.nd.k12.app.pocketlearning.api.response.UserMessageResp;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.GetMessageListCommand;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.k12.app.pocketlearning.widget.TopBar;
import com.up91.pocket.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageListAcitivty extends BaseActivity {

	private TopBar topBar;
	private ListView listView;
	private RelativeLayout rl_empty;
	private Loading loading;

	@Override
	protected int getLayoutId() {
		return R.layout.message_list;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		initComponent();
	}

	/**
	 * page is the next page number to request, starting at 1.
	 */
	private int page = 1, total;

	private final int pageSize = 10;

	protected void initComponent() {
		topBar = new TopBar(this);
		topBar.mTitle.setText(R.string.message);
		topBar.mRightBtn.setVisibility(View.INVISIBLE);

		listView = (ListView) findViewById(R.id.listView);
		rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
		// rl_empty is shown by the ListView whenever the adapter reports zero items.
		listView.setEmptyView(rl_empty);
		listView.setOnItemClickListener(this.itemClickListener);
		listView.setAdapter(adapter);

		loading = new Loading(this);

		getMessageList();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// isLastRow is recomputed on every scroll callback and read when scrolling settles.
			boolean isLastRow = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == SCROLL_STATE_IDLE
						&& isNext) {
					getMessageList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isLastRow = false;
				// For example, with firstVisibleItem 5, visibleItemCount 6 and totalItemCount 11,
				// the sum equals 11, so the last row counts as visible.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}
		});
	}

	private void getMessageList() {
		loading.Loading();
		postCommand(new GetMessageListCommand(page, pageSize, this),
				new HandleExcpCommandCallback<List<UserMessageResp>>() {

					@Override
					public void onSuccess(List<UserMessageResp> result) {
						loading.hide();
						setData(result);
					}

					@Override
					public void onFail(Exception ex, String code, String msg) {
						// page is not advanced on failure, so the next load retries the same page.
						loading.hide();
						loading.error(null);
						loading.setErrorTxt("加载失败");
					}
				});
	}

	private List<UserMessageResp> items = new ArrayList<>();

	private void setData(List<UserMessageResp> list) {

		// Only a non-empty result advances page, so an empty or null reply never skips a page.
		if (list != null && list.size() > 0) {
			page++;
			for (UserMessageResp resp : list) {
				items.add(resp);
			}
			adapter.notifyDataSetChanged();
		}
		// A page shorter than pageSize marks the end. For example, 10 items keep isNext true and
		// move page to 2, while 3 items move page to 3 and set isNext false. A null or empty list
		// stops further loads.
		if (list == null || list.size() < pageSize) {
			isNext = false;
		}
	}

	// 修改时间格式
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DateFormat formatter_to = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" string into a relative label based on now minus that time.
	 * 45000 ms gives "45秒前", 125000 ms gives "2分钟前", and three hours gives "3小时前". A gap of 24
	 * hours or more, or a negative gap from a future time, falls through to the "yyyy.MM.dd" form.
	 * If parsing fails, the input string is returned unchanged.
	 */
	private String getTime(String date) {
		String time = date;
		try {
			// 获取当时时间
			Date create = formatter.parse(date);
			long createTime = create.getTime();
			long nowTime = System.currentTimeMillis();
			// 获取当前时间与创建时间相隔的时间
			long l_Time = nowTime - createTime;
			// 秒前
			if (l_Time >= 0 && l_Time < 60 * 1000) {
				time = l_Time / 1000 + "秒前";
			}
			// 分钟前
			else if (l_Time >= 60 * 1000 && l_Time < 60 * 60 * 1000) {
				time = l_Time / 1000 / 60 + "分钟前";
			}
			// 小时
			else if (l_Time >= 60 * 60 * 1000 && l_Time < 24 * 60 * 60 * 1000) {
				time = l_Time / 1000 / 60 / 60 + "小时前";
			} else {
				time = formatter_to.format(formatter.parse(date));
			}
		} catch (ParseException e) {

		}
		return time;
	}

	private boolean isNext = true;

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes items directly, which is the same list the adapter reads.
			UserMessageResp resp = items.get(position);
			Intent intent = new Intent(MessageListAcitivty.this,
					MessageContentActivity.class);
			intent.putExtra("MessageId", resp.getId());
			intent.putExtra("Content", resp.getContent());
			// The read flag is passed before it is changed below, so the content screen sees the
			// server's state and reports an unread message.
			intent.putExtra("IsRead", resp.getIsRead());
			intent.putExtra("title", resp.getTitle());
			intent.putExtra("messageType", 1);
			startActivity(intent);
			// Marking the item read in memory and notifying the adapter greys the row right away,
			// without a reload.
			items.get(position).setIsRead(1);
			adapter.notifyDataSetChanged();
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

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
			// The row id is the message id.
			return items.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows keep their ViewHolder in the tag, so recycled views skip the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.message_list_item, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserMessageResp resp = items.get(position);
			holder.tv_title.setText(resp.getTitle());
			// startTime is treated as seconds and multiplied into milliseconds. Because time is a
			// long, the product is computed in long arithmetic. The pattern passed matches
			// `formatter`, so getTime can parse the result back.
			long time = resp.getStartTime();
			String startDate = DateHp.getCurrentDate(new Date(time * 1000),
					"yyyy-MM-dd HH:mm:ss");
			holder.tv_time.setText(getTime(startDate));
			String html = resp.getContent();
			// A null body is replaced with an empty string before Html.fromHtml.
			if (html == null) {
				html = "";
			}
			holder.tv_content.setText(Html.fromHtml(html));
			// Only a value of exactly 1 counts as read. Any other value uses the darker unread
			// colours.
			boolean isRead = resp.getIsRead() == 1;
			if (isRead) {
				holder.tv_title.setTextColor(Color.rgb(194, 194, 194));
				holder.tv_time.setTextColor(Color.rgb(194, 194, 194));
				holder.tv_content.setTextColor(Color.rgb(194, 194, 194));
				holder.iv.setImageResource(R.drawable.right_gray);
			} else {
				holder.tv_title.setTextColor(Color.rgb(72, 72, 72));
				holder.tv_time.setTextColor(Color.rgb(150, 150, 150));
				holder.tv_content.setTextColor(Color.rgb(114, 114, 114));
				holder.iv.setImageResource(R.drawable.right_gray);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_time;
			TextView tv_content;
			ImageView iv;
		}

	};
}
