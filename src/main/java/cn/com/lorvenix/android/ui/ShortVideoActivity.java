/*
 * Shows a ShortVideoFragment inside the shared client layout, under a title bar whose left button
 * finishes the activity. doInit passes the launching intent's extras to the fragment as its
 * arguments. It also sets the fragment's movieName field from the "movieTitle" extra before
 * committing the replace.
 */
package cn.com.lorvenix.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.Fragment.ShortVideoFragment;

public class ShortVideoActivity extends BaseActivity {

	@Override
	public void doFindView() {
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("预告片");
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
		Fragment fragment = Fragment.instantiate(this, ShortVideoFragment.class.getName(), this.getIntent().getExtras());
		((ShortVideoFragment) fragment).movieName = this.getIntent().getStringExtra("movieTitle");
		// The title is assigned straight onto the instance before commit. A committed transaction
		// runs later, so the fragment already holds movieName when it is attached.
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
