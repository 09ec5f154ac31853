/*
 * The about screen sends every click to one onClick: the title back button, the guide row, an
 * external-link row, the version icon and four contact rows. doFindView and doInit wire these
 * listeners between them. Contact rows copy fixed text to the clipboard, the guide row reopens the
 * new-user guide, and repeated taps on the version icon open ProjectModeActivity.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    String version = "";
    private View guard;
    private View oem;
    private View icon;
    /**
     * Counts taps on the version icon; it is reset only when project mode is opened.
     */
    private int count = 0;
    String userId = null;

    @Override
    public void doFindView() {
        // Assigned here because doInit later sets its text and relies on this field being
        // non-null.
        mTitleContent = (TextView) findViewById(R.id.title_content);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleContent.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_taoying).setOnClickListener(this);
        findViewById(R.id.layout_sina).setOnClickListener(this);
        findViewById(R.id.layout_weixin).setOnClickListener(this);
        findViewById(R.id.layout_qq).setOnClickListener(this);
        oem = findViewById(R.id.oem);
        oem.setOnClickListener(this);
        icon = findViewById(R.id.version_icon);
        icon.setOnClickListener(this);
    }

    @Override
    public void doInit() {
        mTitleContent.setText(R.string.about_title);
        // The back button's listener is attached here, so onClick matches it by its id rather than
        // by a stored reference.
        mTitleLeftButton.setOnClickListener(this);
        guard = findViewById(R.id.layout_gn);
        guard.setOnClickListener(this);
        Intent intent = getIntent();
        // Guards against a missing launch intent, leaving userId null in that case.
        if (intent != null)
            userId = intent.getStringExtra("userId");

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void onLogicEventUI(Object source, int what, Object[] params) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_title_button) {
            finish();
        } else if (v == guard) {
            Intent intent = new Intent(this, NewHandLeadActivity.class);
            // Tells the guide screen that it was opened from this page rather than on first
            // launch.
            intent.putExtra("isFromAbout", true);
            startActivity(intent);
        } else if (v == oem) {
            Uri uri = Uri.parse("http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box");
            // ACTION_VIEW hands the fixed web address to whatever app handles it.
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } else if (v == icon) {
            // the sixth tap on the version icon opens the project mode
            if (count == 5) {
                startActivity(new Intent(AboutActivity.this, ProjectModeActivity.class));
                count = 0;
            }
            // The count is raised after the check, so five taps take it from 0 to 5 and the sixth
            // opens project mode. The reset then leaves it at 1, so each later opening takes five
            // more taps.
            count++;
        } else if (v.getId() == R.id.layout_taoying) {
            // Each contact row only copies its fixed text with AndroidUtil.copy2ClipboardManager;
            // this method shows no confirmation itself.
            AndroidUtil.copy2ClipboardManager(this, "www.starlight.example");
        } else if (v.getId() == R.id.layout_sina) {
            AndroidUtil.copy2ClipboardManager(this, "@星光票务");
        } else if (v.getId() == R.id.layout_weixin) {
            AndroidUtil.copy2ClipboardManager(this, "星光票务");
        } else if (v.getId() == R.id.layout_qq) {
            AndroidUtil.copy2ClipboardManager(this, "123456789");
        }
    }

}
