/*
 * Base screen that keeps one content area in one of three states (normal content, a loading pane,
 * or an empty pane with an optional refresh button), and also hosts the title bar, a load-more
 * footer and a floating alert label. initLayout binds every view these methods use, so it has to
 * run before switchLayout, doSwith, showAlert or the title buttons are touched. The subclass
 * supplies its content through getContentView, which is inflated into the client layout.
 * currentLayout is shared between the UI thread and a worker thread that switchLayout starts to
 * animate a percentage from LOADING to NORMAL, and the normal content appears only when that count
 * reaches 100.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

import java.util.Random;

public abstract class BaseActivity extends GyActivity {

	public static enum Layout {
		EMPTY, LOADING, NORMAL;
	}

	/**
	 * Volatile because the progress thread started in switchLayout reads it off the main thread
	 * while UI code keeps changing it.
	 */
	public volatile Layout currentLayout;

	public TextView emptyView;
	public FrameLayout mCLinearLayoutP;
	public LinearLayout mClientLayout;
	public LinearLayout mEmptyLayout;
	public TextView mHomeButton;
	public TextView mLoadMsg;
	public LinearLayout mLoadingLayout;
	public ImageView mRefresh;
	public TextView mTitleContent;
	public TextView mTitleLeftButton;
	public TextView mTitleRightButton;
	private View mWindowTitle;

	/**
	 * States of the load-more footer; NO_OLD is sticky, and loadMoreDataProgressBar ignores later
	 * states until a call passes resetAble.
	 */
	protected static final int LOAD_OLD_BAR_STATE_NORMAL = 0;
	protected static final int LOAD_OLD_BAR_STATE_LOADING = 1;
	protected static final int LOAD_OLD_BAR_STATE_NO_OLD = 2;
	protected int m_loadMoreDataState = LOAD_OLD_BAR_STATE_NORMAL;
	protected boolean isLoading = false;

	/**
	 * Shows exactly one pane per state (NORMAL shows both the client layout and its parent frame).
	 * de and isCanRefresh are only read for EMPTY, and a null de keeps whatever message the empty
	 * view showed before.
	 */
	protected void doSwith(Layout layout, String de, boolean isCanRefresh) {
		currentLayout = layout;
		switch (layout) {
		case NORMAL:
			mEmptyLayout.setVisibility(View.GONE);
			mClientLayout.setVisibility(View.VISIBLE);
			mCLinearLayoutP.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
			break;
		case LOADING:
			mEmptyLayout.setVisibility(View.GONE);
			mClientLayout.setVisibility(View.GONE);
			mCLinearLayoutP.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.VISIBLE);

			break;
		case EMPTY:
			mEmptyLayout.setVisibility(View.VISIBLE);
			mClientLayout.setVisibility(View.GONE);
			mCLinearLayoutP.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			if (de != null) {
				emptyView.setText(de);
			}
			if (isCanRefresh) {
				mRefresh.setVisibility(View.VISIBLE);
			} else {
				mRefresh.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	protected abstract int getContentView();

	public Layout getCurrentLayout() {
		return currentLayout;
	}

	protected int getView() {
		return R.layout.activity_base;
	}

	protected void initLayout() {
		mWindowTitle = findViewById(R.id.window_title);
		if (needTitle()) {
			mWindowTitle.setVisibility(View.VISIBLE);
		} else {
			mWindowTitle.setVisibility(View.GONE);
		}
		mRefresh = (ImageView) findViewById(R.id.refresh);
		// Switches to LOADING before calling onRefresh, so the subclass's work starts with the
		// loading pane up and must call switchLayout again to leave it.
		mRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseActivity.this.switchLayout(BaseActivity.Layout.LOADING);
				BaseActivity.this.onRefresh();
			}
		});
		mTitleLeftButton = ((TextView) findViewById(R.id.left_title_button));
		mTitleContent = ((TextView) findViewById(R.id.title_content));
		mTitleRightButton = ((TextView) findViewById(R.id.right_title_button));

		mTitleContent.setSelected(true);

		this.mHomeButton = ((TextView) findViewById(R.id.home_title_button));
		// Going home broadcasts "lorvenix_go_home", hides the keyboard, records the current
		// activity, then finishes every activity except the main one.
		this.mHomeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent("lorvenix_go_home");
				BaseActivity.this.sendBroadcast(intent);
				AndroidUtil.hideSoftInputFromWindow(BaseActivity.this, view);
				AndroidUtil.addPointForGoHomeActivity(LorveNixActivityManager
						.getInstance().getCurrentActivity());
				LorveNixActivityManager.getInstance().finishAllButMainActivity();
			}
		});

		this.mClientLayout = ((LinearLayout) findViewById(R.id.linearlayout_client_layout));
		this.mCLinearLayoutP = ((FrameLayout) findViewById(R.id.linearlayout_client_layout_p));
		this.mLoadingLayout = ((LinearLayout) findViewById(R.id.linearlayout_loading_layout));
		this.mEmptyLayout = ((LinearLayout) findViewById(R.id.linearlayout_empty_layout));
		this.emptyView = ((TextView) findViewById(R.id.empty_message));
		mLoadMsg = (TextView) findViewById(R.id.load_msg);

		// -1 means the subclass has no content. The two -1 sizes are MATCH_PARENT for width and
		// height, and the view is inflated without a parent so addView supplies the layout params.
		if (getContentView() != -1) {
			this.mClientLayout.addView(
					inflater.inflate(getContentView(), null), -1, -1);
		}
		alert_text = (TextView) findViewById(R.id.alert_text);
	}

	// 点击加载更多
	protected View m_loadMoreData = null;
	private ProgressBar m_loadOldProgress = null;
	private TextView m_loadOldText = null;

	/**
	 * Must run before either loadMoreDataProgressBar overload, which dereference m_loadMoreData
	 * and its two child views without null checks.
	 */
	public void initLoadMore() {
		m_loadMoreData = inflater.inflate(R.layout.layout_progressbar_load_old,
				null);
		m_loadOldProgress = (ProgressBar) m_loadMoreData
				.findViewById(R.id.layout_load_old_progressbar);
		m_loadOldText = (TextView) m_loadMoreData
				.findViewById(R.id.layout_load_old_text);
	}

	protected void loadMoreDataProgressBar(int state) {
		loadMoreDataProgressBar(state, false);
	}

	/**
	 * Once the state is NO_OLD, later calls change nothing but visibility unless resetAble is
	 * true. Example: (NO_OLD) then (LOADING) stays NO_OLD, while (LOADING, true) resets to NORMAL
	 * first and then shows the spinner. The NO_OLD case only clears isLoading and leaves the
	 * spinner and text as they were.
	 */
	protected void loadMoreDataProgressBar(int state, boolean resetAble) {

		if (m_loadMoreData.getVisibility() == View.GONE) {
			m_loadMoreData.setVisibility(View.VISIBLE);
		}

		if (resetAble) {
			m_loadMoreDataState = LOAD_OLD_BAR_STATE_NORMAL;
		}

		if (m_loadMoreDataState != LOAD_OLD_BAR_STATE_NO_OLD) {
			m_loadMoreDataState = state;
			switch (state) {
			case LOAD_OLD_BAR_STATE_NO_OLD: {
				isLoading = false;
			}
				break;

			case LOAD_OLD_BAR_STATE_LOADING: {
				isLoading = true;
				m_loadOldProgress.setVisibility(View.VISIBLE);
				m_loadOldText
						.setText(getString(R.string.load_getting_more_mood));
			}
				break;
			case LOAD_OLD_BAR_STATE_NORMAL: {
				isLoading = false;
				m_loadOldProgress.setVisibility(View.GONE);
				m_loadOldText.setText(getString(R.string.load_more_mood));
			}
				break;
			}
		}
	}

	protected boolean needTitle() {
		return true;
	}

	protected void onRefresh() {
	}

	private TextView alert_text;

	/**
	 * Hides the alert label once its fade-and-rise finishes; the label is made visible again by
	 * the next showAlert.
	 */
	Animation.AnimationListener anListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			alert_text.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	/**
	 * 显示坐标停留的提示
	 */
	public void showAlert(int x, int y, String text) {
		alert_text.setVisibility(View.VISIBLE);
		alert_text.setText(text);

		// The label's screen position turns the screen y into a view-local offset. Example: y=500,
		// label top 300, height 40 gives a move from 160 to 110, i.e. 50 px upward, with the same
		// x offset at both ends.
		int[] location = new int[2];
		alert_text.getLocationOnScreen(location);

		// An empty text gets a different background drawable, so the label still shows something
		// while it rises.
		if (!(text.equals(""))) {
			alert_text.setBackgroundResource(R.drawable.select_cybg);
		} else {
			alert_text
					.setBackgroundResource(R.drawable.movie_details_want_see_press);
		}
		// false keeps each child animation's own interpolator. Fade and move both last 1000 ms,
		// and only the move keeps its end position.
		AnimationSet ani = new AnimationSet(false);
		TranslateAnimation translate = new TranslateAnimation(x, x, y
				- location[1] - alert_text.getHeight(), y - location[1]
				- alert_text.getHeight() - 50);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
		alpha.setDuration(1000);
		translate.setDuration(1000);
		translate.setFillAfter(true);
		ani.addAnimation(alpha);
		ani.addAnimation(translate);
		ani.setAnimationListener(anListener);
		alert_text.startAnimation(ani);
	}

	/**
	 * The overloads all end in the three-argument form; resource ids are resolved through
	 * getString and isCanRefresh defaults to false.
	 */
	public void switchLayout(Layout l) {
		switchLayout(l, null);
	}

	public void switchLayout(Layout l, int resId) {
		switchLayout(l, getString(resId), false);
	}

	public void switchLayout(Layout l, int resId, boolean isCanRefresh) {
		switchLayout(l, getString(resId), isCanRefresh);
	}

	public void switchLayout(Layout l, String de) {
		switchLayout(l, de, false);
	}

	public void switchLayout(final Layout l, final String de,
			final boolean isCanRefresh) {
		// Entering LOADING resets the label to 10%, the same value the progress thread starts
		// counting from.
		if (currentLayout != Layout.LOADING && l == Layout.LOADING) {
			mLoadMsg.setVisibility(View.VISIBLE);
			mLoadMsg.setText("10%");
			doSwith(l, de, isCanRefresh);
		} else if (currentLayout == Layout.LOADING && l == Layout.NORMAL) {
			// LOADING to NORMAL: currentLayout becomes NORMAL at once, but the loading pane stays
			// until the counter fills. Any later switch that changes currentLayout stops the loop
			// and drops its queued ticks.
			currentLayout = Layout.NORMAL;
			/** 加载动画 **/
			mLoadMsg.setVisibility(View.VISIBLE);
			new Thread() {
				volatile boolean flag = true;
				int pc = 10;

				@Override
				public void run() {
					// flag is volatile because the main-thread runnable clears it while this
					// worker thread polls it every 5 ms.
					while (flag && currentLayout == Layout.NORMAL) {
						try {
							sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									public void run() {
										// Runnables queued before the count finished, or before
										// another switch, can still run; this check stops them
										// from touching the label or calling doSwith twice.
										if (!flag || currentLayout != Layout.NORMAL) {
											return;
										}
										// Each tick adds 0 to 9. Example: at 95 an increment of 7
										// gives 102, which is clamped to 100, stops the loop and
										// shows the normal content.
										pc = pc + new Random().nextInt(10);
										if (pc >= 100) {
											pc = 100;
											flag = false;
										}
										mLoadMsg.setText(pc + "%");
										if (pc >= 100) {
											doSwith(l, de, isCanRefresh);
										}
									}
								});
					}
				}
			}.start();
			/** 加载动画结束 **/
		} else if (currentLayout != Layout.NORMAL || l != Layout.NORMAL) {
			// Only a NORMAL to NORMAL request is skipped; every other transition, including
			// LOADING to LOADING, redraws immediately.
			doSwith(l, de, isCanRefresh);
		}
	}
}
