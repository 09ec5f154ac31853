/*
 * Builds JSON requests for the order, ticket, mobile-binding, voucher and card-location features,
 * sends them through the base logic, and turns each reply into a numbered event for listeners.
 * Each request method gets its body from RequestWrapperJson, reads its URL from an application
 * setting and tags the Request with a type number. It also stores on the request any values the
 * reply handler will need. onRequestFinshed switches on that type number, checks for HTTP 200 and
 * a return_code of 10000, parses the payload with RequestParserJson and raises the matching
 * success or error event. The order list is also cached in the shared DataControler under the key
 * orderList.
 */
package cn.com.lorvenix.android.logic;

import android.text.TextUtils;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderLogic extends BaseLogic {

	/**
	 * Event codes handed to listeners through notify. Most come as a success and error pair, with
	 * extra codes for no network, empty results and specific server return codes.
	 */
	public static final int EVENT_ORDER_LIST_SUCCESS = 0;
	public static final int EVENT_ORDER_LIST_ERROR = 1;
	public static final int EVENT_CINEMA_TICKET_SUCCESS = 2;
	public static final int EVENT_CINEMA_TICKET_ERROR = 3;
	public static final int EVENT_ORDER_VLIDATE_SMS_SUCCESS = 4;
	public static final int EVENT_ORDER_VLIDATE_SMS_ERROR = 5;
	public static final int EVENT_ORDER_GET_GYCARD_INFO_SUCCESS = 6;
	public static final int EVENT_ORDER_GET_GYCARD_INFO_ERROR = 7;
	public static final int EVENT_ORDER_PAY_SUCCESS = 8;
	public static final int EVENT_ORDER_PAY_ERROR = 9;
	public static final int EVENT_TICKET_INFO_SUCCESS = 10;
	public static final int EVENT_TICKET_INFO_ERROR = 11;
	public static final int EVENT_TICKET_CINEMA_SUCCESS = 12;
	public static final int EVENT_TICKET_CINEMA_ERROR = 13;
	public static final int EVENT_USER_PASSWORD_SUCCESS = 14;
	public static final int EVENT_USER_PASSWORD_ERROR = 15;
	public static final int EVENT_ORDER_CREATE_SUCCESS = 16;
	public static final int EVENT_ORDER_CREATE_ERROR = 17;
	public static final int EVENT_BUND_SUCCESS = 18;
	public static final int EVENT_BUND_ERROR = 19;
	public static final int EVENT_SUBMIT_CODE_SUCCESS = 20;
	public static final int EVENT_SUBMIT_CODE_ERROR = 21;
	public static final int EVENT_UNBUND_SUCCESS = 22;
	public static final int EVENT_UNBUND_ERROR = 23;
	public static final int EVENT_MAX_NUM = 24;
	public static final int EVENT_RESOURCE_USED = 25;
	public static final int EVENT_ORDER_INFO_SUCCESS = 26;
	public static final int EVENT_ORDER_INFO_ERROR = 27;
	public static final int EVENT_ORDER_INFO_NO_NET = 28;
	public static final int EVENT_DEL_ORDER_INFO_SUCCESS = 29;
	public static final int EVENT_DEL_ORDER_INFO_ERROR = 30;
	public static final int EVENT_BUND_FALSE = 31;
	public static final int EVENT_BUND_MAX = 32;
	public static final int EVENT_VOUCHER_SUCCESS = 33;
	public static final int EVENT_VOUCHER_ERROR = 34;
	public static final int EVENT_CARD_CINEMA_SUCCESS = 35;
	public static final int EVENT_CARD_CINEMA_ERROR = 36;
	public static final int EVENT_CARD_CINEMA_NO_VALUE = 37;
	public static final int EVENT_CARD_CINEMA_NO_NET = 38;
	public static final int EVENT_CARD_STORE_SUCCESS = 39;
	public static final int EVENT_CARD_STORE_ERROR = 40;
	public static final int EVENT_CARD_STORE_NO_VALUE = 41;
	public static final int EVENT_CARD_STORE_NO_NET = 42;
	public static final int EVENT_SUBMIT_CODE_PARAMETER_ERROR = 43;
	public static final int EVENT_WEIXIN_PAY_SUCCESS = 44;
	public static final int EVENT_WEIXIN_PAY_ERROR = 45;

	/**
	 * Container obtained from DataControler.getInstance(). Here it caches the order list between
	 * loads.
	 */
	private DataControler dataControler;
	
	
	public OrderLogic() {
		dataControler = DataControler.getInstance();
	}
	
	/**
	 * get order list
	 */
	public void getOrderList(){
		// A list cached by an earlier successful load is sent to listeners at once, before the
		// network call. A fresh list then arrives as a second EVENT_ORDER_LIST_SUCCESS from
		// onRequestFinshed.
		ArrayList<TicketInfo> orderList = (ArrayList<TicketInfo>) dataControler.getObject("orderList");
		if (orderList != null) {
			notify(EVENT_ORDER_LIST_SUCCESS, orderList);
		}
		String body = RequestWrapperJson.getOrderList(getApplication().getValue("ssic"), getUser().getmId());
		String url = getApplication().getValue("getAllUserOrders");
		Request req = new Request(this);
		req.setBody(body);
		// Type 39 routes the reply to the order-list branch of onRequestFinshed. Each request type
		// below pairs with one case there in the same way.
		req.setType(39);
		req.setUrl(url);
		int id = sendRequest(req);
		// A -1 id from sendRequest is treated as no network. Listeners then get
		// EVENT_ORDER_INFO_NO_NET rather than an order-list error.
		if (id == -1) {
			notify(EVENT_ORDER_INFO_NO_NET);
		}
	}

	/**
	 * get cinema ticket
	 */
	public void getCinemaTicket(String ticketId){
		String body = RequestWrapperJson.getCinemaTicket(getApplication().getValue("ssic"), ticketId);
		String url = getApplication().getValue("CouponDetailByTheatreid");
		Request req = new Request(this);
		req.setBody(body);
		// Parameter 129 set to true only rides along with the request; this class never reads it
		// back.
		req.addParameter(129, true);
		req.setType(94);
		req.setUrl(url);
		sendRequest(req);
	}

	/**
	 * get order detail
	 */
	public void getOrderInfo(String orderId){
		String body = RequestWrapperJson.getOrderInfo(getApplication().getValue("ssic"), orderId);
		String url = getApplication().getValue("getOrderDetail");
		Request req = new Request(this);
		req.setBody(body);
		req.setType(99);
		req.setUrl(url);
		sendRequest(req);
	}
	
	/**
	 * notify server that the payment succeeded
	 */
	public void paySuccess(String orderId,String totalPrice){
		// Reply type 95 raises EVENT_ORDER_PAY_SUCCESS only when return_code is 10000. Anything
		// else raises EVENT_ORDER_PAY_ERROR.
		String body = RequestWrapperJson.alipaySuccess(getApplication().getValue("ssic"), orderId, totalPrice);
		String url = getApplication().getValue("order_pay");
		Request req = new Request(this);
		req.setBody(body);
		req.setType(95);
		req.setUrl(url);
		sendRequest(req);
	}
	
	/**
	 * get ticket info
	 */
	public void getTicketInfo(String orderId){
		// Unlike the other order requests, this body carries no ssic session value, only the order
		// id.
		String body = RequestWrapperJson.getTicketInfo(orderId);
		String url = getApplication().getValue("getCouponDetail");
		Request req = new Request(this);
		req.setBody(body);
		req.setType(100);
		req.setUrl(url);
		sendRequest(req);
	}
	
	/**
	 * create order form
	 */
	public int submitOrder(TicketInfo order, String mobile, String recommend, long formatTime) {
		String body = RequestWrapperJson.submitOrder(getApplication().getValue("ssic"), mobile, order, recommend);
		String url = getApplication().getValue("submit_order");
		// The number saved under buymobile comes from the order, not from the mobile argument. The
		// user info is written back before the request goes out.
		LocalConfig.putString("buymobile",order.getMobileNo());
		DataControler.getInstance().updateUserInfo(getUser());
		Request req = new Request(this);
		req.setBody(body);
		// formatTime is carried as time_ssid and handed back unchanged with
		// EVENT_ORDER_CREATE_SUCCESS. It must stay a long, because the reply handler casts it to
		// Long.
		req.addParameter("time_ssid", formatTime);
		req.setType(47);
		req.setUrl(url);
		return sendRequest(req);
	}
	
	/**
	 * delete order
	 */
	public int delOrderList(String orderId) {
		String body = RequestWrapperJson.delOrderList(orderId, getUser().getmId());
		String url = getApplication().getValue("deleteOrderByOrderid");
		Request req = new Request(this);
		req.setBody(body);
		req.setType(108);
		// The order id is kept on the request so that both the success event and the error event
		// of the delete reply can name the order.
		req.addParameter("orderId", orderId);
		req.setUrl(url);
		return sendRequest(req);
	}
	
	/**
	 * unbind user mobile
	 */
	public int unBundMobile(String mobile) {
		String body = RequestWrapperJson.unBindMobile(getUser().getmId(), mobile);
		String url = getApplication().getValue("unbindPhone");
		Request req = new Request(this);
		req.setBody(body);
		// Reply type 56 has only a success and a generic error outcome. This differs from binding,
		// which maps extra return codes.
		req.setType(56);
		req.setUrl(url);
		return sendRequest(req);
	}
	
	
	/**
	 * bind user mobile
	 */
	public int bundMobile(String mobile) {
		String body = RequestWrapperJson.mobile(getUser().getmId(), mobile);
		String url = getApplication().getValue("bindPhone");
		Request req = new Request(this);
		req.setBody(body);
		// Return codes 30014 and 30016 in the type 55 reply get their own events, EVENT_BUND_FALSE
		// and EVENT_BUND_MAX.
		req.setType(55);
		req.setUrl(url);
		return sendRequest(req);
	}
	/**
	 * submit sms code
	 */
	public int submitCode(String code, String mobile) {
		String body = RequestWrapperJson.mobileCode(getUser().getmId(), code, mobile);
		String url = getApplication().getValue("bindPhoneVerify");
		Request req = new Request(this);
		req.setBody(body);
		// The mobile is kept on the request because, on success, the handler stores this value as
		// the user's phone. It does not read the phone from the server reply.
		req.addParameter("mobile", mobile);
		req.setType(58);
		req.setUrl(url);
		return sendRequest(req);
	}

	public void getTicketCinema(String movieId, String city, boolean ispromotion, String format) {
		String body = RequestWrapperJson.getTicketCinema(movieId, city, ispromotion, format);
		String url;
		url = getApplication().getValue("getTheatre");
		Request req = new Request(this);
		req.setBody(body);
		// Reply type 101 yields EVENT_TICKET_CINEMA_SUCCESS with the parsed theatres array.
		req.setType(101);
		req.setUrl(url);
		sendRequest(req);
	}
	
	public int checkVhoucher(String voucherNo,String theatreId,String cardId,String mobileNo){
		String body = RequestWrapperJson.checkVhoucher(voucherNo, theatreId, cardId,mobileNo);
		String url = getApplication().getValue("voucherInfo");
		Request req = new Request(this);
		req.setBody(body);
		req.setType(125);
		req.setUrl(url);
		// Returns the sendRequest id. The type 125 reply carries either the parsed voucher or the
		// server's return_desc text.
		return sendRequest(req);
	}
	
	public void getSupCinemaStore(String city, String cardKind,String type) {
		// Longitude and latitude come from the application session as strings and are passed on as
		// they are.
		String lng = (String) getApplication().mSession.get("lon");
		String lat = (String) getApplication().mSession.get("lat");
		String body = RequestWrapperJson.getSupCinemaStore(lng, lat, city, cardKind, type);
		Request request = new Request(this);
		request.setType(133);
		request.setBody(body);
		// type is kept so the reply handler knows whether to raise the cinema or the store events.
		// Any value other than "cinema" counts as store, both here and in the reply.
		request.addParameter("type", type);
		request.setUrl(getApplication().getValue("getTheatreShop"));
		if (-1 == sendRequest(request)) {
			if("cinema".equals(type)) {
				notify(EVENT_CARD_CINEMA_NO_NET);
			}else {
				notify(EVENT_CARD_STORE_NO_NET);
			}
		}
	}

	/**
	 * Only result code 0 counts as success. Any other value, such as -1 or -2, raises
	 * EVENT_WEIXIN_PAY_ERROR.
	 */
	public void weiXinPayResult(int resultCode){
		if (resultCode == 0) {
			notify(EVENT_WEIXIN_PAY_SUCCESS);
		}else {
			notify(EVENT_WEIXIN_PAY_ERROR);
		}
	}
	
	@Override
	protected void init() {
		
	}

	@Override
	protected void destroy() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestFinshed(Response response) {
		int code = response.getmResponseCode();
		int type = response.getmRequest().getType();
		JSONObject jsonObject;
		String result = response.getmContent();
		// When the response has no text content, the body is read from the response stream
		// instead.
		if(result == null){
			result = AndroidUtil.streamToString(response);
		}
		// returnCode stays 0 until a reply parses, so the order-create catch path reports 0 when
		// the JSON could not be read.
		int returnCode = 0;
		ArrayList<TicketInfo> ticketList;
		ArrayList<TicketInfo.Ticket> ticketlist;
		switch(type){
		case 39: // order list
			try {
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if(returnCode == 10000){
						// fails when the result array is missing
						jsonObject.getJSONArray("result");
						// The double cast through ArrayList<?> turns the parser's list into a
						// TicketInfo list. A null list is not cached but is still sent as success.
						ticketList = (ArrayList<TicketInfo>) (ArrayList<?>) RequestParserJson.parseOrderList(jsonObject);
						if (ticketList != null) {
							dataControler.saveObject(ticketList, "orderList");
						}
						notify(EVENT_ORDER_LIST_SUCCESS, ticketList);
						return;
					}
				}
			} catch (Exception e) {
			}
			// Any non-200 status, any other return code and any exception, including a missing
			// result array, ends here.
			notify(EVENT_ORDER_LIST_ERROR);
			break;
		case 99: // order detail
			try {
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if(returnCode == 10000){
						// The parser fills ticketlist while building the order, so listeners get
						// both the order and its tickets in one event.
						JSONObject obj = jsonObject.optJSONObject("order");
						ticketlist = new ArrayList<TicketInfo.Ticket>();
						TicketInfo ticketdetail = RequestParserJson.parseOrderInfo(obj,ticketlist);
						notify(EVENT_ORDER_INFO_SUCCESS, ticketdetail,ticketlist);
						return;
					}
				}
			} catch (Exception e) {
			}
			notify(EVENT_ORDER_INFO_ERROR);
			break;
		case 47: // submit order
			try {
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if(jsonObject.optInt("return_code") == 10000){
						notify(EVENT_ORDER_CREATE_SUCCESS,RequestParserJson.parseOrderForm(jsonObject),
								((Long)response.getmRequest().getParameter("time_ssid")).longValue());
					}else {
						// On a rejected order, exceed_num is parsed to an int if present and sent
						// with the return code. For example, return_code 20001 with exceed_num "4"
						// gives (EVENT_ORDER_CREATE_ERROR, 20001, 4), and an empty exceed_num
						// gives 0. A non-numeric value throws and lands in the catch below.
						String maxNum=jsonObject.optString("exceed_num");
						int resourceId=0;
						if(!TextUtils.isEmpty(maxNum)){
							resourceId=Integer.parseInt(maxNum);
						}
						notify(this,EVENT_ORDER_CREATE_ERROR,returnCode,resourceId);
					}
					return;
				} else {
					// A non-200 status is reported with the HTTP code alone, in a shorter notify
					// form than the other create errors.
					notify(this,EVENT_ORDER_CREATE_ERROR,code);
				}
			} catch (Exception e) {
				notify(this,EVENT_ORDER_CREATE_ERROR,returnCode,0);
			}
			break;
		case 94: // cinema ticket
			// The preset fallback message is used when the status is not 200 or parsing fails.
			// Otherwise the server's return_desc replaces it, even when return_code is not 10000.
			String message = "\u63d0\u4ea4\u8ba2\u5355\u5931\u8d25\uff01";
			if (code == 200) {
				try {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					message = jsonObject.optString("return_desc");
					if (returnCode == 10000) {
						notify(EVENT_CINEMA_TICKET_SUCCESS,RequestParserJson.parseTicketList(jsonObject.optJSONArray("couponDetail")));
						return;
					}
				} catch (Exception e) {
				}
			}
			notify(EVENT_CINEMA_TICKET_ERROR,message);
			break;
		case 133: // cinemas or shops supporting a card
			// Read outside the try so the error branch below can still pick cinema or store
			// events.
			final String type2 = response.getmRequest().getParameter("type").toString();
			try {
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if (returnCode == 10000) {
						if("cinema".equals(type2)) {
							ArrayList<CinemaInfo> cinemas = (ArrayList<CinemaInfo>)(ArrayList<?>)RequestParserJson.parseCinemaList(jsonObject.optJSONArray("theatres"), null);
							// An absent or empty theatres list is reported as
							// EVENT_CARD_CINEMA_NO_VALUE rather than as success. The shops list is
							// handled the same way with the store events.
							if(cinemas==null|| cinemas.size()<1){
								notify(EVENT_CARD_CINEMA_NO_VALUE);
								return;
							}
							notify(EVENT_CARD_CINEMA_SUCCESS,cinemas);
						}else {
							ArrayList<CinemaInfo> store = (ArrayList<CinemaInfo>)(ArrayList<?>)RequestParserJson.parseCinemaList(jsonObject.optJSONArray("shops"), null);
							if(store==null|| store.size()<1){
								notify(EVENT_CARD_STORE_NO_VALUE);
								return;
							}
							notify(EVENT_CARD_STORE_SUCCESS,store);
						}
						return;
					}
				}
			} catch (Exception e) {
			}
			if("cinema".equals(type2)) {
				notify(EVENT_CARD_CINEMA_ERROR);
			}else {
				notify(EVENT_CARD_STORE_ERROR);
			}
			break;
		case 58: // submit sms code
			try{
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if(jsonObject.optInt("return_code") == 10000){
						// The phone is taken from the request parameter set in submitCode.
						String mobile = (String) response.getmRequest().getParameter("mobile");
						getUser().setmUserPhone(mobile);
						// A user with neither a user account nor a main account gets mobile_no as
						// main account once the phone is verified.
						if(TextUtils.isEmpty(getUser().getUserAccount()) && TextUtils.isEmpty(getUser().getMainAccount())){
							getUser().setMainAccount("mobile_no");
						}
						DataControler.getInstance().updateUserInfo(getUser());
						notify(EVENT_SUBMIT_CODE_SUCCESS);
						return;
					} else if(returnCode == 30000) {
						notify(EVENT_SUBMIT_CODE_PARAMETER_ERROR);
						return;
					}
				}
			}catch(Exception e){}
			notify(EVENT_SUBMIT_CODE_ERROR);
			break;
		case 101: // cinemas selling tickets
			try{
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if (returnCode == 10000) {
						notify(EVENT_TICKET_CINEMA_SUCCESS,RequestParserJson.parseCinemaList(jsonObject.optJSONArray("theatres"), null));
						return;
					}
				}
			}catch(Exception e){}
			notify(EVENT_TICKET_CINEMA_ERROR);
			break;
		case 100: // ticket info
			try{
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if (returnCode == 10000) {
						notify(EVENT_TICKET_INFO_SUCCESS,RequestParserJson.parseTicket(jsonObject.optJSONObject("couponDetail")));
						return;
					}
				}
			}catch(Exception e){}
			notify(EVENT_TICKET_INFO_ERROR);
			break;
		case 55: // bind mobile
			try {
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if (returnCode == 10000) {
						notify(EVENT_BUND_SUCCESS);
						return;
					}else if(returnCode == 30014){
						notify(EVENT_BUND_FALSE);
						return;
					}else if(returnCode == 30016){
						notify(EVENT_BUND_MAX);
						return;
					}
				}
			} catch (Exception e) {}
			notify(EVENT_BUND_ERROR);
			break;
		case 56: // unbind mobile
			try {
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if (returnCode == 10000) {
						notify(EVENT_UNBUND_SUCCESS);
						return;
					}
				}
			} catch (Exception e) {
			}
			notify(EVENT_UNBUND_ERROR);
			break;
		case 108: // delete order
			// Read before the try so the error event can carry the order id too.
			String orderId = response.getmRequest().getParameter("orderId").toString();
			try {
				if (code == 200) {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if (returnCode == 10000) {
						notify(EVENT_DEL_ORDER_INFO_SUCCESS,orderId);
						return;
					}
				}
			} catch (Exception e) {
			}
			notify(EVENT_DEL_ORDER_INFO_ERROR,orderId);
			break;
		case 95: // pay success
			if(code == 200){
				try{
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					if (returnCode == 10000) {
						notify(EVENT_ORDER_PAY_SUCCESS);
						return;
					}
				}catch(Exception e){}
			}
			notify(EVENT_ORDER_PAY_ERROR);
			break;
		case 125: // voucher
			if(code == 200){
				try {
					jsonObject = new JSONObject(result);
					returnCode = jsonObject.optInt("return_code");
					String detail = jsonObject.optString("return_desc");
					// On any non-10000 code, the server's return_desc text is passed as the error
					// detail.
					if (returnCode ==10000) {
						notify(EVENT_VOUCHER_SUCCESS,RequestParserJson.parseVoucher(jsonObject.optJSONObject("voucher")));
					} else {
						notify(EVENT_VOUCHER_ERROR,detail);
					}
				} catch (Exception e) {
					// Parse failures and non-200 statuses both send the same fixed text as the
					// error detail.
					notify(EVENT_VOUCHER_ERROR,"网络错误");
				}
			} else {
				notify(EVENT_VOUCHER_ERROR,"网络错误");
			}
			break;
		// Replies of any other type raise no event.
		default:
			break;
		}
	}

	/**
	 * Moves every ticket whose order state is payed, success or paying out of datas into a new
	 * list, keeping their order. datas is changed in place and keeps the rest. For example, states
	 * [paying, new, success] return [paying, success] and leave [new] in datas.
	 */
	public ArrayList<TicketInfo> filterTicketState(ArrayList<TicketInfo> datas){
		String state;
		ArrayList<TicketInfo> payTickets = new ArrayList<TicketInfo>();
		for(int i=0;i<datas.size();i++){
			TicketInfo ticket = datas.get(i);
			state = ticket.getOrderState();
			if ("payed".equals(state)
					|| "success".equals(state) 
					|| "paying".equals(state)) {
				payTickets.add(datas.remove(i));
				// After remove(i), the next item has shifted into index i, so i steps back to
				// check it.
				i--;
			}
		}
		return payTickets;
	}
}
