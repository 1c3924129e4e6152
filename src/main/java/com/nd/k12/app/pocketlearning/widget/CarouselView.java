/*
 * Shows a banner carousel of activities with page dots. onCreateView inflates the layout, builds
 * one image page per ActivityEn cached in ActiviryDAO, and treats the cache as fresh if its first
 * entry is under an hour old; otherwise InitData fetches the list, replaces the cache and rebuilds
 * the adapter. Auto-scroll is a chain of handler messages with what 1, each queued 4 seconds ahead
 * by goNext; touching the pager cancels it and lifting the finger restarts it. temlist, cAdapter,
 * mPager and v are shared between both load paths, and the load listener receives the resulting
 * page count.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.k12.app.common.util.JsonHp;
import com.nd.k12.app.common.util.image.ImageLoader;
import com.nd.k12.app.pocketlearning.adapter.CarouselAdapter;
import com.nd.k12.app.pocketlearning.api.response.ActivityEn;
import com.nd.k12.app.pocketlearning.api.response.ActivityResp;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.common.GetActivityListCommand;
import com.nd.k12.app.pocketlearning.dao.ActiviryDAO;
import com.nd.k12.app.pocketlearning.view.activity.ActyActivity;
import com.nd.smartcan.frame.view.PageDelegate;
import com.up91.pocket.R;

import java.util.ArrayList;
import java.util.List;

public class CarouselView {


    // 触发这个事件时由使用者进行一些ui处理比如隐藏
    public interface  OnLoadListener{
        /**
         * count is the page count of the current adapter and can be 0.
         */
        void onLoadSuccess(int count);
    }

    OnLoadListener onLoadListener;
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
    public DotView dv_guide;

    public ListinPageViews mPager;

    private Context mContext;

    public CarouselView(Context context) {
        this.mContext = context;
    }

    public CarouselAdapter cAdapter;

    // 生成对应界面
    private View GetViews(final ActivityEn item) {
        ImageView imageView = new ImageView(mContext);
        ViewGroup.LayoutParams lyaParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(lyaParams);
        imageView.setTag(item);

        ImageLoader.getInstance(mContext).setMaxLinked(100)
                .addTask(item.IconUrl, imageView, R.drawable.act_bg,
                        R.drawable.act_bg, true).unlock();

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page index from the pager, not the view's tag, picks the entry, so temlist
                // must stay in step with the adapter's pages; InitData replaces both together.
                int ite = mPager.getCurrentItem();
                ActivityEn aEn = temlist.get(ite);
                Intent intent = new Intent(mContext, ActyActivity.class);

                // The chosen entry is serialized to JSON and passed to ActyActivity under the
                // ACT_KEY extra.
                String aenString = JsonHp.Serialization(aEn);
                intent.putExtra("ACT_KEY", aenString);
                mContext.startActivity(intent);
            }
        });

        return imageView;
    }

    /**
     * Starts true so an empty cache always leads to a network fetch.
     */
    private boolean NeedNet = true;
    private View v;

    // 控件初始化
    public View onCreateView() {
        v = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.store_carousel, null);
        // 圆点位置
        dv_guide = (DotView) v.findViewById(R.id.dv_guide);
        mPager = (ListinPageViews) v.findViewById(R.id.image_slide_page);

        // 从本地数据库读取，如果数据是在一小时以内的就不从网络重新获取
        temlist = ActiviryDAO.getInstancee(mContext).getList();
        Log.i("dds", temlist.size() + "");
        List<View> listViews = new ArrayList<View>();
        for (int i = 0; i < temlist.size(); i++) {

            final ActivityEn item = temlist.get(i);
            listViews.add(GetViews(item));
        }
        if (temlist != null && temlist.size() > 0) {

            ActivityEn activityEn = temlist.  get(0);
            // Age is measured in whole hours of seconds, truncated toward zero, and only the first
            // entry's timestamp is checked. An entry 1800 s old gives 0, so no fetch; 3600 s gives
            // 1, so a fetch; one 1800 s in the future also gives 0 and counts as fresh, while 7200
            // s in the future gives -2 and fetches.
            long now = System.currentTimeMillis()/1000;
            long differ = (now-activityEn.timstamp)/3600;
            if(differ<1 && differ>=0)
                {
                    NeedNet= false;
                }
            else{NeedNet = true;}
        }

        cAdapter = new CarouselAdapter((Activity) mContext);
        cAdapter.setListViews(listViews, (Activity) mContext);

        // Builds one dot per page with the first selected; page changes below only restyle them.
        dv_guide.initView(cAdapter.getCount(), 0, true);

        mPager.setAdapter(cAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                dv_guide.initView(cAdapter.getCount(), arg0, false);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


        mPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dropping the pending message stops auto-scroll while a finger is on the pager;
                // returning false leaves the swipe to the pager itself.
                autoGalleryHandler.removeMessages(1);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        goNext();
                        break;
                }
                return false;
            }
        });


        // Auto-scroll starts from the cached pages even when a fetch will follow.
        goNext();
        if(NeedNet)
        {
            InitData();
        }else{

            // With cached data the view is hidden when there are no pages, and the listener is
            // told the count right away.
            if(cAdapter.getCount()<=0)
            {
                v.setVisibility(View.GONE);
            }else{v.setVisibility(View.VISIBLE);}
            if( onLoadListener !=null)
            {
                onLoadListener.onLoadSuccess(cAdapter.getCount());
            }
        }
            return v;
        }

        public List<ActivityEn> temlist;
        /**
         * Created as a field, so it uses the looper of the thread that constructs this
         * CarouselView.
         */
        final Handler autoGalleryHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // With one page or none, or once the screen is closing, nothing moves and no new
                // message is queued, so the auto scroll stops.
                int count = cAdapter.getCount();
                int index = mPager.getCurrentItem();
                if (count <= 1 || ((Activity) mContext).isFinishing())
                    return;
                // Wraps from the last page back to the first: with 3 pages the order is 0, 1, 2,
                // 0.
                if (index + 1 >= count) {
                    mPager.setCurrentItem(0, true);
                } else
                    mPager.setCurrentItem(index + 1, true);
                // Queues the next step, so every handled message keeps the chain going.
                goNext();
            }
        };
        private void InitData()
        {

            PageDelegate pageDelegate = new PageDelegate(this);
            pageDelegate.postCommand(new GetActivityListCommand(),
                    new HandleExcpCommandCallback<List<ActivityResp>>() {
                        @Override
                        public void onSuccess(List<ActivityResp> result) {
                                // A null result leaves everything as it was, and onFail does
                                // nothing, so the cached pages stay on screen.
                                if (result!= null)
                                {
                                    temlist = new ArrayList<ActivityEn>();
                                    for (ActivityResp activityResp : result){
                                        ActivityEn en = new ActivityEn();
                                        en.setActivityId(activityResp.getId());
                                        en.setContent(activityResp.getContent());
                                        en.setIconUrl(activityResp.getIconUrl());
                                        // The server's last-modified value becomes the timestamp
                                        // that onCreateView later compares against the clock in
                                        // seconds.
                                        en.setTimstamp(activityResp.getLastModified().intValue());
                                        en.setTitle(activityResp.getTitle());
                                        temlist.add(en);
                                    }

                                    List<View> listViews = new ArrayList<View>();

                                // The cache is cleared and refilled entry by entry, so it mirrors
                                // exactly the latest list.
                                ActiviryDAO.getInstancee(mContext).deleteAll();
                                for (int i = 0; i < temlist.size(); i++) {
                                    ActivityEn item = temlist.get(i);
                                    listViews.add(GetViews(item));
                                    ActiviryDAO.getInstancee(mContext).insert(item);
                                }

                                cAdapter = new CarouselAdapter((Activity) mContext);
                                cAdapter.setListViews(listViews, (Activity) mContext);

                                // With one page or none no dots are drawn.
                                if(cAdapter.getCount()<=1)
                                {
                                    dv_guide.initView(0, 0, true);
                                }else{
                                    dv_guide.initView(cAdapter.getCount(), 0, true);}


                                mPager.setAdapter(cAdapter);
                                // The pending message is removed before goNext so only one
                                // auto-scroll chain runs on the new adapter.
                                autoGalleryHandler.removeMessages(1);
                                goNext();

                                if(cAdapter.getCount()<=0)
                                {
                                    v.setVisibility(View.GONE);
                                }else{v.setVisibility(View.VISIBLE);}
                                if( onLoadListener !=null)
                                {
                                    onLoadListener.onLoadSuccess(cAdapter.getCount());
                                }
                                }

                        }

                        @Override
                        public void onFail(Exception e, String errorCode,
                                           String errorMessage) {
                            // 失败时不做处理，确保不影响其他组件。
                        }
                    });

        }


    /**
     * Each call adds one more delayed message; callers that already have one queued remove it
     * first to avoid a faster, doubled scroll.
     */
    public void goNext() {

        Message dMessage = autoGalleryHandler.obtainMessage();
        dMessage.what = 1;
        autoGalleryHandler.sendMessageDelayed(dMessage, 4000);
    }
}
