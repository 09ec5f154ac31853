// Stand-in for Alipay's secure-pay service (the separately installed payment app the order is
// handed to). It counts as installed and answers every order at once in the service's form
// resultStatus={...};memo={...};result={...}; status 9000 with success="true" in the result means paid.
// TEST-ONLY HOOK: answerPaid(true) makes it answer paid; the default is unpaid (status 6001, cancelled).
package com.alipay.android.app;

import android.content.Context;

public class MobileSecurePayService {

	private static boolean sPaid = false;

	/** Test-only: true makes later orders answer paid, false (the default) unpaid. */
	public static void answerPaid(boolean paid) {
		sPaid = paid;
	}

	public static boolean isInstalled(Context context) {
		return true;
	}

	public static String pay(Context context, String orderInfo) {
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
