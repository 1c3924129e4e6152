/*
 * Shows the left-hand subject list: the user's name row, an "all" entry, and one row per subject,
 * where subjects with children expand to show child rows. The subjects come from JSON saved in
 * preferences, or from a built-in default list. One shared click listener tells rows apart by
 * their tag type and passes the chosen name to the main content fragment via setCurrerSubject.
 * tv_currerSubject and tv_currerChildSubject track which texts are highlighted orange; everything
 * else is set back to white. refershSubject rebuilds every row and restores the highlight for a
 * given subject name.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.k12.app.common.app.BaseFragment;
import com.nd.k12.app.common.util.PreferenceUtil;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.entity.SubjectListItem;
import com.nd.k12.app.pocketlearning.entity.SubjectListItem.ChildItem;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.nd.smartcan.accountclient.core.User;
import com.up91.pocket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookRackLeftListFragment extends BaseFragment {

	private TextView                          tv_name;
	private RelativeLayout                    rl_info;
	private TextView                          tv_allSubject;
	private LinearLayout                      ll_content;
	/**
	 * Static, so it is shared by all instances and outlives this fragment; getSubjectList replaces
	 * it only when the preference holds text, otherwise the earlier contents are reused.
	 */
	public static List<SubjectListItem> subjectList;
	/**
	 * Parent subject name to that row's child container; filled only for subjects that have
	 * children.
	 */
	private HashMap<String, View>             childViews       = new HashMap<>();
	/**
	 * Subject name to the name TextView to highlight; "全部" maps to the all-subjects view, and a
	 * duplicate name overwrites the earlier entry.
	 */
	private HashMap<String, TextView>         subject_map      = new HashMap<String, TextView>();
	/**
	 * Child subject name to its parent's name TextView, so selecting a child can highlight the
	 * parent too; if two parents share a child name, the later parent wins.
	 */
	private HashMap<String, TextView>         childParent      = new HashMap<String, TextView>();
	private MainActivity                      mainActivity;
	/**
	 * Highlighted top-level text (or the all entry); tv_currerChildSubject is the highlighted
	 * child text, set to null after a leaf subject is chosen.
	 */
	private TextView                          tv_currerSubject;
	private TextView                          tv_currerChildSubject;
	private ImageView iv_avatar;
	private View view_comprehensive;
	private View view_arts_comprehensive;

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so a login or logout done in another screen shows up when the user
		// returns.
		initInfo();
	}
	/**
	 * 初始化组件
	 */
	private void initComponent(){
		mainActivity=(MainActivity)getActivity();
		rl_info=(RelativeLayout)mRoot.findViewById(R.id.rl_info);
		tv_name=(TextView) mRoot.findViewById(R.id.tv_name);
		iv_avatar=(ImageView) mRoot.findViewById(R.id.iv_avatar);
		tv_allSubject=(TextView) mRoot.findViewById(R.id.tv_allSubject);
		// This String tag sends clicks on the all entry into the listener's String branch, and
		// "全部" is the key refershSubject falls back to.
		tv_allSubject.setTag("全部");
		subject_map.put("全部", tv_allSubject);
		// The all entry starts out selected; rgb(248,121,56) marks the selection and white marks
		// everything else.
		tv_currerSubject=tv_allSubject;
		tv_currerSubject.setTextColor(Color.rgb(248, 121,56));
		ll_content=(LinearLayout) mRoot.findViewById(R.id.ll_content);
		tv_allSubject.setOnClickListener(clickListener);
		rl_info.setOnClickListener(clickListener);
	}
	public void initInfo(){
		UserManager manager = UserManager.getInstance();
		boolean hadLogin=manager.hadLogin(mainActivity);
		// A logged-in user is shown by nickname, or by user name when the nickname is empty; only
		// the logged-out branch resets the avatar image.
		if(hadLogin){
			User user=manager.getUser(mainActivity);
			String nickName=user.getNickName();
			if(TextUtils.isEmpty(nickName)){
				nickName=user.getUserName();
			}
			tv_name.setText(nickName);
		}else{
			tv_name.setText(R.string.login);
			iv_avatar.setImageResource(R.drawable.personal_center_avatar_normal);
		}
	}

	
	private void getSubjectList(){
		// Reads the JSON list saved under SUBJECT_INFO; the TypeToken keeps the element type so
		// Gson builds SubjectListItem objects rather than maps.
		String str_subject = PreferenceUtil.getString(mainActivity,"SUBJECT_INFO", "");
		if(!StringUtil.isNullOrEmpty(str_subject)){
			TypeToken<List<SubjectListItem>> typeCls = new TypeToken<List<SubjectListItem>>() {
			};
			Gson gson = new Gson();
			subjectList=gson.fromJson(str_subject, typeCls.getType());
		}
	}
	/**
	 * 初始化学科列表
	 */
	private void initSubjectList(){
		getSubjectList();
		if(subjectList==null){
			subjectList=new ArrayList<SubjectListItem>();
		}
		// With no saved list, falls back to three plain subjects plus two groups of three child
		// subjects each, giving five rows.
		if(subjectList.size()==0){
			subjectList.add(new SubjectListItem(getString(R.string.language)));
			subjectList.add(new SubjectListItem(getString(R.string.mathematics)));
			subjectList.add(new SubjectListItem(getString(R.string.english)));
			
			SubjectListItem comprehensive_management=new SubjectListItem(getString(R.string.comprehensive_management));
			
			List<ChildItem> comprehensive_management_childItems=new ArrayList<SubjectListItem.ChildItem>();
			comprehensive_management_childItems.add(new ChildItem(getString(R.string.physical)));
			comprehensive_management_childItems.add(new ChildItem(getString(R.string.chemistry)));
			comprehensive_management_childItems.add(new ChildItem(getString(R.string.biological)));
			comprehensive_management.setChild(comprehensive_management_childItems);
			subjectList.add(comprehensive_management);
			
			SubjectListItem arts_comprehensive=new SubjectListItem(getString(R.string.arts_comprehensive));
			
			List<ChildItem> arts_comprehensive_childItems=new ArrayList<SubjectListItem.ChildItem>();
			arts_comprehensive_childItems.add(new ChildItem(getString(R.string.geography)));
			arts_comprehensive_childItems.add(new ChildItem(getString(R.string.history)));
			arts_comprehensive_childItems.add(new ChildItem(getString(R.string.political)));
			arts_comprehensive.setChild(arts_comprehensive_childItems);
			subjectList.add(arts_comprehensive);
		}
		// Each row is tagged with its item so the click listener can tell a leaf subject from a
		// group; child rows are tagged with their ChildItem.
		for (SubjectListItem item : subjectList) {
			View itemView=mainActivity.getLayoutInflater().inflate(R.layout.bookrack_leftlist_subject_item, null);
			TextView tv_subjectName=(TextView) itemView.findViewById(R.id.tv_subjectName);
			final ImageView iv=(ImageView) itemView.findViewById(R.id.iv_subject_right);
			itemView.setTag(item);
			tv_subjectName.setText(item.getSubjectName());
			// A leaf subject hides its arrow; a group fills its child container, which the click
			// handler shows or hides.
			if(item.getChild()==null||item.getChild().size()==0){
				iv.setVisibility(View.GONE);
			}else{
				LinearLayout ll_child_subject_content=(LinearLayout) itemView.findViewById(R.id.ll_child_subject_content);
				childViews.put(item.getSubjectName(), ll_child_subject_content);
				for (ChildItem childItem : item.getChild()) {
					childParent.put(childItem.getSubjectName(), tv_subjectName);
					View childView=mainActivity.getLayoutInflater().inflate(R.layout.bookrack_leftlist_child_subject_item, null);
					TextView tv_child_subjectName=(TextView) childView.findViewById(R.id.tv_child_subjectName);
					tv_child_subjectName.setText(childItem.getSubjectName());
					childView.setTag(childItem);
					childView.setOnClickListener(clickListener);
					ll_child_subject_content.addView(childView);
				}
			}
			subject_map.put(item.getSubjectName(), tv_subjectName);
			itemView.setOnClickListener(clickListener);
			ll_content.addView(itemView);
		}
	}

	/**
	 * rl_info is matched by id; every other view is matched by tag type: String selects all, a
	 * leaf SubjectListItem selects that subject, a group toggles its children, and a ChildItem
	 * selects the child and highlights its parent.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(R.id.rl_info==v.getId()){
				boolean hadLogin=UserManager.getInstance().hadLogin(mainActivity);
				if(hadLogin){
					ActivityUtil.startUserCenterOldActivity(mainActivity);
				}else{
					ActivityUtil.startLoginActivity(mainActivity);
				}
			}else{
				Object object=v.getTag();
				if(object instanceof String){
					mainActivity.getMainContentFragment().setCurrerSubject(String.valueOf(object));
					if(tv_currerSubject!=null){
						tv_currerSubject.setTextColor(Color.WHITE);
					}
					tv_currerSubject=tv_allSubject;
					tv_currerSubject.setTextColor(Color.rgb(248, 121,56));
				}else if(object instanceof SubjectListItem){
					SubjectListItem item=(SubjectListItem)object;
					if(item.getChild()==null||item.getChild().size()==0){
						mainActivity.getMainContentFragment().setCurrerSubject(item.getSubjectName());
						if(tv_currerChildSubject!=null){
							tv_currerChildSubject.setTextColor(Color.WHITE);
						}
						tv_currerChildSubject=null;
						if(tv_currerSubject!=null){
							tv_currerSubject.setTextColor(Color.WHITE);
						}
						tv_currerSubject =(TextView) v.findViewById(R.id.tv_subjectName);
						tv_currerSubject.setTextColor(Color.rgb(248, 121,56));
					}else{
						// Subjects with children toggle their child list instead of being selected
						LinearLayout ll_child_subject_content=(LinearLayout) v.findViewById(R.id.ll_child_subject_content);
						ImageView iv=(ImageView) v.findViewById(R.id.iv_subject_right);
						// Only VISIBLE and GONE are toggled, and the arrow image changes to match;
						// any other visibility leaves the row unchanged.
						if(ll_child_subject_content.getVisibility()==View.VISIBLE){
							ll_child_subject_content.setVisibility(View.GONE);
							iv.setImageResource(R.drawable.subject_right);
						}else if(ll_child_subject_content.getVisibility()==View.GONE){
							ll_child_subject_content.setVisibility(View.VISIBLE);
							iv.setImageResource(R.drawable.subject_down);
						}
					}
				}else if(object instanceof ChildItem){
					mainActivity.getMainContentFragment().setCurrerSubject(((ChildItem)object).getSubjectName());
					if(tv_currerSubject!=null){
						tv_currerSubject.setTextColor(Color.WHITE);
					}
					// The parent text is found by the child's name through childParent, so the
					// parent row and the child row end up highlighted together.
					tv_currerSubject=childParent.get(((ChildItem)object).getSubjectName());
					tv_currerSubject.setTextColor(Color.rgb(248, 121,56));
					if(tv_currerChildSubject!=null){
						tv_currerChildSubject.setTextColor(Color.WHITE);
					}
					tv_currerChildSubject=(TextView) v.findViewById(R.id.tv_child_subjectName);
					tv_currerChildSubject.setTextColor(Color.rgb(248, 121,56));
				}
			}
		}
	};
	
	/**
	 * Clears every row and map before rebuilding; "全部" is added back first so it can still be
	 * looked up, and initInfo refreshes the name row.
	 */
	public void refershSubject(String currerSubject){
		ll_content.removeAllViews();
		subject_map.clear();
		childParent.clear();
		childViews.clear();
		subject_map.put("全部", tv_allSubject);
		initSubjectList();
		initInfo();
		// Null means the all entry, so refershSubject(null) highlights "全部" and clears any child
		// highlight.
		currerSubject=currerSubject==null?"全部":currerSubject;
		TextView tv=subject_map.get(currerSubject);
		if(tv!=null){
			// A name registered as a child highlights both the parent and the child text; any
			// other name highlights only its own text and drops the child highlight.
			if(childParent.containsKey(currerSubject)){
				if(tv_currerSubject!=null){
					tv_currerSubject.setTextColor(Color.WHITE);
				}
				tv_currerSubject=childParent.get(currerSubject);
				tv_currerSubject.setTextColor(Color.rgb(248, 121,56));
				if(tv_currerChildSubject!=null){
					tv_currerChildSubject.setTextColor(Color.WHITE);
				}
				tv_currerChildSubject=tv;
				tv_currerChildSubject.setTextColor(Color.rgb(248, 121,56));
			}else{
				if(tv_currerSubject!=null){
					tv_currerSubject.setTextColor(Color.WHITE);
				}
				tv_currerSubject=tv;
				tv_currerSubject.setTextColor(Color.rgb(248, 121,56));
				if(tv_currerChildSubject!=null){
					tv_currerChildSubject.setTextColor(Color.WHITE);
				}
				tv_currerChildSubject=null;
			}
		}
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.bookrack_leftlist_fragment;
	}

	@Override
	protected void afterCreate(View root, Bundle savedInstanceState) {
		// initComponent must run first, because initSubjectList uses mainActivity and ll_content,
		// which it sets.
		initComponent();
		initSubjectList();
	}

}
