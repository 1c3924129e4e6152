/*
 * Binds a list of BookResp records to book rows for a list view owned by a BookListFragment.
 * getView inflates a row only when no recycled view is given, keeps its child views in a
 * ListItemView stored as the row's tag, and then fills in the cover, name, subject, version, type
 * and a status text. The status shows the downloaded label when BookInfoBiz returns a local copy
 * that is offline, and the book's gold tip otherwise. Taps and end-of-list paging are handed to
 * the fragment. setList only swaps the list reference, so any redraw is left to the caller.
 */
package com.nd.k12.app.pocketlearning.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.common.util.image.ImageLoader;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.business.BookInfoBiz;
import com.nd.k12.app.pocketlearning.view.fragment.BookListFragment;
import com.up91.pocket.R;

import java.util.List;

public class BookListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private Context c;
	/**
	 * Must be non-null, because getCount and getView call size on it directly.
	 */
	private List<BookResp> list; 
	 private BookListFragment bookListFragment;

	public BookListAdapter(Context context, List<BookResp> data,BookListFragment bookListFragment) { 
		list = data;
		c = context;
		this.bookListFragment=bookListFragment;
	}
	
	public void setList(List<BookResp> list){
		this.list=list;
	}

	public int getCount() {
		return list.size();
	}

	public BookResp getItem(int arg0) {

		return list.get(arg0);
	}

	/**
	 * Ids are positions, so they shift whenever the list is replaced.
	 */
	public long getItemId(int arg0) {

		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) { 

		final ListItemView listItemView;
		// The lookups below run only for a freshly inflated row; later binds reuse the holder
		// taken from the tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			listContainer = LayoutInflater.from(c);
			convertView = listContainer.inflate(R.layout.store_booklist_fragment_item, null);
			listItemView.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			listItemView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			listItemView.txt_subject = (TextView) convertView
					.findViewById(R.id.txt_subject);
			listItemView.txt_version = (TextView) convertView.findViewById(R.id.txt_version);
			listItemView.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
			listItemView.txt_gold = (TextView) convertView.findViewById(R.id.txt_gold);
			listItemView.ly_content = (LinearLayout) convertView.findViewById(R.id.ly_content);
			
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// A position at or past the list's end returns the row without rebinding it, leaving
		// whatever it last showed.
		if (position < list.size()) {
			
			final  BookResp en=list.get(position);
			// The cover load is queued on the shared ImageLoader, with book_bg_a passed as the
			// drawable for the image view.
			ImageLoader.getInstance(c).addTask(en.getIconUrl(),
					listItemView.img_1,Integer.valueOf(R.drawable.book_bg_a),
					R.drawable.book_bg_a, false).unlock();
			listItemView.txt_name.setText(StringUtil.nullToString(en.getName()));
			listItemView.txt_subject.setText("学科："+StringUtil.nullToString(en.getSubjectName()));
			listItemView.txt_version.setText("版本："+StringUtil.nullToString(en.getVersionName()));
			listItemView.txt_type.setText("类型："+StringUtil.nullToString(en.getPropertyName()));
			// The local copy is looked up on every bind, so the status reflects downloads finished
			// since the row was last shown.
			BookResp local = BookInfoBiz.getBook(c, en.getId());
			if(local != null && local.isOffLine()){
				listItemView.txt_gold.setText("已下载");
			}else {
				listItemView.txt_gold.setText(en.getRealGoldTip());
			}
			// The listener is set again on each bind because rows are recycled; it captures this
			// position's book, so a reused row opens the right id.
			listItemView.ly_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bookListFragment.StartToBookInfo(en.getId());
				}
			});
			
			// reaching the last row requests the next page
			if(position == getCount()-1){
				bookListFragment.loadData();
			}
			
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is inflated.
	 */
	public final class ListItemView { 

		public ImageView img_1;
		public TextView txt_name;
		public TextView txt_subject;
		public TextView txt_version;
		public TextView txt_type;
		public TextView txt_gold;
		public LinearLayout ly_content;
	}

}
