/*
 * A two-page ViewPager holds CardActivatedFragment at page 0 and CardActivateFragment at page 1,
 * and both get the launching intent's extras. Tab taps and page swipes both go through
 * buttonSelect, which recolors the labels, moves the pager and records cruuentTab. An indicator
 * line, set to half the window width after the first layout, slides during scrolling by changing
 * its parent's left padding. The title's right button opens OffLineCardActivateActivity.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.Fragment.CardActivateFragment;
import cn.com.lorvenix.android.ui.Fragment.CardActivatedFragment;
import cn.com.lorvenix.android.ui.adapter.CinemaDetailsFragmentAdapter;
import cn.com.lorvenix.android.ui.view.GyViewPager;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;

public class CardOrderListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private GyViewPager viewPager;
    private CinemaDetailsFragmentAdapter adapter;
    private TextView activatedTab;
    private TextView activateTab;
    private View redLine;
    /**
     * Decor width, cached on the first scroll; while still 0 it is read again on the next scroll.
     */
    private int width;
    private ArrayList<FilmInfo> filmInfoList;
    private boolean hasData;
    /**
     * Starts at 0 to match the first page; buttonSelect compares against it.
     */
    private int cruuentTab = 0;

    @Override
    protected void addInterestedThing() {

    }

    @Override
    protected void deleteInterestedThing() {
      
    }

    @Override
    public void doFindView() {
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleRightButton.setVisibility(View.VISIBLE);
        mTitleContent.setVisibility(View.VISIBLE);
        
        viewPager = (GyViewPager) findViewById(R.id.scrollview);
        activatedTab = (TextView) findViewById(R.id.activated_tab);
        activateTab = (TextView) findViewById(R.id.activate_tab);
        redLine = findViewById(R.id.red_line);
        
        final View win = getWindow().getDecorView();
        // Once laid out, size the indicator line to half the window width.
        win.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                // Removed before doing anything else so the sizing runs only once.
                win.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) redLine.getLayoutParams();
                layoutParams.width = win.getWidth() / 2;
                redLine.setLayoutParams(layoutParams);
            }
        });

    }

    @Override
    public void doInit() {
        mTitleLeftButton.setOnClickListener(this);
        mTitleRightButton.setOnClickListener(this);
        mTitleRightButton.setText("线下卡激活");
        mTitleContent.setText("我的会员卡");

        activatedTab.setOnClickListener(this);
        activateTab.setOnClickListener(this);

        adapter = new CinemaDetailsFragmentAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Falls back to an empty bundle when there are no extras; both tabs get the same bundle
        // object.
        if (intent != null && intent.getExtras() != null) {
            bundle = intent.getExtras();
        }
        // The order of addTab sets the page indexes 0 and 1 that buttonSelect and onPageSelected
        // rely on.
        adapter.addTab(CardActivatedFragment.class, bundle);
        adapter.addTab(CardActivateFragment.class, bundle);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_card_order_list;
    }

    @Override
    public void onClick(View v) {
        if (v == activatedTab) {
            buttonSelect(0);
        } else if (v == activateTab) {
            buttonSelect(1);
        } else if (v == mTitleLeftButton) {
            finish();
        } else if (v == mTitleRightButton) {

            Intent intent = new Intent(CardOrderListActivity.this, OffLineCardActivateActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onLogicEventUI(Object sender, int eventId, Object[] params) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (width == 0) {
            width = getWindow().getDecorView().getWidth();
        }

        // Slide the indicator line with the page, clamped to the half width.
        if (positionOffset != 0) {
            int lineMove = 0;
            // For example, with width 1080 an offset of 0.3 gives 162, and 0.7 gives 378. The
            // result never exceeds 540.
            lineMove = (int) (width * positionOffset / 2);

            // Keeps the line inside the two-tab strip, between 0 and half the width.
            if (lineMove > width / 2) {
                lineMove = width / 2;
            } else if (lineMove <= 0) {
                lineMove = 0;
            }
            View viewParent = (View) redLine.getParent();
            // Only the left padding changes; the other three are kept. When the offset is 0 the
            // padding is left as it was.
            viewParent.setPadding(lineMove, viewParent.getPaddingTop(), viewParent.getPaddingRight(), viewParent.getPaddingBottom());
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pages other than 0 and 1 are ignored.
        if (position == 0) {
            buttonSelect(0);
        } else if (position == 1) {
            buttonSelect(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void buttonSelect(int tab) {
        // Selecting the tab that is already current does nothing.
        if (tab != cruuentTab) {
            switch (tab) {
            case 0:
                // Clears the other label's background and gives the chosen label the highlight
                // color and the other label black.
                activateTab.setBackgroundDrawable(null);
                activatedTab.setTextColor(getResources().getColor(R.color.gray_fe4545));
                activateTab.setTextColor(getResources().getColor(R.color.black));
                viewPager.setCurrentItem(0);
                break;
            case 1:
                activatedTab.setBackgroundDrawable(null);
                activateTab.setTextColor(getResources().getColor(R.color.gray_fe4545));
                activatedTab.setTextColor(getResources().getColor(R.color.black));
                viewPager.setCurrentItem(1);

                break;
            default:
                break;
            }
            // Recorded after the pager is moved, so getCurrentSelectPage reports the tab last
            // chosen.
            cruuentTab = tab;
        }
    }

    /**
     * This and the next three accessors only store and return values; nothing in this class reads
     * them.
     */
    public ArrayList<FilmInfo> getFilmInfoList() {
        return filmInfoList;
    }

    public void setFilmInfoList(ArrayList<FilmInfo> filmList) {
        this.filmInfoList = filmList;
    }

    public boolean hasData() {
        return hasData;
    }

    public void setData(boolean hasData) {
        this.hasData = hasData;
    }

    /**
     * Returns cruuentTab, which only buttonSelect changes.
     */
    public int getCurrentSelectPage() {
        return cruuentTab;
    }

    public GyViewPager getViewPager() {
        return viewPager;
    }
}
