/*
 * Hosts a two-page ViewPager: page 0 holds a BookRackContentFragment and page 1 a
 * BookClassificationFragment, both created lazily by the inner adapter and kept in fields.
 * afterCreate first caches the hosting MainActivity and then builds the pager, so the page
 * listener and setCurrerSubject can reach the activity's sliding menu. Selecting a page flips the
 * static BookRackContentFragment.isFront flag and changes the sliding menu's touch mode.
 * setCurrerSubject forwards a subject to the shelf page and then shows the menu's content.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nd.k12.app.common.app.BaseFragment;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.up91.pocket.R;

/** 
 * @ClassName: MainContentFragment 
 * @Description: 主界面
 */
public class MainContentFragment extends BaseFragment {

    /**
     * Set either by getItem when the fragment is first created, or by instantiateItem with the
     * fragment the pager actually attached. It stays null until page 0 is instantiated.
     */
    private BookRackContentFragment bookRackContentFragment;// 书架
    private BookClassificationFragment bookStoreMainFragment;// 中图分类法 —> 分类法
    private MainActivity mainActivity;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private MainFragmentPagerAdapter fragmentPagerAdapter;

    @Override
    protected int getViewLayout() {
        return R.layout.main_content_fragment;
    }

    @Override
    protected void afterCreate(View root, Bundle savedInstanceState) {
        init();
        
        initComponent();
    }

    /**
     * Must run before any page change or setCurrerSubject call, since both reach the sliding menu
     * through this field.
     */
    private void init() {
        mainActivity = (MainActivity) getActivity();
    }
    
    /**
     * A null subject becomes "全部". The shelf page is only called when its current subject differs,
     * so repeating the same subject makes no call. If page 0 has not been instantiated yet, the
     * subject is dropped. The menu's content is shown in every case.
     */
    public void setCurrerSubject(String subject){
        if(subject == null)
            subject = "全部";
        
        if (bookRackContentFragment != null && !bookRackContentFragment.getCurrerSubject().equals(subject))
            bookRackContentFragment.setCurrerSubject(subject); 
        mainActivity.getSlidingMenu().showContent();
    }
    
    private void initComponent(){
        viewPager = (ViewPager) mRoot.findViewById(R.id.viewpager);
        
        fragmentManager = getFragmentManager();
        fragmentPagerAdapter = new MainFragmentPagerAdapter(fragmentManager);
        viewPager.setAdapter(fragmentPagerAdapter);
        
        registeredListeners();
    }
    
    private void registeredListeners(){
        //页面发生改变
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only position 0 sets the mode to 0. Position 1 changes the touch mode alone and
                // leaves the mode as it was.
                if(position == 0){
                    BookRackContentFragment.isFront = true;
                    mainActivity.getSlidingMenu().setTouchModeAbove(1);
                    mainActivity.getSlidingMenu().setMode(0);
                }else if(position == 1){
                    BookRackContentFragment.isFront = false;
                    if(mainActivity != null && mainActivity.getSlidingMenu() != null){
                        mainActivity.getSlidingMenu().setTouchModeAbove(2); 
                    }
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
    }

    class MainFragmentPagerAdapter extends FragmentPagerAdapter{
        
        public MainFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * FragmentPagerAdapter may hand back a fragment the FragmentManager already holds, for
         * example after the activity is recreated, without calling getItem. Recording the returned
         * item keeps the fields pointing at the fragments really on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof BookRackContentFragment) {
                bookRackContentFragment = (BookRackContentFragment) item;
            } else if (position == 1 && item instanceof BookClassificationFragment) {
                bookStoreMainFragment = (BookClassificationFragment) item;
            }
            return item;
        }

        /**
         * Returns the cached fragment if one exists, otherwise creates and caches it. getCount is
         * 2, so the pager never asks for a position that reaches the null default.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch(position){
            case 0:
                if(bookRackContentFragment == null){
                    bookRackContentFragment = new BookRackContentFragment();
                }
                fragment = bookRackContentFragment;
                break;
            case 1:
                if(bookStoreMainFragment == null){
                    bookStoreMainFragment = new BookClassificationFragment();
                }
                fragment = bookStoreMainFragment;
                
                break;
            }

            return fragment;
        }
    }

    public BookRackContentFragment getBookRackContentFragment() {
        return bookRackContentFragment;
    }

    public void setBookRackContentFragment(
            BookRackContentFragment bookRackContentFragment) {
        this.bookRackContentFragment = bookRackContentFragment;
    }

    public BookClassificationFragment getBookStoreMainFragment() {
        return bookStoreMainFragment;
    }

    public void setBookStoreMainFragment(
        BookClassificationFragment bookStoreMainFragment) {
        this.bookStoreMainFragment = bookStoreMainFragment;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
    
    
    
    
}
