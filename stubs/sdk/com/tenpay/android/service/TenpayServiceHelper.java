// Stand-in for the Tenpay (财付通) payment service helper. It counts as installed and answers every
// payment at once, as the service's JSON {statusCode, info, result} on the caller's Handler with the
// caller's what; statusCode "0" means paid.
// TEST-ONLY HOOK: answerPaid(true) makes it answer paid; the default is unpaid (statusCode "-1").
package com.tenpay.android.service;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class TenpayServiceHelper {

	private static boolean sPaid = false;

	/** Test-only: true makes later payments answer paid, false (the default) unpaid. */
	public static void answerPaid(boolean paid) {
		sPaid = paid;
	}

	public TenpayServiceHelper(Context context) {
	}

	public boolean isTenpayServiceInstalled() {
		return true;
	}

	public void setLogEnabled(boolean enabled) {
	}

	public boolean pay(Map<String, String> params, Handler handler, int what) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("statusCode", sPaid ? "0" : "-1");
			answer.put("info", sPaid ? "支付成功" : "支付未完成");
			answer.put("result", "");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		handler.sendMessage(handler.obtainMessage(what, answer.toString()));
		return true;
	}
}
