// Stand-in for the UnionPay (银联) payment plugin launcher. LaunchPlugin starts PluginActivity for a
// result, as the plugin did; PluginActivity answers at once with the plugin's result form: the
// "xml" extra holding a response whose respCode is "0000" when paid.
// TEST-ONLY HOOK: answerPaid(true) makes the answer paid; the default is unpaid (respCode "9999").
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginHelper {

	static final int REQUEST_PAY = 10;
	static boolean sPaid = false;

	/** Test-only: true makes later payments answer paid, false (the default) unpaid. */
	public static void answerPaid(boolean paid) {
		sPaid = paid;
	}

	public static void LaunchPlugin(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, PluginActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
