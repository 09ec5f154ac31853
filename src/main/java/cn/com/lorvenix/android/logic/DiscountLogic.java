/*
 * Manages the user's coupons over the network. Each public method wraps its arguments with
 * RequestWrapperJson, tags a Request with a type number and a few parameters, and passes it to
 * sendRequest. onRequestFinshed later switches on that type, parses the JSON reply and notifies
 * listeners with one of the EVENT_ codes. The user's own list is also kept in DataControler under
 * "myDiscountList": getCatchMyDiscountList reads it, the type 118 reply replaces or extends it,
 * and the type 119 reply removes entries from it. Request parameters are the only context the
 * reply handler has, and most branches treat a return_code of 10000 as success.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.DiscountInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 优惠券相关的业务
public class DiscountLogic extends BaseLogic {
	
	//获取我的优惠券列表成功
	public static final int EVENT_GET_MYDISCOUNT_SUCCESS = -1;
	//获取我的优惠券没有新数据
	public static final int EVENT_GET_MYDISCOUNT_NO_VALUE = 1;
	//获取我的优惠券列表失败
	public static final int EVENT_GET_MYDISCOUNT_ERROR  = 0 ;
	//获取我的优惠券失败，网络不可用
	public static final int EVENT_GET_MYDISCOUNT_NO_NET  = 2 ;
	//删除我的优惠券成功
	public static final int EVENT_DEL_MYDISCOUNT_SUCCESS  = 3 ;
	//删除我的优惠券失败
	public static final int EVENT_DEL_MYDISCOUNT_ERROR  = 4 ;
	//删除我的优惠券，网络不可用
	public static final int EVENT_DEL_MYDISCOUNT_NO_NET  = 5 ;
	//获取影院周边优惠券成功
	public static final int EVENT_GET_PERIMATER_BUSINESS_SUCCESS = 6 ;
	//获取影院周边优惠券失败
	public static final int EVENT_GET_PERIMATER_BUSINESS_ERROR   = 7 ;
	//获取影院周边优惠券为空
	public static final int EVENT_GET_PERIMATER_BUSINESS_NO_VALUE = 8 ;
	//获取其他商圈优惠券成功
	public static final int EVENT_GET_OTHER_SHOP_SUCCESS = 9 ;
	//获取其他商圈优惠券失败
	public static final int EVENT_GET_OTHER_SHOP_ERROR  = 10 ;
	//获取其他商圈优惠券为空
	public static final int EVENT_GET_OTHER_SHOP_NO_VALUE = 11 ;
	//获取优惠券详情成功
	public static final int EVENT_DISCOUNT_DETAILS_SUCCESS = 12;
	//获取优惠券详情失败
	public static final int EVENT_DISCOUNT_DETAILS_ERROR = 13;
	// 绑定优惠券成功
	public static final int EVENT_BOUND_DISCOUNT_SUCCESS =14;
	// 绑定优惠券失败
	public static final int EVENT_BOUND_DISCOUNT_ERROR =15;
	
	
	//递增
	public static final String INCREMENT = "increment";
	//递减
	public static final String DIRECTION = "decrement";
	
	
	/**
	 * Shared store. The list under "myDiscountList" is read on a worker thread in
	 * getCatchMyDiscountList and written from onRequestFinshed.
	 */
	private DataControler dataControler = DataControler.getInstance();
	/**
	 * 获取缓存中我的优惠券列表
	 */
	public void getCatchMyDiscountList(final String userId,final int size){
		// The cache is read on its own thread while the network request below starts at once, so
		// the shown code sets no order between the cached notification and the fresh one.
		new Thread(){
			public void run() {
				ArrayList<DiscountInfo> list = (ArrayList<DiscountInfo>) dataControler.getObject("myDiscountList");
				if(list != null){
					String discountId ="";
					if (list.size()>0) {
						// The last entry's id goes out with the event. With three cached coupons
						// it is the id at index 2; with an empty list it stays blank.
						discountId = list.get(list.size()-1).getDiscountId();
					}
					// Only this cached notification adds the trailing "frist" argument; network
					// replies for type 118 pass only the direction and start id.
					DiscountLogic.this.notify(EVENT_GET_MYDISCOUNT_SUCCESS,list,INCREMENT,discountId,"frist");
				}
				
				return ;
			};
		}.start();
		//从服网获取最新数据
		getMyDiscountList(userId,"0",size,INCREMENT);
	}
	
	/**
	 * 获取我优惠券列表
	 */
	public void getMyDiscountList(String userId,String id,int len,String direction){
		// startId and direction are also stored as parameters because the type 118 branch reads
		// them back to choose between appending and replacing, and to echo them in every event.
		String body = RequestWrapperJson.getMyDiscountList(userId, id,len,direction);
		Request request = new Request(this);
        request.setType(118);
        request.setUrl(getApplication().getValue("myDiscount"));
        request.setBody(body);
        request.addParameter("startId", id);
        request.addParameter("direction", direction);
        // -1：网络不可用
        if(sendRequest(request) == -1){
        	// Any other return value leaves the outcome to the type 118 branch of
        	// onRequestFinshed.
        	notify(EVENT_GET_MYDISCOUNT_NO_NET,direction);
        }
	}

	/**
	 * 将指定券从我的优惠券列表中删除
	 */
	public void delMyDiscountById(String userId,String discountId){
		
		String body = RequestWrapperJson.delMyDiscountById(userId, discountId);
		Request request = new Request(this);
        request.setType(119);
        request.setUrl(getApplication().getValue("deleteMyDiscount"));
        request.setBody(body);
        // The reply handler reads this id back to find the coupon in the cached list and drop it.
        request.addParameter("discountId", discountId);
        if(sendRequest(request) == -1){
        	notify(EVENT_DEL_MYDISCOUNT_NO_NET);
        }
	}

	/**
	 * 获取影院周边的商家优惠券 
	 */
	public int getPerimeterBusiness(String cinema_id,int size,int number,String direction){
		String body = RequestWrapperJson.getPerimeterBusiness( cinema_id, size, number, direction);
		Request request = new Request(this);
        request.setType(120);
        request.setUrl(getApplication().getValue("discountList"));
        request.setBody(body);
        request.addParameter("cinemaId", cinema_id);
        request.addParameter("direction", direction);
         
        // Unlike getMyDiscountList, no no-network event is sent here; the caller gets
        // sendRequest's value, where -1 means the network is unavailable.
        return sendRequest(request);
	}
	
	/**
	 * 获取其他商圈优惠券列表
	 */
	public int getOtherShop(String city_id,String session,int size,int number,String direction){
		String body = RequestWrapperJson.getOtherShop( city_id, session,size, number, direction);
		Request request = new Request(this);
        request.setType(121);
        request.setUrl(getApplication().getValue("otherShopList"));
        request.setBody(body);
        request.addParameter("discountId", city_id);
        request.addParameter("direction", direction);
         
        return sendRequest(request);
	}

	/**
	 * 获取优惠券详细信息
	 */
	public int getDiscountDetails(String discountId ,String shopId){
		String body = RequestWrapperJson.getDiscountDetails(discountId, shopId);
		Request request = new Request(this);
        request.setType(122);
        request.addParameter("discountId", discountId);
        request.addParameter(129, true);
        request.setUrl(getApplication().getValue("discountDetail"));
        request.setBody(body);
        return sendRequest(request);
	}
	/**
	 * 绑定银行卡优惠券
	 * @param userId
	 * @param discountId
	 * @param shopId
	 * @param cardNo
	 * @param mobile
	 */
	public int bundDiscount(String userId ,String discountId,String shopId,String cardNo,String mobile){
		// Shop id, card number and mobile travel only in the body; only discountId is kept as a
		// request parameter.
		String body = RequestWrapperJson.boundDiscount(userId, discountId,shopId,cardNo,mobile);
		Request request = new Request(this);
        request.setType(123);
        request.addParameter("discountId", discountId);
        request.setUrl(getApplication().getValue("bundBankCard"));
        request.setBody(body);
        return sendRequest(request);
	}
	/**
	 * Nothing is held by this class, so destroy and init have nothing to release or set up.
	 */
	@Override
	protected void destroy() {

	}

	@Override
	protected void init() {

	}	
	
	
	/**
	 * 请求解析数据
	 */
	@Override
	public void onRequestFinshed(Response response) {
		int responseCode = response.getmResponseCode();
		int type = response.getmRequest().getType();
		String result = response.getmContent();
		// When the response carries no content string, the body is read from the response stream
		// instead, so every branch parses either source the same way.
		if(result == null){
			result = AndroidUtil.streamToString(response);
		}
		if(type == 118){
			
			// Both values come from the parameters set in getMyDiscountList, and each event in
			// this branch carries them back.
			String id = response.getmRequest().getParameter("startId").toString();
			
			String direction = response.getmRequest().getParameter("direction").toString();
			if(responseCode == 200){
				if(result != null && !result.equals("")){
					try {
						JSONObject json = new JSONObject(result);
						int return_code = json.optInt("return_code");
						// Any code other than 10000 reports an error and leaves the cache
						// untouched.
						if(return_code != 10000){
							notify(EVENT_GET_MYDISCOUNT_ERROR,direction,id);
							return;
						}
						
						// A missing "discountList" throws here; the catch below sends the error
						// event.
						JSONArray e_arr = json.getJSONArray("discountList");
						ArrayList<DiscountInfo> elist = RequestParserJson.parseDiscountList(e_arr);
						
						// A null or empty parse result counts as no new data and also leaves the
						// cache unchanged.
						if(elist == null || elist.size() == 0 ){
							//请求出错（无新数据）
							notify(EVENT_GET_MYDISCOUNT_NO_VALUE,direction,id);
							return ;
						}
						
						// DIRECTION holds "decrement", which is a further page, so it is appended
						// to the cached list. For example, 10 cached plus 10 new gives a 20-entry
						// list that is saved and sent. With no cache, the new page alone becomes
						// the cache.
						if(DiscountLogic.DIRECTION.equals(direction)){
							
							ArrayList<DiscountInfo> dlist = (ArrayList<DiscountInfo>) dataControler.getObject("myDiscountList");
							if(dlist != null){
								dlist.addAll(elist);
								dataControler.saveObject(dlist,"myDiscountList");
								notify(EVENT_GET_MYDISCOUNT_SUCCESS,dlist,direction,id);	
							}else{
								dataControler.saveObject(elist,"myDiscountList");
								notify(EVENT_GET_MYDISCOUNT_SUCCESS,elist,direction,id);	
							}						
						}else if(DiscountLogic.INCREMENT.equals(direction)){
							//保存到缓存
							dataControler.saveObject(elist,"myDiscountList");
							// An increment reply replaces the cache outright, so the start-id "0"
							// fetch from getCatchMyDiscountList discards any pages added earlier.
							// A direction matching neither constant sends no event.
							notify(EVENT_GET_MYDISCOUNT_SUCCESS,elist,direction,id);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						notify(EVENT_GET_MYDISCOUNT_ERROR,direction,id);
						return ;
					}
				}else{
					notify(EVENT_GET_MYDISCOUNT_ERROR,direction,id);
					return ;
				}
			}else{
				notify(EVENT_GET_MYDISCOUNT_ERROR,direction,id);
			}
			
		}else if(type == 119){
			// The id of the coupon to delete, as set by delMyDiscountById.
			String id = response.getmRequest().getParameter("discountId").toString();
			if(responseCode == 200){
				if(result != null && !result.equals("")){
					try {
						JSONObject json = new JSONObject(result);
						int return_code = json.optInt("return_code");
						// Any other return_code sends the error event.
						if(return_code == 1000){
							//解决思路：先循环获取列表，取出该id，然后删掉。在将id传回去。
							ArrayList<DiscountInfo> list = (ArrayList<DiscountInfo>) dataControler.getObject("myDiscountList");
							if(list != null){
								
								// Cached entries whose id equals the deleted id are removed in
								// place. The success event then sends that list, or null when
								// nothing was cached.
								for (int i = 0; i < list.size(); i++) {
									if(list.get(i).getDiscountId().equals(id)){
										list.remove(i);
									}
								}
								
							}
							notify(EVENT_DEL_MYDISCOUNT_SUCCESS,list,id);
						}else{
							notify(EVENT_DEL_MYDISCOUNT_ERROR);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						notify(EVENT_DEL_MYDISCOUNT_ERROR);
						return ;
					}
				}else{
					notify(EVENT_DEL_MYDISCOUNT_ERROR);
				}
			}else{
				notify(EVENT_DEL_MYDISCOUNT_ERROR);
			}
		
		}else if(type == 120){
			// Direction is read back so that each event, error or not, tells the listener which
			// paging direction it answers.
			String direction = (String) response.getmRequest().getParameter("direction");
			
			if(responseCode == 200){
    			// Any exception in this block, a parse failure included, is caught and falls
    			// through to the error event after the try.
    			try {
    				JSONObject b = new JSONObject(result);
        			int return_code = b.optInt("return_code");	        			
        			if(return_code != 10000){
        				//请求失败
        				notify(EVENT_GET_PERIMATER_BUSINESS_ERROR,null,direction);
    					return ;
        			}
        			JSONArray arr = b.optJSONArray("discountList");
        			// A missing or empty discountList counts as no value, with a null list, rather
        			// than as an error.
        			if(arr != null && arr.length() > 0 ){
        				
        				ArrayList<DiscountInfo> list = RequestParserJson.parseDiscountList(arr);
            			notify(EVENT_GET_PERIMATER_BUSINESS_SUCCESS,list,direction);	
            			return ;
        			}else{
        				//请求出错（无新数据）
        				notify(EVENT_GET_PERIMATER_BUSINESS_NO_VALUE,null,direction);
					  	return ;
        			}
        			             			
    			}catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	
    		// Reached only on a non-200 status or a caught exception, since every path inside the
    		// try returns.
    		notify(EVENT_GET_PERIMATER_BUSINESS_ERROR,null,direction);
    		
		}else if(type == 121){
			// Same flow as type 120, using the other-shop event codes.
			String direction = (String) response.getmRequest().getParameter("direction");
			if(responseCode == 200){
    			try {
    				JSONObject json = new JSONObject(result);
        			int return_code = json.optInt("return_code");
        			if(return_code != 10000){
        				//请求失败
        				notify(EVENT_GET_OTHER_SHOP_ERROR,null,direction);
    					return ;
        			}
        			JSONArray arr = json.optJSONArray("discountList");
        			if(arr != null && arr.length() > 0 ){
        				
        				ArrayList<DiscountInfo> list = RequestParserJson.parseDiscountList(arr);
	        			notify(EVENT_GET_OTHER_SHOP_SUCCESS,list,direction);	
	        			return ;
        			}else{
        				// 请求出错（无新数据）
        				notify(EVENT_GET_OTHER_SHOP_NO_VALUE,null,direction);
        				return ;
        			}
        			             			
    			}catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		
    		notify(EVENT_GET_OTHER_SHOP_ERROR,null,direction);
		}else if(type == 122){
			if(responseCode == 200){
    			try {
    				JSONObject json = new JSONObject(result);
        			int return_code = json.optInt("return_code");
        			if(return_code != 10000){
        				//请求失败
        				notify(EVENT_DISCOUNT_DETAILS_ERROR);
    					return ;
        			}
        			// optJSONObject gives null when "discount" is absent. A null result from
        			// parseDiscount is reported as an error, not as success.
        			JSONObject obj = json.optJSONObject("discount");
        			DiscountInfo discount =  RequestParserJson.parseDiscount(obj);
    				if(discount != null){
    					notify(EVENT_DISCOUNT_DETAILS_SUCCESS,discount);
    					return ;
    				}else{
    					//请求出错（无新数据）
    					notify(EVENT_DISCOUNT_DETAILS_ERROR);
    					return ;
    				} 			
    			}catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		notify(EVENT_DISCOUNT_DETAILS_ERROR);
		}else if (type == 123){
			if(responseCode == 200){
				try {
					JSONObject json = new JSONObject(result);
					int return_code = json.optInt("return_code");
					// return_desc goes out with the success event and with both error events.
					String errorInfo = json.optString("return_desc");
					// Code 20001 gets its own error call, with 20001 as a third argument, so a
					// listener can handle it apart from other failures.
					if (return_code == 10000 ) {
						notify(EVENT_BOUND_DISCOUNT_SUCCESS, errorInfo);
						return ;
					}else if(return_code == 20001){
						//请求出错
						notify(EVENT_BOUND_DISCOUNT_ERROR,errorInfo,20001);
						return ;
					}else{
						//请求出错
						notify(EVENT_BOUND_DISCOUNT_ERROR,errorInfo);
						return ;
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			// Reached on a non-200 status or an exception; this error carries no message.
			notify(EVENT_BOUND_DISCOUNT_ERROR);
		}
	}

}
