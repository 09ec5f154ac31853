/*
 * Shows the signed-in user's discounts in a pull-to-refresh list backed by DiscountLogic. doInit
 * first asks for a cached page. Scrolling to the bottom requests the next page, using the last
 * item's discount id as cursor and "decrement". A pull or onRefresh reloads from cursor "0" with
 * "increment". Every reply comes back through onLogicEventUI, which replaces mDiscountListAll,
 * pushes it into the adapter, and sets hasMore and the loading footer for the next page. A long
 * press deletes an entry after confirmation, and a floating button fades in while the finger
 * scrolls and jumps back to the top when tapped.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.DiscountLogic;
import cn.com.lorvenix.android.ui.adapter.MyDiscountAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.DiscountInfo;

import java.util.ArrayList;

/**
 * 我的优惠中心
 */
public class MyDiscountActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener
{
	private PullToRefreshListView2 myDiscountList;
	private MyDiscountAdapter myDiscountAdapter;
	private View mPLoading;

	DiscountLogic discountLogic = new DiscountLogic();
	/**
	 * Holds the list from the latest page or list event; the adapter is reset to it, and the
	 * bottom-scroll cursor is read from its last element.
	 */
	ArrayList<DiscountInfo> mDiscountListAll = new ArrayList<DiscountInfo>();
	/**
	 * Gates bottom-of-list paging; it becomes true only after a page that came back with at least
	 * limit items.
	 */
	private boolean hasMore = false;
	/**
	 * Page size sent with every request and also the end-of-data threshold: a page of 20 means
	 * more may follow, fewer means the end.
	 */
	private int limit = 20;
	private ProgressBar pProgress = null;
	private TextView pLoadText = null;
	/**
	 * Filled from the current user in doInit; every list request and delete sends it.
	 */
	private String userId = "";

	LorvenixDialog dialog1;
	private ImageView move_top;
	private Animation outAn, inAn;
	Handler moveHandler = new Handler();

	/**
	 * The confirm button only sends the delete and leaves the progress dialog open; onLogicEventUI
	 * closes it when event 1, 3, 4 or 5 arrives.
	 */
	private void showDelDialog(final DiscountInfo disCountInfo) {
		final LorvenixDialog gyDlg = new LorvenixDialog(this);
		gyDlg.setTitle("删除优惠信息");
		gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1(R.string.queding, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("正在删除，请稍后...");
				discountLogic.delMyDiscountById(userId,
						disCountInfo.getDiscountId());
				gyDlg.dismiss();
			}
		});
		gyDlg.setInfo("删除后优惠信息不再显示，确定删除？");
		gyDlg.show();
	}

	/**
	 * The listed types are the ones onLogicEventUI branches on: -1 page loaded, 0 and 2 load
	 * failures, 1 delete done, 3 whole-list replacement, 4 delete failed, 5 close dialog.
	 */
	@Override
	protected void addInterestedThing() {
		// 拦截所有discountLogic的事件
		discountLogic.addListener(this, -1, 0, 2, 1, 3, 4, 5);
	}

	@Override
	protected void deleteInterestedThing() {
		discountLogic.removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) this.findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);

		// 滚动列表
		myDiscountList = (PullToRefreshListView2) findViewById(R.id.trends_listview);
		myDiscountList.setFastScrollEnabled(true);
		myDiscountList.refresh();
		myDiscountList.setOnItemClickListener(this);
		myDiscountList.setOnItemLongClickListener(this);
		// initFind must run here, before addFooterView below, because it creates mPLoading.
		initFind();

		myDiscountList.setListScroll(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Fades the back-to-top button out 5 s after scrolling stops and in 0.5 s after a
				// finger drag starts, while a fling changes nothing; the visibility itself is set
				// when each animation ends.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					moveHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							move_top.startAnimation(outAn);
						}
					}, 5000);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 用手指触摸滑动
					moveHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							move_top.startAnimation(inAn);
						}
					}, 500);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 当滑到了最后
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > visibleItemCount && hasMore) {
					// Clearing hasMore before the request keeps the scroll callbacks that fire
					// while resting at the bottom from sending the same page again; only a full
					// page sets it back. Example: first 12 plus 8 visible equals 20 total and 20 >
					// 8, so it fires, while 8 items that all fit on screen never trigger paging.
					hasMore = !hasMore;
					// The last held discount id is sent as the paging cursor with direction
					// "decrement" and the page size limit.
					discountLogic
							.getMyDiscountList(
									userId,
									mDiscountListAll
											.get(mDiscountListAll.size() - 1)
											.getDiscountId(), limit,
									"decrement");
				}
			}
		});

		move_top = (ImageView) findViewById(R.id.move_top);
		// 加载进入动画
		inAn = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_in);
		inAn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				move_top.setVisibility(View.VISIBLE);
			}
		});
		// 加载退出动画
		outAn = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_out);
		outAn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				move_top.setVisibility(View.INVISIBLE);
			}
		});
		move_top.setOnClickListener(this);

		// The footer shows the load-more spinner; onLogicEventUI removes it when no more pages
		// remain and adds it back when a full page arrives.
		myDiscountList.addFooterView(mPLoading);
		myDiscountList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A pull sends a request only when items are shown; with an empty list it just
				// calls computeScroll. This listener dereferences myDiscountAdapter, which is
				// created in doInit.
				if (myDiscountAdapter.getDiscountList() != null
						&& myDiscountAdapter.getDiscountList().size() > 0) {
					discountLogic.getMyDiscountList(userId, "0", limit,
							"increment");// 刷新
				} else {
					myDiscountList.computeScroll();
				}

			}
		});

	}

	@Override
	public void doInit() {
		// The loading layout stays until event -1 or 0 switches to the normal layout.
		switchLayout(Layout.LOADING);
		mTitleContent.setText("银联优惠");
		mTitleLeftButton.setOnClickListener(this);

		myDiscountAdapter = new MyDiscountAdapter(MyDiscountActivity.this);
		myDiscountList.setAdapter(myDiscountAdapter);
		// userId must be set before the cache request below, which sends it.
		userId = getUser_2().getmId();
		discountLogic.getCatchMyDiscountList(userId, limit);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_mydiscount;
	}

	public void initFind() {
		// Inflated without a parent because it is attached later as the list footer; this class
		// sets the spinner and load-more text only here.
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old,
				null);
		pProgress = (ProgressBar) mPLoading
				.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading
				.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		} else if (v == move_top) {
			myDiscountList.setSelection(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, DiscountDetailActivity.class);
		// 将discountId与shopId传入DiscountDetailActivity进行接收，用于指定某个discount
		if (position - 1 >= myDiscountAdapter.getDiscountList().size()) {
			return;
		}
		DiscountInfo discountInfo = myDiscountAdapter.getDiscountList().get(
				position - 1);
		if (discountInfo != null) {
			intent.putExtra("discountId", discountInfo.getDiscountId());
			intent.putExtra("shopId", discountInfo.getShopId());

			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 删除对应discountId的优惠
		final DiscountInfo discountInfo = myDiscountAdapter.getItem(position - 1);
		// Uses the same position - 1 offset as onItemClick; returning false reports the long press
		// as not consumed.
		if (discountInfo != null) {
			showDelDialog(discountInfo);
		}
		return false;
	}

	@Override
	protected void onLogicEventUI(Object sender, int type, Object[] params) {
		// Event -1 carries a page: params[0] is the list, params[1] the direction and, from the
		// cache only, params[3] a first-load flag. Other event types carry only a direction or nothing.
		if (sender == discountLogic) {
			// Any event from the logic first ends the pull-to-refresh spinner.
			myDiscountList.onRefreshComplete();

			// The list in params[0] replaces mDiscountListAll rather than being appended here.
			// Both directions apply one rule: with limit 20, a page of 20 sets hasMore and
			// restores the footer if missing, while a page of 7 clears hasMore and removes the
			// footer.
			if (type == -1) {
				// The flag is compared with "frist" exactly as spelled.
				String firstFlag = params.length > 3 ? params[3].toString() : null;
				if (firstFlag != null && firstFlag.equals("frist")) {
					myDiscountList.refresh();
				}
				switchLayout(Layout.NORMAL);
				ArrayList<DiscountInfo> mDiscountLists = (ArrayList<DiscountInfo>) params[0];
				mDiscountListAll = mDiscountLists;
				// 增量 increment 减量 decrement
				String type2 = params[1].toString();

				if (mDiscountLists != null && mDiscountLists.size() != 0) {
					myDiscountAdapter.setDiscountList(mDiscountListAll);
					myDiscountAdapter.notifyDataSetChanged();
					// 滑倒了底部并且入参mDiscountLists数组长度小于20的时候，预示着没有更多数据可加载啦～
					if ("decrement".equals(type2)) {
						if (mDiscountLists.size() < limit) {
							hasMore = false;
							myDiscountList.removeFooterView(mPLoading);
						} else {
							hasMore = true;
							if (myDiscountList.getFooterViewsCount() == 0) {
								myDiscountList.addFooterView(mPLoading);
							}
						}
					} else if ("increment".equals(type2)) {
						if (mDiscountLists.size() < limit) {
							hasMore = false;
							myDiscountList.removeFooterView(mPLoading);
						} else {
							hasMore = true;
							if (myDiscountList.getFooterViewsCount() == 0) {
								myDiscountList.addFooterView(mPLoading);
							}
						}
					}

				} else {
					// 预示着获取的数据为空,解决当我的优惠分页数据正好为整数的时候，list长度不再赋值的时候
					// 当滑倒底部并且刷新时，判断list是否为空，如果为空，则做对应处理
					if ("increment".equals(type2)) {
						// An empty "increment" page shows the empty layout only when the adapter
						// holds nothing yet; an empty "decrement" page just ends paging.
						if (myDiscountAdapter.getDiscountList().size() <= 0) {
							switchLayout(Layout.EMPTY, "暂无数据");
						}
					} else if ("decrement".equals(type2)) {
						hasMore = false;
						myDiscountList.removeFooterView(mPLoading);
					}
				}
			} else if (type == 0) {
				// Load failure: the adapter is reset to the last held list, then a toast is shown
				// if it has items, otherwise the empty layout with the failure text.
				switchLayout(Layout.NORMAL);
				String type2 = params[0].toString();
				if ("increment".equals(type2) || "decrement".equals(type2)) {
					myDiscountAdapter.setDiscountList(mDiscountListAll);
					myDiscountAdapter.notifyDataSetChanged();
					if (myDiscountAdapter.getDiscountList().size() > 0) {
						toast("获取数据失败");
					} else {
						switchLayout(Layout.EMPTY, "获取数据失败", true);
					}
				} else if ("".equals(type2)) {
					switchLayout(Layout.EMPTY, "获取数据失败", true);
				}
			} else if (type == 2) {
				String type2 = params[0].toString();
				// The first two tests are implied by the third, so only an empty direction string
				// shows the network layout; paging and refresh failures leave the list unchanged.
				if (!"increment".equals(type2) && !"decrement".equals(type2)
						&& "".equals(type2)) {
					switchLayout(Layout.EMPTY, "网络未连接", true);
				}
			} else if (type == 1) {// 删除优惠
				closeProgressDialog();
				// 滑倒底部之后再删除，判断是否滑到底部
				if ("decrement".equals(params[0])) {// 滑到底部,并且预加载了第二页
					hasMore = false;
					if (myDiscountList.getFooterViewsCount() != 0) {
						myDiscountList.removeFooterView(mPLoading);
					}
				}
				// 如果adapter list 长度不为零的情况下，需要更新adapter list 和 刷新列表
				if (myDiscountAdapter.getDiscountList().size() != 0) {
					myDiscountAdapter.setDiscountList(mDiscountListAll);
					myDiscountAdapter.notifyDataSetChanged();
				} else {
					switchLayout(Layout.EMPTY, "暂无数据");
				}

			} else if (type == 3) {
				closeProgressDialog();
				// Event 3 carries a whole list that replaces both mDiscountListAll and the adapter
				// contents; an empty or null one shows the empty layout.
				ArrayList<DiscountInfo> mDiscountLists = (ArrayList<DiscountInfo>) params[0];
				this.mDiscountListAll = mDiscountLists;
				if (mDiscountLists != null && mDiscountLists.size() != 0) {
					myDiscountAdapter.setDiscountList(mDiscountListAll);
					myDiscountAdapter.notifyDataSetChanged();
				} else {
					switchLayout(Layout.EMPTY, "暂无数据", true);
				}
			} else if (type == 4) {
				closeProgressDialog();
				toast("删除失败");
			} else if (type == 5) {
				closeProgressDialog();
			}
		}
	}

	@Override
	protected void onRefresh() {
		// Reloads the first page with the same request that a pull-to-refresh sends.
		discountLogic.getMyDiscountList(userId, "0", limit, "increment");
	}
}
