/*
 * Builds JSON requests for gift and member card operations and sends them through the BaseLogic
 * request machinery. These cover the card list by city, card lookup by code, the user's bank cards
 * and card codes, expense records, card detail records and card activation. When sendRequest
 * returns -1 the "no network" event is reported at once. Each request carries a numeric type, and
 * onRequestFinshed uses that type to pick the branch that parses the reply and fires one of the
 * EVENT_ constants through notify, with parsed lists as the payload. Parsed card lists and the
 * order-list map are kept in the DataControler singleton under string keys. This lets
 * getCardOrderList report cached data before its network reply arrives, and lets the del methods
 * clear that data.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.BankCardInfo;
import cn.com.lorvenix.javacore.v11.models.CardInfo;
import cn.com.lorvenix.javacore.v11.models.CardRecordInfo;
import cn.com.lorvenix.javacore.v11.models.ExpenseRecordInfo;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardLogic extends BaseLogic {
    /**
     * Shared store from DataControler.getInstance(); the getters and delete methods in this class
     * read back or remove what is saved here under "memberCard", "cardOrderList" and "cardInfo".
     */
    DataControler dataControler = DataControler.getInstance();
    private String userId = "";
    
    //获取会员卡列表成功
    public static final int EVENT_GET_CARD_LIST_SUCCESS = 0;
    
    //获取会员卡列表发生错误
    public static final int EVENT_GET_CARD_LIST_ERROR = 1;
    
    //获取会员卡列表无数据
    public static final int EVENT_GET_CARD_LIST_NO_VALUE = 2;
    
    //获取会员卡列表无网络
    public static final int EVENT_GET_CARD_LIST_NO_NET = 3;
    
    //获取会员卡订单列表成功
    public static final int EVENT_GET_CARD_ORDER_LIST_SUCCESS = 4;
    
    //获取会员卡订单列表发生错误
    public static final int EVENT_GET_CARD_ORDER_LIST_ERROR = 5;
    
    //获取会员卡订单列表无数据
    public static final int EVENT_GET_CARD_ORDER_LIST_NO_VALUE = 6;
    
    //获取会员卡订单列表无网络
    public static final int EVENT_GET_CARD_ORDER_LIST_NO_NET = 7;
    
    //获取单张会员卡信息成功
    public static final int EVENT_GET_CARD_INFO_SUCCESS = 8;
    
    //获取会员卡信息发生错误
    public static final int EVENT_GET_CARD_INFO_ERROR = 9;
    
    //获取单张会员卡通过卡号获取信息成功 
    public static final int EVENT_GET_CARD_INFO_BY_CODE_SUCCESS = 10;
    
    //获取单张会员卡通过卡号获取信息  发生错误
    public static final int EVENT_GET_CARD_INFO_BY_CODE_ERROR = 11;
    
    //获取单张会员卡通过卡号获取信息 没有数据 
    public static final int EVENT_GET_CARD_INFO_BY_CODE_NO_VALUE = 12;
    
    //通过卡号获取信息无网络
    public static final int EVENT_GET_CARD_INFO_BY_CODE_NO_NET = 13;
    
    //没有查询到此卡号活动，请重新输入
    public static final int EVENT_GET_CARD_INFO_BY_CODE_NO_CODE = 14;

    //获取消费记录列表成功
    public static final int EVENT_GET_EXPENSE_RECORD_LIST_SUCCESS = 15;
    
    //获取消费记录列表发生错误
    public static final int EVENT_GET_EXPENSE_RECORD_LIST_ERROR = 16;
    
    //获取消费记录列表无数据
    public static final int EVENT_GET_EXPENSE_RECORD_LIST_NO_VALUE = 17;
    
    //获取消费记录列表无网络
    public static final int EVENT_GET_EXPENSE_RECORD_LIST_NO_NET = 18;
    
    //激活礼券卡成功
    public static final int EVENT_ACTIVATE_CARD_SUCCESS = 19;
    
    //激活礼券卡发生错误
    public static final int EVENT_ACTIVATE_CARD_ERROR = 20;

    //激活礼券卡已使用 1010 该卡已使用
    public static final int EVENT_ACTIVATE_CARD_USED = 21;

    //激活礼券卡无网络
    public static final int EVENT_ACTIVATE_CARD_NO_NET = 22;
    
    // 2007
    public static final int EVENT_ACTIVATE_CARD_BANK_CARD_ERROR = 23;
    
    //2008（验证码错误）
    public static final int EVENT_ACTIVATE_CARD_CODE_ERROR = 24;
    
    //手机号已绑定
    public static final int EVENT_ACTIVATE_PHONE_USED = 25;

    //获取会员卡明细记录成功、发生错误、无数据、无网络
    public static final int EVENT_GET_CARD_RECORD_SUCCESS = 26, EVENT_GET_CARD_RECORD_ERROR = 27,
            EVENT_GET_CARD_RECORD_NO_VALUE = 28, EVENT_GET_CARD_RECORD_NO_NET = 29;

    private ArrayList<CardRecordInfo> mCardRecordInfoList = new ArrayList<CardRecordInfo>();
    
    /**
     * Keys inside the map cached under "cardOrderList": the type 129 branch of onRequestFinshed
     * writes them and getCardOrderList reads them back, so both places must use these same
     * constants.
     */
    private static final String BANK_KARD_LIST = "bankCardList";
    private static final String CARD_ORDER_LIST = "CardOrderList";
    @Override
    protected void destroy() {
    }

    // 获取礼券卡列表
    public void getCardLists(String city, boolean isRefresh) {
        // Type 127 routes the reply to the first branch of onRequestFinshed, which caches a
        // non-empty parsed list under "memberCard".
        String postBody =  RequestWrapperJson.getCardList(city);
        Request request = new Request(this);
        request.setBody(postBody);
        request.setType(127);
        request.setUrl(getApplication().getValue("getCouponCard"));
        request.addParameter(129, true);
        // A return of -1 from sendRequest is the only failure reported synchronously; every other
        // outcome arrives later through onRequestFinshed.
        if (sendRequest(request) == -1) {
            notify(EVENT_GET_CARD_LIST_NO_NET);
        }
    }
    
    /**
     * Looks up one card by its code. The type 130 reply branch tells apart a found card,
     * return_code 30010 (NO_CODE) and other errors, which carry the server's return_desc.
     */
    public void getCardInfoByCode(String cardCode) {
        String postBody =  RequestWrapperJson.getCardInfoByCode(cardCode);
        Request request = new Request(this);
        request.setBody(postBody);
        request.setType(130);
        request.setUrl(getApplication().getValue("getCertainCard"));
        if (sendRequest(request) == -1) {
            notify(EVENT_GET_CARD_INFO_BY_CODE_NO_NET);
        }
    }
    
    /**
     * Stores the record under "cardInfo", replacing any earlier one; getCardInfoForCatch reads it
     * back.
     */
    public void setCardInfo(CardRecordInfo cardInfo) {
    	dataControler.saveObject(cardInfo,  "cardInfo");
    }
    
    /**
     * Returns null when the read or the cast throws, because the exception is swallowed; otherwise
     * it returns whatever getObject gives back for "cardInfo".
     */
    public CardRecordInfo getCardInfoForCatch(){
    	CardRecordInfo cardInfo = null;
    	try{
	    	cardInfo = (CardRecordInfo)this.dataControler.getObject("cardInfo");
    	}catch (Exception e) {
		}
		return cardInfo;
    }
    /**
     * Removes the card list that the type 127 reply handler cached under "memberCard".
     */
    public void delCardList() {
    	dataControler.deleteObject("memberCard");
    }
    //获得礼券卡列表
    public void getCardOrderList(String strUserId, String strSkip, String strItmes) {
    	// Cache-then-network: if a map from an earlier successful reply is stored, its two lists
    	// are sent at once as a SUCCESS event. The request below still goes out, so a listener can
    	// receive SUCCESS twice, first with cached and then with fresh lists.
    	HashMap<String, ArrayList> hash = (HashMap<String, ArrayList>)this.dataControler.getObject("cardOrderList");
		if (hash != null) {
			ArrayList<BankCardInfo> allCards = (ArrayList<BankCardInfo>)hash.get(BANK_KARD_LIST);
			ArrayList<CardInfo> allCardOrderList = hash.get(CARD_ORDER_LIST);
			this.notify(EVENT_GET_CARD_ORDER_LIST_SUCCESS, new Object[]{allCards,allCardOrderList});
		}
		// strSkip and strItmes are passed as strings into the JSON body; type 129 routes the reply
		// to the branch that rebuilds and re-caches the map.
		String postBody =  RequestWrapperJson.getCardOrderList(strUserId, strSkip, strItmes);
        Request request = new Request(this);
        request.setBody(postBody);
        request.setType(129);
        request.setUrl(getApplication().getValue("getMyCard1"));
        if (sendRequest(request) == -1) {
            notify(EVENT_GET_CARD_ORDER_LIST_NO_NET);
        }
    }
    
    /**
     * Clears the map that getCardOrderList serves from cache, so the next call reports only the
     * network result.
     */
    public void delBankCardList() {
    	dataControler.deleteObject("cardOrderList");
    }
    
    /**
     * Fetches one page of expense records for one card between the given times; type 131 routes
     * the reply, whose results are not cached.
     */
    public void getExpenseRecord(String cardNo, String beginTime, String endTime, String currentPage) {
        String postBody =  RequestWrapperJson.getExpenseRecord(cardNo, beginTime, endTime, currentPage);
        Request request = new Request(this);
        request.setBody(postBody);
        request.setType(131);
        request.setUrl(getApplication().getValue("getMyBill"));
        if (sendRequest(request) == -1) {
            notify(EVENT_GET_EXPENSE_RECORD_LIST_NO_NET);
        }
    }
    
    //会员卡明细记录，从第 startId 条起取 limit 条
    public void getCardRecord(String strUserId, int startId, int limit) {
        Request request = new Request(this);
        request.setBody(RequestWrapperJson.getCardRecord(strUserId, startId, limit));
        request.setType(128);
        // Unlike the other requests, the URL key comes from SysConstants rather than a literal;
        // the type 128 reply branch sends the parsed records.
        request.setUrl(getApplication().getValue(SysConstants.URL_KEY_GET_CARD_RECORD));
        if (sendRequest(request) == -1) {
            notify(EVENT_GET_CARD_RECORD_NO_NET);
        }
    }

    /**
     * The type 132 reply maps specific return codes to separate events so the caller can show a
     * distinct message: 1010 used card, 2007 bank card, 2008 verification code, 30020 phone
     * already bound.
     */
    public void activateCard(String userId, String mobileNo, String bankCardNo ,String cardCode) {
        String postBody =  RequestWrapperJson.ActivateCard(userId, mobileNo, bankCardNo, cardCode);
        Request request = new Request(this);
        request.setBody(postBody);
        request.setType(132);
        request.setUrl(getApplication().getValue("activateCard"));
        if (sendRequest(request) == -1) {
            notify(EVENT_ACTIVATE_CARD_NO_NET);
        }
    }
    
    @Override
    public void onRequestFinshed(Response response) {
        int connResult = response.getmResponseCode();
        int type = response.getmRequest().getType();
        String content = response.getmContent();
        // When the body was not already read into mContent, it is read from the response stream
        // through AndroidUtil; content may still be null, and each branch checks for that.
        if (content == null) {
            content = AndroidUtil.streamToString(response);
        }
        // A non-200 status, an empty body, a code other than 10000 and a JSON failure all send the
        // same EVENT_GET_CARD_LIST_ERROR, so the listener cannot tell them apart.
        if (type == 127) {
            if (connResult == 200) {
                if (content != null && !content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int resultCode = jsonObject.optInt("return_code");
                        if (resultCode != 10000) {
                            notify(EVENT_GET_CARD_LIST_ERROR);
                        } else {
                            // getJSONArray throws if "cardList" is absent, which lands in the
                            // catch and reports ERROR rather than NO_VALUE; only a list that
                            // parses to null or to no items gives NO_VALUE.
                            JSONArray jsonArray = jsonObject.getJSONArray("cardList");
                            ArrayList<TicketInfo> ticketList = RequestParserJson.parseCardList(jsonArray);
                            if(ticketList != null && ticketList.size() > 0){
                            	// The list is cached only on a non-empty result, so an empty reply
                            	// leaves any earlier cached list in place.
                            	dataControler.saveObject(ticketList, "memberCard");
                            	notify(EVENT_GET_CARD_LIST_SUCCESS, new Object[] {ticketList});
                            }else{
                            	notify(EVENT_GET_CARD_LIST_NO_VALUE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notify(EVENT_GET_CARD_LIST_ERROR);
                    }
                } else {
                    notify(EVENT_GET_CARD_LIST_ERROR);
                }
            } else {
                notify(EVENT_GET_CARD_LIST_ERROR);
            }
        }else if (type == 129) {
            if (connResult == 200) {
                if (content != null && !content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int resultCode = jsonObject.optInt("return_code");
                        if (resultCode != 10000) {
                            notify(EVENT_GET_CARD_ORDER_LIST_ERROR);
                        } else {
                            // Both "cards" and "cardCodes" must be present or the JSONException
                            // path sends ERROR; mobileNo and totalScore are optional, read as
                            // empty strings when missing, and handed to the bank-card parser.
                            JSONArray bankCardList = jsonObject.getJSONArray("cards");
                            JSONArray cardOrderList = jsonObject.getJSONArray("cardCodes");
                            String mobile = jsonObject.optString("mobileNo");
                            String score = jsonObject.optString("totalScore");
                            ArrayList<BankCardInfo> receiveBankCardList = RequestParserJson.parseBankCardInfo(bankCardList, mobile, score);
                            ArrayList<CardInfo> receiveCardOrderList = RequestParserJson.parseCardInfo(cardOrderList);
                            // Only null is tested here, so two empty lists still count as success
                            // and overwrite the cache; NO_VALUE fires only when both parsers
                            // return null.
                            if(receiveBankCardList != null || receiveCardOrderList != null){
                            	HashMap<String, ArrayList> hash = new HashMap<String, ArrayList>();
                    			hash.put(BANK_KARD_LIST, receiveBankCardList);
                    			hash.put(CARD_ORDER_LIST, receiveCardOrderList);
                            	dataControler.saveObject(hash, "cardOrderList");
                            	notify(EVENT_GET_CARD_ORDER_LIST_SUCCESS, new Object[]{receiveBankCardList,receiveCardOrderList});
                            }else{
                            	notify(EVENT_GET_CARD_ORDER_LIST_NO_VALUE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notify(EVENT_GET_CARD_ORDER_LIST_ERROR);
                    }
                } else {
                    notify(EVENT_GET_CARD_ORDER_LIST_ERROR);
                }
            } else {
                notify(EVENT_GET_CARD_ORDER_LIST_ERROR);
            }
        } else if (type == 130) {
            if (connResult == 200) {
                if (content != null && !content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int resultCode = jsonObject.optInt("return_code");
                        // return_desc is read before branching so that both the not-found and the
                        // generic error events can carry the server's text to the listener.
                        String resultDesc = jsonObject.optString("return_desc");
                        if (resultCode == 10000) {
                            JSONObject object = jsonObject.getJSONObject("card");
                            TicketInfo ticketInfo = RequestParserJson.parseCard(object);
                            if(ticketInfo != null){
                            	notify(EVENT_GET_CARD_INFO_BY_CODE_SUCCESS,new Object[] {ticketInfo});
                            }else{
                            	notify(EVENT_GET_CARD_INFO_BY_CODE_NO_VALUE,new Object[] {resultDesc});
                            }
                        } else if (resultCode == 30010) {
                        	notify(EVENT_GET_CARD_INFO_BY_CODE_NO_CODE);
                        } else {
                        	notify(EVENT_GET_CARD_INFO_BY_CODE_ERROR,new Object[] {resultDesc});
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Errors from a JSON failure or a bad status carry no payload, so
                        // listeners of EVENT_GET_CARD_INFO_BY_CODE_ERROR must handle the event
                        // both with and without the description.
                        notify(EVENT_GET_CARD_INFO_BY_CODE_ERROR);
                    }
                } else {
                    notify(EVENT_GET_CARD_INFO_BY_CODE_ERROR);
                }
            } else {
                notify(EVENT_GET_CARD_INFO_BY_CODE_ERROR);
            }
        } else if (type == 131) {
            if (connResult == 200) {
                if (content != null && !content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int resultCode = jsonObject.optInt("return_code");
                        if (resultCode != 10000) {
                            notify(EVENT_GET_EXPENSE_RECORD_LIST_ERROR);
                        } else {
                            JSONArray array = jsonObject.getJSONArray("records");
                            ArrayList<ExpenseRecordInfo> receiveExpireRecordList = RequestParserJson.parseExpenseRecordList(array);
                            
                            // Records go straight to the listener and are not cached; a null or
                            // empty parsed list gives NO_VALUE.
                            if(receiveExpireRecordList != null && receiveExpireRecordList.size() > 0){
                            	notify(EVENT_GET_EXPENSE_RECORD_LIST_SUCCESS,new Object[]{receiveExpireRecordList});
                            }else{
                            	notify(EVENT_GET_EXPENSE_RECORD_LIST_NO_VALUE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notify(EVENT_GET_EXPENSE_RECORD_LIST_ERROR);
                    }
                } else {
                    notify(EVENT_GET_EXPENSE_RECORD_LIST_ERROR);
                }
            } else {
                notify(EVENT_GET_EXPENSE_RECORD_LIST_ERROR);
            }
        } else if (type == 128) {
            // One try covers this whole branch: any exception while parsing or reading, not only
            // JSONException, is reported as ERROR. The status is compared only after the body
            // parses, so a non-200 reply with an unparseable body still ends in ERROR.
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (connResult != 200 || jsonObject.optInt("return_code") != 10000) {
                    notify(EVENT_GET_CARD_RECORD_ERROR);
                } else {
                    ArrayList<CardRecordInfo> list = RequestParserJson.parseCardRecord(jsonObject.getJSONArray("records"));
                    // The list is sent as payload even when empty, so NO_VALUE listeners receive
                    // an empty list; a null list throws on size() and is caught as ERROR.
                    notify(list.size() > 0 ? EVENT_GET_CARD_RECORD_SUCCESS : EVENT_GET_CARD_RECORD_NO_VALUE, new Object[] {list});
                }
            } catch (Exception e) {
                notify(EVENT_GET_CARD_RECORD_ERROR);
            }
        } else if(type == 132){
        	if (connResult == 200) {
                if (content != null && !content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int resultCode = jsonObject.optInt("return_code");
                        // Codes are checked in this order; any code not listed, including a
                        // missing return_code read as 0, ends in EVENT_ACTIVATE_CARD_ERROR.
                        if (resultCode == 10000) {
                        	notify(EVENT_ACTIVATE_CARD_SUCCESS);
                        }else if(resultCode == 1010){
                        	notify(EVENT_ACTIVATE_CARD_USED);
                        }else if(resultCode == 2007){
                        	notify(EVENT_ACTIVATE_CARD_BANK_CARD_ERROR);
                        }else if(resultCode == 2008){
                        	notify(EVENT_ACTIVATE_CARD_CODE_ERROR);
                        }else if(resultCode == 30020){
                        	notify(EVENT_ACTIVATE_PHONE_USED);
                        }else{
                        	notify(EVENT_ACTIVATE_CARD_ERROR);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notify(EVENT_ACTIVATE_CARD_ERROR);
                    }
                } else {
                    notify(EVENT_ACTIVATE_CARD_ERROR);
                }
            } else {
                notify(EVENT_ACTIVATE_CARD_ERROR);
            }
        }
    }
    
    @Override
    protected void init() {
    }

}
