// Stand-in for the UnionPay payment plugin's screen: it shows nothing and finishes at once with the
// answer in the "xml" extra (see PluginHelper for the test-only hook that makes it answer paid).
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public class PluginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><upomp><respCode>"
				+ (PluginHelper.sPaid ? "0000" : "9999") + "</respCode><respDesc>"
				+ (PluginHelper.sPaid ? "支付成功" : "支付未完成") + "</respDesc></upomp>";
		Intent data = new Intent();
		data.putExtra("xml", xml.getBytes(StandardCharsets.UTF_8));
		setResult(RESULT_OK, data);
		finish();
	}
}
