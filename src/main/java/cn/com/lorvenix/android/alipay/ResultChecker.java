/*
 * Holds one reply string from the secure-pay service and decides payment success from its status
 * code and its result section.
 */
package cn.com.lorvenix.android.alipay;

/**
 * 读安全支付服务的答复：resultStatus={状态码};memo={说明};result={订单信息及结果}。
 */
public class ResultChecker {
	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/**
	 * 状态码 9000 且 result 里带 success="true" 才算支付成功
	 */
	public boolean isPayOk() {
		// Each offset lands just past the opening brace. For resultStatus={9000}, status points at
		// the 9, and the substring runs up to the next closing brace.
		int status = mContent.indexOf("resultStatus={") + "resultStatus={".length();
		// The result section runs from here to the last closing brace in the whole reply, not to
		// the next one.
		int result = mContent.indexOf("result={") + "result={".length();
		return "9000".equals(mContent.substring(status, mContent.indexOf("}", status)))
				&& mContent.substring(result, mContent.lastIndexOf("}")).contains("success=\"true\"");
	}
}
