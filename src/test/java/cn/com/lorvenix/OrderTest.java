/*
 * Robolectric tests drive the app's order, payment, voucher, member-card, points, check-in and
 * discount screens against the stub server's store, then check what the screens show and what the
 * store's rows hold. Every test starts signed in as zhangsan. Most tests take the same path: open
 * a screen through AppHost, click, settle the looper with host.settle, then read texts from views
 * or rows from StubServer.get().store(). The three payment service classes are told whether to
 * answer paid. The helpers below build ticket intents, pick a pay channel, pass activity results
 * back by hand and flatten list rows into strings.
 */
package cn.com.lorvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ActivateCardActivity;
import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.CardInfoActivity;
import cn.com.lorvenix.android.ui.CardListActivity;
import cn.com.lorvenix.android.ui.CardListActivity1;
import cn.com.lorvenix.android.ui.CardOrderListActivity;
import cn.com.lorvenix.android.ui.CardRecordActivity;
import cn.com.lorvenix.android.ui.CinemaTabActivity;
import cn.com.lorvenix.android.ui.ConfirmActivateCardActivity;
import cn.com.lorvenix.android.ui.MyDiscountActivity;
import cn.com.lorvenix.android.ui.OffLineCardActivateActivity;
import cn.com.lorvenix.android.ui.OrderInfoActivity;
import cn.com.lorvenix.android.ui.OrderListActivity;
import cn.com.lorvenix.android.ui.PayActivity;
import cn.com.lorvenix.android.ui.ScoreRecordActivity;
import cn.com.lorvenix.android.ui.SignActivity;
import cn.com.lorvenix.android.ui.SupCinemaShopActivity;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.models.CardRecordInfo;

import com.alipay.android.app.MobileSecurePayService;
import com.tenpay.android.service.TenpayServiceHelper;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Orders, payment, vouchers, member cards, points and discounts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {
	/**
	 * The app host for this test, made fresh for each test; host.current is the screen in front
	 * and host.controllers holds the controllers of the screens opened.
	 */
	private AppHost host;

	/**
	 * Signs in and polls for up to 50 rounds of settle(100) until the login logic reports a
	 * session, so the test fails here rather than later if the sign-in never finishes.
	 */
	@Before
	public void logIn() throws Exception {
		host = new AppHost();
		LogicMgr.getLoginLogic().loginIn("", "zhangsan", AndroidUtil.md5("123456"));
		for (int i = 0; i < 50 && !LogicMgr.getLoginLogic().hasLoginNow(); i++) {
			host.settle(100);
		}
		assertTrue(LogicMgr.getLoginLogic().hasLoginNow());
	}

	/**
	 * Sets all three payment channels back to answering unpaid after each test, so a test that
	 * sets one to paid does not carry that into the next.
	 */
	@After
	public void unpaid() {
		MobileSecurePayService.answerPaid(false);
		TenpayServiceHelper.answerPaid(false);
		PluginHelper.answerPaid(false);
	}

	/** The extras TicketFragment puts when a cinema's ticket is bought. */
	private Intent ticket(String cinemaId, String kind, String price) {
		// oprice is given the same value as price, and coupId is "c" plus the cinema id, so
		// ticket("101", ...) gives coupId "c101".
		Intent intent = new Intent(host.app(), PayActivity.class);
		intent.putExtra("cinemaId", cinemaId);
		intent.putExtra("cinemaName", "光影国际影城");
		intent.putExtra("price", price);
		intent.putExtra("oprice", price);
		intent.putExtra("title", "2D影片任选一场");
		intent.putExtra("refundable", "Y");
		intent.putExtra("partner", "光影国际影城");
		intent.putExtra("buyCount", "128");
		intent.putExtra("kindName", "2D电影通兑券");
		intent.putExtra("ticketDesc", "凭消费码到影院前台换票");
		intent.putExtra("kindId", kind);
		intent.putExtra("coupId", "c" + cinemaId);
		intent.putExtra("tips", "");
		intent.putExtra("orderType", "coupon");
		intent.putExtra("serviceCharge", "0");
		intent.putExtra("voucherable", "Y");
		intent.putExtra("validity", "有效期至月底");
		intent.putExtra("max", "10");
		intent.putExtra("min", "1");
		return intent;
	}

	/** Clicks "确认并支付", picks the channel row in the pay dialog and confirms. */
	private void pay(Activity pay, String channel) throws Exception {
		((EditText) pay.findViewById(R.id.phone_number)).setText("13800000001");
		// The phone number must be filled in before the next step; the latest dialog is then the
		// channel picker.
		pay.findViewById(R.id.next_step).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The channel row is found by its resource name through id(), e.g. "pay_client" or
		// "pay_upcom".
		dialog.findViewById(id(channel)).performClick();
		dialog.findViewById(R.id.button1).performClick();
		host.settle(1500);
	}

	/**
	 * Looks up a view id by its name in the app's package; Android returns 0 when no id has that
	 * name.
	 */
	private int id(String name) {
		return host.app().getResources().getIdentifier(name, "id", host.app().getPackageName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the app's failure dialog (BaseHelper.showDialog), "" when none is shown. */
	private static String failure() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Empty when no alert was ever shown or the latest one has been dismissed, so a stale
		// alert from an earlier step only counts while it is still showing.
		return alert == null || !alert.isShowing() ? "" : shadowOf(alert).getMessage().toString();
	}


	/** The info text of the latest LorvenixDialog. */
	private static String info() {
		// Reads the info text of whatever dialog was shown last, so it must be called before
		// another dialog opens.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lorvenix_dialog_info)).getText().toString();
	}

	private void button1() throws Exception {
		// Clicks the first button of the latest dialog, then settles so the work it starts can
		// finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.lorvenix_dialog_button1).performClick();
		host.settle(1500);
	}

	/** Hands the result of the activity in front back to the one that started it for a result. */
	private void giveBack(Activity caller) throws Exception {
		// Takes the intent the caller started for a result and delivers the front screen's result
		// code and intent to the caller; the front screen must already have set its result, and
		// this replaces the delivery Robolectric does not perform on its own.
		ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(asked.intent, shadowOf(host.current).getResultCode(), shadowOf(host.current).getResultIntent());
		host.settle(1500);
	}


	/** A fresh row of a list as its adapter builds it (position counts the list's header rows). */
	private static View row(Activity a, int listId, int position) {
		// Builds the row from the adapter with no view to reuse, so the returned view is new and
		// not the one on screen; clicks on it go to listeners the adapter attached.
		return row(a.getWindow().getDecorView(), listId, position);
	}

	private static View row(View root, int listId, int position) {
		ListView list = (ListView) root.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private void click(View v) throws Exception {
		v.performClick();
		host.settle(1500);
	}


	/** The texts of every row of a list, one string a row. */
	private static List<String> rows(View root, int listId) {
		// Each row is built fresh and flattened with collect, so the strings list only what the
		// adapter builds, not what is scrolled into view.
		ListView list = (ListView) root.findViewById(listId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder text = new StringBuilder();
			collect(list.getAdapter().getView(i, null, list), text);
			out.add(text.toString());
		}
		return out;
	}

	/**
	 * Walks the view tree depth first and appends each TextView's text followed by '|'; a row with
	 * texts "A" and "B" yields "A|B|". Views that are neither add nothing. The regex checks of
	 * record order rely on this separator.
	 */
	private static void collect(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The row of a list whose texts hold the given text. */
	private static View rowWith(View root, int listId, String text) {
		// The first row whose flattened text contains the given text wins; with no match the error
		// lists every row's text.
		List<String> texts = rows(root, listId);
		for (int i = 0; i < texts.size(); i++) {
			if (texts.get(i).contains(text)) {
				return row(root, listId, i);
			}
		}
		throw new AssertionError(text + " not in " + texts);
	}

	/** The list's item click on its first row holding the given text, once the row is listed. */
	private void pick(ListView list, String text) throws Exception {
		// The list fills after the app's requests settle, so the whole scan is repeated up to 50
		// times with settle(100) between scans before giving up.
		for (int wait = 0; wait < 50; wait++) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				StringBuilder texts = new StringBuilder();
				collect(row, texts);
				if (texts.toString().contains(text)) {
					// The item click is given the freshly built row at its index, with id 0.
					list.performItemClick(row, i, 0);
					host.settle(1500);
					return;
				}
			}
			host.settle(100);
		}
		throw new AssertionError("no row " + text);
	}

	/** The view of a page of the screen's fragment pager (scrollview or cinema_pager). */
	private static View page(Activity a, int index) {
		// The scrollview pager is preferred; cinema_pager is used only when the screen has no
		// scrollview.
		View pager = a.findViewById(R.id.scrollview) != null ? a.findViewById(R.id.scrollview) : a.findViewById(R.id.cinema_pager);
		return ((FragmentPagerAdapter) ((ViewPager) pager).getAdapter()).getItem(index).getView();
	}

	private static JSONObject lastOrder() {
		// The newest order is the last row of the store's orders table; this throws when the table
		// is empty.
		List<JSONObject> orders = StubServer.get().store().rows("orders");
		return orders.get(orders.size() - 1);
	}

	@Test
	public void orderMadeHereIsListedPendingWithItsTotal() throws Exception {
		// At 35 a ticket the screen starts at ￥70, so the test expects two tickets at first.
		Activity pay = host.open(ticket("101", "k101", "35"));
		assertEquals("￥70", text(pay, R.id.sum_price));
		// Every channel answers unpaid by default, so this payment fails with the signature
		// message yet the order row is already stored, as pending.
		pay(pay, "pay_client");
		assertEquals("签名验证失败", failure());
		assertEquals("pending", lastOrder().getString("orderState"));
		Activity list = host.open(new Intent(host.app(), OrderListActivity.class));
		host.settle(1500);
		// The order list must show the order as unpaid with its 70 total.
		List<String> texts = AppHost.texts(list);
		assertTrue(texts.toString(), texts.contains("未支付"));
		assertTrue(texts.toString(), texts.contains("总价：70"));
	}

	@Test
	public void onlyAPaidAnswerMakesTheOrderPaidAndShowsItsCodes() throws Exception {
		MobileSecurePayService.answerPaid(true);
		pay(host.open(ticket("101", "k101", "35")), "pay_client");
		// Once pay_client answers paid, the order turns payed and the app moves to the order
		// detail.
		assertEquals("payed", lastOrder().getString("orderState"));
		assertTrue(host.current instanceof OrderInfoActivity);
		List<String> texts = AppHost.texts(host.current);
		assertTrue(texts.toString(), texts.contains("正在处理"));
		// Two texts start with the code label, one for each of the two tickets bought.
		assertEquals(2, texts.stream().filter(t -> t.startsWith("消费码：")).count());

		TenpayServiceHelper.answerPaid(true);
		pay(host.open(ticket("101", "k101", "35")), "pay_qq");
		assertEquals("payed", lastOrder().getString("orderState"));
		PluginHelper.answerPaid(true);
		Activity pay = host.open(ticket("101", "k101", "35"));
		// The pay_upcom result only comes back through the activity result, so giveBack delivers
		// it before the order is checked.
		pay(pay, "pay_upcom");
		giveBack(pay);
		assertEquals("payed", lastOrder().getString("orderState"));
	}

	@Test
	public void everyOtherChannelAnswersUnpaidAndLeavesTheOrderPending() throws Exception {
		// Counts the orders already stored so that only the four made here are checked at the end.
		int before = StubServer.get().store().rows("orders").size();
		pay(host.open(ticket("101", "k101", "35")), "pay_qq");
		assertEquals("签名验证失败", failure());
		// Dismissed so the next failure() call reads the alert of the pay_upcom attempt, not this
		// one still showing.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		Activity pay = host.open(ticket("101", "k101", "35"));
		pay(pay, "pay_upcom");
		giveBack(pay);
		assertEquals("签名验证失败", failure());

		pay = host.open(ticket("101", "k101", "35"));
		pay(pay, "pay_ali_web");
		Activity web = host.current;
		((BaseActivity) web).mTitleRightButton.performClick();
		host.settle(1500);
		assertEquals("您还没有完成支付或支付宝没有及时更新支付状态，请稍候再试", info());
		assertTrue(host.current == web && !web.isFinishing());

		pay(host.open(ticket("101", "k101", "35")), "pay_weixin");
		// The pay_weixin channel answers with a toast when the app it needs is not installed.
		assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
		List<JSONObject> orders = StubServer.get().store().rows("orders");
		// Each of the four attempts stored its own order and none left pending.
		assertEquals(before + 4, orders.size());
		for (JSONObject order : orders.subList(before, orders.size())) {
			assertEquals("pending", order.getString("orderState"));
		}
	}

	@Test
	public void voucherLowersThePrice() throws Exception {
		Activity pay = host.open(ticket("101", "k101", "35"));
		// Opens the voucher screen; the code is typed there and its result is passed back to the
		// pay screen.
		pay.findViewById(R.id.layout_coupons).performClick();
		host.settle(300);
		((EditText) host.current.findViewById(R.id.voucher_code)).setText("VC10OFF");
		host.current.findViewById(R.id.voucher_btn).performClick();
		host.settle(1500);
		giveBack(pay);
		// VC10OFF takes 10 off the two tickets: 70 - 10 = ￥60, and the stored order's total is 60.
		assertEquals("￥60", text(pay, R.id.real_price));
		pay(pay, "pay_client");
		assertEquals("60", lastOrder().getString("totalPrice"));
		// The voucher row's used field must now read 10001.
		assertEquals("10001", StubServer.get().store().rows("vouchers").get(0).getString("used"));
	}

	@Test
	public void aVoucherAboveTheTotalOnceThePayScreenIsRebuiltIsRefusedAndNotSent() throws Exception {
		// The store's voucher rows are kept so the finally block can put them back for later
		// tests.
		List<JSONObject> seed = StubServer.get().store().rows("vouchers");
		try {
			List<JSONObject> vouchers = new ArrayList<JSONObject>();
			for (JSONObject voucher : seed) {
				// The VC10OFF row is copied through its JSON text before allowPrice is set, so the
				// kept rows are not changed.
				vouchers.add("VC10OFF".equals(voucher.getString("voucherCode")) ? new JSONObject(voucher.toString()).put("allowPrice", "100") : voucher);
			}
			StubServer.get().store().set("vouchers", vouchers);
			Activity pay = host.open(ticket("101", "k101", "35"));
			click(pay.findViewById(R.id.add));
			// One add click makes three tickets, 3 x 35 = ￥105, which meets the 100 allowPrice.
			assertEquals("￥105", text(pay, R.id.real_price));
			pay.findViewById(R.id.layout_coupons).performClick();
			host.settle(300);
			((EditText) host.current.findViewById(R.id.voucher_code)).setText("VC10OFF");
			host.current.findViewById(R.id.voucher_btn).performClick();
			host.settle(1500);
			// the phone is turned while the voucher screen is in front: the pay screen comes back rebuilt, at two tickets
			ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
			// The second-to-last controller belongs to the pay screen, under the voucher screen in
			// front.
			ActivityController<? extends Activity> payScreen = host.controllers.get(host.controllers.size() - 2);
			pay = payScreen.recreate().get();
			// The rebuilt screen is back at two tickets, 70, below the 100 allowPrice, so the
			// returned voucher is refused with a toast.
			shadowOf(pay).receiveResult(asked.intent, shadowOf(host.current).getResultCode(), shadowOf(host.current).getResultIntent());
			host.settle(1500);
			assertEquals("订单金额不满足优惠券使用条件！", ShadowToast.getTextOfLatestToast());
			// The price stays ￥70 and the coupon row shows the default text again.
			assertEquals("￥70", text(pay, R.id.real_price));
			assertEquals(host.app().getString(R.string.use_voucher), text(pay, R.id.use_coupons));
			pay(pay, "pay_client");
			assertEquals("70", lastOrder().getString("totalPrice"));
			// The order is sent at 70 with an empty voucherCode.
			assertEquals("", lastOrder().getString("voucherCode"));
		} finally {
			StubServer.get().store().set("vouchers", seed);
		}
	}

	@Test
	public void aPendingOrderIsPaidFromItsDetail() throws Exception {
		pay(host.open(ticket("101", "k101", "35")), "pay_client");
		// The order id and the order count are kept to show that paying later reuses this order
		// and makes no new one.
		String id = lastOrder().getString("orderId");
		int orders = StubServer.get().store().rows("orders").size();
		ListView list = (ListView) host.open(new Intent(host.app(), OrderListActivity.class)).findViewById(R.id.ticket_list_view);
		host.settle(1500);
		// The item click goes to position 1 with no view; the test expects the order just made to
		// open there.
		list.performItemClick(null, 1, 0);
		host.settle(1500);
		assertTrue(AppHost.texts(host.current).contains("未支付"));
		MobileSecurePayService.answerPaid(true);
		click(host.current.findViewById(R.id.order_info_pay));
		pay(host.current, "pay_client");
		// Same count and same last order id: paying from the detail paid the order already stored
		// rather than making another.
		assertEquals(orders, StubServer.get().store().rows("orders").size());
		assertEquals(id, lastOrder().getString("orderId"));
		assertEquals("payed", lastOrder().getString("orderState"));
	}

	@Test
	public void anOrderIsDeletedFromItsDetail() throws Exception {
		pay(host.open(ticket("101", "k101", "35")), "pay_client");
		String id = lastOrder().getString("orderId");
		ListView list = (ListView) host.open(new Intent(host.app(), OrderListActivity.class)).findViewById(R.id.ticket_list_view);
		host.settle(1500);
		list.performItemClick(null, 1, 0);
		host.settle(1500);
		Activity info = host.current;
		// The title right button asks for the delete and button1() confirms it in the dialog.
		click(((BaseActivity) info).mTitleRightButton);
		button1();
		assertTrue(info.isFinishing());
		for (JSONObject order : StubServer.get().store().rows("orders")) {
			// No stored order may still carry the deleted id.
			assertTrue(!id.equals(order.getString("orderId")));
		}
	}

	@Test
	public void buyingNotesShowTheTicketsNotes() throws Exception {
		Activity pay = host.open(ticket("101", "k101", "35"));
		click(pay.findViewById(R.id.ticket_detail));
		List<String> texts = AppHost.texts(host.current);
		// The buying notes screen must show the ticketDesc and partner extras given by ticket().
		assertTrue(texts.toString(), texts.contains("凭消费码到影院前台换票") && texts.contains("光影国际影城"));
	}

	@Test
	public void aCardBoughtAndPaidGivesCodesThatActivateOntoABankCard() throws Exception {
		// Lists the card kinds for cardId vip1; the buy button sits inside the row found by its
		// card name.
		Activity cards = host.open(new Intent(host.app(), CardListActivity1.class).putExtra("cardId", "vip1"));
		host.settle(1500);
		click(rowWith(cards.getWindow().getDecorView(), R.id.cardlist, "积分卡五百点").findViewById(R.id.buy_card));
		// The pay screen shows the card's price together with its points.
		assertEquals("￥45/500点", text(host.current, R.id.sum_price));
		MobileSecurePayService.answerPaid(true);
		pay(host.current, "pay_client");
		assertEquals("45", lastOrder().getString("totalPrice"));
		// button1() answers the dialog shown after the card is paid, which leads to the activation
		// screen.
		button1();
		assertTrue(host.current instanceof ActivateCardActivity);
		// The first activation code row is taken; its code is kept to find its server row later.
		View code = ((LinearLayout) host.current.findViewById(R.id.activate_code_layout)).getChildAt(0);
		String value = ((TextView) code.findViewById(R.id.activate_code)).getText().toString();
		click(code.findViewById(R.id.activate_btn));
		// The activation screen is filled with the phone number typed in pay().
		assertEquals("13800000001", text(host.current, R.id.phone));
		((EditText) host.current.findViewById(R.id.bank_card)).setText("6222020000000001");
		click(host.current.findViewById(R.id.btn_confirm_activate));
		assertTrue(host.current instanceof CardOrderListActivity);
		// Looks for the server row of the activated code; it must carry the bank card number typed
		// above, and no match fails the test.
		for (JSONObject row : StubServer.get().store().rows("cardCodes")) {
			if (row.getString("code").equals(value)) {
				assertEquals("6222020000000001", row.getString("bankCardNo"));
				return;
			}
		}
		throw new AssertionError("no code " + value);
	}

	@Test
	public void aCardKindAddedOnTheServerShowsAndOpensAfterSigningInAgainAndPullingToRefresh() throws Exception {
		// The goods rows are kept so the finally block can put them back.
		List<JSONObject> seed = StubServer.get().store().rows("goods");
		try {
			Activity cards = host.open(new Intent(host.app(), CardListActivity1.class).putExtra("cardId", "vip1"));
			host.settle(1500);
			List<JSONObject> more = new ArrayList<JSONObject>(seed);
			// Each pt500 goods row is copied through its JSON text as a new kind, pt900, with its
			// own name; the kept rows stay unchanged.
			for (JSONObject goods : seed) {
				if ("pt500".equals(goods.getString("card_kind"))) {
					more.add(new JSONObject(goods.toString()).put("coupon_id", "pt900").put("card_kind", "pt900")
							.put("card_kind_name", "积分卡九百点"));
				}
			}
			StubServer.get().store().set("goods", more);
			// a new session: the app answers a pull with the list it kept for the same request otherwise
			LogicMgr.getLoginLogic().loginIn("", "zhangsan", AndroidUtil.md5("123456"));
			host.settle(1500);
			ListView list = (ListView) cards.findViewById(R.id.cardlist);
			AppHost.pull(list);
			host.settle(1500);
			View row = rowWith(cards.getWindow().getDecorView(), R.id.cardlist, "积分卡九百点");
			// The click is given the very row view whose card_body_layout is then checked, so the
			// check sees what the listener did to that view.
			list.performItemClick(row, 3, 3);
			assertEquals(View.VISIBLE, row.findViewById(R.id.card_body_layout).getVisibility());
		} finally {
			StubServer.get().store().set("goods", seed);
		}
	}

	@Test
	public void aWrongCardCodeIsRefusedAndARightOneGoesOnToBinding() throws Exception {
		// The local config is set to 13900000009, yet the confirm screen must show 13800000001.
		LocalConfig.putString("buymobile", "13900000009");
		Activity offline = host.open(new Intent(host.app(), OffLineCardActivateActivity.class));
		((EditText) offline.findViewById(R.id.code_num)).setText("1111222233334444");
		click(offline.findViewById(R.id.activate_btn));
		// A code the server lacks gives a toast and the screen stays in front.
		assertEquals("激活码不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current == offline);
		((EditText) offline.findViewById(R.id.code_num)).setText("8800000000000001");
		click(offline.findViewById(R.id.activate_btn));
		// A known code moves on to the confirm screen, showing that card's name.
		assertTrue(host.current instanceof ConfirmActivateCardActivity);
		assertEquals("观影次卡十次", text(host.current, R.id.card_name));
		assertEquals("13800000001", text(host.current, R.id.phone));
	}

	@Test
	public void myCardsShowBankCardsWithTheirCardsAndTheUnactivatedCodes() throws Exception {
		Activity mine = host.open(new Intent(host.app(), CardOrderListActivity.class));
		host.settle(2000);
		// Page 1 lists codes not yet activated; page 0 lists bank cards with the cards bound to
		// them.
		assertTrue(rows(page(mine, 1), R.id.cardlist).toString().contains("8800000000000001"));
		// The first card bound to the bank card row is opened to read its balance and then its
		// records.
		View card = ((ViewGroup) rowWith(page(mine, 0), R.id.cardlist, "工商银行借记卡").findViewById(R.id.activated_card_list)).getChildAt(0);
		click(card.findViewById(R.id.card_layout));
		assertEquals("420点", text(host.current, R.id.balance));
		click(host.current.findViewById(R.id.record_layout));
		List<String> records = rows(host.current.getWindow().getDecorView(), R.id.record_list);
		assertTrue(records.toString(), records.toString().contains("50点") && records.toString().contains("爆米花小铺 饮品"));
	}

	@Test
	public void aCardsRecordListsWhatTheCardPaidNewestFirst() throws Exception {
		CardRecordInfo card = new CardRecordInfo();
		card.setCardNumber("8800000000000002");
		card.setPoint("420");
		// The card logic must hold the card before the record screen opens.
		LogicMgr.getCardLogic().setCardInfo(card);
		Activity record = host.open(new Intent(host.app(), CardRecordActivity.class));
		host.settle(1000);
		assertEquals("420点", text(record, R.id.card_balance));
		String records = rows(record.getWindow().getDecorView(), R.id.card_record_list).toString();
		// The regex needs the -30 record before the -50 one, i.e. newest first, and no loading row
		// may be left.
		assertTrue(records, records.matches(".*爆米花小铺 饮品\\|-30点\\|.*光影国际影城 观影一场\\|-50点\\|.*") && !records.contains("加载"));
	}

	@Test
	public void bankCardPointsListWhatCameInAndWentOut() throws Exception {
		Activity mine = host.open(new Intent(host.app(), CardOrderListActivity.class));
		host.settle(2000);
		// Opens the points of the bank card row; income records show first and the expense tab
		// switches the list.
		click(rowWith(page(mine, 0), R.id.cardlist, "工商银行借记卡").findViewById(R.id.bank_card_score_layout));
		assertEquals("300", text(host.current, R.id.score_num));
		assertTrue(rows(host.current.getWindow().getDecorView(), R.id.score_list).toString().contains("刷卡消费返积分"));
		click(host.current.findViewById(R.id.expense_score_tab));
		assertTrue(rows(host.current.getWindow().getDecorView(), R.id.score_list).toString().contains("兑换观影券"));
	}

	@Test
	public void aCardsCinemasAndShopsAreListedForTheCity() throws Exception {
		Activity mine = host.open(new Intent(host.app(), CardOrderListActivity.class));
		host.settle(2000);
		View card = ((ViewGroup) rowWith(page(mine, 0), R.id.cardlist, "工商银行借记卡").findViewById(R.id.activated_card_list)).getChildAt(0);
		click(card.findViewById(R.id.sup_cinema_layout));
		Activity places = host.current;
		// Page 0 lists the cinemas for the card, and the store tab shows page 1 with its shops.
		assertTrue(rows(page(places, 0), R.id.pricelist).toString().contains("三里屯路19号"));
		click(places.findViewById(R.id.sup_store));
		assertTrue(rows(page(places, 1), R.id.pricelist).toString().contains("建国路86号"));

		// A store tab for ticket kind k101 has no shops in the city, so the screen shows its empty
		// message instead.
		Intent none = new Intent(host.app(), SupCinemaShopActivity.class).putExtra("tabFlag", "store").putExtra("fromCard", true)
				.putExtra("ticketKind", "k101");
		places = host.open(none);
		host.settle(1500);
		assertTrue(AppHost.texts(places).toString(), AppHost.texts(places).contains("当前城市暂无支持商户\n正在努力签约中"));
	}

	@Test
	public void aTicketsCinemasAreListedFromThePayScreen() throws Exception {
		// The ticket's cinema list opens from the pay screen and must hold both addresses.
		click(host.open(ticket("101", "k101", "35")).findViewById(R.id.ticket_cinema));
		String cinemas = rows(host.current.getWindow().getDecorView(), R.id.cinema_list).toString();
		assertTrue(cinemas, cinemas.contains("建国路88号") && cinemas.contains("三里屯路19号"));
	}

	@Test
	public void memberCardsOpenTheirDetailWithTheCinemasTheyServe() throws Exception {
		Activity cards = host.open(new Intent(host.app(), CardListActivity.class));
		host.settle(1500);
		ListView list = (ListView) cards.findViewById(R.id.cardlist);
		assertTrue(rows(cards.getWindow().getDecorView(), R.id.cardlist).toString().contains("观影次卡十次"));
		// Position 1 opens the card detail, which lists the cinemas the card serves.
		list.performItemClick(null, 1, 0);
		host.settle(2000);
		assertTrue(host.current instanceof CardInfoActivity);
		String cinemas = rows(host.current.getWindow().getDecorView(), R.id.cinema_list).toString();
		assertTrue(cinemas, cinemas.contains("建国路88号") && cinemas.contains("中关村大街27号"));
	}

	@Test
	public void aSavedDiscountIsDeletedByALongClick() throws Exception {
		Activity mine = host.open(new Intent(host.app(), MyDiscountActivity.class));
		host.settle(1500);
		ListView list = (ListView) mine.findViewById(R.id.trends_listview);
		assertTrue(rows(mine.getWindow().getDecorView(), R.id.trends_listview).toString().contains("刷工行卡饮品八折"));
		// Calls the long-click listener directly at position 1 with no view, then confirms the
		// delete with button1().
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		button1();
		// Only one of user 10001's saved discounts is left in the store.
		assertEquals(1, StubServer.get().store().rows("myDiscounts").stream().filter(d -> d.optString("user_id").equals("10001")).count());
		String left = rows(mine.getWindow().getDecorView(), R.id.trends_listview).toString();
		assertTrue(left, !left.contains("刷工行卡饮品八折") && left.contains("咖啡第二杯半价"));
	}

	/** How many pixels of the calendar as drawn are in the green of a check-in's ring. */
	private static int checkMarks(View calendar) {
		// Draws the calendar into a bitmap of its own size and counts pixels by color.
		Bitmap drawn = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
		calendar.draw(new Canvas(drawn));
		int marks = 0;
		for (int x = 0; x < drawn.getWidth(); x++) {
			for (int y = 0; y < drawn.getHeight(); y++) {
				int c = drawn.getPixel(x, y);
				// A pixel counts when green exceeds both red and blue by more than 50: (0, 200, 0)
				// counts, (200, 200, 200) does not.
				marks += Color.green(c) > Color.red(c) + 50 && Color.green(c) > Color.blue(c) + 50 ? 1 : 0;
			}
		}
		return marks;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void checkInAddsItsPointsOnceADayAndShowsOnTheCalendar() throws Exception {
		// The user row is read again after the clicks, so the test relies on this row object being
		// the one the server updates.
		JSONObject user = StubServer.get().store().user("zhangsan");
		int before = Integer.parseInt(user.getString("score"));
		Activity sign = host.open(new Intent(host.app(), SignActivity.class));
		host.settle(1000);
		click(sign.findViewById(R.id.sign_btn));
		click(sign.findViewById(R.id.sign_btn));
		// Two check-in clicks on the same day add 5 points once, not twice.
		assertEquals(before + 5, Integer.parseInt(user.getString("score")));
		assertTrue(checkMarks(sign.findViewById(R.id.candler_view)) > 0);
	}

	@Test
	public void anOfferOfACinemaPageIsBoughtAndListsItsCinemas() throws Exception {
		Activity cinemas = host.open(new Intent(host.app(), CinemaTabActivity.class));
		// Picks the cinema in the cinema tab's list, then the offer in the cinema page's list,
		// waiting for each list to load.
		pick(((PullToRefreshListView) cinemas.findViewById(R.id.howlonglist)).getRefreshableView(), "光影国际影城");
		pick(((PullToRefreshListView) host.current.findViewById(R.id.comment_list)).getRefreshableView(), "2D通兑券");
		Activity pay = host.current;
		assertTrue(String.valueOf(pay), pay instanceof PayActivity);
		click(pay.findViewById(R.id.ticket_cinema));
		String listed = rows(host.current.getWindow().getDecorView(), R.id.cinema_list).toString();
		assertTrue(listed, listed.contains("建国路88号"));
		// Back from the cinema list to the pay screen before paying.
		host.back();
		MobileSecurePayService.answerPaid(true);
		pay(pay, "pay_client");
		// The order stores the offer's goods name and turns payed.
		assertEquals("2D电子券", lastOrder().getString("goodsName"));
		assertEquals("payed", lastOrder().getString("orderState"));
	}

	@Test
	public void spentPointsShowNegative() throws Exception {
		// The points screen gets the bank card, its score and the mobile number through extras.
		Activity score = host.open(new Intent(host.app(), ScoreRecordActivity.class).putExtra("bankCardNo", "6222020000000001")
				.putExtra("score", "300").putExtra("mobileNo", "13800000001"));
		host.settle(1500);
		click(score.findViewById(R.id.expense_score_tab));
		String spent = rows(score.getWindow().getDecorView(), R.id.score_list).toString();
		// Spent points show as negative with no plus sign anywhere in the list.
		assertTrue(spent, spent.contains("-50积分") && !spent.contains("+"));
	}

	@Test
	public void aCardsCinemaCountIsOfTheCinemasListedForTheCity() throws Exception {
		Activity mine = host.open(new Intent(host.app(), CardOrderListActivity.class));
		host.settle(2000);
		View card = ((ViewGroup) rowWith(page(mine, 0), R.id.cardlist, "工商银行借记卡").findViewById(R.id.activated_card_list)).getChildAt(0);
		String count = ((TextView) card.findViewById(R.id.sup_cinema_num)).getText().toString();
		click(card.findViewById(R.id.sup_cinema_layout));
		ListView listed = (ListView) page(host.current, 0).findViewById(R.id.pricelist);
		// The count text must equal the listed rows without header and footer rows plus the unit:
		// 5 rows with one header and one footer give "3家".
		assertEquals(listed.getCount() - listed.getHeaderViewsCount() - listed.getFooterViewsCount() + "家", count);
	}
}
