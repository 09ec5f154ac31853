/*
 * Shows the update prompt. The release notes and a forced-update flag are read from application
 * values, and the update logic downloads the package while its events drive the button label. When
 * the download completes, the package is handed to the system installer through a content URI. A
 * forced update turns Cancel into Exit, hides the ignore checkbox and blocks Back, so the app
 * either installs or quits. The checkbox state and the offered version are saved to LocalConfig
 * under IGNORE_KEY and IGNORE_VERSION.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.UpdateFileProvider;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;

import java.io.File;

/**
 * 升级
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Button updateOkBtn;
	private Button updateCancelBtn;
	private TextView updateValue;
	private CheckBox checkBox;
	public static final String IGNORE_KEY = "check_update";
	public static final String IGNORE_VERSION = "version";
	/**
	 * Set in doInit from the "updateornot" value. It decides whether cancelling or installing also
	 * exits the app.
	 */
	private boolean mustUpdate = false;

	@Override
	protected void addInterestedThing() {
		// 1: start, 2: progress, 4: done, 3: error, 0: no update
		LogicMgr.getUpdateLogic().addListener(this, 1, 2, 4, 3, 0);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getUpdateLogic().removeListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_download_update;
	}

	@Override
	protected boolean needTitle() {
		return false;
	}

	@Override
	public void doFindView() {
		updateOkBtn = (Button) findViewById(R.id.updateload_ok);
		updateCancelBtn = (Button) findViewById(R.id.updateload_cancel);
		updateValue = (TextView) findViewById(R.id.updateValue);
		checkBox = (CheckBox) findViewById(R.id.updateload_check);
		checkBox.setOnCheckedChangeListener(this);
		boolean isCheck = LocalConfig.getBool(IGNORE_KEY, false);
		checkBox.setChecked(isCheck);
		// Records the version this prompt was opened for, from the "version" extra (0 if absent).
		LocalConfig.putInt(IGNORE_VERSION,
				getIntent().getIntExtra("version", 0));
	}

	@Override
	public void doInit() {
		updateOkBtn.setOnClickListener(this);
		updateCancelBtn.setOnClickListener(this);
		
		LorveNixApplication app = (LorveNixApplication) getApplication();

		// The stored notes carry a literal backslash-r-backslash-n sequence, which is turned into
		// a blank line between entries.
		String info = app.getValue("versioninfo").replace("\\r\\n", "\n\n");
		updateValue.setText(info);
		String must = AndroidUtil.null2zero(app.getValue("updateornot")).trim();
		// A trimmed value of "1" marks the update as forced. Any other value makes it optional.
		if ("1".equals(must)) {
			mustUpdate = true;
			updateCancelBtn.setText("退出");
			checkBox.setVisibility(View.GONE);
		} else {
			mustUpdate = false;
			updateCancelBtn.setText(R.string.quxiao);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == updateOkBtn) {
			// The button is disabled and Cancel is hidden while the download runs, so a second
			// download can't be started. Progress events then update the label.
			LogicMgr.getUpdateLogic().downLoadApk();
			updateOkBtn.setText("正在下载安装包0%");
			updateOkBtn.setEnabled(false);
			updateCancelBtn.setVisibility(View.GONE);
		} else if (v == updateCancelBtn) {
			finish();
			// finish runs first. A forced update also exits the app, and the download connection
			// is closed in either case.
			if (mustUpdate) {
				AndroidUtil.exit();
			}
			LogicMgr.getUpdateLogic().closeConnect();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			LocalConfig.putBool(IGNORE_KEY, true);
		} else {
			LocalConfig.putBool(IGNORE_KEY, false);
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int ID, Object[] param) {
		if (ID == 2) {
			// Progress event: param[0] is the total size and param[1] the bytes received, both as
			// Long.
			long size = (Long) param[0];
			long pos = (Long) param[1];
			updateProgress(size, pos);
		} else if (ID == 4) {
			installApk();
		} else if (ID == 3) {
			// After a failed download the button becomes a retry and Cancel comes back.
			updateOkBtn.setText("重新下载");
			updateOkBtn.setEnabled(true);
			updateCancelBtn.setVisibility(View.VISIBLE);
			toast("下载失败");
		} else if (ID == 0) {
			toast("当前已是最新版本无需更新。");
		}
	}

	public void updateProgress(long size, long pos) {
		// Multiplies before dividing so small fractions aren't truncated to zero. For 512 of 2048
		// bytes, 51200 / 2048 = 25%.
		long proPos = pos * 100 / size;
		updateOkBtn.setText("正在下载安装包" + proPos + "%");
	}

	public void installApk() {
		File file = new File(this.getFilesDir(), "lorvenix.apk");
		Intent it = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type sends the intent to the installer. The read-permission
		// flag lets the installer open the file through UpdateFileProvider's URI.
		it.setDataAndType(UpdateFileProvider.getUri(this, file.getName()),
				"application/vnd.android.package-archive");
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		FLog.e("" + Uri.fromFile(file));
		startActivity(it);
		finish();
		if (mustUpdate) {
			AndroidUtil.exit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogicMgr.getUpdateLogic().closeConnect();
			// During a forced update Back only closes the connection and is consumed, so the
			// screen stays open.
			if (mustUpdate) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
