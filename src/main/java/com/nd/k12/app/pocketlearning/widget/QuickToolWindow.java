package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * This is the base class for a popup window, that will be displayed on the
 * screen at a location set by the widget set to be displayed.
 */
public abstract class QuickToolWindow extends PopupWindow {

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected Context mContext;
    /**
     * mLocation and mRect are reused on every show call so that showing the popup allocates
     * nothing new.
     */
    private final int[] mLocation;
    private boolean mIsOnTop;
    private int mPopupY;
    private final Rect mRect;
    public final int SHOW;
    public final int DISMISS;
    private int mPrivateFlags;          //是否已经执行onMeasureAndLayout
    private static final int MEASURE_AND_LAYOUT_DONE = 0x00000002;

    protected abstract void populatePanels();

    protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);

    protected abstract void prepareAnimationStyle();


    public QuickToolWindow(Context context) {
        super(context);
        // SHOW and DISMISS are per-instance constants, 1001 and 1002, set once here.
        SHOW = 1001;
        DISMISS = 1002;
        mLocation = new int[2];
        mRect = new Rect();
        mContext = context;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen size is read once at construction, so a later rotation is not reflected in these
        // fields.
        mScreenWidth = Float.valueOf(dm.widthPixels).intValue();
        mScreenHeight = Float.valueOf(dm.heightPixels).intValue();
    }

    /**
     * Sets the content view of the popup.
     *
     * @param layoutResID Resource id
     */
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutResID, null));
    }

    /**
     * Shows the popup; its position is computed by the subclass relative to
     * the anchor view.
     */
    public void show(View anchor) {
        View contentView = getContentView();
        if (contentView == null) {
            throw new IllegalStateException("You need to set the content view using the setContentView method");
        }
        // A background drawable is set before showing; a transparent one keeps the popup's own
        // look while the window still gets one.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = mLocation;
        anchor.getLocationOnScreen(location);
        Rect anchorRect = mRect;
        // Anchor bounds in screen coordinates, e.g. an anchor at (40, 300) sized 100x50 gives the
        // rect (40, 300, 140, 350).
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        // onMeasureAndLayout runs before showAtLocation so that the subclass can set mPopupY
        // through setWidgetSpecs first.
        onMeasureAndLayout(anchorRect, contentView);
        prepareAnimationStyle();
        // x is always 0; only the y offset from setWidgetSpecs places the popup.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, mPopupY);
        // Panels are filled only after the window is showing.
        populatePanels();
    }

    protected void setWidgetSpecs(int popupY, boolean onTop) {
        mPopupY = popupY;
        mIsOnTop = onTop;
        // Sets the MEASURE_AND_LAYOUT_DONE bit to record that the layout specs were supplied.
        mPrivateFlags |= MEASURE_AND_LAYOUT_DONE;
    }
}
