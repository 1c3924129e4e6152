/*
 * Puts a shared title bar into itself when constructed and passes taps on its left icon and right
 * text to one optional listener. The other methods set the title, the right text or the visibility
 * of either side, or return the views to callers.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.pocket.R;

/**
 * 公共头部布局
 */
public class HeaderView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mRightView;
    private ImageView mLeftView;

    private OnHeaderClickListener mListener;

    /**
     * Only the constructor with AttributeSet is defined, so this view is built from XML or with
     * explicit attrs, never from a Context alone.
     */
    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        // Inflated with a null parent, so the root's own layout attributes are dropped; the params
        // on the next line give it full width and wrapped height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_header, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);

        // These lookups search the child just added, so they must come after addView.
        mTitleView = (TextView) findViewById(R.id.header_title);
        mLeftView = (ImageView) findViewById(R.id.header_left);
        mRightView = (TextView) findViewById(R.id.header_right);

        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.header_left:
            // With no listener set, taps are ignored.
            if(mListener != null) {
                mListener.onClickLeftView(v);
            }
            break;
        case R.id.header_right:
            if(mListener != null) {
                mListener.onClickRightView(v);
            }
            break;
        }
    }

    public void setTitleText(String text){
        mTitleView.setText(text);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setTitleText(int id){
        mTitleView.setText(id);
    }

    public void setRightText(String value){
        mRightView.setText(value);
    }

    public TextView getTitleView(){
        return mTitleView;
    }

    public void setLeftViewVisibility(int visibility) {
        mLeftView.setVisibility(visibility);
    }

    public void setRightViewVisibility(int visibility) {
        mRightView.setVisibility(visibility);
    }

    public TextView getRightView() {
        return mRightView;
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setOnHeaderClickListener(OnHeaderClickListener l){
        this.mListener = l;
    }

    public interface OnHeaderClickListener {
        public void onClickLeftView(View view);

        public void onClickRightView(View view);
    }

}
