/*
 * Stand-in for the app's HTTP server: orders, payment, vouchers, member cards, bank-card points,
 * discounts and the daily check-in. Request fields are those RequestWrapperJson builds for
 * OrderLogic, CardLogic, ScoreLogic and DiscountLogic; answers carry the fields their
 * RequestParserJson methods read, computed from the store: an order made by submit_order is
 * "pending" until order_pay, which only the app sends after a payment service answered paid.
 * The payment services themselves are the stand-ins in stubs/sdk.
 */
package stubserver;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Orders {
	/** 参数错误、订单或商品不存在 */
	static final int BAD_PARAM = 30000;
	/** 余票不足（PayActivity 读 exceed_num） */
	static final int SOLD_OUT = 30009;
	/** 激活码不存在（CardLogic 130） */
	static final int NO_CODE = 30010;
	/** 代金券不可用 */
	static final int BAD_VOUCHER = 30011;
	/** 用户不存在 */
	static final int BAD_USER = 30018;
	/** 卡已使用、银行卡号错误、激活码错误、手机号已绑定其他银行卡（CardLogic 132） */
	static final int CARD_USED = 1010, BAD_BANK_CARD = 2007, BAD_CARD_CODE = 2008, PHONE_BOUND = 30020;
	/** deleteMyDiscount 的成功码（DiscountLogic 119） */
	static final int DISCOUNT_DELETED = 1000;
	/** 每天签到得的积分 */
	static final int CHECK_IN_POINTS = 5;

	private final Store mStore;
	/** 支付宝下单签名用的商户密钥：每次启动新生成 */
	private final KeyPair mKeys;
	private int mNextOrder = 90001;

	Orders(Store store) throws Exception {
		mStore = store;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		mKeys = generator.generateKeyPair();
	}

	/**
	 * submit_order：userId, orderId（重付已有订单时）, kind, couponId, amount, theatreId, mobileNo,
	 * payType, orderType, voucherCode；价格取商品表（或票券表），代金券在此扣减并作废。答复 parseOrderForm 读的
	 * orderId, totalPrice, paytype 及该支付方式的参数。
	 */
	Object submit(Protocol.Call call) throws JSONException {
		if (mStore.find("users", "user_id", call.get("userId")) == null) {
			return Protocol.fail(BAD_USER, "用户不存在");
		}
		JSONObject order = mStore.find("orders", "orderId", call.get("orderId"));
		if (order != null && !"pending".equals(order.optString("orderState"))) {
			return Protocol.fail(BAD_PARAM, "订单不能支付");
		}
		if (order == null) {
			JSONObject goods = goods(call.get("kind"), call.get("couponId"));
			int amount = (int) Catalog.number(call.get("amount"));
			if (goods == null || amount < 1) {
				return Protocol.fail(BAD_PARAM, "商品不存在");
			}
			int stock = goods.optInt("stock", Integer.MAX_VALUE);
			if (amount > stock) {
				return Protocol.fail(SOLD_OUT, "余票不足").put("exceed_num", String.valueOf(stock));
			}
			double total = Catalog.number(goods.getString("price")) * amount + Catalog.number(goods.optString("serviceCharge", "0")) * amount;
			String code = call.get("voucherCode");
			double off = 0;
			if (!"".equals(code)) {
				JSONObject voucher = voucher(code, call.get("orderType"), total);
				if (voucher == null) {
					return Protocol.fail(BAD_VOUCHER, "代金券不可用");
				}
				voucher.put("used", call.get("userId"));
				off = Catalog.number(voucher.getString("amount"));
			}
			goods.put("stock", stock == Integer.MAX_VALUE ? null : stock - amount);
			order = newOrder(call, goods, amount, total - off, code, off);
		}
		order.put("payType", call.get("payType"));
		return payForm(order);
	}

	private JSONObject newOrder(Protocol.Call call, JSONObject goods, int amount, double total, String voucher, double off)
			throws JSONException {
		JSONObject cinema = mStore.find("cinemas", "cinemaId", call.get("theatreId"));
		JSONObject order = new JSONObject().put("orderId", String.valueOf(mNextOrder++)).put("user_id", call.get("userId"))
				.put("theatreId", call.get("theatreId")).put("theareName", cinema == null ? "" : cinema.getString("cinemaName"))
				.put("title", goods.optString("title")).put("deadTime", goods.optString("validity"))
				.put("amount", String.valueOf(amount)).put("unitPrice", goods.getString("price"))
				.put("totalPrice", money(total)).put("goodsId", goods.getString("card_kind"))
				.put("goodsName", goods.getString("card_kind_name")).put("mobileNo", call.get("mobileNo"))
				.put("parter", goods.optString("parter")).put("tips", goods.optString("tips"))
				.put("buynote", goods.optString("note")).put("service_charges", goods.optString("serviceCharge", "0"))
				.put("orderType", call.get("orderType")).put("cardType", goods.optString("card_type"))
				.put("points", goods.optString("point")).put("orderState", "pending")
				.put("voucherCode", voucher).put("voucherAmount", "".equals(voucher) ? "" : money(off))
				.put("voucher_enable", goods.optString("voucher_enable")).put("refundable", goods.optString("refundable"))
				.put("goodsInfo", goods.getString("card_kind_name") + " x" + amount).put("addTime", now());
		mStore.table("orders").add(order);
		return order;
	}

	/** 各支付方式下单后要的参数：支付宝的商户与密钥、财付通的 token、银联的 xml、微信的预付单 */
	private JSONObject payForm(JSONObject order) throws JSONException {
		String id = order.getString("orderId");
		String pay = order.getString("payType");
		Base64.Encoder base64 = Base64.getEncoder();
		JSONObject answer = Protocol.ok().put("orderId", id).put("totalPrice", order.getString("totalPrice")).put("paytype", pay)
				.put("token", Store.md5("tenpay" + id)).put("popXml", "<upomp><merchantOrderId>" + id
						+ "</merchantOrderId><merchantOrderAmt>" + order.getString("totalPrice") + "</merchantOrderAmt></upomp>");
		answer.put("alipay", new JSONObject().put("partner", "2088000000000001").put("seller", "lorvenix_seller")
				.put("rsa_private", base64.encodeToString(mKeys.getPrivate().getEncoded()))
				.put("rsa_alipay_public", base64.encodeToString(mKeys.getPublic().getEncoded())));
		answer.put("wxpayapp", new JSONObject().put("appid", "wx_lorvenix").put("partnerid", "1900000001")
				.put("prepayid", "wx" + id).put("package", "Sign=WXPay").put("noncestr", Store.md5(id))
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", Store.md5("wx" + id)));
		return answer;
	}

	/** order_pay：orderId, state=payed；待支付的订单变为已支付并发出消费码（会员卡为激活码） */
	Object pay(Protocol.Call call) throws JSONException {
		JSONObject order = mStore.find("orders", "orderId", call.get("orderId"));
		if (order == null || !"pending".equals(order.optString("orderState"))) {
			return Protocol.fail(BAD_PARAM, "订单不存在或已支付");
		}
		order.put("orderState", call.get("state"));
		boolean card = "card".equals(order.optString("orderType"));
		JSONArray codes = new JSONArray();
		for (int i = 0; i < order.getInt("amount"); i++) {
			String code = Store.md5(order.getString("orderId") + "/" + i).replaceAll("[a-f]", "").concat("0000000000000000")
					.substring(0, card ? 16 : 12);
			codes.put(new JSONObject().put("code", code).put("stuts", "unused").put("deadTime", order.optString("deadTime")));
			if (card) {
				mStore.table("cardCodes").add(new JSONObject().put("code", code).put("kind", order.getString("goodsId"))
						.put("user_id", order.getString("user_id")).put("mobileNo", order.getString("mobileNo")));
			}
		}
		order.put("eticketCode", codes);
		return Protocol.ok();
	}

	/** getAllUserOrders：userId；本人的订单，新的在前 */
	Object list(Protocol.Call call) throws JSONException {
		JSONArray result = new JSONArray();
		List<JSONObject> orders = mStore.table("orders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (orders.get(i).optString("user_id").equals(call.get("userId"))) {
				result.put(out(orders.get(i)));
			}
		}
		return Protocol.ok().put("result", result);
	}

	/** getOrderDetail：orderId；答复 order，带 eticketCode */
	Object detail(Protocol.Call call) throws JSONException {
		JSONObject order = mStore.find("orders", "orderId", call.get("orderId"));
		if (order == null) {
			return Protocol.fail(BAD_PARAM, "订单不存在");
		}
		JSONObject out = out(order);
		out.put("eticketCode", order.optJSONArray("eticketCode") == null ? new JSONArray() : order.getJSONArray("eticketCode"));
		return Protocol.ok().put("order", out);
	}

	/** deleteOrderByOrderid：userid, orderId；只能删本人的订单 */
	Object delete(Protocol.Call call) {
		JSONObject order = mStore.find("orders", "orderId", call.get("orderId"));
		if (order == null || !order.optString("user_id").equals(call.get("userid"))) {
			return Protocol.fail(BAD_PARAM, "订单不存在");
		}
		mStore.table("orders").remove(order);
		return Protocol.ok();
	}

	/** voucherInfo：voucherCode, ordertype, totalprice；答复 voucher{allowPrice, voucherCode, amount} */
	Object voucherInfo(Protocol.Call call) throws JSONException {
		JSONObject voucher = voucher(call.get("voucherCode"), call.get("ordertype"), Catalog.number(call.get("totalprice")));
		if (voucher == null) {
			return Protocol.fail(BAD_VOUCHER, "代金券不存在、已使用或不满足使用条件");
		}
		return Protocol.ok().put("voucher", new JSONObject().put("voucherCode", voucher.getString("voucherCode"))
				.put("amount", voucher.getString("amount")).put("allowPrice", voucher.getString("allowPrice")));
	}

	/** 未用过、适用该订单类型且订单金额够 allowPrice 的代金券，否则 null */
	private JSONObject voucher(String code, String orderType, double total) {
		JSONObject voucher = mStore.find("vouchers", "voucherCode", code);
		if (voucher == null || !"".equals(voucher.optString("used"))
				|| !("," + voucher.optString("orderTypes") + ",").contains("," + orderType + ",")
				|| total < Catalog.number(voucher.optString("allowPrice"))) {
			return null;
		}
		return voucher;
	}

	/** getCouponCard：city；该城市可买的会员卡（parseCard） */
	Object cards(Protocol.Call call) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject goods : mStore.table("goods")) {
			if ("card".equals(goods.optString("orderType")) && cityHas(goods, call.get("city"))) {
				list.put(card(goods, call));
			}
		}
		return Protocol.ok().put("cardList", list);
	}

	/** cinemaCount 为该卡在请求城市可用的影院数，与 getTheatreShop 列出的一样 */
	private JSONObject card(JSONObject goods, Protocol.Call call) throws JSONException {
		return new JSONObject(goods.toString()).put("parter_name", goods.optString("parter"))
				.put("cinemaCount", String.valueOf(places(goods, true, call).length()))
				.put("shopCount", String.valueOf(goods.optJSONArray("shops").length()));
	}

	/** getCertainCard：code；未激活的激活码所属的会员卡 card（parseCard） */
	Object certainCard(Protocol.Call call) throws JSONException {
		JSONObject code = mStore.find("cardCodes", "code", call.get("code"));
		if (code == null) {
			return Protocol.fail(NO_CODE, "激活码不存在");
		}
		if (code.has("bankCardNo")) {
			return Protocol.fail(CARD_USED, "该卡已激活");
		}
		return Protocol.ok().put("card", card(goods(code.getString("kind"), ""), call));
	}

	/**
	 * activateCard：userId, mobileNo, bankCardNo, cardCode；激活码绑到该手机号的银行卡上。
	 * 一个手机号只绑一张银行卡。
	 */
	Object activate(Protocol.Call call) throws JSONException {
		JSONObject code = mStore.find("cardCodes", "code", call.get("cardCode"));
		String bankCardNo = call.get("bankCardNo");
		if (code == null) {
			return Protocol.fail(BAD_CARD_CODE, "激活码错误");
		}
		if (code.has("bankCardNo")) {
			return Protocol.fail(CARD_USED, "该卡已使用");
		}
		if (!bankCardNo.matches("\\d{16,19}")) {
			return Protocol.fail(BAD_BANK_CARD, "银行卡号错误");
		}
		JSONObject bank = mStore.find("bankCards", "mobileNo", call.get("mobileNo"));
		if (bank != null && !bank.getString("bankCardNo").equals(bankCardNo)) {
			return Protocol.fail(PHONE_BOUND, "该手机号已绑定其他银行卡");
		}
		if (bank == null) {
			bank = new JSONObject().put("bankCardNo", bankCardNo).put("bankCardName", "银行卡")
					.put("bankLogo", "bank/default.png").put("score", "0").put("mobileNo", call.get("mobileNo"));
			mStore.table("bankCards").add(bank);
		}
		bank.put("user_id", call.get("userId"));
		JSONObject goods = goods(code.getString("kind"), "");
		code.put("bankCardNo", bankCardNo).put("user_id", call.get("userId")).put("balance", goods.optString("total"));
		return Protocol.ok();
	}

	/**
	 * getMyCard1：userId, mobileNo；cards 为本人的银行卡及绑在上面的会员卡（parseBankCardInfo），
	 * cardCodes 为本人还没激活的激活码（parseCardInfo），totalScore 为本人积分。
	 */
	Object myCards(Protocol.Call call) throws JSONException {
		String userId = call.get("userId");
		JSONObject user = mStore.find("users", "user_id", userId);
		JSONArray cards = new JSONArray();
		for (JSONObject bank : mStore.table("bankCards")) {
			if (!bank.optString("user_id").equals(userId)) {
				continue;
			}
			JSONArray content = new JSONArray();
			for (JSONObject code : mStore.table("cardCodes")) {
				if (bank.getString("bankCardNo").equals(code.optString("bankCardNo"))) {
					JSONObject goods = goods(code.getString("kind"), "");
					content.put(cardFields(goods, new JSONObject()).put("cardTypeName", goods.getString("card_kind_name"))
							.put("detail", goods.optString("note")).put("balance", code.optString("balance"))
							.put("cinemaCount", String.valueOf(places(goods, true, call).length()))
							.put("shopCount", String.valueOf(goods.getJSONArray("shops").length())));
				}
			}
			cards.put(new JSONObject().put("bankCardNo", bank.getString("bankCardNo")).put("bankCardName", bank.getString("bankCardName"))
					.put("bankLogo", bank.optString("bankLogo")).put("score", bank.optString("score")).put("content", content));
		}
		JSONArray codes = new JSONArray();
		for (JSONObject code : mStore.table("cardCodes")) {
			if (code.optString("user_id").equals(userId) && !code.has("bankCardNo")) {
				JSONObject goods = goods(code.getString("kind"), "");
				codes.put(cardFields(goods, new JSONObject()).put("codeName", goods.getString("card_kind_name"))
						.put("codeValue", code.getString("code")).put("cardTypeName", goods.optString("card_type"))
						.put("cardLogo", goods.optString("cardPicSmall")).put("mobileNo", code.optString("mobileNo")));
			}
		}
		return Protocol.ok().put("cards", cards).put("cardCodes", codes)
				.put("mobileNo", user == null ? call.get("mobileNo") : user.optString("mobile_no"))
				.put("totalScore", user == null ? "0" : user.optString("score", "0"));
	}

	private static JSONObject cardFields(JSONObject goods, JSONObject out) throws JSONException {
		return out.put("pointOrCount", goods.optString("pointOrCount")).put("cardType", goods.optString("card_type"))
				.put("validity", goods.optString("validity")).put("total", goods.optString("total"))
				.put("cardTypeId", goods.getString("card_kind"));
	}

	/** getMyBill：bankCardNo, cardTypeId；该银行卡上这种会员卡的消费记录 records */
	Object bills(Protocol.Call call) throws JSONException {
		JSONArray records = new JSONArray();
		for (JSONObject bill : mStore.table("bills")) {
			if (bill.getString("bankCardNo").equals(call.get("bankCardNo")) && bill.getString("cardTypeId").equals(call.get("cardTypeId"))) {
				records.put(new JSONObject().put("useTime", Store.day(bill.getInt("day"))).put("point", bill.getString("point"))
						.put("note", bill.getString("note")));
			}
		}
		return Protocol.ok().put("records", records);
	}

	/**
	 * cardBill：userId, startId（已列出的条数）, limit；本人激活的会员卡的消费记录 records，新的在前
	 * （parseCardRecord：useTime, point 为扣的点数, useWay, serialNumber 为该记录在 bills 中的序号）
	 */
	Object cardBills(Protocol.Call call) throws JSONException {
		List<JSONObject> bills = mStore.table("bills");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject bill : bills) {
			for (JSONObject code : mStore.table("cardCodes")) {
				if (code.optString("user_id").equals(call.get("userId")) && bill.getString("bankCardNo").equals(code.optString("bankCardNo"))
						&& bill.getString("cardTypeId").equals(code.getString("kind"))) {
					rows.add(bill);
					break;
				}
			}
		}
		rows.sort((a, b) -> b.optInt("day") - a.optInt("day"));
		int from = Math.min(Math.max((int) Catalog.number(call.get("startId")), 0), rows.size());
		JSONArray records = new JSONArray();
		for (JSONObject bill : rows.subList(from, Math.min(from + (int) Catalog.number(call.get("limit")), rows.size()))) {
			records.put(new JSONObject().put("useTime", Store.day(bill.getInt("day"))).put("point", "-" + bill.getString("point"))
					.put("useWay", bill.getString("note")).put("serialNumber", String.format("%08d", bills.indexOf(bill) + 1)));
		}
		return Protocol.ok().put("records", records);
	}

	/** scoreBill：bankCardNo；该银行卡的积分收入 incomeRecords 与支出 outgoRecords（point 带负号，同 cardBill） */
	Object scoreBills(Protocol.Call call) throws JSONException {
		JSONArray income = new JSONArray();
		JSONArray outgo = new JSONArray();
		for (JSONObject bill : mStore.table("scoreBills")) {
			if (bill.getString("bankCardNo").equals(call.get("bankCardNo"))) {
				boolean in = "in".equals(bill.getString("kind"));
				(in ? income : outgo).put(new JSONObject().put("note", bill.getString("note"))
						.put("point", (in ? "" : "-") + bill.getString("point")).put("tips", bill.optString("tips"))
						.put("useTime", Store.day(bill.getInt("day"))));
			}
		}
		return Protocol.ok().put("incomeRecords", income).put("outgoRecords", outgo);
	}

	/** getTheatreShop：city, cardKind, type（cinema 或 shop）, longitude, latitude；该卡在本城可用的影院 theatres 或商户 shops */
	Object theatreShop(Protocol.Call call) throws JSONException {
		boolean cinema = "cinema".equals(call.get("type"));
		return Protocol.ok().put(cinema ? "theatres" : "shops", places(goods(call.get("cardKind"), ""), cinema, call));
	}

	/** getTheatre：goodid 或 cardKind, city, longitude, latitude；可用这种票券的本城影院 theatres */
	Object theatres(Protocol.Call call) throws JSONException {
		String id = call.json.has("goodid") ? call.get("goodid") : call.get("cardKind");
		return Protocol.ok().put("theatres", places(goods(id, id), true, call));
	}

	private JSONArray places(JSONObject goods, boolean cinemas, Protocol.Call call) throws JSONException {
		JSONArray out = new JSONArray();
		if (goods == null) {
			return out;
		}
		JSONArray ids = goods.getJSONArray(cinemas ? "theatres" : "shops");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject place = mStore.find(cinemas ? "cinemas" : "shops", "cinemaId", ids.getString(i));
			if (place != null && place.getString("city").equals(call.get("city"))) {
				JSONObject row = new JSONObject(place.toString());
				double lon = Catalog.number(call.get("longitude")), lat = Catalog.number(call.get("latitude"));
				if (!Double.isNaN(lon) && !Double.isNaN(lat)) {
					row.put("distance", String.format("%.1f", Catalog.km(lat, lon, place)));
				}
				out.put(row);
			}
		}
		return out;
	}

	/** myDiscount：userId, startId, limit, direction；increment 从头取一页，decrement 取 startId 之后的一页 */
	Object discounts(Protocol.Call call) throws JSONException {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject discount : mStore.table("myDiscounts")) {
			if (discount.getString("user_id").equals(call.get("userId"))) {
				mine.add(discount);
			}
		}
		int from = 0;
		if ("decrement".equals(call.get("direction"))) {
			for (int i = 0; i < mine.size(); i++) {
				if (mine.get(i).getString("discountId").equals(call.get("startId"))) {
					from = i + 1;
				}
			}
		}
		JSONArray list = new JSONArray();
		int limit = (int) Catalog.number(call.get("limit"));
		for (int i = from; i < mine.size() && i < from + limit; i++) {
			list.put(mine.get(i));
		}
		return Protocol.ok().put("discountList", list);
	}

	/** deleteMyDiscount：userId, discountIds（逗号分隔）；成功码 1000 */
	Object deleteDiscounts(Protocol.Call call) {
		int removed = 0;
		for (String id : call.get("discountIds").split(",")) {
			JSONObject discount = mStore.find("myDiscounts", "discountId", id.trim());
			if (discount != null && discount.optString("user_id").equals(call.get("userId"))) {
				mStore.table("myDiscounts").remove(discount);
				removed++;
			}
		}
		return removed == 0 ? Protocol.fail(BAD_PARAM, "优惠不存在") : Protocol.fail(DISCOUNT_DELETED, "");
	}

	/**
	 * getTotalScore：带 mobileNo 时是查总积分（totalScore）。只带 userId 时是签到：
	 * submitCheckIn 与 getCheckInScoreDate 发的正文一样，所以两者都签到，每人每天只加一次积分；
	 * 答复 checkinScore（parseCheckInDate）：本月签到的日子、今天得的分、总分、今天签到的人数、连续天数。
	 */
	Object score(Protocol.Call call) throws JSONException {
		JSONObject user = mStore.find("users", "user_id", call.get("userId"));
		if (user == null) {
			return Protocol.fail(BAD_USER, "用户不存在");
		}
		if (call.json.has("mobileNo")) {
			return Protocol.ok().put("totalScore", user.optString("score", "0"));
		}
		String today = Store.day(0);
		int gained = 0;
		if (mStore.count("checkins", "key", user.getString("user_id") + "/" + today) == 0) {
			mStore.table("checkins").add(new JSONObject().put("key", user.getString("user_id") + "/" + today)
					.put("user_id", user.getString("user_id")).put("day", today));
			gained = CHECK_IN_POINTS;
			user.put("score", String.valueOf((int) Catalog.number(user.optString("score", "0")) + gained));
		}
		List<String> mine = new ArrayList<String>();
		for (JSONObject checkin : mStore.table("checkins")) {
			if (checkin.getString("user_id").equals(user.getString("user_id"))) {
				mine.add(checkin.getString("day"));
			}
		}
		Collections.sort(mine);
		StringBuilder month = new StringBuilder();
		for (String day : mine) {
			if (day.startsWith(today.substring(0, 8))) {
				month.append(month.length() == 0 ? "" : ",").append(Integer.parseInt(day.substring(8)));
			}
		}
		int days = 0;
		while (mine.contains(Store.day(-days))) {
			days++;
		}
		return Protocol.ok().put("checkinScore", new JSONObject().put("checkinList", month.toString())
				.put("score", String.valueOf(gained)).put("totalScore", user.getString("score"))
				.put("number", String.valueOf(mStore.count("checkins", "day", today))).put("days", String.valueOf(days)));
	}

	/* ---------------- 小工具 ---------------- */

	/** 按票券种类（card_kind）或票券 id（coupon_id）找商品；商品表没有的，找影院页与快速购票列出的票券 */
	private JSONObject goods(String kind, String couponId) throws JSONException {
		JSONObject goods = mStore.find("goods", "card_kind", kind);
		goods = goods != null || "".equals(couponId) ? goods : mStore.find("goods", "coupon_id", couponId);
		return goods != null ? goods : ticket(kind, couponId);
	}

	/**
	 * tickets 表中按 card_kind、coupon_id 或团购的 tuan_id 找到的票券，带商品的字段；
	 * 可用影院 theatres 为列出同一票券的影院。
	 */
	private JSONObject ticket(String kind, String couponId) throws JSONException {
		JSONObject goods = null;
		JSONArray theatres = new JSONArray();
		for (JSONObject ticket : mStore.table("tickets")) {
			String id = ticket.optString("coupon_id", ticket.optString("tuan_id"));
			if (id.equals(couponId) || ticket.optString("card_kind", id).equals(kind)) {
				goods = goods != null ? goods : new JSONObject(ticket.toString()).put("card_kind", ticket.optString("card_kind", id))
						.put("card_kind_name", ticket.optString("card_kind_name", ticket.optString("goodsname")))
						.put("parter", ticket.optString("parter_name", ticket.optString("website")))
						.put("note", ticket.optString("note", ticket.optString("buynote")))
						.put("serviceCharge", ticket.optString("service_charges", "0"));
				theatres.put(ticket.getString("cinemaId"));
			}
		}
		return goods == null ? null : goods.put("theatres", theatres).put("shops", new JSONArray());
	}

	private static boolean cityHas(JSONObject goods, String city) {
		String cities = goods.optString("city");
		return "".equals(cities) || "".equals(city) || ("," + cities + ",").contains("," + city + ",");
	}

	/** 订单的对外字段：去掉内部的 user_id、payType 与消费码 */
	private static JSONObject out(JSONObject order) throws JSONException {
		JSONObject out = new JSONObject(order.toString());
		out.remove("user_id");
		out.remove("payType");
		out.remove("eticketCode");
		return out;
	}

	private static String money(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
