/*
 * Shows a two-page movie pager for now-playing and upcoming films, with a tab strip, a red sliding
 * indicator and a city label in the title bar. The current city lives in a static field shared by
 * all instances. doInit seeds it from CurrentLocationActivity.CITY or the saved HOME_CITY value,
 * and changeCity updates it later, including when the movie-list logic sends event 24. Tab taps
 * and page swipes both go through buttonSelect, which keeps cruuentTab in step with the pager,
 * while onPageScrolled slides the indicator. Logic events reach onLogicEventUI, which dispatches
 * on the object that fired them and the action codes registered in addInterestedThing.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.LoginLogic;
import cn.com.lorvenix.android.ui.Fragment.MovieListFragment;
import cn.com.lorvenix.android.ui.Fragment.MovieUpcomingListFragment;
import cn.com.lorvenix.android.ui.adapter.HomeViewAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.GyViewPager;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.Activities;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.HashMap;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Static, so every instance shares it and getCurrentCity works without an instance; the static
     * block gives it "北京" before any instance exists.
     */
    private static String mCityText;
    /**
     * These tab codes double as pager page indices: buttonSelect maps PLAYING to page 0 and
     * TOBEPLAY to page 1.
     */
    public static final int PLAYING = 0; // 正在热映
    public static final int TOBEPLAY = 1; // 即将上映
    /**
     * One dialog is kept and reused by showConfirmDialog; onLogicEventUI checks it so the activity
     * prompt is not shown twice at once.
     */
    private LorvenixDialog gydia;
    private HomeViewAdapter mHomeViewAdapter;

    /**
     * Last tab applied by buttonSelect. It starts at PLAYING to match page 0 and decides the
     * movieState extra in onItemClick.
     */
    private int cruuentTab = 0;
    private View redLine;
    private TextView mPlaying;
    private TextView mTobePlay;

    /**
     * Decor view width, read on the first onPageScrolled call; zero means it has not been read
     * yet.
     */
    private int width;
    private GyViewPager viewPager;
    private TextView mCity;

    /**
     * A private LoginLogic separate from the shared one in LogicMgr; onLogicEventUI tells them
     * apart by identity, so GPS results (13) and activity notices (24) come from this instance.
     */
    private LoginLogic loginLogic = new LoginLogic();
    /**
     * Set once onPrepareOptionsMenu has added its items, so they are not added again each time the
     * menu opens.
     */
    public Menu mMenu;

    static {
        mCityText = "北京";
    }

    /**
     * Returns early when select already equals cruuentTab, so tapping the active tab or a repeat
     * onPageSelected leaves the views alone. Otherwise it highlights the chosen label, blackens
     * the other, clears the other label's background and moves the pager.
     */
    private void buttonSelect(int select) {
        if (select != cruuentTab) {
            switch (select) {

                case PLAYING:
                    mTobePlay.setBackgroundDrawable(null);
                    mPlaying.setTextColor(getResources().getColor(R.color.gray_fe4545));
                    mTobePlay.setTextColor(getResources().getColor(R.color.black));
                    viewPager.setCurrentItem(0);
                    break;
                case TOBEPLAY:
                    mPlaying.setBackgroundDrawable(null);
                    mTobePlay.setTextColor(getResources().getColor(R.color.gray_fe4545));
                    mPlaying.setTextColor(getResources().getColor(R.color.black));
                    viewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
            // Updated after the switch, so even an unrecognised code becomes the tracked tab.
            cruuentTab = select;
        }
    }

    public static void changeCity1(String city) {
        setCurrentCity(city);
    }

    public static String getCurrentCity() {
        String ss = AndroidUtil.null2empty(mCityText);
        // An empty value, or one containing the text "null", falls back to "北京" instead of the
        // stored field.
        if (ss.equals("") || ss.contains("null")) {
            return "北京";
        }
        return mCityText;
    }

    private void selectCity() {
        Intent intent = new Intent(this, SelectCityActivity.class);
        startActivity(intent);
    }

    private void setCity(String text) {
        // Names longer than three characters are drawn at 60% size across their whole length; "北京"
        // has two characters and is set as plain text.
        if (text.length() > 3) {
            SpannableString styledText = new SpannableString(text);
            styledText.setSpan(new RelativeSizeSpan(0.6f), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCity.setText(styledText);
        } else {
            mCity.setText(text);
        }
    }

    /**
     * Null or empty input is ignored and the previous city kept; the parameter shadows the static
     * field, hence the class-qualified assignment.
     */
    public static void setCurrentCity(String mCityText) {
        if (!"".equals(AndroidUtil.null2empty(mCityText))) {
            HomeActivity.mCityText = mCityText;
        }
    }

    @Override
    protected void addInterestedThing() {
        // The private loginLogic is registered for 13 and 24, the shared login logic for 1 and the
        // movie-list logic for 24; onLogicEventUI dispatches on these same pairs.
        loginLogic.addListener(this, 13, 24);
        LogicMgr.getLoginLogic().addListener(this, 1);
        LogicMgr.getMovieListLogic().addListener(this, 24);
    }

    /**
     * Stores first, then redraws from getCurrentCity, so an empty name leaves the stored city
     * unchanged and the label shows that value or the fallback.
     */
    public void changeCity(String cityName) {
        setCurrentCity(cityName);
        setCity(getCurrentCity());
    }

    @Override
    protected void deleteInterestedThing() {
        // Undoes each of the three registrations made in addInterestedThing.
        loginLogic.removeListener(this);
        LogicMgr.getMovieListLogic().removeListener(this);
        LogicMgr.getLoginLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        // Moves the city block into the title bar before the title views are set up.
        modifyContextView();
        mPlaying = (TextView) findViewById(R.id.playing);
        mTobePlay = (TextView) findViewById(R.id.tobeplay);
        redLine = findViewById(R.id.red_line);

        mTitleContent.setVisibility(View.VISIBLE);
        mTitleContent.setText("影讯");
        mCity = (TextView) findViewById(R.id.city);

        // The right title button shows only when AndroidUtil.isShowJingPin() is true and the
        // application value softSuggestion equals "Y"; onLogicEventUI repeats this check on shared
        // login event 1.
        if (AndroidUtil.isShowJingPin()) {
            if ("Y".equals(LorveNixApplication.getApplictionContext().getValue("softSuggestion"))) { // 判断精品推荐标识
                mTitleRightButton.setVisibility(View.VISIBLE);
                mTitleRightButton.setOnClickListener(this);
                mTitleRightButton.setBackgroundResource(R.drawable.title_app_store);
            } else {
                mTitleRightButton.setVisibility(View.GONE);
            }
        } else {
            mTitleRightButton.setVisibility(View.GONE);
        }
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(this);
        mTitleLeftButton.setBackgroundResource(R.drawable.icon_search);
        mHomeButton.setVisibility(View.GONE);

        viewPager = (GyViewPager) findViewById(R.id.scrollview);
        findViewById(R.id.city_layout).setOnClickListener(this);
        final View win = getWindow().getDecorView();
        // The decor view has no width before its first layout, so the indicator is sized from a
        // one-shot global layout listener.
        win.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layout passes do not resize the indicator again.
                win.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // the red indicator spans half of the screen width
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) redLine.getLayoutParams();
                // For example, a 1080-pixel-wide decor view gives a 540-pixel indicator.
                layoutParams.width = win.getWidth() / 2;
                redLine.setLayoutParams(layoutParams);
            }
        });

    }

    @Override
    public void doInit() {
        TraceLog.saveTraceLog("101,101001,电影TAB");
        mPlaying.setOnClickListener(this);
        mTobePlay.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        // A city from CurrentLocationActivity.CITY wins; otherwise the saved HOME_CITY value is
        // used, defaulting to "北京".
        if (CurrentLocationActivity.CITY != null) {
            setCurrentCity(CurrentLocationActivity.CITY);
        } else {
            setCurrentCity(LocalConfig.getString("HOME_CITY", "北京"));
        }

        setCity(getCurrentCity());// 设置城市名

        // Both pages get the same launch extras. Adding them in this order puts MovieListFragment
        // at index 0 and MovieUpcomingListFragment at index 1, which buttonSelect and the casts in
        // onRefresh rely on.
        mHomeViewAdapter = new HomeViewAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(mHomeViewAdapter);
        Bundle bundle = getIntent().getExtras();
        mHomeViewAdapter.addTab(MovieListFragment.class, bundle);
        mHomeViewAdapter.addTab(MovieUpcomingListFragment.class, bundle);
        changeCity(getCurrentCity());

        // The GPS lookup runs only when NewHandLeadActivity.FIRST_LOGIN is false; its result comes
        // back as event 13 from loginLogic.
        if (!NewHandLeadActivity.FIRST_LOGIN) {
            loginLogic.getPostionByGPS();
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    public GyViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Detaches city_layout from its parent and appends it to title_content_layout, wrap-content
     * wide and full height.
     */
    public void modifyContextView() {
        LinearLayout titleContent = (LinearLayout) findViewById(R.id.title_content_layout);
        View citylayout = findViewById(R.id.city_layout);
        ViewGroup parent = (ViewGroup) citylayout.getParent();
        parent.removeView(citylayout);
        titleContent.addView(citylayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, except the city block, which is matched by its id.
        if (v == mPlaying) {
            buttonSelect(PLAYING);
        } else if (v == mTobePlay) {
            TraceLog.saveTraceLog("101,101006,即将上映");
            buttonSelect(TOBEPLAY);
        } else if (v.getId() == R.id.city_layout) {
            TraceLog.saveTraceLog("101,101008,影讯切换城市");
            selectCity();
        } else if (v == mTitleRightButton) {
            TraceLog.saveTraceLog("101,101010,首页竞品推荐");
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("tysoftUrl"));
            intent.putExtra("title", "精品推荐");
            intent.putExtra("INTENT_KEY_TYPE", "soft");
            startActivity(intent);
        } else if (v == mTitleLeftButton) {
            startActivity(new Intent(this, SearchTabActivity.class));
            TraceLog.saveTraceLog("101,101009,影讯页搜索");
        }
    }

    /**
     * Opens movie details for the tapped FilmInfo. A null item or one whose id is "-999" is
     * ignored. Any exception from the cast or lookup is printed and swallowed.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        try {
            FilmInfo mMovie = ((FilmInfo) parent.getAdapter().getItem(position));
            if (mMovie == null)
                return;
            if ("-999".equals(mMovie.getmId())) {
                return;

            }
            intent = new Intent(this, MovieDetailsActivity2.class);
            // Starts at 1, so a tab value outside the two cases counts as now playing; TOBEPLAY
            // sends 0.
            int defaultMovieState = 1;
            switch (cruuentTab) {
                case PLAYING:
                    defaultMovieState = 1;
                    break;
                case TOBEPLAY:
                    defaultMovieState = 0;
                    break;
                default:
                    break;
            }

            intent.putExtra("movieId", mMovie.getmId());
            intent.putExtra("movieTitle", mMovie.getmTitle());
            intent.putExtra("imgUrl", mMovie.getmFrontCover());
            intent.putExtra("movieState", defaultMovieState);
            intent.putExtra("index", position);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Back is passed to the parent activity's onKeyDown and its result returned; Menu opens
        // the options menu and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = this.getParent().onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            openOptionsMenu();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onLogicEventUI(Object target, int actionType, Object[] data) {
        // Dispatches first on which logic object fired (the private loginLogic, the shared
        // movie-list logic or the shared login logic), then on the action code.
        if (target == loginLogic) {
            if (actionType == 13) {
                if (!NewHandLeadActivity.FIRST_LOGIN) {
                    // After a GPS result the shared login listener is removed, and the switch
                    // prompt appears only when the detected city differs from the current one.
                    LogicMgr.getLoginLogic().removeListener(this);
                    // data[0] is expected to be a map holding the detected city under the key
                    // "city".
                    HashMap map = (HashMap) data[0];
                    String city = (String) map.get("city");
                    if (!getCurrentCity().equals(city)) {
                        showTipDialog(city);
                    }
                }
            } else if (actionType == 24) {
                Activities[] activities = (Activities[]) LorveNixApplication.getApplictionContext().mSession
                        .get("activities");

                // The prompt needs a session activities array whose first entry has type "y1y", an
                // unset local "y1y" flag, and gydia not already showing.
                if (activities != null && activities.length != 0 && "y1y".equals(activities[0].type)) {
                    if (LocalConfig.getString("y1y", "").length() == 0) {
                        if (gydia == null || !gydia.isShowing()) {
                            showConfirmDialog(activities[0]);
                        }
                    }
                }

            }
        } else if (target == LogicMgr.getMovieListLogic()) {
            if (actionType == 24) {
                // The movie-list logic's event 24 carries the new city name in data[0].
                FLog.e("change2");
                changeCity((String) data[0]);
            }
        }
        /**
         * 推荐
         */
        else if (target == LogicMgr.getLoginLogic()) {
            if (actionType == 1) {
                // Same visibility check as in doFindView, re-run when the shared login logic sends
                // event 1.
                if (AndroidUtil.isShowJingPin()) {
                    if ("Y".equals(LorveNixApplication.getApplictionContext().getValue("softSuggestion"))) { // 判断精品推荐标识
                        mTitleRightButton.setVisibility(View.VISIBLE);
                        mTitleRightButton.setOnClickListener(this);
                        mTitleRightButton.setBackgroundResource(R.drawable.title_app_store);
                    } else {
                        mTitleRightButton.setVisibility(View.GONE);
                    }
                } else {
                    mTitleRightButton.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 4 and 5 match the items added in onPrepareOptionsMenu: 4 refreshes both pages and 5
        // opens city selection; 6 opens search.
        if (item.getItemId() == 4) {
            onRefresh();
        } else if (item.getItemId() == 5) {
            selectCity();
        } else if (item.getItemId() == 6) {
            startActivity(new Intent(this, SearchTabActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int pos) {
        // Read lazily, because the decor view may not be measured when the activity starts.
        if (width == 0) {
            width = getWindow().getDecorView().getWidth();
        }
        // arg1 is the swipe fraction away from page arg0, and an exact 0 leaves the padding as it
        // is. For a width of 1080 and arg1 of 0.25, offset is 270; anything above 540 is clamped
        // to 540.
        if (arg1 != 0) {
            int offset = (int) (arg1 * width);
            if (offset > width / 2) {
                offset = width / 2;
            } else if (offset <= 0) {
                offset = 0;
            }

            // The indicator moves by changing the left padding of its parent; the other paddings
            // are kept.
            View padingview = (View) redLine.getParent();
            padingview.setPadding(offset, padingview.getPaddingTop(), padingview.getPaddingRight(),
                    padingview.getPaddingBottom());
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Swipes reach buttonSelect with the matching tab, so labels and cruuentTab follow the
        // page.
        if (arg0 == 0) {
            buttonSelect(PLAYING);
        } else if (arg0 == 1) {
            buttonSelect(TOBEPLAY);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mMenu == null) {
            int order = 1;
            // order counts up from 1, so city selection (id 5) is listed before refresh (id 4).
            menu.add(1, 5, order++, R.string.menu_selectcity);
            menu.add(1, 4, order++, R.string.menu_refresh);
            mMenu = menu;
        }
        return true;
    }

    @Override
    protected void onRefresh() {
        // These casts depend on the tab order set up in doInit.
        MovieListFragment fragment = (MovieListFragment) mHomeViewAdapter.getItem(0);
        MovieUpcomingListFragment fragment1 = (MovieUpcomingListFragment) mHomeViewAdapter.getItem(1);
        fragment.onRefresh();
        fragment1.onRefresh();
    }

    /**
     * Reuses gydia, overwriting its title, text and buttons from the given entry. Both buttons
     * dismiss it and set the local "y1y" flag to "true", which stops event 24 from prompting
     * again. The first button also opens GuideActivity with the entry's url, share and title.
     */
    public void showConfirmDialog(final Activities content) {
        if (gydia == null) {
            gydia = new LorvenixDialog(this);
        }

        gydia.setTitle("摇一摇，中电影票");
        gydia.setInfo(content.note);
        gydia.setButton1("立即参与", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gydia.dismiss();
                String url = content.url;

                Intent intent = new Intent(HomeActivity.this, GuideActivity.class);
                intent.putExtra("INTENT_KEY_URL", url);
                intent.putExtra("INTENT_KEY_TYPE", "y1y");
                intent.putExtra("share", content.share);
                intent.putExtra("title", content.title);
                startActivity(intent);
                LocalConfig.putString("y1y", "true");
            }
        });
        gydia.setButton2("以后再说", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gydia.dismiss();
                LocalConfig.putString("y1y", "true");
            }
        });
        gydia.show();
    }

    /**
     * Builds a new dialog on each call. Confirming passes the city to the movie-list logic's
     * changeCity; cancelling only dismisses.
     */
    public void showTipDialog(final String city) {
        final LorvenixDialog gyDlg = new LorvenixDialog(this);
        gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gyDlg.dismiss();
            }
        });
        gyDlg.setButton1(R.string.queding, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogicMgr.getMovieListLogic().changeCity(city);
                gyDlg.dismiss();
            }
        });
        gyDlg.setInfo("  您当前所在城市是\"" + city + "\"，是否切换城市？");
        gyDlg.show();
    }
}
