/*
 * Builds the empty-bookshelf placeholder view. It inflates no_book_layout into itself, finds the
 * image, tip and button, and sends button clicks to MainActivity's content pager. When
 * isAllSubject is true, the image is hidden and the tip text is replaced.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.up91.pocket.R;

public class NoBookLayout extends LinearLayout {
  private ImageView iv;
  private TextView  tv_tip;
  private Button    btn_toBookStore;  //去书城逛逛

  private MainActivity mainActivity;
  private boolean      isAllSubject;

  public NoBookLayout(MainActivity mainActivity, boolean isAllSubject) {
    super(mainActivity);
    this.mainActivity = mainActivity;
    this.isAllSubject = isAllSubject;
    // Order matters: inflation must come before initComponent, because findViewById only finds
    // children once they are attached. clickListener is already set here, since field initializers
    // run before this constructor body.
    init();
    inflateLayout();
    initComponent();
  }

  private void init() {

  }

  private void inflateLayout() {
    LayoutInflater.from(getContext()).inflate(R.layout.no_book_layout, this, true);
  }

  private void initComponent() {
    iv = (ImageView) findViewById(R.id.iv);
    tv_tip = (TextView) findViewById(R.id.tv_tip);
    btn_toBookStore = (Button) findViewById(R.id.btn_toBookStore);
    btn_toBookStore.setOnClickListener(clickListener);
    if (isAllSubject) {
      iv.setVisibility(GONE);
      tv_tip.setText("您的书架还是空的，找本书开始学习吧");
    }
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btn_toBookStore:
          mainActivity.getMainContentFragment().getViewPager().setCurrentItem(1); //去往书城fragment
          break;
      }
    }
  };
}
