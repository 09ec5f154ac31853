/*
 * Shows a StagePhotoFragment in the shared client layout, under a title bar whose left button
 * finishes the activity. The launching intent's extras are passed to the fragment as its
 * arguments.
 */
package cn.com.lorvenix.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.Fragment.StagePhotoFragment;

public class StagePhotoActivity extends BaseActivity {

	@Override
	public void doFindView() {
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("欣赏剧照");
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void doInit() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		// The fragment gets only the intent's extras as arguments. Nothing else is set on it
		// before the replace is committed.
		Fragment fragment = Fragment.instantiate(this, StagePhotoFragment.class.getName(), this.getIntent().getExtras());
		ft.replace(R.id.linearlayout_client_layout, fragment);
		ft.commit();
	}

	@Override
	protected int getContentView() {
		return -1;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] params) {
	}

}
