package cn.com.lorvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ActivateCardActivity;
import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.CardListActivity1;
import cn.com.lorvenix.android.ui.CardOrderListActivity;
import cn.com.lorvenix.android.ui.ConfirmActivateCardActivity;
import cn.com.lorvenix.android.ui.OffLineCardActivateActivity;
import cn.com.lorvenix.android.ui.OrderInfoActivity;
import cn.com.lorvenix.android.ui.OrderListActivity;
import cn.com.lorvenix.android.ui.PayActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

import com.alipay.android.app.MobileSecurePayService;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Orders, payment, vouchers, member cards, points and discounts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private AppHost host;

	@Before
	public void logIn() throws Exception {
		host = new AppHost();
		LogicMgr.getLoginLogic().loginIn("", "zhangsan", AndroidUtil.md5("123456"));
		for (int i = 0; i < 50 && !LogicMgr.getLoginLogic().hasLoginNow(); i++) {
			host.settle(100);
		}
		assertTrue(LogicMgr.getLoginLogic().hasLoginNow());
	}

	@After
	public void unpaid() {
		MobileSecurePayService.answerPaid(false);
	}

	/** The extras TicketFragment puts when a cinema's ticket is bought. */
	private Intent ticket(String cinemaId, String kind, String price) {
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
		pay.findViewById(R.id.next_step).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id(channel)).performClick();
		dialog.findViewById(R.id.button1).performClick();
		host.settle(1500);
	}

	private int id(String name) {
		return host.app().getResources().getIdentifier(name, "id", host.app().getPackageName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the app's failure dialog (BaseHelper.showDialog), "" when none is shown. */
	private static String failure() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null || !alert.isShowing() ? "" : shadowOf(alert).getMessage().toString();
	}


	/** The info text of the latest LorvenixDialog. */
	private static String info() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lorvenix_dialog_info)).getText().toString();
	}

	private void button1() throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.lorvenix_dialog_button1).performClick();
		host.settle(1500);
	}

	/** Hands the result of the activity in front back to the one that started it for a result. */
	private void giveBack(Activity caller) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(asked.intent, shadowOf(host.current).getResultCode(), shadowOf(host.current).getResultIntent());
		host.settle(1500);
	}


	/** A fresh row of a list as its adapter builds it (position counts the list's header rows). */
	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private void click(View v) throws Exception {
		v.performClick();
		host.settle(1500);
	}

	private static JSONObject lastOrder() {
		List<JSONObject> orders = StubServer.get().store().rows("orders");
		return orders.get(orders.size() - 1);
	}

	@Test
	public void orderMadeHereIsListedPendingWithItsTotal() throws Exception {
		Activity pay = host.open(ticket("101", "k101", "35"));
		assertEquals("￥70", text(pay, R.id.sum_price));
		pay(pay, "pay_client");
		assertEquals("签名验证失败", failure());
		assertEquals("pending", lastOrder().getString("orderState"));
		Activity list = host.open(new Intent(host.app(), OrderListActivity.class));
		host.settle(1500);
		List<String> texts = AppHost.texts(list);
		assertTrue(texts.toString(), texts.contains("未支付"));
		assertTrue(texts.toString(), texts.contains("总价：70"));
	}

	@Test
	public void onlyAPaidAnswerMakesTheOrderPaidAndShowsItsCodes() throws Exception {
		MobileSecurePayService.answerPaid(true);
		pay(host.open(ticket("101", "k101", "35")), "pay_client");
		assertEquals("payed", lastOrder().getString("orderState"));
		assertTrue(host.current instanceof OrderInfoActivity);
		List<String> texts = AppHost.texts(host.current);
		assertTrue(texts.toString(), texts.contains("正在处理"));
		assertEquals(2, texts.stream().filter(t -> t.startsWith("消费码：")).count());
	}

	@Test
	public void everyOtherChannelAnswersUnpaidAndLeavesTheOrderPending() throws Exception {
		int before = StubServer.get().store().rows("orders").size();
		pay(host.open(ticket("101", "k101", "35")), "pay_qq");
		assertEquals("签名验证失败", failure());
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
		assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
		List<JSONObject> orders = StubServer.get().store().rows("orders");
		assertEquals(before + 4, orders.size());
		for (JSONObject order : orders.subList(before, orders.size())) {
			assertEquals("pending", order.getString("orderState"));
		}
	}

	@Test
	public void voucherLowersThePrice() throws Exception {
		Activity pay = host.open(ticket("101", "k101", "35"));
		pay.findViewById(R.id.layout_coupons).performClick();
		host.settle(300);
		((EditText) host.current.findViewById(R.id.voucher_code)).setText("VC10OFF");
		host.current.findViewById(R.id.voucher_btn).performClick();
		host.settle(1500);
		giveBack(pay);
		assertEquals("￥60", text(pay, R.id.real_price));
		pay(pay, "pay_client");
		assertEquals("60", lastOrder().getString("totalPrice"));
		assertEquals("10001", StubServer.get().store().rows("vouchers").get(0).getString("used"));
	}

	@Test
	public void aPendingOrderIsPaidFromItsDetail() throws Exception {
		pay(host.open(ticket("101", "k101", "35")), "pay_client");
		String id = lastOrder().getString("orderId");
		int orders = StubServer.get().store().rows("orders").size();
		ListView list = (ListView) host.open(new Intent(host.app(), OrderListActivity.class)).findViewById(R.id.ticket_list_view);
		host.settle(1500);
		list.performItemClick(null, 1, 0);
		host.settle(1500);
		assertTrue(AppHost.texts(host.current).contains("未支付"));
		MobileSecurePayService.answerPaid(true);
		click(host.current.findViewById(R.id.order_info_pay));
		pay(host.current, "pay_client");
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
		click(((BaseActivity) info).mTitleRightButton);
		button1();
		assertTrue(info.isFinishing());
		for (JSONObject order : StubServer.get().store().rows("orders")) {
			assertTrue(!id.equals(order.getString("orderId")));
		}
	}

	@Test
	public void buyingNotesShowTheTicketsNotes() throws Exception {
		Activity pay = host.open(ticket("101", "k101", "35"));
		click(pay.findViewById(R.id.ticket_detail));
		List<String> texts = AppHost.texts(host.current);
		assertTrue(texts.toString(), texts.contains("凭消费码到影院前台换票") && texts.contains("光影国际影城"));
	}

	@Test
	public void aCardBoughtAndPaidGivesCodesThatActivateOntoABankCard() throws Exception {
		Activity cards = host.open(new Intent(host.app(), CardListActivity1.class).putExtra("cardId", "vip1"));
		host.settle(1500);
		click(row(cards, R.id.cardlist, 1).findViewById(R.id.buy_card));
		MobileSecurePayService.answerPaid(true);
		pay(host.current, "pay_client");
		assertEquals("300", lastOrder().getString("totalPrice"));
		button1();
		assertTrue(host.current instanceof ActivateCardActivity);
		View code = ((LinearLayout) host.current.findViewById(R.id.activate_code_layout)).getChildAt(0);
		String value = ((TextView) code.findViewById(R.id.activate_code)).getText().toString();
		click(code.findViewById(R.id.activate_btn));
		assertEquals("13800000001", text(host.current, R.id.phone));
		((EditText) host.current.findViewById(R.id.bank_card)).setText("6222020000000001");
		click(host.current.findViewById(R.id.btn_confirm_activate));
		assertTrue(host.current instanceof CardOrderListActivity);
		for (JSONObject row : StubServer.get().store().rows("cardCodes")) {
			if (row.getString("code").equals(value)) {
				assertEquals("6222020000000001", row.getString("bankCardNo"));
				return;
			}
		}
		throw new AssertionError("no code " + value);
	}

	@Test
	public void aWrongCardCodeIsRefusedAndARightOneGoesOnToBinding() throws Exception {
		Activity offline = host.open(new Intent(host.app(), OffLineCardActivateActivity.class));
		((EditText) offline.findViewById(R.id.code_num)).setText("1111222233334444");
		click(offline.findViewById(R.id.activate_btn));
		assertEquals("激活码不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current == offline);
		((EditText) offline.findViewById(R.id.code_num)).setText("8800000000000001");
		click(offline.findViewById(R.id.activate_btn));
		assertTrue(host.current instanceof ConfirmActivateCardActivity);
		assertEquals("观影次卡十次", text(host.current, R.id.card_name));
		assertEquals("13800000001", text(host.current, R.id.phone));
	}
}
