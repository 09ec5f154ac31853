/*
 * Shows a list of cards whose rows expand and collapse. Each row's open state lives in a boolean
 * array handed to CardListAdapter1 together with the list. When opened with a "cardId" extra and
 * not from a cinema, the matching card is expanded and scrolled to on each load. When opened from
 * a cinema, a separate array is used and nothing starts expanded. Card-logic events choose the
 * layout through switchLayout: a failure with cards already loaded keeps them on screen and shows
 * a toast. Buttons inside rows reach onClick through the adapter's listener and open the payment
 * screen or the supported cinema or store screen. Event 24 from the movie list logic calls
 * delCardList.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.CardListAdapter1;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class CardListActivity1 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView2 cardListView;
    private CardListAdapter1 cardListAdapter;
    /**
     * Null until the first event 0, which sets it to the delivered list; events 1 and 3 redraw
     * from it.
     */
    private ArrayList<TicketInfo> cardList;
    /**
     * Read only when not opened from a cinema; when the extra is absent it stays null and no row
     * is expanded or scrolled to.
     */
    private String cardKindId;
    private boolean isFromCinema = false;

    /**
     * Set once in doInit; both refresh paths reuse it instead of asking HomeActivity again.
     */
    private String currentCity = "";

    /**
     * item is used when the screen is opened with a card id; newitem is used when it is opened
     * from a cinema. Each array is grown to the list's size when a longer list arrives.
     */
    boolean[] item = null;
    boolean[] newitem = null;

    /**
     * The view tag holds the row index as a string. A fresh row view is built from the adapter,
     * and its icon tag is flipped between "0" and "1", swapping the icon and the body's
     * visibility. Any tag other than "0" collapses the row.
     */
    private void setExpense(View view) {

        View imgView = cardListAdapter.getView(AndroidUtil.parseInt(view.getTag().toString()), null, null);
        ImageView img = (ImageView) imgView.findViewById(R.id.img_shrink);
        if ("0".equals(img.getTag().toString())) {
            img.setTag("1");
            img.setImageResource(R.drawable.info_sq);
            imgView.findViewById(R.id.card_body_layout).setVisibility(View.VISIBLE);
        } else{
            img.setTag("0");
            img.setImageResource(R.drawable.info_zk);
            imgView.findViewById(R.id.card_body_layout).setVisibility(View.GONE);
        }

        cardListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addInterestedThing() {
        // Subscribes to card-logic events 0 to 3 and movie-list event 24, the ids handled in
        // onLogicEventUI.
        LogicMgr.getCardLogic().addListener(this, 0, 1, 3,
                2);
        LogicMgr.getMovieListLogic().addListener(this, 24);

    }

    /** The flags as they are, created or grown with zeros to the list's size. */
    private boolean[] grown(boolean[] flags) {
        // Needs cardList to be loaded. For example, flags of length 3 with a list of 5 become a
        // copy of length 5 whose last two are false. A longer array is returned unchanged, keeping
        // its extra slots.
        if (flags == null) {
            return new boolean[cardList.size()];
        }
        return flags.length < cardList.size() ? Arrays.copyOf(flags, cardList.size()) : flags;
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getCardLogic().removeListener(this);
        LogicMgr.getMovieListLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        mTitleContent = (TextView) findViewById(R.id.title_content);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleContent.setVisibility(View.VISIBLE);
        cardListView = (PullToRefreshListView2) findViewById(R.id.cardlist);

    }

    @Override
    public void doInit() {
        mTitleContent.setText("天天返利");
        mTitleLeftButton.setOnClickListener(this);
        // The adapter gets this activity as its click listener, so buttons inside rows arrive in
        // onClick with their TicketInfo as the view tag.
        cardListAdapter = new CardListAdapter1(this, cardListView);
        cardListAdapter.setmOnClickListener(this);
        cardListView.setOnItemClickListener(this);
        cardListView.setAdapter(cardListAdapter);
        cardListView.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {

            @Override
            public void onRefresh() {
                LogicMgr.getCardLogic().getCardLists(currentCity, false);
            }
        });
        // Decides which flag array the screen uses; "cardId" is read only when this is false.
        isFromCinema = getIntent().getBooleanExtra("fromCinema", false);
        if (!isFromCinema) {
            cardKindId = getIntent().getStringExtra("cardId");
        }
        currentCity = HomeActivity.getCurrentCity();
        // The request goes out first, and the loading layout stays until an event arrives on the
        // UI thread.
        LogicMgr.getCardLogic().getCardLists(currentCity, true);
        switchLayout(Layout.LOADING);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_card_list1;
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleLeftButton) {
            finish();
        } else if (v.getId() == R.id.buy_card) {
            try {

                TicketInfo cardInfo = (TicketInfo) v.getTag();
                Intent intent = new Intent();
                intent.setClass(CardListActivity1.this, PayActivity.class);
                intent.putExtra("cinemaId", "");
                intent.putExtra("cinemaName", "");
                intent.putExtra("price", cardInfo.getPrice());
                intent.putExtra("oprice", cardInfo.getPrice());
                intent.putExtra("title", cardInfo.getTitle());
                intent.putExtra("refundable", cardInfo.getRefundable());
                intent.putExtra("partner", cardInfo.getPartner());
                intent.putExtra("buyCount", cardInfo.getBuyCount());
                intent.putExtra("kindName", cardInfo.getTicketKindName());
                intent.putExtra("ticketDesc", cardInfo.getTicketDesc());
                intent.putExtra("kindId", cardInfo.getTicketKind());
                intent.putExtra("coupId", cardInfo.getTicketKind());
                intent.putExtra("tips", cardInfo.getTips());
                intent.putExtra("orderType", "card");
                intent.putExtra("serviceCharge", "0");
                intent.putExtra("voucherable", cardInfo.getVoucherable());
                intent.putExtra("validity", cardInfo.getValidityDate());
                intent.putExtra("max", cardInfo.getMaxNum());
                intent.putExtra("min", cardInfo.getMinNum());
                intent.putExtra("point", cardInfo.getPoints());
                intent.putExtra("cinemaCount", cardInfo.getCinemaCount());
                intent.putExtra("shopCount", cardInfo.getmShopCount());

                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.support_cinema_layout) {
            // A row without a TicketInfo tag opens nothing.
            TicketInfo cardInfo = (TicketInfo) v.getTag();
            if (cardInfo == null) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(this, SupCinemaShopActivity.class);
            // This branch and the store branch differ only in "tabFlag", which is "cinema" here
            // and "store" below.
            intent.putExtra("tabFlag", "cinema");
            intent.putExtra("ticketInfo", cardInfo);
            intent.putExtra("cinemaNum", (cardInfo).getCinemaCount());
            intent.putExtra("storeNum", (cardInfo).getmShopCount());
            intent.putExtra("ticketKind", (cardInfo).getTicketKind());
            startActivity(intent);
        } else if (v.getId() == R.id.support_store_layout) {
            TicketInfo cardInfo = (TicketInfo) v.getTag();
            if (cardInfo == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, SupCinemaShopActivity.class);
            intent.putExtra("tabFlag", "store");
            intent.putExtra("ticketInfo", cardInfo);
            intent.putExtra("cinemaNum", (cardInfo).getCinemaCount());
            intent.putExtra("storeNum", (cardInfo).getmShopCount());
            intent.putExtra("ticketKind", (cardInfo).getTicketKind());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ImageView img = (ImageView) view.findViewById(R.id.img_shrink);

        // cardList must already be loaded here. The array is created once, grown when the list
        // grows, and keeps its flags across clicks.
        item = grown(item);

        // 以下解决 ListView 中有头布局时，当单击中含有item 时角标计算的移位问题。

        if (item[position - 1]) {
            // Position counts the refresh header, so the third card row (position 3) uses flag 2.
            // The flag and the visible row change together, then setCardList lets the adapter
            // redraw rows to match the flags.
            item[position - 1] = false;
            img.setImageResource(R.drawable.info_zk);
            view.findViewById(R.id.card_body_layout).setVisibility(View.GONE);
        } else {
            item[position - 1] = true;
            img.setImageResource(R.drawable.info_sq);
            view.findViewById(R.id.card_body_layout).setVisibility(View.VISIBLE);
        }

        cardListAdapter.setCardList(cardList, item);
    }

    @Override
    protected void onLogicEventUI(Object sender, int eventId, Object[] params) {
        // Runs for every event, so the refresh header is reset before the event is handled.
        cardListView.onRefreshComplete();
        if (sender == LogicMgr.getCardLogic()) {
            switch (eventId) {
            case 0:
                switchLayout(Layout.NORMAL);
                // Takes the delivered list itself as cardList, with no copy.
                cardList = (ArrayList<TicketInfo>) params[0];
                if (!isFromCinema) {
                    if (cardKindId != null) {
                        // getPositon returns the first index whose ticket kind matches, or 0 when
                        // none does, in which case the first card is expanded.
                        int position = getPositon(cardKindId);
                        item = grown(item);
                        setPosition(position);
                        cardListAdapter.setCardList(cardList, item);
                        // Adds one for the header row; a match at index 2 selects list position 3.
                        cardListView.setSelection(getPositon(cardKindId) + 1);
                    }
                } else {

                    newitem = grown(newitem);
                    cardListAdapter.setCardList(cardList, newitem);
                }
                break;
            case 1:
                // Only an empty or missing list switches to the empty layout with a retry flag.
                // Otherwise the loaded cards stay, and a flag array is created here only when
                // null, not grown.
                if ((cardList == null) || (cardList.size() == 0)) {
                    switchLayout(Layout.EMPTY, "获取数据失败", true);
                } else {
                    switchLayout(Layout.NORMAL);
                    toast("获取数据失败");
                    if (!isFromCinema) {
                        if (cardKindId != null) {
                            int position = getPositon(cardKindId);
                            if (item == null) {
                                item = new boolean[cardList.size()];
                            }
                            setPosition(position);
                            cardListAdapter.setCardList(cardList, item);
                            cardListView.setSelection(getPositon(cardKindId) + 1);
                        }
                    } else {

                        if (newitem == null) {
                            newitem = new boolean[cardList.size()];
                        }
                        cardListAdapter.setCardList(cardList, newitem);
                    }

                }
                break;
            case 3:
                // Same handling as event 1, with a different message.
                if ((cardList == null) || (cardList.size() == 0)) {
                    switchLayout(Layout.EMPTY, "网络连接失败", true);
                } else {
                    switchLayout(Layout.NORMAL);
                    toast("网络连接失败");
                    if (!isFromCinema) {
                        if (cardKindId != null) {
                            int position = getPositon(cardKindId);
                            if (item == null) {
                                item = new boolean[cardList.size()];
                            }
                            setPosition(position);
                            cardListAdapter.setCardList(cardList, item);
                            cardListView.setSelection(getPositon(cardKindId) + 1);
                        }
                    } else {

                        if (newitem == null) {
                            newitem = new boolean[cardList.size()];
                        }
                        cardListAdapter.setCardList(cardList, newitem);
                    }
                }
                break;
            case 2:
                // Unlike events 1 and 3, the empty layout is shown without the third argument,
                // even when cards were loaded before.
                switchLayout(Layout.EMPTY, "暂无数据");
                break;
            default:
                break;
            }
        } else if (sender == LogicMgr.getMovieListLogic()) {
            switch (eventId) {
            case 24:
                // Only card logic's list is cleared here; this screen's cardList and flags remain
                // until the next event.
                LogicMgr.getCardLogic().delCardList();
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onRefresh() {
        // Sends the same request as the pull gesture without changing the layout.
        LogicMgr.getCardLogic().getCardLists(currentCity, false);
    }

    /**
     * Linear scan in list order, so with duplicate kinds the first match wins.
     */
    private int getPositon(String kindId) {

        for (int i = 0; i < cardList.size(); i++) {

            if (kindId.equals(cardList.get(i).getTicketKind())) {
                return i;
            }
        }

        return 0;

    }

    /**
     * Only sets a flag and never clears one, so rows expanded earlier stay open across loads.
     * Needs item to be non-null and position below its length.
     */
    public void setPosition(int position) {
        item[position] = true;
    }

}
