/*
 * Lists a cinema's ticket and group-buy offers below the header of a companion CinemaInfoFragment
 * and opens a payment or web page when an offer is tapped. setCinemaInfoFragment must be called
 * before doInit, which moves the progress and error panels into the companion's head view, shows
 * progress and asks the cinema logic for discount info. Replies come through onLogicEventUI for
 * events 20 (sorted offers), 21 (shown as an error) and 22 (shown as empty). Offers wait in
 * tempList until the progress counter reaches 100%, and are then copied into mDiscountList, which
 * DiscountAdapter reads. Pull-to-refresh asks for both the cinema info and the offers again.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.CinemaDiscount;
import cn.com.lorvenix.android.logic.CinemaDiscount.GrouponInfo;
import cn.com.lorvenix.android.logic.CinemaDiscount.PriceComparable;
import cn.com.lorvenix.android.logic.CinemaLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.GuideActivity;
import cn.com.lorvenix.android.ui.PayActivity;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

public class TicketFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private String mCinemaId;
    private String mCinemaName;
    LinearLayout mFooter;
    private RelativeLayout mLoading;
    private PullToRefreshListView listLayout;
    private ListView mCommentList;
    private DiscountAdapter mAdapter;
    private TextView mMoreText;
    private TextView mMsg;
    private LinearLayout mProgress;
    private LinearLayout mError;
    private View mRefesh;
    LinearLayout mlayoutMore;
    private TextView percent;
    /**
     * Offers shown by DiscountAdapter; null until the first reply, which the adapter treats as
     * zero rows.
     */
    private ArrayList<PriceComparable> mDiscountList;
    /**
     * Taken from LogicMgr once, when the fragment is constructed.
     */
    private CinemaLogic cinemaLogic = LogicMgr.getCinemaLogic();
    private LinearLayout headLayout;
    /**
     * Latest offers that have arrived but may not be shown yet; initListView copies them into
     * mDiscountList.
     */
    ArrayList<PriceComparable> tempList;
    private boolean mHasHot;
    /**
     * Companion fragment whose head view hosts this list's header and whose ticket icon is shown
     * or hidden here; it must be set before doInit.
     */
    private CinemaInfoFragment cinemaInfoFragment;

    @Override
    protected void addInterestedThing() {
        // Events 20, 21 and 22 are the three cases handled in onLogicEventUI.
        LogicMgr.getCinemaLogic().addListener(this, 20, 21, 22);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getCinemaLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        listLayout = (PullToRefreshListView) findViewById(R.id.comment_list);
        mCommentList = listLayout.getRefreshableView();
        mProgress = (LinearLayout) findViewById(R.id.progress);
        mError = (LinearLayout) findViewById(R.id.error);
        mRefesh = findViewById(R.id.reget);
        // The retry button shows progress again and repeats the two-argument request also used by
        // pull-to-refresh.
        mRefesh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loading();
                cinemaLogic.getCinemaDiscountInfo(mCinemaId, false);

            }
        });
        mMsg = (TextView) findViewById(R.id.msg);
        percent = (TextView) findViewById(R.id.percent);
    }

    @Override
    public void doInit() {
        mCommentList.setOnItemClickListener(this);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFooter = (LinearLayout) inflater.inflate(
                R.layout.view_more_bottom_douban, null);
        // The footer's loading row starts hidden; a click on its "more" text goes to onClick.
        mLoading = (RelativeLayout) mFooter.findViewById(R.id.view_loading);
        mLoading.setVisibility(View.GONE);
        mMoreText = (TextView) mFooter.findViewById(R.id.view_more);
        mMoreText.setOnClickListener(this);
        // The cinema is looked up by the id from the intent, and the result is used unchecked, so
        // the logic must already hold that cinema.
        String cinemaId = getIntent().getStringExtra("cinemaId");
        CinemaInfo cinemaInfo = LogicMgr.getCinemaLogic().getCinemaById(
                cinemaId);
        mCinemaId = cinemaInfo.getmId();
        mCinemaName = cinemaInfo.getmName();
        mAdapter = new DiscountAdapter();
        headLayout = new LinearLayout(getActivity());
        // Blocking focus for the header's children lets a click on the header reach headLayout's
        // own listener.
        headLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        headLayout.setOnClickListener(this);
        // The header is added before setAdapter, the order older ListView versions require.
        mCommentList.addHeaderView(headLayout);
        mCommentList.setAdapter(mAdapter);
        // A view can have only one parent, so the progress and error panels are detached from the
        // layout they were inflated in before they are added to the companion's head view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) mProgress.getParent()).removeView(mProgress);
        ((ViewGroup) mError.getParent()).removeView(mError);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clears any head view attached earlier, so the same view is not added twice.
        headLayout.removeAllViews();
        // The two panels are stacked at full size inside the companion's head view, and the whole
        // block goes into the list header at wrap-content height.
        LinearLayout headView = cinemaInfoFragment.getHeadView();
        headView.addView(mProgress, layoutParams);
        headView.addView(mError, layoutParams);
        headLayout.addView(headView, headParams);

        loading();
        // The first load uses the one-argument request; refreshes and retries pass false as a
        // second argument.
        cinemaLogic.getCinemaDiscountInfo(mCinemaId);

        listLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads the companion's cinema info and this fragment's
                        // offers together.
                        cinemaInfoFragment.getCinemaInfo();
                        cinemaLogic.getCinemaDiscountInfo(mCinemaId, false);

                    }
                });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_ticket_list;
    }

    /**
     * Each row is either a TicketInfo or a GrouponInfo, and getView fills the same item_ticket
     * layout for both.
     */
    public class DiscountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDiscountList == null ? 0 : mDiscountList.size();
        }

        @Override
        public PriceComparable getItem(int position) {
            return mDiscountList == null ? null : mDiscountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private AbsoluteSizeSpan sizeSpan;
        private ForegroundColorSpan colorSpan;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PriceComparable info = getItem(position);
            // A recycled TextView is not an item_ticket row, so a new row is inflated in that case
            // too.
            if (convertView == null || convertView instanceof TextView) {
                convertView = inflater.inflate(R.layout.item_ticket, null);
            }
            // The background depends on where the row sits; with 3 rows, row 0 gets the head, row
            // 1 the body and row 2 the tail, and a single row gets the single background.
            if (getCount() == 1) {
                convertView.setBackgroundResource(R.drawable.table_single);
            } else if (position == 0) {
                convertView.setBackgroundResource(R.drawable.table_head);
            } else if ((position + 1) == getCount()) {
                convertView.setBackgroundResource(R.drawable.table_tail);
            } else {
                convertView.setBackgroundResource(R.drawable.table_body);
            }
            // Both spans are created on the first row and shared by every later row; 23 dp is
            // converted to pixels for this device.
            if (sizeSpan == null) {
                sizeSpan = new AbsoluteSizeSpan(AndroidUtil.dip2px(
                        getActivity(), 23));
                colorSpan = new ForegroundColorSpan(0xfffe4545);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView price = (TextView) convertView.findViewById(R.id.price);
            TextView subtitle = (TextView) convertView
                    .findViewById(R.id.subtitle);
            TextView buyBtn = (TextView) convertView.findViewById(R.id.buy_btn);
            convertView.findViewById(R.id.gf_icon).setVisibility(View.GONE);
            ImageView hotLable = (ImageView) convertView
                    .findViewById(R.id.hot_icon);
            hotLable.setImageResource(R.drawable.hot);
            // The hot icon and button style depend on canHelpBuy; for group buys the partner check
            // below sets the button again.
            if (info.canHelpBuy()) {
                hotLable.setVisibility(View.VISIBLE);
                buyBtn.setBackgroundResource(R.drawable.send_button_background);
                buyBtn.setText("购  票");
            } else {
                hotLable.setVisibility(View.INVISIBLE);
                buyBtn.setBackgroundResource(R.drawable.btn_detail);
                buyBtn.setText("去看看");
            }
            if (info instanceof TicketInfo) {
                TicketInfo ticketInfo = (TicketInfo) info;
                title.setText(ticketInfo.getPartner());
                SpannableString str = new SpannableString("￥"
                        + ticketInfo.getPrice());
                // The size span starts at index 1, so the currency sign keeps its normal size
                // while the whole string is colored; for "￥35" the size span covers indices 1 to
                // 3.
                str.setSpan(sizeSpan, 1, str.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(colorSpan, 0, str.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                price.setText(str);
                subtitle.setText(ticketInfo.getTitle());
            } else {
                GrouponInfo groupon = (GrouponInfo) info;
                title.setText(groupon.parter_name);
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                spannable.append("￥");
                spannable.append(groupon.price);
                // The builder holds the currency sign plus the price, so price.length() + 1 is its
                // end; for "28.5" both spans end at 5.
                spannable.setSpan(sizeSpan, 1,
                        groupon.price.length() + 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(colorSpan, 0,
                        groupon.price.length() + 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                price.setText(spannable);
                subtitle.setText(groupon.desc);
                // For group buys a partner value of "Y" decides the button, replacing the style
                // set from canHelpBuy.
                if (("Y").equals(groupon.partner)) {
                    buyBtn.setBackgroundResource(R.drawable.send_button_background);
                    buyBtn.setText("购  票");
                } else {
                    buyBtn.setBackgroundResource(R.drawable.btn_detail);
                    buyBtn.setText("去看看");
                }
            }
            return convertView;
        }

    }

    // 处理加载中
    private void loading() {
        // Hides the error panel before showing progress, so only one panel is visible, and resets
        // the counter to 10%.
        removeError();
        percent.setText("10%");
        mProgress.setVisibility(View.VISIBLE);
    }

    // 去除空，错误提示
    private void removeError() {
        // Only the error panel is hidden; the message inside it keeps its last text.
        mError.setVisibility(View.GONE);
    }

    /**
     * Empty result: the companion's ticket icon is hidden when that fragment is visible, and the
     * message gets an icon but no retry button.
     */
    private void empty() {
        if (cinemaInfoFragment.isVisible()) {
            cinemaInfoFragment.hiddenTicketIcon();
        }
        mMsg.setVisibility(View.VISIBLE);
        mRefesh.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
        mMsg.setText("暂无购票信息，您可以收藏该影院，随时关注");
        Drawable nomal = getResources().getDrawable(R.drawable.jiong);
        nomal.setBounds(0, 0, nomal.getMinimumWidth(),
                nomal.getMinimumHeight());
        mMsg.setCompoundDrawables(nomal, null, null, null);
    }

    /**
     * Failure: the retry button is shown and the icon is cleared, so it differs from empty().
     */
    private void error() {
        mMsg.setVisibility(View.VISIBLE);
        mMsg.setText("获取数据失败");
        mMsg.setCompoundDrawables(null, null, null, null);
        mRefesh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    public CinemaInfoFragment getCinemaInfoFragment() {
        return cinemaInfoFragment;
    }

    public void setCinemaInfoFragment(CinemaInfoFragment cinemaInfoFragment) {
        this.cinemaInfoFragment = cinemaInfoFragment;
    }

    @Override
    public void onLogicEventUI(Object sender, int bizId, Object[] obj) {
        // Every cinema-logic event ends any pull-to-refresh in progress before its own case runs.
        if (sender == LogicMgr.getCinemaLogic()) {
            listLayout.onRefreshComplete();
            if (bizId == 20) {
                // Only this case animates the counter; the offers are shown when it reaches 100%.
                CinemaDiscount discount = (CinemaDiscount) obj[0];
                tempList = discount.getSortedList();
                unLoading();
            } else if (bizId == 21) {
                // Failure and empty cases hide progress at once and show an empty list before
                // their panel.
                unLoadingFroNoProgress();
                tempList = new ArrayList<>();
                initListView();
                error();
            } else if (bizId == 22) {
                tempList = new ArrayList<>();
                // initListView shows the companion's ticket icon and empty() then hides it again,
                // so this order leaves the icon hidden.
                initListView();
                unLoadingFroNoProgress();
                empty();
            }
        }
    }

    /**
     * Skips all work while tempList is null; otherwise it shows the companion's ticket icon when
     * that fragment is visible and shows tempList.
     */
    private void initListView() {
        if (tempList != null) {
            if (cinemaInfoFragment.isVisible()) {
                cinemaInfoFragment.showTicketIcon();
            }
            mDiscountList = tempList;
            mAdapter.notifyDataSetChanged();
        }
    }

    // 无进图动画的
    private void unLoadingFroNoProgress() {
        // Hides progress without the counter animation.
        mProgress.setVisibility(View.GONE);
    }

    // 结束加载进度动画并显示列表
    private void unLoading() {
        // When progress is visible, a worker thread wakes every 20 ms and posts a random step of 0
        // to 9 to the main thread; from 10% that takes about 20 steps on average. The list is
        // filled only when 100% is reached. When progress is already hidden, the list is filled at
        // once.
        if (mProgress.getVisibility() == View.VISIBLE) {
            Thread thread = new Thread() {
                boolean flag = true;
                int pc = 10;

                @Override
                public void run() {
                    while (flag) {
                        try {
                            sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            public void run() {
                                pc += new Random().nextInt(10);
                                if (pc >= 100) {
                                    pc = 100;
                                    flag = false;
                                }
                                percent.setText(pc + "%");
                                if (pc >= 100) {
                                    mProgress.setVisibility(View.GONE);
                                    // mDiscountList only changes at this point, so the old rows
                                    // stay on screen until the counter is done.
                                    initListView();
                                }
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            mProgress.setVisibility(View.GONE);
            removeError();
            initListView();
        }
    }

    /**
     * Lets other code end the pull-to-refresh indicator.
     */
    public void listComplete() {
        listLayout.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position counts the header rows ahead of the offers, headLayout being one of them, so 2
        // is subtracted to get the offer index.
        PriceComparable info = mAdapter.getItem(position - 2);
        if (info instanceof GrouponInfo) {
            GrouponInfo groupon = (GrouponInfo) info;
            String helpbuy = groupon.helpbuy;
            // The web link starts from the stored "tuanLog" value and gets the user id, cinema id,
            // coordinates from the session and the encoded offer URL as query parameters, so the
            // offer URL stays one value.
            String lon = (String) LorveNixApplication.getApplictionContext().mSession.get("lon");
            String lat = (String) LorveNixApplication.getApplictionContext().mSession.get("lat");
            String tLog = LorveNixApplication.getApplictionContext().getValue("tuanLog");
            tLog += "?user_id=" + getUser().getmId();
            tLog += "&cinema_id=" + mCinemaId;
            tLog += "&client_type=Android&lat=" + lat + "&log=" + lon;
            tLog += "&url=" + URLEncoder.encode(((GrouponInfo) info).webUrl);
            FLog.i("To Web Url=" + tLog);
            // A "Y" helpbuy value opens the payment page with the group-buy details; any other
            // value opens the tracking link in GuideActivity.
            if ("Y".equals(helpbuy)) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("cinemaId", mCinemaId);
                intent.putExtra("cinemaName", mCinemaName);
                intent.putExtra("price", groupon.price);
                intent.putExtra("oprice", groupon.costPrice);
                intent.putExtra("title", groupon.desc);
                intent.putExtra("refundable", groupon.refundable);
                intent.putExtra("partner", groupon.parter_name);
                intent.putExtra("buyCount", groupon.sellCount);
                intent.putExtra("kindName", groupon.goodsName);
                intent.putExtra("ticketDesc", groupon.note);
                // The group-buy id is sent as both kindId and coupId.
                intent.putExtra("kindId", groupon.tuanId);
                intent.putExtra("coupId", groupon.tuanId);
                intent.putExtra("tips", groupon.tips);
                intent.putExtra("orderType", "helpbuy");
                intent.putExtra("serviceCharge", groupon.serviceCharge);
                intent.putExtra("max", groupon.max);
                intent.putExtra("min", groupon.min);
                intent.putExtra("INTENT_KEY_URL", tLog);
                intent.putExtra("share", groupon.parter_name + "  " + tLog + "  "
                        + "来自:" + "@示例账号 ");
                intent.putExtra("webtitle", groupon.parter_name);
                intent.putExtra("voucherable", groupon.voucherable);
                intent.putExtra("validity", groupon.validity);
                intent.putExtra("confirm", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), GuideActivity.class);
                intent.putExtra("INTENT_KEY_URL", tLog);
                intent.putExtra("share",
                        ((GrouponInfo) info).parter_name + "  " + tLog + "  "
                                + "来自:" + "@示例账号 ");
                intent.putExtra("title", ((GrouponInfo) info).parter_name);
                intent.putExtra("confirm", true);
                startActivity(intent);
            }
        } else {
            String ticketKindId = ((TicketInfo) info).getId();
            // Tapping a ticket whose id is "-999" or "-888" does nothing.
            if (ticketKindId.equals("-999") || ticketKindId.equals("-888")) {
                return;
            }
            TraceLog.saveTraceLog("102,102005,影院--购票");
            Intent intent = new Intent(getActivity(), PayActivity.class);
            TicketInfo ticketInfo = (TicketInfo) info;
            intent.putExtra("cinemaId", mCinemaId);
            intent.putExtra("cinemaName", mCinemaName);
            intent.putExtra("price", ticketInfo.getPrice());
            // Tickets send their price as both price and original price, and a service charge of
            // "0" below.
            intent.putExtra("oprice", ticketInfo.getPrice());
            intent.putExtra("title", ticketInfo.getTitle());
            intent.putExtra("refundable", ticketInfo.getRefundable());
            intent.putExtra("partner", ticketInfo.getPartner());
            intent.putExtra("buyCount", ticketInfo.getBuyCount());
            intent.putExtra("kindName", ticketInfo.getTicketKindName());
            intent.putExtra("ticketDesc", ticketInfo.getTicketDesc());
            intent.putExtra("kindId", ticketInfo.getTicketKind());
            intent.putExtra("coupId", ticketInfo.getCoupId());
            intent.putExtra("tips", ticketInfo.getTips());
            // The ticket type picks the order type: "taoyingTicks" gives hyticket, "wrCoupons"
            // gives wrcoupon and any other value gives coupon.
            if ("taoyingTicks".equals(ticketInfo.getmTicketType())) {
                intent.putExtra("orderType", "hyticket");
            } else if ("wrCoupons".equals(ticketInfo.getmTicketType())) {
                intent.putExtra("orderType", "wrcoupon");
            } else {
                intent.putExtra("orderType", "coupon");
            }
            intent.putExtra("serviceCharge", "0");
            intent.putExtra("voucherable", ticketInfo.getVoucherable());
            intent.putExtra("validity", ticketInfo.getValidityDate());
            intent.putExtra("max", ticketInfo.getMaxNum());
            intent.putExtra("min", ticketInfo.getMinNum());
            intent.putExtra("point", ticketInfo.getPoints());
            startActivity(intent);
        }
    }
}
