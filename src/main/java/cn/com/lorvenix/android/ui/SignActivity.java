/*
 * Daily check-in screen for earning points. It shows today's date and asks the score logic for the
 * current user's check-in record when it starts. A tap on the sign button submits a check-in for
 * the same user id. Results come back through onLogicEventUI, where event 8 marks the checked-in
 * days on the CandlerView. The listener registered in addInterestedThing is removed in
 * deleteInterestedThing.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.CandlerView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.CheckInScoreInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 签到赚积分
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {
	private TextView currentDate;// 当前日期
	private CandlerView mCandlerView;
	private TextView signBtn;// 签到按钮

	@Override
	protected void addInterestedThing() {
		// Subscribes to the score logic for the listed event ids; deleteInterestedThing removes
		// the same listener.
		LogicMgr.getScoreLogic().addListener(this, 8, 9, 11, 10, 12, 13, 15, 14);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getScoreLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		// mTitleContent is looked up again from this layout before doInit sets its text and the
		// listener.
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		currentDate = (TextView) findViewById(R.id.current_date);
		mCandlerView = (CandlerView) findViewById(R.id.candler_view);
		signBtn = (TextView) findViewById(R.id.sign_btn);
	}

	@Override
	public void doInit() {

		mTitleContent.setText("赚积分");
		mTitleLeftButton.setOnClickListener(this);
		signBtn.setOnClickListener(this);
		// The date is formatted as zero-padded year-month-day in the device's default time zone.
		currentDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		// Only the request is sent here. The calendar is filled later, when event 8 reaches
		// onLogicEventUI.
		LogicMgr.getScoreLogic().getCheckInScoreDate(getUser_2().getmId());
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_sign_layout;
	}

	@Override
	public void onClick(View shortVideo) {
		// The parameter is simply the clicked view, compared against the two clickable views by
		// identity.
		if (shortVideo == mTitleLeftButton) {
			this.finish();

		} else if (shortVideo == signBtn) {
			// The check-in uses the same user id as the record query in doInit. This method does
			// not refresh the calendar.
			LogicMgr.getScoreLogic().submitCheckIn(getUser_2().getmId());
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] params) {
		if (sender == LogicMgr.getScoreLogic()) {
			// Event 8 carries a CheckInScoreInfo in params[0]. Its check-in dates are a
			// comma-separated list parsed to ints and marked on the calendar; a null parse result
			// stops handling.
			if (eventId == 8) {
				if (params[0] != null) {
					CheckInScoreInfo info = (CheckInScoreInfo) params[0];
					int dateValue[] = AndroidUtil.parseIntArray(info.getmCheckDate().split(","));
					if (dateValue == null) {
						return;
					}
					mCandlerView.setCheckDays(dateValue);
				}
			}
		}
	}
}
