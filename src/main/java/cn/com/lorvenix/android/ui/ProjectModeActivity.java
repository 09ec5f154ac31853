/*
 * Shows a diagnostic screen that prints the server host, the app version code and the OEM tag, one
 * per line, in 20-size text.
 */
package cn.com.lorvenix.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;

public class ProjectModeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.activity_project_mode);
	TextView text = (TextView) findViewById(R.id.project_oem);
	// Each value is followed by a newline, including the last one.
	String sText = "host : " + SysConstants.HOST + "\n" + "version code : " + AndroidUtil.getVersionCode() + "\n" + "oem tag: " + AndroidUtil.getOemTag()
		+ "\n";
	text.setTextSize(20);
	text.setText(sText);
    }
    
    
}
