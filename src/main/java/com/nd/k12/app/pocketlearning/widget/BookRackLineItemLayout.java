/*
 * Builds one horizontal bookshelf row holding one cell per entry in the given list. The
 * constructor stores the fragment, entries and listeners, then sizes cells, inflates the row
 * layout and adds the cells in that order. Each cell is filled by entry type: a BookShelItem shows
 * its name, read percentage and cover; a BookBean shows a fixed status text and its remote cover;
 * a DownloadTask shows a progress bar and registers a listener that refreshes the cell or reloads
 * the whole subject. Every cell carries its entry as a tag and shares the three listeners passed
 * in.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.k12.app.common.util.BitmapUtil;
import com.nd.k12.app.common.util.DensityHp;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.common.util.image.ImageLoader;
import com.nd.k12.app.pocketlearning.api.response.BookShelItem;
import com.nd.k12.app.pocketlearning.download.service.DownloadTask;
import com.nd.k12.app.pocketlearning.download.service.DownloadTaskListener;
import com.nd.k12.app.pocketlearning.download.service.DownloadUtility;
import com.nd.k12.app.pocketlearning.download.service.ResourceBean;
import com.nd.k12.app.pocketlearning.entity.BookBean;
import com.nd.k12.app.pocketlearning.view.fragment.BookRackContentFragment;
import com.up91.pocket.R;

import java.util.ArrayList;

public class BookRackLineItemLayout extends LinearLayout {

    private Context context;
    private BookRackContentFragment bookRackContentFragment;
    private ArrayList<Object> list; // 将书列表按每三个一个分组的LIST
    private int coverW;
    private int coverH;
    private int width; // 每个VIEW的宽度
    private int hight; // item的高度
    private int topHight;
    private android.view.View.OnTouchListener onTouchListener;
    private android.view.View.OnClickListener clickListener;
    private OnLongClickListener longClickListener;

    public BookRackLineItemLayout(Context context,
            BookRackContentFragment bookRackContentFragment,
            ArrayList<Object> list, android.view.View.OnTouchListener onTouchListener,
            android.view.View.OnClickListener clickListener, OnLongClickListener longClickListener) {
        super(context);
        this.context = context;
        this.bookRackContentFragment = bookRackContentFragment;
        this.list = list;
        this.onTouchListener = onTouchListener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // init must come before initComponent, because the cells are added with the width and
        // heights that init computes.
        init();
        inflateLayout();
        initComponent();
    }

    private void init() {
        coverW = DensityHp.dipToPx(context, 81);
        coverH = DensityHp.dipToPx(context, 105);
        // A third of the screen width from the main activity, so three cells fill a row; on a 1080
        // px wide screen each cell is 360 px.
        width = DensityHp.screenPixelsRect(bookRackContentFragment.getMainActivity())
                .width()/ 3;// 每个VIEW的宽度
        // Scales 168 dp by the cell width less 18 dp, over 132 dp, keeping the cover area in a
        // 168:132 ratio; multiplying before dividing keeps integer precision. At 3 px per dp with
        // width 360: 504 * 306 / 396 = 389 px, and hight below becomes 389 + 165 = 554 px.
        topHight = DensityHp.dipToPx(context, 168) * (width - DensityHp.dipToPx(context,18)) / DensityHp.dipToPx(context,132);
        hight = topHight + DensityHp.dipToPx(context, 55);

    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.bookrack_lineitem_layout, this, true);
    }

    private void initComponent() {
        View itemView;
        for (Object object : list) {
            // A fresh object per cell, handed to addDownloadListener with that cell's listener so
            // each cell registers under its own distinct token.
            Object o = new Object();// 下载监听

            itemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.bookshelf_gridview_item, null);

            // Each cell gets the fixed width and total height from init rather than sizing itself.
            addView(initItemView(object, o, itemView), width, hight);
        }
    }

    // 初始化ItemView
    private View initItemView(Object object, Object o, View itemView) {
        RelativeLayout rl_top = (RelativeLayout) itemView
                .findViewById(R.id.rl_top);
        RelativeLayout.LayoutParams lp_rl_top = (RelativeLayout.LayoutParams) rl_top
                .getLayoutParams();
        // Forces the cover area to the computed topHight so every cell in every row has the same
        // cover proportions.
        lp_rl_top.height = topHight;
        rl_top.setLayoutParams(lp_rl_top);

        ImageView iv_bookCover = (ImageView) itemView
                .findViewById(R.id.iv_bookCover);
        ImageView iv_probation = (ImageView) itemView
                .findViewById(R.id.iv_probation);
        TextView tv_bookName = (TextView) itemView
                .findViewById(R.id.tv_bookName);
        TextView tv_read = (TextView) itemView.findViewById(R.id.tv_read);
        TextView tv_download_tip = (TextView)  itemView.findViewById(R.id.tv_download_tip);
        TextView tv_process_tip = (TextView) itemView.findViewById(R.id.tv_process_tip);
        RelativeLayout rl_pb = (RelativeLayout) itemView.findViewById(R.id.rl_pb);
        ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.pb);

        if (object instanceof BookShelItem) {
            BookShelItem bookShelItem = (BookShelItem) object;
            rl_pb.setVisibility(View.GONE);
            tv_bookName.setText(bookShelItem.getBook().getBook_name());
            // The bookmark progress is multiplied by 100 and shown with two decimals, so 0.4567 is
            // displayed as 45.67.
            float progress = bookShelItem.getBook().getBookMark()
                    .getProgress() * 100;
            tv_read.setText(context.getString(R.string.has_read,
                    String.format("%1$.2f", progress)));
            setCover(bookShelItem, iv_bookCover, coverW, coverH);

            bookShelItem.getBook().getIsProbation();
            final String local_cover = bookShelItem.getBook().local_cover;
            // The probation badge is shown only when the book has no local cover path, and hidden
            // otherwise.
            if (StringUtil.isNullOrEmpty(local_cover)) {
                iv_probation.setVisibility(View.VISIBLE);
            } else {
                iv_probation.setVisibility(View.GONE);
            }

        } else if (object instanceof BookBean) {
                BookBean bookBean = (BookBean) object;
                rl_pb.setVisibility(View.GONE);
                tv_bookName.setText(bookBean.book_name);
                tv_read.setText("解压中");
                // A null local path makes setCover skip the disk and always load the remote cover.
                setCover(null, bookBean.getRemote_cover(), iv_bookCover, coverW,
                        coverH);
                iv_probation.setVisibility(View.GONE);

        } else if (object instanceof DownloadTask) {
            final DownloadTask task = (DownloadTask) object;
            initDownTaskView(task,itemView,o,iv_bookCover,iv_probation,rl_pb,tv_bookName,pb,tv_process_tip,tv_download_tip,tv_read);
        }
        // The entry is stored as the tag so the shared touch, click and long-click listeners can
        // tell which item a cell shows.
        itemView.setTag(object);
        itemView.setOnTouchListener(onTouchListener);
        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
        return itemView;
    }

    /**
     * Fills a download cell from the task's ResourceBean and current percent, picks the status
     * texts by error flag and state, then registers a listener that keeps this same cell updated.
     */
    private void initDownTaskView(final DownloadTask task,View itemView,Object o,ImageView iv_bookCover,ImageView iv_probation,RelativeLayout rl_pb,TextView tv_bookName,ProgressBar pb,TextView tv_process_tip,TextView tv_download_tip,TextView tv_read) {
        ResourceBean bean = task.bean;
        iv_probation.setVisibility(View.GONE);
        rl_pb.setVisibility(View.VISIBLE);
        setImageFromNet(iv_bookCover,bean.icon_url);
        tv_bookName.setText(bean.name);
        pb.setProgress(task.getPercent());
        tv_process_tip.setText(task.getPercent()+"%");

        // On error the percent and bar are hidden and the tip shows the state text from
        // DownloadUtility, with the failure label below.
        if(task.isError()){
            tv_process_tip.setVisibility(View.INVISIBLE);
            pb.setVisibility(View.GONE);
            tv_download_tip.setVisibility(View.VISIBLE);
            tv_download_tip.setText(DownloadUtility.getStateInfo(task.getState()));
            tv_read.setText(R.string.download_status_fail);
        }else{
            tv_process_tip.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);
            tv_download_tip.setVisibility(View.GONE);
            int state = task.getState();
            // In this view, STATE_PAUSED gets the pause tip and STATE_DOWNLOADING gets the current
            // speed; any other state shows its text from DownloadUtility.
            if(state == DownloadTask.STATE_PAUSED){
                tv_download_tip.setText(R.string.download_tip_pause);
                tv_read.setText(R.string.download_status_pauseing);
            }else if(state == DownloadTask.STATE_DOWNLOADING){
                tv_download_tip.setText(task.currentSpeed);
                tv_read.setText(R.string.download_status_downloading);
            }else{
                tv_download_tip.setVisibility(View.GONE);
                tv_read.setText(DownloadUtility.getStateInfo(task.getState()));
            }
        }

        // On a state change the cell is refilled by calling initItemView on the same itemView with
        // the same token o, which runs this method again and registers a listener again under that
        // token.
        task.addDownloadListener(new DownloadTaskListener(task) {

            @Override
            public void onStateChange(int state) {
                // When the task is in STATE_PAUSED and its bean in BUTTON_DOWNLOAD_STATE, the whole
                // subject is reloaded instead of this cell alone.
                if (state == DownloadTask.STATE_PAUSED && task.bean.state == ResourceBean.BUTTON_DOWNLOAD_STATE){
                    bookRackContentFragment.setCurrerSubject(bookRackContentFragment.getCurrerSubject());
                }else{
                    initItemView(task, o, itemView);
                }
            }

            @Override
            public void onProgressChange(int percent, long downloadSize) {
                // Progress updates only touch the percent text and bar, avoiding a full refill on
                // every tick.
                tv_process_tip.setText(task.getPercent()+"%");
                pb.setProgress(task.getPercent());
            }
        }, o);
    }

    // 设置封面参数
    private void setCover(BookShelItem bookShelItem, ImageView iv, int coverW,
            int coverH) {
        // Reads the book's local and remote cover paths and hands them to the path-based setCover.
        String local_path = bookShelItem.getBook().getLocal_cover();
        String cover_url = bookShelItem.getBook().getRemote_cover();
        setCover(local_path,cover_url,iv,coverW,coverH);

    }

    // 设置封面
    private void setCover(String local_path, String cover_url, ImageView iv,
                          int coverW, int coverH) {

        // With no local path the cover comes from the network; otherwise icon.png in that
        // directory is decoded at coverW by coverH, falling back to the network when that decode
        // returns null.
        if (StringUtil.isNullOrEmpty(local_path)) {
            setImageFromNet(iv, cover_url);
        } else {
            Bitmap bitmap = BitmapUtil.getBitmapFromDisk(
                    local_path.concat("/" + "icon.png"), coverW, coverH);
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            } else {
                setImageFromNet(iv, cover_url);
            }
        }
    }

    // 从网络加载图片
    private void setImageFromNet(final ImageView iv_bookCover,
            final String cover_url) {
        // Clearing the image first keeps the previous cover from staying visible while the new one
        // loads.
        iv_bookCover.setImageBitmap(null);
        // The load request is queued through the main activity's runOnUiThread, so it runs on the
        // UI thread even if this is called from elsewhere.
        bookRackContentFragment.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance(getContext())
                        .addTask(cover_url, iv_bookCover,
                                0, 0, false)
                        .unlock();
            }
        });
    }

}
