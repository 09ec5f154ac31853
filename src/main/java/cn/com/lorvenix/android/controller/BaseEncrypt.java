/*
 * Reversible text masking: encrypt Base64-encodes a string and wraps it in two random characters
 * at each end, and decryp strips those four characters and decodes the rest. Because the padding
 * is random, encrypting the same text twice gives different output.
 */
package cn.com.lorvenix.android.controller;

import android.util.Base64;

import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;

import java.util.Random;

/**
 * 加密
 * 
 */
public class BaseEncrypt {
	/**
	 * 解码
	 * 
	 */
	public static String decode(String info) {
		String strValue = null;
		try {
			strValue = new String(Base64.decode(info, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when info is not valid Base64.
		return strValue;
	}

	/**
	 * 解密
	 * 
	 */
	public static String decryp(String info) {
		// Assumes exactly two padding characters at each end, as encrypt adds; input shorter than
		// four characters throws StringIndexOutOfBoundsException. For "xy" + "YWJj" + "zq" only
		// "YWJj" is decoded, giving "abc".
		return decode(info.substring(2, info.length() - 2));
	}

	/**
	 * 编码
	 * 
	 */
	public static String encoder(String info) {
		// Flag 0 is Base64.DEFAULT, which adds line breaks and a trailing newline; decode accepts
		// them, so decryp still works.
		String encoder = new String(Base64.encode(info.getBytes(), 0));
		return encoder;
	}

	/**
	 * 加密
	 */
	public static String encrypt(String info) {

		String tempStr = encoder(info);
		AndroidFileUtils.writeHttpDataLog("base64后包：" + tempStr);
		tempStr = getRandomString(2) + tempStr + getRandomString(2);
		return tempStr;
	}

	public static String getRandomString(int length) {
		// 36 possible characters per position.
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	public static void main(String[] args) throws Exception {

		String test = BaseEncrypt.encrypt("abcgysjfkefjkg");
		System.out.println(test);
		String test2 = decryp(test);
		System.out.println(test2);

	}
}
