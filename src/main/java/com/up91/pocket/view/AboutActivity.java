/*
 * Shows a fixed list of about entries from a string-array resource, where each row takes two
 * consecutive strings as its title and body. initViews binds the list to an AboutAdapter built
 * from R.array.about. The adapter reads the app's version name once in its constructor and shows
 * it only as the subtitle of row 1. Rows alternate background, divider and title colours by
 * position parity. Recycled row views get their child views back from a holder stored in the tag.
 */
package com.up91.pocket.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.view.helper.ActivityHelper;

public class AboutActivity extends BaseActivity {

    private ListView mLV;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.about);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {

    }

    @Override
    protected void initViews() {
        ActivityHelper.initHeader(ActivityHelper.Style.BACK_TITLE_HOME,
                this, R.string.more_about_us);

        mLV = (ListView) findViewById(R.id.about_lv_content);
        // The array is flat, alternating title and body strings.
        mLV.setAdapter(new AboutAdapter(this, getResources().getStringArray(R.array.about)));
        mLV.postInvalidate();
    }

    /**
     * 数据适配器
     */
    private class AboutAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private String[] mData;
        private String versionInfo;
        private int mTextColorOdd, mTextColorEven;

        /**
         * Colours and the version text are resolved once here, not for each row. If the package
         * lookup fails, the stack trace is printed and versionInfo stays null.
         */
        public AboutAdapter(Context context, String[] data) {
            mInflater = LayoutInflater.from(context);
            mData = data;

            mTextColorOdd = getResources().getColor(R.color.showbox_odd_title);
            mTextColorEven = getResources().getColor(R.color.showbox_even_title);

            try {
                versionInfo = String.format("For android v%s", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // Integer division pairs the strings: 6 strings give 3 rows, and an odd trailing
            // string is never shown.
            return mData.length / 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so no row reacts to taps or can be selected.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated and its children looked up once; a recycled row gets them back
            // from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.about_content_item, null);
                holder = new ViewHolder();

                holder.layout = convertView.findViewById(R.id.about_content_item);
                holder.divider = (ImageView) convertView.findViewById(R.id.about_iv_divider);

                holder.title = (TextView) convertView.findViewById(R.id.about_tv_title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.about_tv_subtitle);
                holder.content = (TextView) convertView.findViewById(R.id.about_tv_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Odd positions (1, 3, ...) take the *_even background, title colour and divider, and
            // even positions take the *_odd ones.
            if (1 == (position & 1)) {
                holder.layout.setBackgroundResource(R.drawable.bg_showbox_even);

                holder.title.setTextColor(mTextColorEven);
                holder.subtitle.setTextColor(mTextColorEven);
                holder.divider.setImageResource(R.drawable.bg_line_divider_showbox_even);
            } else {
                holder.layout.setBackgroundResource(R.drawable.bg_showbox_odd);

                holder.title.setTextColor(mTextColorOdd);
                holder.subtitle.setTextColor(mTextColorOdd);
                holder.divider.setImageResource(R.drawable.bg_line_divider_showbox_odd);
            }

            // The subtitle is reset on every other row so that a recycled view that once showed
            // row 1 does not carry the version text over.
            holder.subtitle.setText((1 == position) ? versionInfo : "");

            Log.v("position", "" + position);
            // Row n reads indices 2n and 2n+1; row 2 uses mData[4] as its title and mData[5] as
            // its body.
            holder.title.setText(mData[position * 2]);
            holder.content.setText(mData[position * 2 + 1]);

            return convertView;
        }

        /**
         * Caches the child views of one inflated row and is stored as that row view's tag.
         */
        private class ViewHolder {
            View layout;
            TextView title, subtitle, content;
            ImageView divider;
        }
    }
}
