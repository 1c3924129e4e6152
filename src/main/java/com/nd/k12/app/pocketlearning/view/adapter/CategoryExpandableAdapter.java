/*
 * Shows subjects as groups of an expandable list, and each group has exactly one child view that
 * lays out the subject's properties as a grid three cells wide. getGroupView builds the header
 * with the subject name, book count and arrow. A header click opens the book list for the whole
 * subject when it has no properties, and otherwise toggles the group and flips the arrow.
 * getChildView rebuilds the grid on every call and sizes each cell to a third of the window width
 * read in the constructor. Tapping a cell opens the book list filtered by that property.
 */
package com.nd.k12.app.pocketlearning.view.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.api.response.PropertyResp;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.entity.SubjectProperty;
import com.up91.pocket.R;

import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

	private ExpandableListView exlist;
	private LayoutInflater groupInflater;
	private int windowWidth = 0;
	/**
	 * Shared by all header binds, it points at whichever header getGroupView bound last, so it is
	 * only meaningful inside that call.
	 */
	Holder holder;

	private List<SubjectProperty> list;
	private Activity c;

	public CategoryExpandableAdapter(List<SubjectProperty> list, Activity c,
			ExpandableListView exlist) {

		this.list = list;
		this.c = c;
		this.groupInflater = LayoutInflater.from(this.c);
		this.exlist = exlist;
		// Read once here, so cell widths do not follow later changes in display width.
		this.windowWidth = c.getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * Ignores the child index and returns the group's whole property list, matching the single
	 * child reported by getChildrenCount.
	 */
	public List<PropertyResp> getChild(int arg0, int arg1) {

		return list.get(arg0).getProperties();
	}

	public long getChildId(int arg0, int arg1) { 
		return arg1;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		List<PropertyResp> p = getChild(groupPosition, childPosition);

		// convertView is not reused, so the child layout and every cell are inflated anew on each
		// call.
		convertView = LayoutInflater.from(c).inflate(
				R.layout.store_category_exlv_child, null);
		final LinearLayout ly_content = (LinearLayout) convertView
				.findViewById(R.id.ly_content);
		ly_content.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// This first row is replaced at i == 0 and never added; it only keeps ly non-null before
		// the loop.
		LinearLayout ly = new LinearLayout(c);
		final SubjectProperty sCatagory = getGroup(groupPosition); 
		// pad with empty cells so every row holds three items
		int bj = (p.size() % 3 == 0) ? 0 : (3 - p.size() % 3);
		// For 7 properties, 7 % 3 is 1 so bj is 2 and i runs 0 to 8. Rows start at 0, 3 and 6 and
		// are appended at 2, 5 and 8, leaving cells 7 and 8 blank. With 0 properties the loop does
		// not run and the grid stays empty.
		for (int i = 0; i < p.size() + bj; i++) {
			if (i % 3 == 0) {
				ly = new LinearLayout(c);
				ly.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				ly.setGravity(Gravity.CENTER);
				ly.setOrientation(LinearLayout.HORIZONTAL);
			}
			View childView = LayoutInflater.from(c).inflate(
					R.layout.store_category_exlv_child_item, null);
			
			android.view.ViewGroup.LayoutParams lychildView = new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Integer division, so a 1080-pixel window gives 360-pixel cells and any remainder is
			// dropped.
			lychildView.width=windowWidth/3;
			childView.setLayoutParams(lychildView);
			
			final TextView tx = (TextView) childView
					.findViewById(R.id.txt_name);  
			if (i < p.size()) {
				final PropertyResp pEn = p.get(i);
				tx.setText(StringUtil.nullToString(pEn.getName()));
				// The property id rides on the tag, and the click handler parses it back with
				// Integer.valueOf on its string form, so it must print as a plain integer.
				childView.setTag(pEn.getId());
				childView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The title passed on is the property name followed by the subject name in
						// parentheses.
						ActivityUtil.startBookList(c, sCatagory.getSubject()
								.getId(), Integer.valueOf(v.getTag().toString()),
								pEn.getName() + "(" + sCatagory.getSubject().getName() + ")");
					}
				});
			} else {
				// Padding cells keep an empty label and get no click listener.
				tx.setText("");
			}

			ly.addView(childView);

			// A row joins ly_content only after its third cell, and the padding always completes
			// the last row.
			if (i % 3 == 2) {
				ly_content.addView(ly);
			}

		}

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {

		// Always one child, even when the subject has no properties; that child then renders an
		// empty grid.
		return 1;
	}

	public SubjectProperty getGroup(int groupPosition) {
		// Positions past the end yield a fresh SubjectProperty instead of an exception, while
		// negative positions still reach list.get.
		if (groupPosition >= getGroupCount())
			return new SubjectProperty();
		return list.get(groupPosition);
	}

	public int getGroupCount() {

		return list.size();
	}

	public long getGroupId(int groupPosition) { 
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) { 

		
			if (convertView == null) {
				holder=new Holder(); 
				convertView = groupInflater.inflate(
						R.layout.store_category_exlv_group, null);
				holder.txt_subject = (TextView) convertView
						.findViewById(R.id.txt_subject);
				holder.txt_count=(TextView)convertView.findViewById(R.id.txt_count);
				holder.img_1=(ImageView)convertView.findViewById(R.id.img_1);
				holder.rly_group=(RelativeLayout)convertView.findViewById(R.id.rly_group);
				
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
		 	

		final SubjectProperty sCatagory = getGroup(groupPosition);
		holder.txt_subject.setText(StringUtil.nullToString(sCatagory
				.getSubject().getName()));
		holder.txt_count.setText("(" + sCatagory.getSubject().getBookCount()+ ")");
		// The click handler reads this tag back through stringToInt to pick the group to collapse
		// or expand.
		holder.rly_group.setTag(groupPosition);
		
		// The arrow is set from the live expansion state on every bind, so a recycled header never
		// shows a stale icon.
		if (exlist.isGroupExpanded(groupPosition)) { 
			holder.img_1.setImageResource(R.drawable.arrow_down);
		} else { 
			holder.img_1.setImageResource(R.drawable.right);
		} 
 
		holder.rly_group.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				// A subject with a null or empty property list opens its book list directly, with
				// 0 as the property id and the subject name as the title, and is never expanded.
				if(getChild(groupPosition, 0) == null || getChild(groupPosition, 0).size() <= 0){ 
					ActivityUtil.startBookList(c, getGroup(groupPosition).getSubject().getId(), 0, getGroup(groupPosition).getSubject().getName()); 
				}else { 
					// The icon is swapped before the collapse or expand call, and img_1 is
					// searched for under the clicked header layout.
					ImageView imageView = (ImageView) v.findViewById(R.id.img_1); 
			    	if (exlist.isGroupExpanded(groupPosition)) { 
			    		imageView.setImageResource(R.drawable.right);
			    		exlist.collapseGroup(StringUtil.stringToInt(v.getTag().toString()));
					} else { 
						imageView.setImageResource(R.drawable.arrow_down);
						exlist.expandGroup(StringUtil.stringToInt(v.getTag().toString()));
					} 
			    }
				
			}
		}); 
 
		return convertView;
	}

	public boolean hasStableIds() {

		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Grid cells handle their own taps, so the child row as a whole is never selectable.
		return false;
	}
	
	class Holder{
		TextView txt_subject,txt_count;
		ImageView img_1;
		RelativeLayout rly_group;
		
	}

}
