/*
 * Shows a book's table of contents and its favorites list as two tabs sharing one container, with
 * the catalog tree expanding one level at a time. Tab buttons call selectTab, which adds and
 * animates the tab's view and posts a message. MyHandleMessage then removes the previous view and,
 * the first time the catalog is shown, starts loading it. asynRequestCatalog fetches each level
 * from a server list cached in catalogList or from .clg JSON files on disk, and initCatalog
 * inserts the rows under the clicked row. When a last bookmark exists, each level re-expands the
 * row on the bookmark's path, and favorites stay cached until a local broadcast clears them.
 */
package com.nd.k12.app.pocketlearning.view.activity.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.api.response.BookCatalogResp;
import com.nd.k12.app.pocketlearning.api.response.BookContextResp;
import com.nd.k12.app.pocketlearning.api.response.BookMark;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.api.response.CollectInfo;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.GetCollectionCommand;
import com.nd.k12.app.pocketlearning.common.AsyncRequest;
import com.nd.k12.app.pocketlearning.common.AsyncRequest.RequestCallBack;
import com.nd.k12.app.pocketlearning.common.Result;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.dao.BookmarkDAO;
import com.nd.k12.app.pocketlearning.entity.Catalog;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.k12.app.pocketlearning.widget.Loading.ILoading;
import com.nd.smartcan.accountclient.CurrentUser;
import com.up91.pocket.R;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The activity is also an OnTouchListener so that a right swipe on the catalog tab can be detected
 * in onTouch.
 */
public class CatalogActivity extends BaseActivity implements OnTouchListener{
	public final static String BOOK = "BOOK";
	/**
	 * Message codes handled by MyHandleMessage; the RENDER codes double as the animation choice in
	 * animContentView.
	 */
	private static final int RENDER_CATALOG = 0x00;
	private static final int RENDER_FAVORITE = 0x01;
	private static final int RENDER_NOTE = 0x02;
	private static final int LOAD_SUB_CATALOG = 0x03;
	private static final int LOAD_CONTENT = 0x04;
	private static final int SHRINK_CATALOG = 0x05;
	private static final int LOAD_FAVORITE_ITEM = 0x06;
	private static final int ENTER_READER = 0x07;
	/**
	 * The tab content view currently attached to domain.view; null until the first catalog render
	 * and again after selectTab discards a stale catalog.
	 */
	private View selected;
	/**
	 * The last catalog row clicked (the inner item layout); initCatalog inserts child rows after
	 * its parent, and asynCloseCatalog collapses from it.
	 */
	private View selectedItem;
	private View catalog;
	private View favorite;
	/**
	 * Current tab number as passed to selectTab; onTouch only reacts when it is 1.
	 */
	private int which;
	private Domain domain;
	private Bundle bundle;
	/**
	 * Overwritten from the ONLINE extra in loadCatalogPage and passed on to ReaderActivity; it
	 * picks the online or offline branch in asynRequestCatalog.
	 */
	private boolean mIsOnLine = true;
	/**
	 * Flat list of every catalog entry for the book, fetched once in onLineRead and then filtered
	 * by parent id in queryCatalog and hasChild.
	 */
	private List<BookCatalogResp> catalogList;
	private int screenWidth;
	private Loading loading;
	private String bookId;
	private boolean isMove;
	private float downX,downY;
	
	
	public View getSelected(){
		return selected;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.reader_catalog_main;
	}
	
	
	/**
	 * Every view change triggered by clicks, timers or the collapse thread goes through this
	 * handler, so it runs on the thread that created the activity.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	MyHandleMessage(msg);

        }

    };
    
    /**
     * Dispatches on msg.what; for the render cases msg.obj is the tab view that animContentView
     * has already added.
     */
    protected void MyHandleMessage(Message msg){
		switch (msg.what) {
		case RENDER_CATALOG:
			View view = (View) msg.obj;
			// The old tab view is removed only after the 50 ms delay set in animContentView, so
			// the new one is already attached while it slides in.
			domain.view.removeView(selected);
			// A null selected marks the first catalog render, or a render after selectTab dropped
			// a stale catalog, so only then is the tree loaded again.
			if (selected == null) {
				loadCatalogPage();
			}
			selected = view;
			break;
		case RENDER_FAVORITE:
			// Showing favorites always goes through loadFavoritePage, which uses bookCollects when
			// it is cached.
			View favoratie = (View) msg.obj;
			domain.view.removeView(selected);
			selected = favoratie;
			loadFavoritePage();
			break;
		case RENDER_NOTE:
			View note = (View) msg.obj;
			domain.view.removeView(selected);
			selected = note;
			break;
		case LOAD_FAVORITE_ITEM:
		{
			// The clicked row carries its CollectInfo as a tag, set in initFavoritePage; its path,
			// book id and question id are passed to ReaderActivity.
			View item = (View) msg.obj;
			CollectInfo info = (CollectInfo) item.getTag();
			Intent it = new Intent(CatalogActivity.this, ReaderActivity.class);
			it.putExtra("ONLINE", mIsOnLine);
			it.putExtra("CATALOG_ID", info.getPath());
			it.putExtra("BOOK_ID", info.getBook_id());
			it.putExtra("QUESTION_ID", info.getQuestion_id());
			startActivity(it);
		}
			break;
		case LOAD_SUB_CATALOG:
			// The tag is the Catalog set on the row in initCatalog; rows with children toggle open
			// or closed, and leaf rows open the reader.
			View catalog = (View) msg.obj;
			Catalog logCatalog = (Catalog) catalog.getTag();
			selectedItem = catalog;
			if (logCatalog.isHasChilren()) {
				ImageView imageView = (ImageView) selectedItem
						.findViewById(R.id.catalog_image);
				// Collapsing removes the rows below asynchronously; expanding requests the next
				// level by the row's path, and the arrow image follows the new state.
				if (logCatalog.isExpand()) {
					asynCloseCatalog();
					logCatalog.setExpand(false);
					imageView.setBackgroundResource(R.drawable.right_gray);
				} else {
					asynRequestCatalog(logCatalog.getPath());
					logCatalog.setExpand(true);
					imageView.setBackgroundResource(R.drawable.right_down_gray);
				}
			} else {
				final Catalog ca = logCatalog;
				// The spinner is shown while ReaderActivity starts and is hidden 2000 ms later by
				// the posted runnable, not by any result from the reader.
				loading.Loading();
				Intent intent = new Intent(this, ReaderActivity.class);
				intent.putExtra("CATALOG_ID", ca.getPath());
				intent.putExtra("ONLINE", mIsOnLine);
				startActivity(intent);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loading.hide();
					}
				}, 2000);
			}
			break;
		case SHRINK_CATALOG:
			// obj is the Object[] built in asynCloseCatalog: the list layout, then the rows to
			// remove.
			Object[] object = (Object[]) msg.obj;
			LinearLayout mLayout = (LinearLayout) object[0];
			List<View> childs = (List<View>) object[1];
			for (int x = 0; x < childs.size(); x++) {
				View child = childs.get(x);
				mLayout.removeView(child);
			}
			break;
			case ENTER_READER:
			{
				View question = (View) msg.obj;
				Catalog clGCatalog = (Catalog) question.getTag();
			}
			default:
					break;
		}
    }
	/**
	 * Fetches favorites only when bookCollects is null, so each visit to the tab after the first
	 * redraws from the cache until CollectionBroadcastReceiver clears it.
	 */
	private void loadFavoritePage(){
		if(bookCollects == null){
        	loading.Loading();
			postCommand(new GetCollectionCommand(bookId, mContext), new HandleExcpCommandCallback<List<CollectInfo>>(){

	        			@Override
	        			public void onSuccess(List<CollectInfo> collects) {
	        				// A null or empty list shows the nothing state and clears the list,
	        				// and bookCollects stays null, so the next visit asks the server
	        				// again.
	        				if(collects == null){
	        					loading.nothing();
	        					loading.setNothingTxt("暂时没有收藏内容");
	        					LinearLayout mLayout = (LinearLayout) domain.view.findViewById(R.id.catalog_list); 
	        					mLayout.removeAllViews();
	        					return;
							}
	        				if(collects.size() == 0){
	        					loading.nothing();
	        					loading.setNothingTxt("暂时没有收藏内容");
	        					LinearLayout mLayout = (LinearLayout) domain.view.findViewById(R.id.catalog_list); 
	        					mLayout.removeAllViews();
	        					return;
	        				}
	        				bookCollects = collects;
	        				initFavoritePage(collects);
	        				loading.hide();
	        			}

	        			@Override
	        			public void onFail(Exception ex, String id, String msg) {
	        				loading.hide();
	        				// On failure the error view's reload callback simply calls
	        				// loadFavoritePage again, and the server message is appended to the
	        				// error text.
	        				loading.error(new ILoading() {
	        					
	        					@Override
	        					public void reload() {
	        						loadFavoritePage();
	        					}
	        				});
	        				loading.setErrorTxt("获取收藏数据失败："+msg);
	        			}

	        		        	
	        	});
        }else{
        	initFavoritePage(bookCollects);
        }
	}
	
	/**
	 * Rebuilds the list from scratch; every row is tagged with its CollectInfo and a click posts
	 * LOAD_FAVORITE_ITEM with the clicked row.
	 */
	private void initFavoritePage(List<CollectInfo> collects){
		LinearLayout mLayout = (LinearLayout) domain.view.findViewById(R.id.catalog_list); 
		mLayout.removeAllViews();
		for (int i = 0; i < collects.size(); i++) {
			CollectInfo cg = collects.get(i);

			View view = View.inflate(this,R.layout.reader_catalog_i_item, null);
			TextView tvTextView =(TextView) view.findViewById(R.id.catalog_item_text);
			resetTextForHtml(cg.getLabel(), tvTextView);
			RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.catalog_item);
			relativeLayout.setTag(cg);
			relativeLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.obj = v;
					msg.what = LOAD_FAVORITE_ITEM;
					mHandler.sendMessage(msg);
				}
			});
			mLayout.addView(view);
		}
	}
	
    /**
     * Works out on a background thread which rows belong under selectedItem, then posts
     * SHRINK_CATALOG so the handler does the removal.
     */
    private void asynCloseCatalog() {
    	new Thread(new Runnable() {	
			@Override
			public void run() {
				LinearLayout mLayout = (LinearLayout) domain.view.findViewById(R.id.catalog_list);
				// selectedItem is the inner item layout, so its parent is the row actually added
				// to the list, and the scan starts just after it.
				int index = mLayout.indexOfChild((View) selectedItem.getParent());
				boolean going = false;
				Catalog lCatalog = (Catalog) selectedItem.getTag();
				int deep = lCatalog.getDeepth();
				List<View> listView =  new ArrayList<View>();
				View view = null;
				// Collects the consecutive following rows whose depth is greater than the clicked
				// row's and stops at the first row of equal or smaller depth or at the end. For
				// example, after a depth 1 row, rows of depth 2, 3 and 2 are taken and the next
				// depth 1 row ends the scan.
				do {
					index++;
					view = mLayout.getChildAt(index);
					if (view != null) {
						Catalog clg = (Catalog) view.findViewById(
										R.id.catalog_item).getTag();
						if (clg.getDeepth() > deep) {
							going = true;
							listView.add(view);
						}else{
							going = false;
						}
					}
				} while (going && view != null);
				Message message = new Message();
				message.obj = new Object[]{mLayout,listView};
				message.what = SHRINK_CATALOG;
				mHandler.sendMessage(message);
			}
		}).start();
    
	}

	public Domain getDomain() {
		return domain;
	}
	/**
	 * The BOOK_ID extra is required; without it the user sees a toast and the activity finishes
	 * before any view is built.
	 */
	protected void initComponent() {
		Intent intent = getIntent();
		bundle = intent.getExtras();
		if (bundle == null || StringUtil.isNullOrEmpty(bundle.getString("BOOK_ID"))) {
			showToast("请选中一本可用书籍！");
			finish();
		} else {
			
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			bookId = bundle.getString("BOOK_ID");
			domain = new Domain(this);
			
			loading = new Loading(this);
			// Opening the catalog tab first leads, through the RENDER_CATALOG message, to
			// loadCatalogPage.
			selectTab(1);
		}
	}
	/**
	 * Reads the online flag and the user's last bookmark for this book before requesting the root
	 * level, whose path is just the book id.
	 */
	private void loadCatalogPage(){
		mIsOnLine = bundle.getBoolean("ONLINE");
		lastBookMark = BookmarkDAO.getInstancee(this).getLastBookMark(UserManager.getInstance().getUserId(this), bookId);
		asynRequestCatalog(bookId);
	}
	/**
	 * Only values 1 (catalog) and 2 (favorites) change the view; any other value only records
	 * which.
	 */
	public void selectTab(int which) {
		this.which = which;
		switch (which) {
		case 1:
			loading.hide();
			// The catalog view is inflated once and reused, so switching back keeps the expanded
			// tree unless the bookmark check below replaces it.
			if (catalog == null) {
				catalog = View.inflate(this, R.layout.reader_catalog_i, null);
			}
			if (catalog != selected) {
				domain.catalog.setBackgroundResource(R.drawable.catalog_btn_pressed);
				domain.favorite.setBackgroundDrawable(null);
				domain.note.setBackgroundDrawable(null);
				
				// When the user has read elsewhere since the tree was built, the folder part of
				// the bookmark path (everything before the last slash) changes. The old tree is
				// then dropped and a fresh view is inflated with isloadOkBoolean reset, so the
				// reload expands toward the new bookmark. For example, "B/10/20/30" against
				// "B/10/21/5" compares "B/10/20" with "B/10/21".
				BookMark newlastBookMark = BookmarkDAO.getInstancee(this).getLastBookMark(UserManager.getInstance().getUserId(this), bookId);
				if(newlastBookMark != null){
				  	int cos = newlastBookMark.getPath().lastIndexOf("/");
				  	
				  	if(lastBookMark !=null){
				  		int cosLast = lastBookMark.getPath().lastIndexOf("/");
				  		if(!lastBookMark.getPath().substring(0, cosLast).equals(newlastBookMark.getPath().substring(0, cos))){
				  			lastBookMark = newlastBookMark;
							if(catalog != null){
					  			domain.view.removeView(selected);
					  			selected = null;
					  			isloadOkBoolean = false;
					  			catalog = View.inflate(this, R.layout.reader_catalog_i, null);
							}
				  		}
					  	
				  	}
				}
				
				// The catalog view is re-added here even when it was reused, because the handler
				// removed it when another tab was shown.
				animContentView(catalog, RENDER_CATALOG);
			}
			break;
		case 2:
			if (favorite == null) {
				favorite = View.inflate(this, R.layout.reader_catalog_i, null);
			}
			if (favorite != selected) {
				loading.hide();
				domain.catalog.setBackgroundDrawable(null);
				domain.favorite
						.setBackgroundResource(R.drawable.catalog_btn_pressed);
				domain.note.setBackgroundDrawable(null);
				animContentView(favorite, RENDER_FAVORITE);
			}

			break;
		}
	}
	/**
	 * Adds the view at once and starts a slide-in animation (favorites from the right, catalog
	 * from the left), then posts the render message 50 ms later so the handler removes the old
	 * view after the new one is attached.
	 */
	private void animContentView(final View view, final int type) {
		domain.view.addView(view);
		if (type == RENDER_FAVORITE) {
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in_right));
		} else if (type == RENDER_CATALOG) {
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in_left));
		} 
		Message message = new Message();
		message.what = type;
		message.obj = view;
		mHandler.sendMessageDelayed(message, 50);
	}
	/**
	 * Loads one catalog level on a worker thread through AsyncRequest and shows the spinner first.
	 * loadAfter then either builds rows with initCatalog or shows an error whose reload calls this
	 * method again with the same path.
	 */
	private void asynRequestCatalog(final String path) {
		new AsyncRequest(this, new RequestCallBack<Result<?>>() {

			@Override
			public Result<?> loadData() {
				Result<Catalog> result = new Result<Catalog>();
				Catalog catalog = new Catalog();
				// Online reads always report success unless the catalog list fetch fails; offline
				// reads fail when the .clg file for the path is missing.
				if (mIsOnLine) {
					catalog = onLineRead(path,result);
				} else {
					catalog = offLineRead(path);
					if (catalog != null) {
						result.setR(true);
					} else {
						result.setR(false);
						result.setMsg("书本信息不全，请考虑重新下载！");
					}
				}
				// A level marked as having children but with an empty list is filled with the
				// content titles for its last path segment, which become leaf rows.
				if ( catalog != null && catalog.isHasChilren() && catalog.getCatalogs().size()==0 ) {		
					catalog = onLineReadCatalogContext(path,catalog);
				}
				result.setT(catalog);
				return result;
			}

			@Override
			public void loadBefore() {
				loading.Loading();
			}

			@Override
			public void loadAfter(Result<?> result) {
				if (result.getR()) {
					if(result.getT()!=null){
						Catalog catalog = (Catalog) result.getT();
						initCatalog(catalog);
					}
					else{
						loading.error(new ILoading() {
							@Override
							public void reload() {
								asynRequestCatalog(path);
							}
						});
						loading.setErrorTxt("暂无数据!");
					}
					  // While the bookmark auto-expansion is still running, the spinner stays up
					  // through the chain of requests; it is hidden once the chain ends or when
					  // there is no bookmark to follow.
					  if(isloadOkBoolean || lastBookMark==null || lastBookMark.getPath().equals("")){
						loading.hide();
					  }
				} else {
					loading.error(new ILoading() {
						@Override
						public void reload() {
							asynRequestCatalog(path);
						}
					});
					loading.setErrorTxt(result.getMsg());
				}
			}
		}).request();
	}

	// 离线读目录
	private Catalog offLineRead(String path) {
		// The depth is the number of path segments, and the file sits in a folder named by the
		// path, named after the last segment. For example, "B/10" gives depth 2 and the file
		// BOOK_PATH/B/10/10.clg.
		String[] pathx = path.split("/");
		int deep = pathx.length;
		String fn = pathx[deep - 1];
		book_path = Constant.BOOK_PATH.concat("/").concat(path);
		File file = new File(book_path + "/" + fn + ".clg");
		Catalog catalog = null;
		if (file.exists()) {
			catalog = readCatalog(file);
			catalog.setDeepth(deep);
		} else {
			catalog = null;
		}
		return catalog;
	}

	private  String book_path;
	/**
	 * Catalog and favorite labels are HTML, so they are rendered as Spanned text instead of being
	 * shown raw.
	 */
	private void resetTextForHtml(String source,TextView tv){
		Spanned spanned = Html.fromHtml(source,null, null);
 		tv.setText(spanned); 
		
	}
	/**
	 * The bookmark the tree is expanded toward; set in loadCatalogPage and refreshed by the
	 * comparison in selectTab.
	 */
	BookMark lastBookMark = null;
	/**
	 * Becomes true once a level has no row on the bookmark path, which ends the auto-expansion and
	 * lets loadAfter hide the spinner.
	 */
	Boolean isloadOkBoolean = false;
	/**
	 * Inserts one level of rows. Depth 1 is appended, and deeper levels go right after the parent
	 * row of selectedItem, each with its own indented layout. Every child row is tagged with the
	 * depth of the fetched level, which is what asynCloseCatalog compares.
	 */
	private void initCatalog(Catalog catalog) {
		int deep = catalog.getDeepth();
		LinearLayout mLayout = (LinearLayout) domain.view.findViewById(R.id.catalog_list); 
		switch (deep) {
		case 1:
			if (catalog.getCatalogs() != null) {
				View targetv = null;
				for (int i = 0; i < catalog.getCatalogs().size(); i++) {
					Catalog cg = catalog.getCatalogs().get(i);
					cg.setExpand(false);
					cg.setDeepth(deep);
					View view = View.inflate(this,R.layout.reader_catalog_i_item, null);
					TextView tvTextView =(TextView) view.findViewById(R.id.catalog_item_text);
					resetTextForHtml(cg.getName(), tvTextView);
					RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.catalog_item);
					relativeLayout.setTag(cg);
					view.setTag(cg);
					relativeLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.obj = v;
							msg.what = LOAD_SUB_CATALOG;
							mHandler.sendMessage(msg);
						}
					});
					mLayout.addView(view);
	
					// Auto-expansion compares the first deep+1 segments of the bookmark path with
					// each row's path. For example, bookmark "B/10/20/30" at depth 1 builds
					// "B/10", and the row whose path is "B/10" is clicked by a posted
					// LOAD_SUB_CATALOG.
					if(!isloadOkBoolean && lastBookMark != null && lastBookMark.getPath() != null)
					{
						String[] patharry = lastBookMark.getPath().split("[/]");
						if(patharry.length > deep + 1){
							String path = "";
							for (int j = 0; j <= deep; j++) {
								if(!path.equals("")){
									path += "/";
								}
								path += patharry[j];
							}
							if(path.equals(cg.getPath())){
								targetv = relativeLayout;
							}
						}
						
					}
				}
				// A match re-enters MyHandleMessage as if the row were clicked, which requests the
				// next level and continues the chain; no match ends it.
				if(targetv !=null){
					Message msg = new Message();
					msg.obj = targetv;
					msg.what = LOAD_SUB_CATALOG;
					mHandler.sendMessage(msg);
				}else{
					isloadOkBoolean = true;
				}
				
			}
			break;
		case 2:
			if (selectedItem == null) {
				showToast("未选中任何目录项，不可能有二级目录");
			}
			// index starts at the parent row and is pre-incremented before each insert, so the
			// children appear in order directly below it.
			int index = mLayout.indexOfChild((View)selectedItem.getParent());
			
			if (catalog.getCatalogs() != null) {
				View targetv = null;
				for (int i = 0; i < catalog.getCatalogs().size(); i++) {
					Catalog cg = catalog.getCatalogs().get(i);
					cg.setExpand(false);
					cg.setDeepth(deep);
					// Question entries with an empty name get a label built from their 1-based
					// position, so the first one becomes "题目1".
					if (cg.getName().equals("") && cg.isQuestion) {
						cg.setName("题目" + (i + 1));
					}
					View view = View.inflate(this,R.layout.reader_catalog_i_item_i, null);
					TextView tvTextView =(TextView) view.findViewById(R.id.catalog_item_text);
					resetTextForHtml(cg.getName(), tvTextView);
					RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.catalog_item);
					relativeLayout.setTag(cg);
					relativeLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.obj = v;
							msg.what = LOAD_SUB_CATALOG;
							mHandler.sendMessage(msg);
						}
					});
					index++;
					mLayout.addView(view, index);
					
					if(!isloadOkBoolean && lastBookMark != null && lastBookMark.getPath() != null)
					{
						String[] patharry = lastBookMark.getPath().split("[/]");
						if(patharry.length > deep + 1){
							String path = "";
							for (int j = 0; j <= deep; j++) {
								if(!path.equals("")){
									path += "/";
								}
								path += patharry[j];
							}
							if(path.equals(cg.getPath())){
								targetv = relativeLayout;
							}
						}
					}
				}
				if(targetv !=null){
					Message msg = new Message();
					msg.obj = targetv;
					msg.what = LOAD_SUB_CATALOG;
					mHandler.sendMessage(msg);
				}else{
					isloadOkBoolean = true;
				}
				
			}
			break;
		case 3:
			if (selectedItem == null) {
				showToast("未选中任何目录项，不可能有三级目录");
			}
			index = mLayout.indexOfChild((View)selectedItem.getParent());
			
			if (catalog.getCatalogs() != null) {
				View targetv = null;
				for (int i = 0; i < catalog.getCatalogs().size(); i++) {
					Catalog cg = catalog.getCatalogs().get(i);
					cg.setExpand(false);
					cg.setDeepth(deep);
					if (cg.getName().equals("") && cg.isQuestion) {
						cg.setName("题目" + (i + 1));
					}
					View view = View.inflate(this,R.layout.reader_catalog_i_item_ii, null);
					TextView tvTextView =(TextView) view.findViewById(R.id.catalog_item_text);
					resetTextForHtml(cg.getName(), tvTextView);
					RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.catalog_item);
					relativeLayout.setTag(cg);
					relativeLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.obj = v;
							msg.what = LOAD_SUB_CATALOG;
							mHandler.sendMessage(msg);
						}
					});
					index++;
					mLayout.addView(view, index);
					
					if(!isloadOkBoolean && lastBookMark != null && lastBookMark.getPath() != null)
					{
						String[] patharry = lastBookMark.getPath().split("[/]");
						if(patharry.length > deep + 1){
							String path = "";
							for (int j = 0; j <= deep; j++) {
								if(!path.equals("")){
									path += "/";
								}
								path += patharry[j];
							}
							if(path.equals(cg.getPath())){
								targetv = relativeLayout;
							}
						}
					}
				}
				if(targetv !=null){
					Message msg = new Message();
					msg.obj = targetv;
					msg.what = LOAD_SUB_CATALOG;
					mHandler.sendMessage(msg);
				}else{
					isloadOkBoolean = true;
				}
				
			}
			break;
		case 4:
			if (selectedItem == null) {
				showToast("未选中任何目录项，不可能有四级目录");
			}
			index = mLayout.indexOfChild((View)selectedItem.getParent());
			
			if (catalog.getCatalogs() != null) {
				for (int i = 0; i < catalog.getCatalogs().size(); i++) {
					Catalog cg = catalog.getCatalogs().get(i);
					cg.setExpand(false);
					cg.setDeepth(deep);
					if (cg.getName().equals("") && cg.isQuestion) {
						cg.setName("题目" + (i + 1));
					}
					View view = View.inflate(this,R.layout.reader_catalog_i_item_iii, null);
					TextView tvTextView =(TextView) view.findViewById(R.id.catalog_item_text);
					resetTextForHtml(cg.getName(), tvTextView);
					RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.catalog_item);
					relativeLayout.setTag(cg);
					
					relativeLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.obj = v;
							msg.what = LOAD_SUB_CATALOG;
							mHandler.sendMessage(msg);
						}
					});
					index++;
					mLayout.addView(view, index);
				
				}
			}
			// Depth 4 does no bookmark matching, so the auto-expansion always ends at this level.
			isloadOkBoolean = true;
			break;
		}
	}
	/**
	 * Returns null only when the file cannot be opened; a JSON error inside parseCatalog still
	 * yields an empty Catalog.
	 */
	private Catalog readCatalog(File file){
		Catalog catalog = null;
		ByteArrayBuffer baf = new ByteArrayBuffer(1);
		try {
			Reader fr = new FileReader(file);
			catalog = parseCatalog(fr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catalog;
	}
	/**
	 * Expects a JSON array of objects with "T" (label) and "P" (path). Any other top-level JSON
	 * leaves the returned Catalog without a child list.
	 */
	private Catalog parseCatalog(Reader json) {
		Catalog catalog = new Catalog();
		try {
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(json);
			if (el instanceof JsonArray) {
				JsonArray array = el.getAsJsonArray();
				List<Catalog> list = new ArrayList<Catalog>();
				for (int x = 0; x < array.size(); x++) {
					Catalog logCatalog = new Catalog();
					el = array.get(x);
					String t = el.getAsJsonObject().get("T").getAsString();
					logCatalog.setName(t);
					String p = el.getAsJsonObject().get("P").getAsString();
					logCatalog.setPath(p);
					int index = p.lastIndexOf("/");
					String ps = p.substring(index + 1);
					// A child counts as having children when its own .clg file exists on disk; for
					// "P" = "B/10/20" that is BOOK_PATH/B/10/20/20.clg.
					File f = new File(Constant.BOOK_PATH.concat("/").concat(p).concat("/").concat(ps).concat(".clg"));
					if (f.exists()) {
						logCatalog.setHasChilren(true);
					}else{
						logCatalog.setHasChilren(false);
					}
					list.add(logCatalog);
				}
				catalog.setCatalogs(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catalog;
	}

	/**
	 * Returns null and a failed result only when the first fetch of the full catalog list throws;
	 * otherwise it filters the cached list for this path.
	 */
	private Catalog onLineRead(String path,Result<Catalog> res) {
		boolean root = false;
		String[] pathx = path.split("/");
		String catalogid = pathx[pathx.length-1];
		int deep = pathx.length;
		// The list is fetched once, using the last segment of the first path requested, which for
		// the root request is the book id; later levels reuse it.
		if (catalogList == null) {
			try {
				catalogList = CommonBiz.getBookCatalog(catalogid,0);
			} catch (Exception e) {
				e.printStackTrace();
				res.setR(false);
				res.setMsg("获取目录失败，请稍后重试！");
				return null;
			}
		}
	
		res.setR(true);
		
		// A single-segment path is the root, whose children have parent id 0.
		if(deep == 1){
			root = true;
		}
		Catalog catalog = queryCatalog(path,root);
		catalog.setDeepth(deep);
		catalog.setPath(path);
		return catalog;
	}
	
 /**
  * Appends one leaf child per content title returned for the last path segment; each child's path
  * is the parent path plus the title's id.
  */
 private Catalog onLineReadCatalogContext(String path,Catalog catalog) {
		String[] pathx = path.split("/");
		String catalogid = pathx[pathx.length-1];
		int deep = catalog.getDeepth();
		List<BookContextResp> clist = CommonBiz.getBookContentTitleList(catalogid);
		for (int i = 0; i < clist.size(); i++) {
			BookContextResp resp = clist.get(i);
			Catalog cat = new Catalog();
			cat.setDeepth(deep + 1);
			cat.setExpand(false);
			cat.setHasChilren(false);
			cat.setName(resp.getShortTitle());
			cat.setPath(path.concat("/").concat(String.valueOf(resp.getId())));
			catalog.getCatalogs().add(cat);
		}
		return catalog;
	}
	
/**
 * Builds the children of path from catalogList by parent id; the last path segment, or "0" for the
 * root, must parse as an int. Each child's path is the parent path plus its own id, and every
 * child is marked as having children, so the content-title fallback fills levels that turn out
 * empty.
 */
private Catalog queryCatalog(String path,boolean root){
	String[] strings = path.split("/");
	String tp = strings[strings.length-1];
	if(root){
		tp = "0";
	}
	Catalog catalog = new Catalog();
	catalog.setPath(path);
	List<Catalog> list = new ArrayList<Catalog>();
	for (int x = 0; x < catalogList.size(); x++) {
		BookCatalogResp bCatalog = catalogList.get(x);
		if (bCatalog.getParentId().intValue() == Integer.parseInt(tp)) {
			Catalog c = new Catalog();
					c.setName(bCatalog.getName());
					// The computed path is also written back into the cached BookCatalogResp.
					bCatalog.setPath(path.concat("/").concat(String.valueOf(bCatalog.getId())));
					c.setPath(bCatalog.getPath());
					c.setExpand(false);
					c.setHasChilren(true);
					list.add(c);
			}
	}
	catalog.setHasChilren(true);
	catalog.setCatalogs(list);
	return catalog;
}
	
	/**
	 * True when any cached catalog entry has parent id p.
	 */
	private boolean hasChild(int p) {
		boolean z = false;
		for (int x = 0; x < catalogList.size(); x++) {
			BookCatalogResp bCatalog = catalogList.get(x);
			if (bCatalog.getParentId().intValue() == p) {
				z = true;
				break;
			}
		}
		return z;
	}

	@Override
	public void onActivityResult(int req, int resp, Intent inent) {
		// Request code 1001 reloads the root level of the catalog.
		if (req == 1001){
			asynRequestCatalog(bookId);
		}
	}
	private BookMark queryBookMark(CurrentUser en, BookResp book) {
		// With no current user the bookmark is looked up under user id -1.
		String userid = String.valueOf(en==null?-1L:en.getUserInfo().getUid());
		String book_id = String.valueOf(book.getId());
		BookmarkDAO markDao = BookmarkDAO.getInstancee(this);
		return markDao.getLastBookMark(userid, book_id);
	}
	
	/**
	 * Holds the tab header and the content container, and maps the three header buttons to tabs 1,
	 * 2 and 3.
	 */
	private class Domain implements OnClickListener{
		public RelativeLayout top;
		public TextView catalog;
		public TextView favorite;
		public TextView note;
		private CatalogActivity mActivity;
		public RelativeLayout view;
		
		/**
		 * The activity's layout must already be set, since init looks up its views right away.
		 */
		public Domain(CatalogActivity activity){
			mActivity = activity;
			init();
		}
		private void init() {
			top = (RelativeLayout) mActivity.findViewById(R.id.catalog_top);
			catalog = (TextView) mActivity.findViewById(R.id.catalog_catalog);
			catalog.setOnClickListener(this);
			favorite = (TextView) mActivity.findViewById(R.id.catalog_favorite);
			favorite.setOnClickListener(this);
			note = (TextView) mActivity.findViewById(R.id.catalog_note);
			note.setOnClickListener(this);
			view = (RelativeLayout) mActivity.findViewById(R.id.catalog_view);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.catalog_catalog:
				mActivity.selectTab(1);
				break;
			case R.id.catalog_favorite:
				mActivity.selectTab(2);
				break;
			case R.id.catalog_note:
				mActivity.selectTab(3);
				break;
			default:
				break;	
			}		
		}
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the catalog tab tracks swipes: a move more than 150 px to the right with less than
		// 150 px vertical drift sets isMove. On up or cancel, the first row of the list is posted
		// as ENTER_READER.
		if (which == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isMove) {
					LinearLayout linearLayout = (LinearLayout) v
							.findViewById(R.id.catalog_list);
					if (linearLayout != null) {
						View view = linearLayout.getChildAt(0);
						Catalog cg = (Catalog) view.getTag();
						if (cg != null) {
							Message msgb = new Message();
							msgb.what = ENTER_READER;
							msgb.obj = view;
							mHandler.sendMessage(msgb);
						}
					}

					isMove = false;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if ((event.getX() - downX) > 150
						&& Math.abs(event.getY() - downY) < 150) {
					isMove = true;
				}
				break;

			}

		}
		// Returning false leaves the event to the touched view, so list clicks and scrolling still
		// work.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		initComponent();
	}
	
	List<CollectInfo> bookCollects;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onStart is unregistered here through the same
		// LocalBroadcastManager.
		if (mShelfReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mShelfReceiver);
		}
	}
	
	LocalBroadcastManager mLocalBroadcastManager;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registers for the collection action so that a change to the favorites elsewhere can drop
		// the cached list.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		mShelfReceiver = new CollectionBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CollectionBroadcastReceiver.ReceiverAction);
		mLocalBroadcastManager.registerReceiver(mShelfReceiver, filter);
	}
	CollectionBroadcastReceiver mShelfReceiver;

	public class CollectionBroadcastReceiver extends BroadcastReceiver{

		public static final String ReceiverAction = "CollectionBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing the cache makes the next visit to the favorites tab fetch from the server
			// again.
			bookCollects = null;
		}
		
	}

}
