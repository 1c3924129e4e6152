/*
 * Compound view that inflates a layout holding a background container, a divider image, a subject
 * title and a list, and exposes setters for each part. Callers style it with the set methods, give
 * the list a BaseAdapter, and can reach the ListView directly through getLvTemplate.
 */
package com.up91.pocket.view.componet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.pocket.R;

/**类说明   书包模板列表组件
 * 
 *
 */
public class BagTemplateListView extends LinearLayout {

	private LinearLayout collectQuestionLayout;
	private ImageView imDividerSingle;
	private TextView tvSubject;
	private ListView lvTemplate;
	
	public BagTemplateListView(Context context) {
		this(context,null);
	}
	public BagTemplateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this layout makes the inflated views its children, so the findViewById
		// calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.collect_question_bag_list, this, true);
		collectQuestionLayout = (LinearLayout) findViewById(R.id.collect_question_layout);
		imDividerSingle = (ImageView) findViewById(R.id.divider_single);
		tvSubject = (TextView) findViewById(R.id.tv_subject);
		lvTemplate = (ListView) findViewById(R.id.lv_template);
	}
	//设置父组件背景
	public void setBGImageResource(int resid) {
		collectQuestionLayout.setBackgroundResource(resid);
	}
	public void setDVImageResource(int resid) {
		imDividerSingle.setImageResource(resid);
	}
	public void setListViewDVResource(Drawable d) {
		lvTemplate.setDivider(d);
	}
	//设置文本内容
	public void setSubjectText(String text) {
		tvSubject.setText(text);
	}
	//设置文本字体颜色
	public void setTitleColor(int resid) {
		// The argument goes straight to setTextColor, so it must be a color value, not a resource
		// id.
		tvSubject.setTextColor(resid);
	}
	//设置适配器
	public void setTemplateLVAdapter(BaseAdapter adapter) {
		lvTemplate.setAdapter(adapter);
	}
	//消息更新
	public void showTemplateLVData() {
		// postInvalidate only requests a redraw and may be called from any thread; it does not
		// tell the adapter that its data changed.
		lvTemplate.postInvalidate();
	}
	//得到lvTemplate对象
	public ListView getLvTemplate() {
		return lvTemplate;
	}

}
