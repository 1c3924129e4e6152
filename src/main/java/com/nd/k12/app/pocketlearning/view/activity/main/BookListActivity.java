/*
 * Shows a book list. The subject id, type id and title come from the launching intent's extras. A
 * BookListFragment built from the two ids fills the simple_fragment container, and a TopBar shows
 * the title with its right button hidden.
 */
package com.nd.k12.app.pocketlearning.view.activity.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.view.fragment.BookListFragment;
import com.nd.k12.app.pocketlearning.widget.TopBar;
import com.up91.pocket.R;

public class BookListActivity extends BaseActivity {
    public static final String TITLE_KEY = "TITLE_KEY";
    private String title = "";
    private int SUBJECTID;
    private int TYPEID;

    private void init() {
        // Without extras, both ids stay 0 and title stays empty.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            SUBJECTID = bundle.getInt("SUBJECTID_KEY");
            TYPEID = bundle.getInt("TYPEID_KEY");
            title = bundle.getString(TITLE_KEY);
        }
        final BookListFragment bFragment = BookListFragment.newInstance(2, SUBJECTID, TYPEID);
        final FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // Adding only into an empty container stops a recreated activity, whose fragment is
        // restored, from getting a second list.
        if (getSupportFragmentManager().findFragmentById(R.id.simple_fragment) == null) {
            t.add(R.id.simple_fragment, bFragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_booklist_main;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // init must run first so that title holds the extra before renderLabel uses it.
        init();
        TopBar topBar = new TopBar(mActivity);
        topBar.renderLabel(title, null);
        topBar.mRightBtn.setVisibility(View.GONE);
    }
}
