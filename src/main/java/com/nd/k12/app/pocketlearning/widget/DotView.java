/*
 * Draws a horizontal row of page dots. With change set, initView rebuilds count dots, sized from
 * the first drawable, and highlights the one at index; without it, it only restyles the existing
 * dots, which it finds by their Integer tags.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.up91.pocket.R;

import java.util.ArrayList;
import java.util.List;

public class DotView extends LinearLayout {

    public int ChooseCount =0;
    List<ImageView> imageViews =new ArrayList<ImageView>();


    private Integer[] img =new Integer[]{
            R.drawable.dot_1,
            R.drawable.dot_2
    };
    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c= context;

        setOrientation(LinearLayout.HORIZONTAL);
    }

    private Context c;

    public DotView(Context context) {
        super(context);
        c= context;

        setOrientation(LinearLayout.HORIZONTAL);
    }


    public void initView(int count,int index,Boolean change)
    {


        if(change)
        {
            removeAllViews();
            // The bitmap is decoded only to size each dot's layout.
            Bitmap imgbit=BitmapFactory.decodeResource(c.getResources(), img[0]);
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(c);

                imageView.setTag(i);

                {
                    // img[1] marks the selected dot and img[0] every other one.
                    if(index ==i)
                    {	imageView.setBackgroundResource(img[1]);
                    }else

                    {
                        imageView.setBackgroundResource(img[0]);
                    }
                }

                LayoutParams params = new LayoutParams(imgbit.getWidth(), imgbit.getHeight());
                // Margins are raw pixels, not dp.
                params.setMargins(4, 2, 4, 1);
                params.gravity=Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setTag(i);
                imageViews.add(imageView);
                addView(imageView);

            }
        }else
        {
            for(int i=0;i<count;i++)
            {
                // Lookup relies on the Integer tag set when building; a missing dot is skipped, so
                // a count larger than the built row does no harm.
                ImageView imageView =(ImageView) findViewWithTag(i);
                if(imageView !=null)
                {

                    if(index ==i)
                    {	imageView.setBackgroundResource(img[1]);
                    }else

                    {
                        imageView.setBackgroundResource(img[0]);
                    }
                }
            }

        }
    }





}
