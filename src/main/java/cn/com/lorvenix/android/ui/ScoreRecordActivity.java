/*
 * Shows a user's score records in a pull-to-refresh list with two tabs, earned and spent, above
 * the score total that the caller passes in as the intent extra "score". doInit needs the views
 * that doFindView looks up. It shows a spinner and asks the score logic for the records. The
 * answer comes back through onLogicEventUI, which stores both lists, records the outcome in
 * currentState and shows the selected tab's list, a no-score panel, a no-data message or an error
 * panel with a refresh control. Switching tabs shows the stored lists again through setStateDate
 * and sends no new request.
 */
package cn.com.lorvenix.android.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.ScoreRecordAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.ScoreRecordInfo;

import java.util.ArrayList;

public class ScoreRecordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Every score event ends this list's pull-to-refresh animation, whatever the outcome.
	 */
	private PullToRefreshListView2 mScoreList;
	private ScoreRecordAdapter scoreRecordAdapter;
	/**
	 * Sent unchanged with every request; nothing in this class assigns it.
	 */
	private String limit = "";
	private String userId;
	private LinearLayout mProgress, mError;
	private View mRefesh;
	private TextView mMsg;
	private String score;

	private String mobileNo;
	private String bankCardNo;
	private LinearLayout noScoreLayout ;
	private LinearLayout scoreLayout;
	private TextView scoreNum;
	/**
	 * Both lists come only from event 0 and survive later failure events, so the error paths can
	 * still show data from an earlier success.
	 */
	private ArrayList<ScoreRecordInfo> earnScore;
	private ArrayList<ScoreRecordInfo> expenseScore;
	private TextView earnScoreTab;
	private TextView expenseScoreTab;
	/**
	 * 0 selects the earned tab and 1 the spent tab; the earned tab is selected when the screen
	 * opens.
	 */
	private int currentIndex = 0;
	
	/**
	 * 0 until the first score event arrives, then 1, 2, 3 or 4 for event types 0, 2, 1 or 3
	 * respectively; setStateDate uses it to choose what a tab switch shows.
	 */
	private int currentState = 0;

	@Override
	protected void addInterestedThing() {
		// Subscribes to event types 0, 1, 2 and 3; onLogicEventUI handles exactly these four.
		LogicMgr.getScoreLogic().addListener(this, 0, 1, 3, 2);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getScoreLogic().removeListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_integral_earn;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventType, Object[] args) {
		if (sender == LogicMgr.getScoreLogic()) {
			mScoreList.onRefreshComplete();
			// Event 0 carries the earned list in args[0] and the spent list in args[1], and both
			// replace the stored lists.
			if (eventType == 0) {
				currentState = 1;
				unLoading();
				removeError();
				scoreLayout.setVisibility(View.VISIBLE);
				noScoreLayout.setVisibility(View.GONE);
				earnScore = (ArrayList<ScoreRecordInfo>) args[0];
				expenseScore = (ArrayList<ScoreRecordInfo>) args[1];
				if(currentIndex == 0){
					// If both lists are null or empty, the no-score panel replaces the whole score
					// layout; if only this tab's list is empty, empty() shows the no-data message.
					// Example: earned empty, spent with 3 records, earned tab selected gives the
					// no-data message, and switching to the spent tab shows the 3 records.
					if((earnScore == null || earnScore.size() < 1) && (expenseScore == null || expenseScore.size() < 1)){
						scoreLayout.setVisibility(View.GONE);
						noScoreLayout.setVisibility(View.VISIBLE);
					}else {
						if(earnScore!= null && earnScore.size() >= 1){
							scoreRecordAdapter.setScoreRecordList(earnScore);
						}else {
							empty();
						}
					}
				}else {
					if((earnScore == null || earnScore.size() < 1) && (expenseScore == null || expenseScore.size() < 1)){
						scoreLayout.setVisibility(View.GONE);
						noScoreLayout.setVisibility(View.VISIBLE);
					}else {
						if(expenseScore!= null && expenseScore.size() >= 1){
							scoreRecordAdapter.setScoreRecordList(expenseScore);
						}else {
							empty();
						}
					}
				}
			} else if (eventType == 1) {
				// Event 1 keeps the stored lists, so getDateError can still show the current tab's
				// earlier data.
				currentState = 2;
				getDateError();
			} else if (eventType == 2) {
				// Event 2 carries no lists and repeats event 0's display choice with the stored
				// ones; before any event 0 the stored lists are null and the no-score panel
				// appears.
				currentState = 3;
				unLoading();
				if(currentIndex == 0){
					if((earnScore == null || earnScore.size() < 1) && (expenseScore == null || expenseScore.size() < 1)){
						scoreLayout.setVisibility(View.GONE);
						noScoreLayout.setVisibility(View.VISIBLE);
					}else {
						if(earnScore!= null && earnScore.size() >= 1){
							scoreRecordAdapter.setScoreRecordList(earnScore);
						}else {
							empty();
						}
					}
				}else {
					if((earnScore == null || earnScore.size() < 1) && (expenseScore == null || expenseScore.size() < 1)){
						scoreLayout.setVisibility(View.GONE);
						noScoreLayout.setVisibility(View.VISIBLE);
					}else {
						if(expenseScore!= null && expenseScore.size() >= 1){
							scoreRecordAdapter.setScoreRecordList(expenseScore);
						}else {
							empty();
						}
					}
				}
				
			} else if (eventType == 3) {
				// Event 3 is handled exactly like event 1 except for the state value.
				currentState = 4;
				getDateError();
			}

		}
	}
	
	private void normal() {
	}
	
	private void loading() {
		removeError();
		mProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Reuses the error container for a no-data message with an icon and hides the refresh control;
	 * setCompoundDrawables draws nothing unless the drawable's bounds are set, hence setBounds.
	 */
	private void empty() {
		mError.setVisibility(View.VISIBLE);
		mMsg.setVisibility(View.VISIBLE);
		mRefesh.setVisibility(View.GONE);
		mMsg.setText("暂无数据");
		Drawable drawable = getResources().getDrawable(R.drawable.jiong);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mMsg.setCompoundDrawables(drawable, null, null, null);
	}
	
	/**
	 * Clears the icon that empty() may have set and shows the refresh control, which onClick
	 * routes to onRefresh by its id.
	 */
	private void error() {
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("获取数据失败");
		mMsg.setCompoundDrawables(null, null, null, null);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on a tab switch. State 1 falls through into case 3 when the list is non-empty, so after
	 * a success an empty list gives the no-data message. States 2 and 4 follow a failure, so an
	 * empty list gives the error panel instead. State 0 does nothing, which leaves the spinner
	 * showing.
	 */
	private void setStateDate(ArrayList<ScoreRecordInfo> scoreRecordList2) {
		switch (currentState) {
		case 1:
			if(scoreRecordList2 == null || scoreRecordList2.size() < 1){
				empty();
				break;
			}
		case 3:
			if(scoreRecordList2 == null || scoreRecordList2.size() < 1){
				empty();
				break;
			}
			removeError();
			scoreRecordAdapter.setScoreRecordList(scoreRecordList2);
			break;
		case 2:
		case 4:
			unLoading();
			if(scoreRecordList2 == null || scoreRecordList2.size() < 1){
				error();
				break;
			}
			removeError();
			scoreRecordAdapter.setScoreRecordList(scoreRecordList2);
			break;
		default:
			break;
		}
	}

	private void removeError() {
		mError.setVisibility(View.GONE);
	}

	private void unLoading() {
		mProgress.setVisibility(View.GONE);
	}
	
	/**
	 * Shared by both failure events: it shows the current tab's stored list if it has one,
	 * otherwise the failure message with the refresh control.
	 */
	private void getDateError() {
		unLoading();
		if(currentIndex == 0){
			if(earnScore == null || earnScore.size() < 1){
				error();
			}else {
				scoreRecordAdapter.setScoreRecordList(earnScore);
			}
		}else {
			if(expenseScore == null || expenseScore.size() < 1){
				error();
			}else {
				scoreRecordAdapter.setScoreRecordList(expenseScore);
			}
		}
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mScoreList = (PullToRefreshListView2) findViewById(R.id.score_list);
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mRefesh = findViewById(R.id.refresh);
		mMsg = (TextView) findViewById(R.id.msg);
		noScoreLayout = (LinearLayout) findViewById(R.id.no_score_layout);
		scoreLayout = (LinearLayout) findViewById(R.id.score_layout);
		scoreNum = (TextView) findViewById(R.id.score_num);
		earnScoreTab = (TextView) findViewById(R.id.earn_score_tab);
		expenseScoreTab = (TextView) findViewById(R.id.expense_score_tab);
	}

	@Override
	public void doInit() {
		mTitleContent.setText("U联积分");
		mTitleLeftButton.setOnClickListener(this);
		earnScoreTab.setOnClickListener(this);
		expenseScoreTab.setOnClickListener(this);
		score = getIntent().getStringExtra("score");
		scoreLayout.setVisibility(View.VISIBLE);
		scoreRecordAdapter = new ScoreRecordAdapter(this);
		mScoreList.setAdapter(scoreRecordAdapter);
		noScoreLayout.setVisibility(View.GONE);
		scoreNum.setText(AndroidUtil.null2zero(score));
		// The spinner stays visible until the first score event hides it.
		loading();
		
		userId = getUser_2().getmId();
		bankCardNo = getIntent().getStringExtra("bankCardNo");
		mobileNo = getIntent().getStringExtra("mobileNo");
		mScoreList.setCanRefresh(true);
		mScoreList
				.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull-down repeats the same request that doInit sends; its answer comes
						// back through onLogicEventUI like the first one.
						LogicMgr.getScoreLogic().getScoreList(userId, mobileNo, bankCardNo, "0", limit);
					}
				});
		LogicMgr.getScoreLogic().getScoreList(userId, mobileNo, bankCardNo, "0", limit);
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		}else if(v == earnScoreTab){
			buttonSelect(0);
		}else if(v == expenseScoreTab){
			buttonSelect(1);
		}else if(v.getId() == R.id.refresh){
			onRefresh();
		}
	}
	
	/**
	 * 
	 * @param index
	 * index值为1时，表示支出积分被选中，0时表示赚取积分被选中
	 * 
	 */
	private void buttonSelect(int index){
		// Choosing the tab that is already selected does nothing. Otherwise the two tabs swap
		// styles, the stored list for the new tab is shown, and then the index is updated.
		if(index != currentIndex){
			switch (index) {
			case 0:
				earnScoreTab.setBackgroundResource(R.drawable.score_tab_clicked);
				expenseScoreTab.setBackgroundResource(R.drawable.score_tab_default);
				earnScoreTab.setTextColor(getResources().getColor(R.color.gray_fe4545));
				expenseScoreTab.setTextColor(getResources().getColor(R.color.black));
				setStateDate(earnScore);
				break;
			case 1:
				expenseScoreTab.setBackgroundResource(R.drawable.score_tab_clicked);
				earnScoreTab.setBackgroundResource(R.drawable.score_tab_default);
				expenseScoreTab.setTextColor(getResources().getColor(R.color.gray_fe4545));
				earnScoreTab.setTextColor(getResources().getColor(R.color.black));
				setStateDate(expenseScore);
				break;

			default:
				break;
			}
			currentIndex = index;
		}
	}

	@Override
	protected void onRefresh() {
		// Shows the spinner, hides any error panel and sends the request again.
		loading();
		removeError();
		LogicMgr.getScoreLogic().getScoreList(userId, mobileNo, bankCardNo, "0", limit);
	}
}
