/*
 * Shows the cinema tab: three pull-to-refresh lists inside a ViewPager (sorted by distance, sorted
 * by price, grouped by area), plus a map with cinema markers that the right title button swaps in
 * for the lists. The activity registers as an Observer with the cinema logic and the movie-list
 * logic. Their notifications reach onNotify, are posted to the main looper, and onLogicEventUI
 * fills all three adapters and rebuilds the map overlays from one result. Tabs, pages and the
 * sliding red underline stay in step through isLong, onPageSelected and onPageScrolled. onCreate
 * finds views first, then registers listeners, and only then lets doInit ask for cached cinemas.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.CinemaAdapter;
import cn.com.lorvenix.android.ui.adapter.CinemaListingAdapter;
import cn.com.lorvenix.android.ui.adapter.CinemaTabAdapter;
import cn.com.lorvenix.android.ui.adapter.DialogFilterAdapter;
import cn.com.lorvenix.android.ui.view.OverItemT;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshExpandableListView;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.android.ui.view.TipItemizedOverlay;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;
import cn.com.lorvenix.javacore.v11.models.AreaInfo;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * 　影院页面Tab
 */
public class CinemaTabActivity extends MapActivity implements Observer, ViewPager.OnPageChangeListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener, View.OnClickListener,
        AdapterView.OnItemClickListener, LorveNixDialogInterface.ListDialogListener {

    /**
     * Pages are the distance list, the price list and the area list, in the order passed to
     * CinemaTabAdapter in doInit. The page index equals isLong and the tab index used by the click
     * handlers.
     */
    private ViewPager mViewPager;
    /**
     * 当前列表：0 离我最近，1 价格最低，2 所在区域
     */
    private int isLong = 0;
    /**
     * 默认列表
     */
    private PullToRefreshExpandableListView mCinemaList;
    /**
     * 离我最近列表
     */
    private PullToRefreshListView mLongList;
    /**
     * 按价格排序列表
     */
    private PullToRefreshListView mPriceList;
    /**
     * 影院列表
     */
    private LinearLayout mContener;
    /**
     * 滑动距离标志
     */
    private View redLine;
    /**
     * 影院地图
     */
    private MapView mapView;
    /**
     * 列表状态标签
     */
    private TextView mLongTab, mPriceTab, mRegTab;

    /**
     * Message line in the error panel. It reads "暂无数据" when a result is empty and "获取数据失败" on
     * failure; error() hides it, so callers that want text make it visible again afterwards.
     */
    private TextView mMsg;
    /**
     * 地址显示
     */
    private TextView mPosition, mCity;

    /**
     * mProgress is the loading overlay that unLoading animates away; mError is the error panel. If
     * either one is visible, isLoading returns true.
     */
    private LinearLayout mProgress, mError;

    /**
     * Map-mode copy of mPosition; onClick and the id 19 handler always give both labels the same
     * text.
     */
    private TextView mPositionMap;

    /**
     * mRefesh is the button in the error panel that calls onRefresh; my_gps recenters the map on
     * mapCenter.
     */
    private View mRefesh, my_gps;

    /**
     * 加载进度百分比
     */
    private TextView percent;

    /**
     * 标题按钮
     */
    private TextView right_title_button, left_title_button;
    /**
     * 缩放级别
     */
    private int intZoomLevel = SysConstants.INTZOOMLEVEL;
    /**
     * 地图中心点
     */
    private GeoPoint mapCenter = new GeoPoint(39907140, 116391270);
    /**
     * 当前的定位自己的图标
     */
    private MyLocIconOverlay myLocIcon;
    /**
     * Created in doFindView and used only to inflate the filter dialog layout.
     */
    private LayoutInflater inflater;
    /**
     * Same view as mContener; selectMapOrList hides it while the map is shown.
     */
    private LinearLayout contener;
    /**
     * Set on the first onPrepareOptionsMenu call so the menu items are added only once.
     */
    public Menu mMenu;

    /**
     * Taken from mapView in doInit and null before that, which is why the my_gps click checks it.
     */
    private MapController mapController;
    // 无优惠图标
    private OverItemT mNoQuanOverItemT;

    // 我的位置图标
    private OverItemT mMyOverItemT;

    // 有优惠图标
    private OverItemT mQuanOverItemT;
    /**
     * Area groups from the last id 9 result, handed to cinemaAdapter.
     */
    ArrayList<AreaInfo> areas;
    /**
     * 滑动
     */
    private int pwidth;
    /**
     * Width of redLine's parent. onPageScrolled reads it lazily on its first call, because the
     * width is zero before layout; pwidth is a third of it.
     */
    private int width;
    /**
     * 筛选
     */
    private Dialog gyDlg;
    /**
     * Backs the expandable area list; its child rows open cinema details in onChildClick.
     */
    private CinemaAdapter cinemaAdapter;
    /**
     * Distance-sorted rows, constructed in doInit with the argument 2.
     */
    private CinemaListingAdapter mLongAdapter;
    /**
     * Price-sorted rows, constructed in doInit with the argument 0.
     */
    private CinemaListingAdapter mPriceAdapter;
    // 是否显示地图
    private boolean selectMap;

    /**
     * Guards the single follow-up list request: the id 9 branch with five params and the id 23
     * branch each call getMovieCinemaList only while this is false. Nothing resets it, so the
     * follow-up happens once for each activity instance.
     */
    private boolean firstLoading = false;

    TipItemizedOverlay mTipItemizedOverlay;

    /**
     * Price-sorted cinemas from param[3] of the last id 9 result.
     */
    ArrayList<CinemaInfo> price;
    /**
     * Distance-sorted cinemas from param[1] of the last id 9 result; they also feed the two marker
     * overlays.
     */
    ArrayList<CinemaInfo> distance;
    /**
     * Filter choices toggled in the filter dialog and sent by its confirm button. They are reset
     * to false whenever the dialog opens and on every cinema logic event.
     */
    private boolean isTeam;
    private boolean isCinemaOwn;

    /**
     * Shows the error panel with its refresh button and hides the message line.
     */
    private void error() {
        mMsg.setVisibility(View.GONE);
        mRefesh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the layout id that onCreate passes to setContentView.
     */
    protected int getContentView() {
        return R.layout.activity_cinema_tab;
    }

    /**
     * Click handlers use this to ignore search, map-toggle and tab taps until the lists have
     * finished loading or the error panel is gone.
     */
    private boolean isLoading() {
        return mProgress.getVisibility() == View.VISIBLE || mError.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the percentage to 10%, the value unLoading counts up from, then shows the overlay.
     */
    private void loading() {
        removeError();
        percent.setText("10%");
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Marks tab 0 as current: resetTabBg clears all tab colours, then the distance tab is
     * highlighted. priceList and regionList do the same for tabs 1 and 2.
     */
    private void longList() {
        isLong = 0;
        resetTabBg();

        mLongTab.setTextColor(getResources().getColor(R.color.gray_fe4545));

    }

    /**
     * Subscribes to the cinema logic for event ids 9, 10, 19 and 23, and to the movie-list logic
     * for id 24. deleteInterestedThing removes both registrations in onDestroy.
     */
    protected void addInterestedThing() {
        LogicMgr.getCinemaLogic().addListener(this, 19, 23, 9, 9, 10);
        LogicMgr.getMovieListLogic().addListener(this, 24); // 点击城市事件

    }

    @Override
    public boolean onChildClick(ExpandableListView adapterView, View view, int groupPosition, int childPosition, long id) {
        // Opens details for a cinema tapped in the area list. The extras match onItemClick: an
        // empty movieId, day 0, loading false, and gyprice parsed from the low-price string to a
        // float. Returning true tells the list the click is handled.
        Intent intent = new Intent(this, CinemaPlayDetailsActivity2.class);
        CinemaInfo info = cinemaAdapter.getChild(groupPosition, childPosition);
        intent.putExtra("cinemaId", info.getmId());
        intent.putExtra("movieId", "");
        intent.putExtra("movieTitle", info.getmName());
        intent.putExtra("gyprice", AndroidUtil.string2float(info.getmLowPrice()));
        intent.putExtra("day", 0);
        intent.putExtra("loading", false);
        intent.putExtra("advert", info.getmConpuDesc());
        intent.putExtra("isTeam", info.getmTeamFlag());
        startActivity(intent);
        return true;
    }

    public void onClick(View v) {
        // Dispatches title, tab, map and error-panel clicks by view id.
        if (v.getId() == R.id.left_title_button) {
            if (!isLoading()) {
                TraceLog.saveTraceLog("102,101001,影院搜索");
                startActivity(new Intent(this, CiemaSearchActivity.class));
            }
        } else if (v.getId() == R.id.right_title_button) {
            if (!isLoading()) {
                // Flips the mode and applies it at once; the button background then shows the
                // other mode's icon.
                selectMap = !selectMap;
                selectMapOrList(selectMap);
            }
        } else if (v.getId() == R.id.cinema_list_distance) {
            TraceLog.saveTraceLog("102,101007,离我最近");
            if (!isLoading()) {
                // Tab taps always leave map mode first, so the chosen list is visible even when
                // tapped from the map screen.
                if (selectMap) {
                    selectMap = false;
                    selectMapOrList(selectMap);
                }
                // Switches only when another tab is current. setCurrentItem fires onPageSelected
                // for a real page change, which applies the same tab styling again.
                if (isLong != 0) {
                    mViewPager.setCurrentItem(0);
                    longList();
                }
            }
        } else if (v.getId() == R.id.cinema_list_price) {
            TraceLog.saveTraceLog("102,101008,价格最低");
            if (!isLoading()) {
                if (selectMap) {
                    selectMap = false;
                    selectMapOrList(selectMap);
                }
                if (isLong != 1) {
                    mViewPager.setCurrentItem(1);
                    priceList();
                }
            }
        } else if (v.getId() == R.id.cinema_list_region) {
            TraceLog.saveTraceLog("102,101009,所在区域");
            if (!isLoading()) {
                if (selectMap) {
                    selectMap = false;
                    selectMapOrList(selectMap);
                }
                if (isLong != 2) {
                    mViewPager.setCurrentItem(2);
                    regionList();
                }
            }
        } else if (v.getId() == R.id.refresh) {
            onRefresh();
        } else if (v.getId() == R.id.city_layout) {
            // 重新选择城市
            TraceLog.saveTraceLog("102,101002,影院切换城市");
            selectCity();
        } else if (v.getId() == R.id.address_gps || v.getId() == R.id.address_gps_map) {

            TraceLog.saveTraceLog("102,101011,重新定位");
            // The result comes back as event 19, which replaces this placeholder text with the
            // address or with a retry prompt.
            LogicMgr.getCinemaLogic().getMyGps();
            mPosition.setText("正在获取位置...");
            mPositionMap.setText("正在获取位置...");
        } else if (v.getId() == R.id.my_gps) {
            // Recentering applies only while the map is visible; mapController is null until
            // doInit runs.
            if (mapController != null && selectMap) {
                mapController.animateTo(mapCenter);
            }
        } else if (v.getId() == R.id.right_title_filter_button) {
            TraceLog.saveTraceLog("102,101004,筛选");
            // The y value is the button's top edge measured from the top of the screen, status bar
            // included. Only y is passed to the dialog, and x stays 0.
            int[] location = new int[2];

            //更新location的x、y坐标
            v.getLocationOnScreen(location);
            //获取在整个屏幕内的绝对坐标,注意这个值是要从屏幕顶端算起,也就是包括了通知栏的高度
            int y = location[1];

            Rect frame = new Rect();
            v.getWindowVisibleDisplayFrame(frame);
            //获取状态栏高度
            int statusBarHeight = frame.top;

            showFilterPopWin(53, 0, y);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from both logic objects before teardown so later notifications no longer
        // post work to this activity.
        deleteInterestedThing();
        super.onDestroy();
    }

    @Override
    protected boolean isRouteDisplayed() {
        // Required by MapActivity; this screen draws no route.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android only accepts window feature requests
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getContentView());
        // The order matters. doFindView fills the view fields that doInit and the event handlers
        // use, and listeners are registered before doInit asks for cached cinemas. An exception in
        // any step is printed, and the activity stays open with whatever was already set up.
        try {
            doFindView();
            addInterestedThing();
            doInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 统计需要的代码
        TCAgent.init(this);
        // The analytics agent is set up after the views and also reports uncaught exceptions.
        TCAgent.setReportUncaughtExceptions(true);
    }

    @Override
    protected void onPause() {
        // Pairs with TCAgent.onResume in onResume.
        super.onPause();

        // 统计需要的代码
        TCAgent.onPause(this);
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Handles taps in the distance and price lists. Each row's tag holds its adapter position
        // as a string; rows with a null or empty tag, such as decorative rows, are ignored.
        if (view.getTag() == null || "".equals(view.getTag())) {
            return;
        }
        TraceLog.saveTraceLog("102,101010,选择影院");
        CinemaInfo info;
        // The adapter is chosen by which list was tapped; any list other than the price list uses
        // the distance adapter.
        if (adapterView.equals(mPriceList.getRefreshableView())) {
            info = mPriceAdapter.getItem(AndroidUtil.parseInt(view.getTag().toString()));
        } else {
            info = mLongAdapter.getItem(AndroidUtil.parseInt(view.getTag().toString()));
        }
        // A row named "离我最近" starts a new location request instead of opening details, and a row
        // named "收藏影院" is ignored below.
        if (info.getmName().equals("离我最近")) {
            TraceLog.saveTraceLog("102,101011,重新定位");
            LogicMgr.getCinemaLogic().getMyGps();
            return;
        }
        if (info.getmName().equals("收藏影院") || info.getmName().equals("离我最近")) {
            return;
        }

        // Same extras as onChildClick, so both lists open the detail screen in the same state.
        Intent intent = new Intent(this, CinemaPlayDetailsActivity2.class);
        intent.putExtra("cinemaId", info.getmId());
        intent.putExtra("movieId", "");
        intent.putExtra("movieTitle", info.getmName());
        intent.putExtra("gyprice", AndroidUtil.string2float(info.getmLowPrice()));
        intent.putExtra("day", 0);
        intent.putExtra("loading", false);
        intent.putExtra("advert", info.getmConpuDesc());
        intent.putExtra("isTeam", info.getmTeamFlag());
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the filter dialog if it is open and clears gyDlg, then is forwarded to
        // the parent activity hosting this tab, and that result is returned. Menu opens the
        // options menu.
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (gyDlg != null && gyDlg.isShowing()) {
                gyDlg.dismiss();
                gyDlg = null;
            }
            flag = getParent().onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            openOptionsMenu();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onListDialogCancel(int which, ListAdapter adapter) {

    }

    @Override
    public void onListDialogOK(int which, ListAdapter adapter, int checkid) {

    }

    /**
     * 事件响应函数，当Logic中发生了事件时，在主线程中更新界面
     * 
     * @param svc
     *            Logic对象
     * @param id
     *            事件
     * @param param
     *            事件参数
     */
    @SuppressWarnings("unchecked")
    protected void onLogicEventUI(Object svc, int id, Object[] param) {
        // Every cinema logic event clears the filter flags, whatever its id.
        if (svc == LogicMgr.getCinemaLogic()) {
            isTeam = false;
            isCinemaOwn = false;
            if (id == 9) {
                // An empty param array or a null first element counts as no cinemas. The error
                // panel is shown with the no-data text and without a refresh button.
                if (param.length == 0 || param[0] == null) {
                    // 如果获取不到任何影院提示错误。
                    unLoading();
                    error();
                    mMsg.setVisibility(View.VISIBLE);
                    mMsg.setText("暂无数据");
                    mRefesh.setVisibility(View.GONE);
                } else {

                    // The result carries the area groups in param[0], the distance-sorted cinemas
                    // in param[1] and the price-sorted ones in param[3].
                    areas = (ArrayList<AreaInfo>) param[0];
                    distance = (ArrayList<CinemaInfo>) param[1];
                    price = (ArrayList<CinemaInfo>) param[3];

                    Drawable quan = getResources().getDrawable(R.drawable.poi_1);
                    quan.setBounds(0, 0, quan.getIntrinsicWidth(), quan.getIntrinsicHeight());
                    ArrayList<CinemaInfo> quans = new ArrayList<CinemaInfo>();
                    ArrayList<CinemaInfo> noQuans = new ArrayList<CinemaInfo>();
                    // Splits the distance list by marker type. A low price that parses above 0
                    // goes to quans (drawn with poi_1), and anything else, including 0, goes to
                    // noQuans (poi_2). For example, prices "35" and "0" land in quans and noQuans.
                    for (int i = 0; i < distance.size(); i++) {
                        if (AndroidUtil.string2float(distance.get(i).getmLowPrice()) > 0) {
                            quans.add(distance.get(i));
                        } else {
                            noQuans.add(distance.get(i));
                        }
                    }

                    // 设置我的位置
                    setuserInfoGps();
                    // 设置有优惠的POI
                    mapView.getOverlays().remove(mQuanOverItemT);
                    // Each old overlay is removed before its replacement is added, so repeated
                    // results don't stack markers on the map.
                    mQuanOverItemT = new OverItemT(quan, this, quans, mapView, true);
                    mapView.getOverlays().add(mQuanOverItemT);

                    // 设置无优惠的POI
                    Drawable noQuan = getResources().getDrawable(R.drawable.poi_2);
                    noQuan.setBounds(0, 0, noQuan.getIntrinsicWidth(), noQuan.getIntrinsicHeight());
                    mapView.getOverlays().remove(mNoQuanOverItemT);
                    mNoQuanOverItemT = new OverItemT(noQuan, this, noQuans, mapView, true);
                    mapView.getOverlays().add(mNoQuanOverItemT);

                    // All three adapters get their lists before being notified. All three refresh
                    // headers are closed together, because a pull on any one list refreshes all
                    // three.
                    cinemaAdapter.setmCinemas(areas);
                    mLongAdapter.setmCinemas(distance);
                    cinemaAdapter.notifyDataSetChanged();
                    mLongAdapter.notifyDataSetChanged();

                    mPriceAdapter.setmCinemas(price);
                    mPriceAdapter.notifyDataSetChanged();

                    mPriceList.onRefreshComplete();
                    mCinemaList.onRefreshComplete();
                    mLongList.onRefreshComplete();

                    // The first five-element result, seen while firstLoading is false, puts every
                    // list into its refreshing state and sends one getMovieCinemaList request.
                    // That request's result arrives as a new event and does not repeat this step.
                    if (param.length == 5 && !firstLoading) {
                        mPriceList.refresh();
                        mLongList.refresh();
                        mCinemaList.setRefreshing();
                        LogicMgr.getCinemaLogic().getMovieCinemaList();
                        firstLoading = true;
                    }
                    unLoading();
                    // Hides the overlay through its animation, and resets the zoom so a zoom the
                    // user made earlier is undone after each load.
                    mapController.setZoom(SysConstants.INTZOOMLEVEL); // 刷新列表后定位到默认缩放等级
                }
            } else if (id == 23) {

                // The first event 23 triggers one list request. Any later one empties the lists
                // and shows the no-data panel without a refresh button.
                if (!firstLoading) {
                    // firstLoading is shared with the id 9 branch, so whichever branch runs first
                    // takes the single follow-up request.
                    LogicMgr.getCinemaLogic().getMovieCinemaList();
                    firstLoading = true;
                } else {

                    cinemaAdapter.setmCinemas(new ArrayList<AreaInfo>());
                    mLongAdapter.setmCinemas(new ArrayList<CinemaInfo>());
                    mPriceAdapter.setmCinemas(new ArrayList<CinemaInfo>());
                    cinemaAdapter.notifyDataSetChanged();
                    mLongAdapter.notifyDataSetChanged();
                    mPriceAdapter.notifyDataSetChanged();
                    mPriceList.onRefreshComplete();
                    mCinemaList.onRefreshComplete();
                    mLongList.onRefreshComplete();

                    unLoading();
                    mMsg.setVisibility(View.VISIBLE);
                    mMsg.setText("暂无数据");
                    mRefesh.setVisibility(View.GONE);
                    mError.setVisibility(View.VISIBLE);
                }
            } else if (id == 10 || id == -1) {

                // Failure path: closes every refresh header and the progress overlay first.
                mPriceList.onRefreshComplete();
                mCinemaList.onRefreshComplete();
                mLongList.onRefreshComplete();

                unLoading();
                // With no area groups loaded, the full error panel offers a refresh. When lists
                // already show data, only a toast appears and the old data stays.
                if (cinemaAdapter.getGroupCount() == 0) {
                    mMsg.setVisibility(View.VISIBLE);
                    mMsg.setText("获取数据失败");
                    mRefesh.setVisibility(View.VISIBLE);
                    mError.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(CinemaTabActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }

            } else if (id == 19) {
                // 定位结果
                String address = (String) param[0];
                // An empty address makes both labels tappable, so the user can retry through
                // onClick. A real address removes those listeners, so tapping the label no longer
                // relocates.
                if ("".equals(address)) {
                    mPosition.setText("获取位置失败，轻点重试");
                    mPositionMap.setText("获取位置失败，轻点重试");
                    mPosition.setOnClickListener(this);
                    mPositionMap.setOnClickListener(this);
                } else {
                    mPosition.setOnClickListener(null);
                    mPositionMap.setOnClickListener(null);
                    mPosition.setText("我在：" + address);
                    mPositionMap.setText("我在：" + address);
                }
            }
        } else if (svc == LogicMgr.getMovieListLogic()) {
            if (id == 24) {
                // 刷新相对应的界面
                cinemaAdapter.setmCinemas(new ArrayList<AreaInfo>());
                cinemaAdapter.notifyDataSetChanged();
                mLongAdapter.setmCinemas(new ArrayList<CinemaInfo>());
                mLongAdapter.notifyDataSetChanged();
                mPriceAdapter.setmCinemas(new ArrayList<CinemaInfo>());
                mPriceAdapter.notifyDataSetChanged();
                setCity(HomeActivity.getCurrentCity());
                onRefresh();
            }
        }
    }

    @Override
    public void onNotify(final Object sender, final int notifyId, final Object... param) {
        // 切换到主线程处理逻辑事件
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    onLogicEventUI(sender, notifyId, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu.FIRST + 3 and + 4 match the items added in onPrepareOptionsMenu; the base call
        // still runs for every item.
        if (item.getItemId() == Menu.FIRST + 3) {
            onRefresh();
        } else if (item.getItemId() == Menu.FIRST + 7) {
            startFeedback();
        } else if (item.getItemId() == Menu.FIRST + 4) {
            startActivity(new Intent(this, SelectCityActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPageScrollStateChanged(int position) {

    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Moves the underline by setting its parent's left padding while a page is dragged. With
        // width 720 and redLine 240 wide, dragging from page 1 halfway (arg0 1, arg1 0.5) gives
        // nwidth 720, mwidth 240 and padding 360, inside the range 240 to 480. With arg1 0.1 the
        // raw 72 is raised to 240. An offset of 0 leaves the padding as it is.
        if (width == 0) {
            width = ((ViewGroup) redLine.getParent()).getWidth();
            pwidth = width / 3;
        }
        int nwidth = pwidth * (arg0 + 2);
        int mwidth = pwidth * (arg0);
        if (arg1 != 0) {
            int padding = (int) (nwidth * arg1);
            if (padding > nwidth - redLine.getWidth()) {
                padding = nwidth - redLine.getWidth();
            } else if (padding <= mwidth) {
                padding = mwidth;
            }
            View parent = (View) redLine.getParent();
            parent.setPadding(padding, parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
        }
    }

    public void onPageSelected(int position) {
        // Keeps isLong and the tab colours matched to the page shown, whether it was reached by
        // swiping or by setCurrentItem from a tab click.
        if (position == 0) {
            longList();
            TraceLog.saveTraceLog("102,101007,离我最近");
        } else if (position == 1) {
            TraceLog.saveTraceLog("102,101008,价格最低");
            priceList();
        } else if (position == 2) {
            TraceLog.saveTraceLog("102,101009,所在区域");
            regionList();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are added only on the first call; later calls reuse the same menu.
        if (mMenu == null) {
            int groupId = 1;
            int order = 1;
            menu.add(groupId, Menu.FIRST + 4, order++, R.string.menu_selectcity);
            menu.add(groupId, Menu.FIRST + 3, order++, R.string.menu_refresh);
            mMenu = menu;
        }
        return true;
    }

    protected void onRefresh() {
        // Shared by the error-panel button, the menu and event 24. It shows the overlay at 10% and
        // requests the list; the id 9, 10 and 23 handlers hide the overlay again when a result or
        // failure arrives.
        TraceLog.saveTraceLog("102,101012,影院列表刷新");
        loading();
        removeError();
        LogicMgr.getCinemaLogic().getMovieCinemaList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 统计需要的代码
        TCAgent.onResume(this);
    }

    /**
     * 重置一下为普通颜色
     */
    private void resetTabBg() {
        // Also clears any tab background; the tab methods then set only the text colour of the
        // chosen tab.
        mRegTab.setBackgroundDrawable(null);
        mRegTab.setTextColor(getResources().getColor(R.color.black));
        mLongTab.setBackgroundDrawable(null);
        mLongTab.setTextColor(getResources().getColor(R.color.black));
        mPriceTab.setBackgroundDrawable(null);
        mPriceTab.setTextColor(getResources().getColor(R.color.black));
    }

    private void priceList() {
        isLong = 1;
        resetTabBg();

        mPriceTab.setTextColor(getResources().getColor(R.color.gray_fe4545));

    }

    public void refreshMapViewByGeoPoint(GeoPoint location, int zoom, double slat) {
        try {
            // The overlay is added, and the zoom applied, only on the first call while myLocIcon
            // is null; later calls change nothing. The compass is enabled and location tracking
            // disabled right after creation.
            if (myLocIcon == null) {
                myLocIcon = new MyLocIconOverlay(this, mapView);
                mapView.getOverlays().add(myLocIcon);
                myLocIcon.enableCompass();
                myLocIcon.disableMyLocation();
                mapView.getController().setZoom(zoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void regionList() {
        isLong = 2;
        resetTabBg();

        mRegTab.setTextColor(getResources().getColor(R.color.gray_fe4545));

    }

    private void removeError() {

        mError.setVisibility(View.GONE);
    }

    private void selectCity() {
        startActivity(new Intent(this, SelectCityActivity.class));
    }

    /**
     * 地图和列表切换
     * 
     * @param b
     *            true 显示地图，false 显示列表
     */
    private void selectMapOrList(boolean b) {
        // Map mode centers the map on mapCenter, which setuserInfoGps updates from the session,
        // and hides the lists and the tab bar. List mode reverses this. Both branches log the same
        // trace entry.
        if (b) {
            mapController.setCenter(mapCenter); // 设置地图中心点
            contener.setVisibility(View.GONE);
            findViewById(R.id.tab_title).setVisibility(View.GONE);
            findViewById(R.id.layout_map).setVisibility(View.VISIBLE);
            right_title_button.setBackgroundResource(R.drawable.btn_list);
            TraceLog.saveTraceLog("102,101003,影院地图模式浏览");
        } else {

            findViewById(R.id.layout_map).setVisibility(View.GONE);
            findViewById(R.id.tab_title).setVisibility(View.VISIBLE);
            contener.setVisibility(View.VISIBLE);
            right_title_button.setBackgroundResource(R.drawable.btn_map);
            TraceLog.saveTraceLog("102,101003,影院地图模式浏览");
        }

    }

    private void setCity(String city) {
        // Names longer than three characters are drawn at 60% of the text size: a four-character
        // name is shrunk, a three-character one is not.
        if (city.length() > 3) {
            SpannableString span = new SpannableString(city);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f); // 文字为当前文字的60% 的textsize
            span.setSpan(sizeSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCity.setText(span);
        } else {
            mCity.setText(city);
        }
    }

    private void setuserInfoGps() {

        // Reads the lat and lon strings from the session. Only when both are non-empty is
        // mapCenter replaced, converting degrees to the integer microdegrees GeoPoint takes; for
        // example "30.5" becomes 30500000. The marker item below is built from the same strings
        // even when they are empty.
        String laStr = (String) LorveNixApplication.getApplictionContext().mSession.get("lat");
        String lon = (String) LorveNixApplication.getApplictionContext().mSession.get("lon");
        if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(laStr)) {

            double la = AndroidUtil.parseDouble(laStr);
            double lo = AndroidUtil.parseDouble(lon);
            mapCenter = new GeoPoint((int) (la * 1E6), (int) (lo * 1E6));
        }

        Drawable my = getResources().getDrawable(R.drawable.poi_3);
        my.setBounds(0, 0, my.getIntrinsicWidth(), my.getIntrinsicHeight());

        ArrayList<CinemaInfo> myCinemaInfos = new ArrayList<CinemaInfo>();
        CinemaInfo myCinemaInfo = new CinemaInfo();
        myCinemaInfo.setmLatitude(laStr);
        myCinemaInfo.setmLongitude(lon);
        myCinemaInfo.setmName((String) LorveNixApplication.getApplictionContext().mSession.get("address"));
        myCinemaInfos.add(myCinemaInfo);
        // Both branches build a fresh overlay; an existing one is first removed from the map so
        // only one my-location marker remains.
        if (mMyOverItemT == null) {
            mMyOverItemT = new OverItemT(my, this, myCinemaInfos, mapView, false);
        } else {
            mapView.getOverlays().remove(mMyOverItemT);
            mMyOverItemT = new OverItemT(my, this, myCinemaInfos, mapView, false);
        }
        mapView.getOverlays().add(mMyOverItemT);
    }

    private void showFilterPopWin(int gravity, int x, int y) {
        // Builds a new dialog on every call, with both flags reset to false, and places it by
        // gravity and the x and y offsets. The confirm button searches with the current isTeam and
        // isCinemaOwn values and closes the dialog.
        isTeam = false;
        isCinemaOwn = false;

        View view = inflater.inflate(R.layout.dialog_filter, null);
        gyDlg = new Dialog(this, R.style.add_dialog);
        gyDlg.setContentView(view, new LinearLayout.LayoutParams(AndroidUtil.dip2px(this, 151), AndroidUtil.dip2px(this, 196)));

        TextView filter_title = (TextView) view.findViewById(R.id.filter_title);
        filter_title.setText("全部分类");

        Button btn_filter = (Button) view.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LogicMgr.getCinemaLogic().getSearchCineam(isTeam, isCinemaOwn, false);
                gyDlg.dismiss();
            }
        });

        ListView filter_list = (ListView) view.findViewById(R.id.filter_list);
        DialogFilterAdapter adapter = new DialogFilterAdapter(this);
        filter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's flag tag is "0" or "1" and toggles on each tap together with its
                // background. Row 0 controls isTeam and row 1 controls isCinemaOwn; other rows
                // change only their look.
                TextView filter_flag = (TextView) view.findViewById(R.id.filter_flag);
                if ("0".equals(filter_flag.getTag().toString())) {
                    filter_flag.setBackgroundResource(R.drawable.bg_filter_selected);
                    filter_flag.setTag("1");

                    if (position == 0) {
                        isTeam = true;
                        TraceLog.saveTraceLog("102,101005,筛选-团购");
                    } else if (position == 1) {
                        isCinemaOwn = true;
                        TraceLog.saveTraceLog("102,101006,筛选-影院直购");
                    }
                } else {
                    filter_flag.setBackgroundResource(R.drawable.bg_filter_select);
                    filter_flag.setTag("0");

                    if (position == 0) {
                        isTeam = false;
                    } else if (position == 1) {
                        isCinemaOwn = false;
                    }
                }
            }
        });
        filter_list.setAdapter(adapter);

        gyDlg.setContentView(view);
        Window dlgWindow = gyDlg.getWindow();
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        dlgWindow.setGravity(gravity);
        lp.x = x;
        lp.y = y;
        dlgWindow.setAttributes(lp);
        // Tapping outside closes the dialog without running a search.
        gyDlg.setCanceledOnTouchOutside(true);
        gyDlg.show();
    }

    private void startFeedback() {
        TraceLog.saveTraceLog("112,102007,意见反馈");
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    private void unLoading() {
        // Counts pc up from 10 to 100% before hiding the overlay. A background thread posts one
        // step to the main looper every 5 ms, and each step adds 0 to 9, so reaching 100 takes
        // about 20 steps on average. The posted code sets flag false at 100, and steps still
        // queued clamp pc back to 100. isLoading stays true until the count ends; nothing happens
        // if the overlay is already hidden.
        if (mProgress.getVisibility() == View.VISIBLE) {
            new Thread() {
                int pc = 10;
                boolean flag = true;

                public void run() {
                    while (flag) {
                        try {
                            sleep(5);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Random random = new Random();
                                pc += random.nextInt(10);
                                if (pc >= 100) {
                                    pc = 100;
                                    flag = false;
                                }
                                percent.setText(pc + "%");
                                if (pc >= 100) {
                                    mProgress.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

    protected void deleteInterestedThing() {
        // Removes both registrations made in addInterestedThing.
        LogicMgr.getCinemaLogic().removeListener(this);
        LogicMgr.getMovieListLogic().removeListener(this); // 点击城市事件

    }

    public void doFindView() {
        // Looks up every view field and attaches the click and refresh listeners; doInit and the
        // event handlers rely on these fields being set.
        inflater = LayoutInflater.from(this);
        contener = (LinearLayout) findViewById(R.id.view_contener);
        mCinemaList = (PullToRefreshExpandableListView) findViewById(R.id.contactListView);
        mCinemaList.getRefreshableView().setOnChildClickListener(this);
        percent = (TextView) findViewById(R.id.load_percent);
        mLongList = (PullToRefreshListView) findViewById(R.id.howlonglist);
        mPriceList = (PullToRefreshListView) findViewById(R.id.pricelist);
        mProgress = (LinearLayout) findViewById(R.id.progress);
        mContener = (LinearLayout) findViewById(R.id.view_contener);
        mError = (LinearLayout) findViewById(R.id.error);
        mRefesh = findViewById(R.id.refresh);
        // The three lists are taken out of the container because a view can have only one parent;
        // CinemaTabAdapter then hosts them as ViewPager pages.
        mContener.removeView(mLongList);
        mContener.removeView(mPriceList);
        mContener.removeView(mCinemaList);

        mLongTab = (TextView) findViewById(R.id.cinema_list_distance);
        mPriceTab = (TextView) findViewById(R.id.cinema_list_price);
        mRegTab = (TextView) findViewById(R.id.cinema_list_region);

        mPosition = (TextView) findViewById(R.id.address_gps);

        mPositionMap = (TextView) findViewById(R.id.address_gps_map);

        mPosition.setOnClickListener(this);
        mPositionMap.setOnClickListener(this);

        mMsg = (TextView) findViewById(R.id.msg);

        mViewPager = (ViewPager) findViewById(R.id.scrollview);

        redLine = findViewById(R.id.red_line);

        right_title_button = (TextView) findViewById(R.id.right_title_button);
        left_title_button = (TextView) findViewById(R.id.left_title_button);

        mLongList.setPullToRefreshEnabled(true);

        my_gps = findViewById(R.id.my_gps);
        my_gps.setOnClickListener(this);

        mCity = (TextView) findViewById(R.id.city);
        findViewById(R.id.city_layout).setOnClickListener(this);

        findViewById(R.id.right_title_filter_button).setOnClickListener(this);

        // Pulling any list refreshes all three: the others show their refreshing state, and one
        // getMovieCinemaList request is sent. The event handlers close all three headers when the
        // result arrives.
        mLongList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                TraceLog.saveTraceLog("102,101012,影院列表刷新");
                mCinemaList.setRefreshingInternal(true);
                mPriceList.refresh();
                LogicMgr.getCinemaLogic().getMovieCinemaList();
            }
        });

        mPriceList.setPullToRefreshEnabled(true);
        mPriceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                TraceLog.saveTraceLog("102,101012,影院列表刷新");
                mCinemaList.setRefreshingInternal(true);
                mLongList.refresh();
                LogicMgr.getCinemaLogic().getMovieCinemaList();
            }
        });

        mCinemaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                TraceLog.saveTraceLog("102,101012,影院列表刷新");
                LogicMgr.getCinemaLogic().getMovieCinemaList();
                mLongList.refresh();
                mPriceList.refresh();
            }
        });

        final View win = this.getWindow().getDecorView();
        win.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Runs once after the first layout, when the window width is known, and sizes the
                // underline to a third of it, matching pwidth in onPageScrolled. The listener
                // removes itself so later layouts keep the width.
                win.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) redLine.getLayoutParams();
                lp.width = win.getWidth() / 3;
                redLine.setLayoutParams(lp);
            }
        });
    }

    public void doInit() {
        // Needs the view fields from doFindView; the adapters created here must exist before any
        // logic event is handled.
        mapView = (MapView) findViewById(R.id.location_detail_map);
        mapView.setVectorMap(true);
        mapView.setBuiltInZoomControls(false);
        mapController = mapView.getController();

        // The page order given here defines the index used by isLong, the tab clicks and
        // onPageSelected.
        CinemaTabAdapter adapter = new CinemaTabAdapter(mLongList, mPriceList, mCinemaList);
        mViewPager.setAdapter(adapter);

        mLongTab.setOnClickListener(this);
        mPriceTab.setOnClickListener(this);
        mRegTab.setOnClickListener(this);
        mRefesh.setOnClickListener(this);

        right_title_button.setOnClickListener(this);
        left_title_button.setOnClickListener(this);

        // The overlay is shown before the cache request, so the tab ignores taps until the first
        // result arrives.
        loading();
        cinemaAdapter = new CinemaAdapter(this, mCinemaList.getRefreshableView());
        mCinemaList.getRefreshableView().setAdapter(cinemaAdapter);
        mLongAdapter = new CinemaListingAdapter(this, 2);
        mLongList.setAdapter(mLongAdapter);
        mLongList.getRefreshableView().setOnItemClickListener(this);
        mPriceAdapter = new CinemaListingAdapter(this, 0);
        mPriceList.setAdapter(mPriceAdapter);
        mPriceList.getRefreshableView().setOnItemClickListener(this);

        mViewPager.setOnPageChangeListener(this);
        // Clears the logic's stored cinema info, then asks for the cached list; the answer comes
        // back through onNotify to onLogicEventUI.
        LogicMgr.getCinemaLogic().clearAllCinemaInfo();
        LogicMgr.getCinemaLogic().getCinemaListFromCache();
        setCity(HomeActivity.getCurrentCity());
    }
}
