/*
 * Signs Alipay order text with the merchant's RSA private key, which is given as Base64 PKCS8
 * text. It returns the signature as Base64.
 */
package cn.com.lorvenix.android.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {

	/**
	 * 用商户私钥（PKCS8，Base64 编码）对 UTF-8 的内容做 SHA1WithRSA 签名，返回不换行的 Base64 签名；
	 * 私钥不对时返回 null。
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("utf-8"));
			// NO_WRAP keeps the signature on one line, so it can be placed into the order string
			// without breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
