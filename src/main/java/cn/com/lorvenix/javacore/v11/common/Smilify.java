/*
 * Builds, once per process, a map from smiley code to drawable id and one regex alternating every
 * quoted code. addSmiley scans a Spannable with that regex and lays a fixed-size ImageSpan over
 * each match, so the text stays the same and only its rendering changes.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.lorvenix.R;

/**
 * 把文本中的表情代码替换成表情图片。代码取自 R.array.smiley_code_array，
 * 图片取自 R.array.smiley_resid_array 中同一位置的 drawable。
 */
public class Smilify {
	private static Smilify instance;

	private final Context mContext;
	private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
	private final Pattern mPattern;
	private final int mSize;

	private Smilify(Context context) {
		mContext = context;
		// The code array and the id array are paired by position, so both resources must list
		// their entries in the same order.
		String[] codes = context.getResources().getStringArray(R.array.smiley_code_array);
		TypedArray ids = context.getResources().obtainTypedArray(R.array.smiley_resid_array);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < codes.length; i++) {
			// getResourceId gives 0 when the entry at i is not a resource, and addSmiley skips
			// that 0.
			mSmileyToRes.put(codes[i], ids.getResourceId(i, 0));
			if (i > 0) {
				regex.append('|');
			}
			// Codes are quoted so their punctuation is matched literally. In alternation the first
			// listed code that matches at a position wins, so a code that is a prefix of a later
			// one hides it.
			regex.append(Pattern.quote(codes[i]));
		}
		// Recycles the TypedArray once the ids have been copied out, as the platform requires.
		ids.recycle();
		mPattern = Pattern.compile(regex.toString());
		mSize = AndroidUtil.dip2px(context, 20);
	}

	public static synchronized Smilify getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the singleton keeps no activity alive.
			instance = new Smilify(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 在 text 中每个表情代码的位置上设置对应图片的 ImageSpan。
	 */
	public void addSmiley(Spannable text) {
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// Each match is one of the codes the pattern was built from, so the map lookup finds a
			// key.
			int resId = mSmileyToRes.get(matcher.group());
			if (resId != 0) {
				Drawable d = mContext.getResources().getDrawable(resId);
				// Every smiley is drawn as a 20dp square whatever its drawable's own size, with
				// its bottom on the text's bottom.
				d.setBounds(0, 0, mSize, mSize);
				text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), matcher.start(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
