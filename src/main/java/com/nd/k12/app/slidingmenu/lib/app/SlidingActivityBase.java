package com.nd.k12.app.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.nd.k12.app.slidingmenu.lib.SlidingMenu;

/**
 * Contract for an activity that hosts a SlidingMenu, with a behind view that the content slides
 * over.
 */
public interface SlidingActivityBase {
    /**
     * Sets whether the action bar slides together with the content.
     * @param overlayed True to enable
     */
    void setSlidingActionBarEnabled(boolean overlayed);

    /**
     * Set the behind view content to a specified view.
     *
     * @param view The desired content to display.
     * @param layoutParams Layout parameters for the view.
     */
    void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * Set the behind view content to a specified view with existing layout parameters.
     * It will only be added to the view hierarchy.
     *
     * @param view The desired content to display.
     */
    void setBehindContentView(View view);

    /**
     * Set the behind view content from a layout resource. The resource will be
     * inflated, adding all top-level views to the screen.
     *
     * @param layoutResID Resource ID to be inflated.
     */
    void setBehindContentView(int layoutResID);

    /**
     * @return The SlidingMenu attached to this instance
     */
    SlidingMenu getSlidingMenu();

    /**
     * Shows the above view.
     */
    void showContent();

    /**
     * Opens the menu and shows the menu view.
     */
    void showMenu();

    /**
     * Opens the menu and shows the secondary menu view.
     */
    void showSecondaryMenu();

    /**
     * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
     *
     */
    void toggle();
}
