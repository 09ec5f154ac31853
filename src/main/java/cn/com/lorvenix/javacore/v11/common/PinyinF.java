/*
 * Converts Chinese text to pinyin through one shared pinyin4j output format. getPinYin and
 * getQuanPin both go character by character through toPinyin and copy characters that have no
 * reading unchanged. init only makes one lookup so the library's tables load ahead of time.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（基于 pinyin4j）。多音字取第一个读音，非汉字字符原样保留。
 */
public class PinyinF {
	/**
	 * Lowercase, no tone marks, and ü written as v, so results are plain ASCII letters suited to
	 * filtering by typed input.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 预先加载拼音库，避免第一次过滤时卡顿。
	 */
	public static void init(Context context) {
		// The result is thrown away; the call is only there to make pinyin4j load its data.
		toPinyin('中');
	}

	private static String toPinyin(char c) {
		try {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			// Returns null both for a character with no reading and for a rejected format, and
			// callers treat either case as a character to copy as it is.
			return py == null || py.length == 0 ? null : py[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}

	/**
	 * 拼音首字母，如 “星光影城” → “xgyc”
	 */
	public static String getPinYin(String str) {
		StringBuilder sb = new StringBuilder();
		// A null str throws NullPointerException, and an empty one gives an empty string.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String py = toPinyin(c);
			// Only the first letter of the first reading is kept, so a polyphonic character gets
			// its first reading's letter.
			sb.append(py == null ? c : py.charAt(0));
		}
		return sb.toString();
	}

	/**
	 * 全拼，如 “星光影城” → “xingguangyingcheng”
	 */
	public static String getQuanPin(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String py = toPinyin(c);
			if (py == null) {
				sb.append(c);
			} else {
				sb.append(py);
			}
		}
		return sb.toString();
	}
}
