/*
 * Reports whether the payment service that a client payment needs is installed, with an optional
 * toast when it is missing. The package name alone chooses between the Tenpay check and the Alipay
 * secure-pay check.
 */
package cn.com.lorvenix.android.alipay;

import android.content.Context;
import android.widget.Toast;

import com.alipay.android.app.MobileSecurePayService;
import com.tenpay.android.service.TenpayServiceHelper;

/**
 * 检查客户端支付要用的支付服务（支付宝安全支付或财付通）是否已安装。
 */
public class MobileSecurePayHelper {
	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/**
	 * Same check, but without the toast.
	 */
	public boolean detectMobile_sp(String apkName, String packageName) {
		return detectMobile_sp(apkName, packageName, false);
	}

	/**
	 * apkName 是服务安装包的文件名，packageName 是服务的包名（财付通的包名问财付通，其余问支付宝安全支付）。
	 * 没装且 prompt 为 true 时提示用户先安装。
	 */
	public boolean detectMobile_sp(String apkName, String packageName, boolean prompt) {
		// Only an exact match on the Tenpay package name runs the Tenpay check. Any other value,
		// null included, runs the Alipay check.
		boolean installed = "com.tenpay.android.service".equals(packageName)
				? new TenpayServiceHelper(mContext).isTenpayServiceInstalled()
				: MobileSecurePayService.isInstalled(mContext);
		if (!installed && prompt) {
			Toast.makeText(mContext, "请先安装支付服务", Toast.LENGTH_SHORT).show();
		}
		return installed;
	}
}
