/*
 * Screen for entering and submitting an email address, with a dropdown that completes the domain
 * part. The suffix list is built once from a string-array resource, with comma-separated custom
 * suffixes from LocalConfig key "EMAIL_SUFFIX" placed ahead of it. Until the user types '@', each
 * edit rebuilds the adapter as typed text plus "@" plus each suffix. Confirm validates the
 * address, shows a progress dialog and hands it to the login logic, and the result comes back as
 * event 22 or 23 from that logic.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.MyAutoCompleteTextView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;

import java.util.ArrayList;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener,
		MyAutoCompleteTextView.BeforeFilterListener {

	MyAutoCompleteTextView mEmail;
	/**
	 * Filled lazily by initSuffixArray and prepended to by saveSuffix; index order is the order
	 * shown in the dropdown.
	 */
	private ArrayList<String> suffix = new ArrayList<String>();

	/**
	 * Case-sensitive exact match against the full suffix list, which is built first if still
	 * empty.
	 */
	private boolean hasSuffix(String suf) {
		initSuffixArray();
		boolean result = false;
		for (int i = 0; i < suffix.size(); i++) {
			if (suffix.get(i).equals(suf)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	protected void addInterestedThing() {
		// Subscribes to events 22 and 23, handled in onLogicEventUI; deleteInterestedThing removes
		// the subscription.
		LogicMgr.getLoginLogic().addListener(this, 22, 23);
	}

	@Override
	public void beforeFilter(CharSequence s, int start) {
		// Example: "tom" yields "tom@" plus each suffix. Once '@' is present the adapter is left
		// alone, so the dropdown filters the full addresses already built.
		String str = s.toString();
		int f = str.indexOf("@");
		if (f == -1) {
			initAdapter(str);
		}
	}

	public void copyToList(String[] sources, ArrayList<String> dests) {
		for (int j = 0; j < sources.length; j++) {
			dests.add(sources[j]);
		}
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = ((TextView) findViewById(R.id.title_content));

		// 0 is View.VISIBLE.
		this.mTitleLeftButton.setVisibility(0);
		this.mTitleContent.setVisibility(0);
		this.mTitleRightButton.setVisibility(0);
		mEmail = ((MyAutoCompleteTextView) findViewById(R.id.bind_email));

		AndroidUtil.showSoftInput(this);
	}

	@Override
	public void doInit() {
		this.mTitleLeftButton.setOnClickListener(this);
		this.mTitleContent.setText("邮箱");
		this.mTitleRightButton.setText("确定");
		this.mTitleRightButton.setOnClickListener(this);

		// The dropdown needs two typed characters; the first adapter uses empty text, giving
		// "@suffix" entries.
		mEmail.setThreshold(2);
		mEmail.setBeforeFilter(this);
		initAdapter("");
	}

	protected int getContentView() {
		return R.layout.activity_bind_email;
	}

	public void initAdapter(String str) {
		String[] array = textArray(str);
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, array);
		mEmail.setAdapter(adapter);
	}

	public void initSuffixArray() {
		// Filled only while empty. Stored entries are inserted at positions 0, 1, ..., so stored
		// "x.com,y.com" with resource [r.com] gives [x.com, y.com, r.com].
		if (suffix.size() == 0) {
			String[] array = getResources().getStringArray(R.array.mail_mail_mail);
			String nes = LocalConfig.getString("EMAIL_SUFFIX", null);
			copyToList(array, suffix);
			if (nes != null) {
				String[] a = nes.split(",");
				for (int i = 0; i < a.length; ++i) {
					suffix.add(i, a[i]);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.mTitleLeftButton) {
			AndroidUtil.hideSoftInputFromWindow(this, v);
			finish();
		} else if (v == this.mTitleRightButton) {
			String email = mEmail.getText().toString();
			AndroidUtil.hideSoftInputFromWindow(this, v);

			// 判断邮箱地址是否为空
			if ("".equals(email)) {
				toast("请输入邮箱地址！");
			} else if (!email.matches("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
				toast("输入邮箱地址格式有误！");
			} else {
				// The dialog is closed in onLogicEventUI for either outcome.
				showProgressDialog("正在设置用户名...");
				LogicMgr.getLoginLogic().setAccount(email);
			}
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int message, Object[] params) {
		// Events from any other sender are ignored; for the login logic the dialog closes before
		// the message is checked.
		if (sender != LogicMgr.getLoginLogic()) {
			return;
		}

		closeProgressDialog();

		if (message == 22) {
			// Result code 1 tells the caller the address was accepted.
			setResult(1);
			toast("设置用户名成功！");
			finish();
		} else if (message == 23) {
			// 获取错误描述
			toast((String) params[0]);
		}
	}

	public void saveSuffix(String suffix) {
		// Prepends to both the stored string and the in-memory list. Example: stored "x.com" plus
		// "z.com" becomes "z.com,x.com"; a first save stores just "z.com".
		String nes = LocalConfig.getString("EMAIL_SUFFIX", null);
		if (nes == null) {
			nes = suffix;
		} else {
			nes = suffix + "," + nes;
		}
		this.suffix.add(0, suffix);
		LocalConfig.putString("EMAIL_SUFFIX", nes);
		initAdapter("");
	}

	public String[] textArray(String str) {
		initSuffixArray();
		// One entry per suffix, in list order, each built as str plus "@" plus the suffix.
		String email[] = new String[suffix.size()];

		for (int i = 0; i < suffix.size(); i++) {
			email[i] = str + "@" + suffix.get(i);
		}
		return email;
	}
}
