/*
 * Lists other shops for one discount, in pages of limit rows, with a load-more footer. The
 * discount and shop ids come from the launching intent's discountId and shopId. The first load and
 * a pull-down call getOtherShop with offset 0 and method "". Reaching the end of the list calls it
 * on a new thread, with the current row count as offset and method "decrement". Answers come back
 * as DiscountLogic events 9, 10 and 11 in onLogicEventUI. The isLaoding flag, the base-class
 * footer state and the handler together gate the scroll listener: setMoreFooter arms it and
 * loadMoreOld disarms it, so one arming yields one page request.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.DiscountLogic;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.DiscountInfo;

import java.util.ArrayList;

public class OtherShopListActivity extends BaseActivity implements View.OnClickListener {
	private DiscountLogic discountLogic = new DiscountLogic();
	private PullToRefreshListView listView;
	private OtherShopAdapter adapter;
	private int limit = 10;
	private ArrayList<DiscountInfo> discounts = new ArrayList<DiscountInfo>();
	private String discountId;
	private String shopId;

	private boolean isLaoding = false;

	/**
	 * Created with the activity, so its messages run on that thread. Code 0 reattaches the scroll
	 * listener, while codes 1 and 2 detach it; each code is passed on to loadMoreDataProgressBar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadMoreDataProgressBar(msg.what);
				listView.setOnScrollListener(m_onScrollListener);
				break;
			case 1:
				loadMoreDataProgressBar(msg.what);
				listView.setOnScrollListener(null);
				break;
			case 2:
				loadMoreDataProgressBar(msg.what);
				listView.setOnScrollListener(null);
				break;
			default:
				break;
			}
		}

	};

	private AbsListView.OnScrollListener m_onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fires when the last visible row is the last item, the list is longer than the screen
			// and the footer state is 0. For example, first 3 plus 8 visible equals a total of 11.
			if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > visibleItemCount)
					&& m_loadMoreDataState == 0) {
				if (isLaoding) {
					// The flag is cleared before the request, so further scroll callbacks do
					// nothing until setMoreFooter sets it again.
					isLaoding = !isLaoding;
					loadMoreOld();
					return;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};

	private void loadMoreOld() {
		Message msg = new Message();
		// Message 1 detaches the scroll listener and updates the footer progress before the
		// request starts.
		msg.what = 1;
		handler.sendMessage(msg);

		// The offset is the number of rows already shown. With 10 rows loaded and a limit of 10,
		// the next request asks for rows starting at 10.
		final int c_offset = adapter.getCount();
		new Thread() {

			@Override
			public void run() {
				// Runs off the UI thread; the result comes back through the listener as event 9,
				// 10 or 11.
				discountLogic.getOtherShop(discountId, shopId, c_offset, limit, "decrement");
			}
		}.start();
	}

	private void removeMoreFooter() {
		// Removes the footer only when the list reports at least one footer view.
		if (listView.getRefreshableView().getFooterViewsCount() > 0) {
			listView.getRefreshableView().removeFooterView(m_loadMoreData);
		}
	}
	
	private void setMoreFooter() {
		// The footer is removed first, so that repeated full pages never add it twice.
		removeMoreFooter();
		m_loadMoreDataState = 0;
		listView.getRefreshableView().addFooterView(m_loadMoreData);
		isLaoding = true;
		listView.setOnScrollListener(m_onScrollListener);
	}	

	@Override
	protected void addInterestedThing() {
		discountLogic.addListener(this, 9, 10, 11);
	}

	@Override
	protected void deleteInterestedThing() {
		discountLogic.removeListener(this);
	}

	@Override
	public void doFindView() {
		listView = (PullToRefreshListView) findViewById(R.id.business_list);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
	}

	@Override
	public void doInit() {
		switchLayout(Layout.LOADING);
		mTitleContent.setText("其他优惠门店");
		// Both ids are read from the intent that started this screen and are reused for every page
		// request.
		discountId = getIntent().getStringExtra("discountId");
		shopId = getIntent().getStringExtra("shopId");

		adapter = new OtherShopAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				discountLogic.getOtherShop(discountId, shopId, 0, limit, "");
			}
		});
		listView.setOnScrollListener(m_onScrollListener);
		initLoadMore();

		discountLogic.getOtherShop(discountId, shopId, 0, limit, "");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_perimeter_business;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] args) {
		// Events from any other sender are ignored. args[0] is the page of shops and args[1] is
		// the method string sent with the request.
		if (sender == discountLogic) {
			ArrayList<DiscountInfo> discountList = (ArrayList<DiscountInfo>) args[0];
			String method = (String) args[1];
			if (eventId == 9) {
				listView.onRefreshComplete();
				// A null list switches to the empty layout only for a first-page request while no
				// rows are showing.
				if(discountList == null){
					if("".equals(method)&&adapter.getCount()<=0){
						switchLayout(Layout.EMPTY,"暂无数据！");
					}
				}else{
					switchLayout(Layout.NORMAL);
					// "decrement" appends the page to the rows already shown; any other method
					// replaces them.
					if ("decrement".equals(method)) {
						discounts.addAll(discountList);
						// A full page suggests more rows exist: 10 rows with a limit of 10 arms
						// the footer, while 7 rows remove it.
						if (discountList.size() >= limit) {
							setMoreFooter();
						} else {
							removeMoreFooter();
						}
					} else {
						discounts.clear();
						discounts.addAll(discountList);
						if (discountList.size() >= limit) {
							setMoreFooter();
						} else {
							removeMoreFooter();
						}
					}
					
					// setList copies the rows into the adapter's own list before the view is
					// refreshed.
					adapter.setList(discounts);
					adapter.notifyDataSetChanged();
				}
			} else if (eventId == 10) {
				listView.onRefreshComplete();
				// For a first-page request with no rows, shows the empty layout with a failure
				// text and true as the extra flag. A failed page load only removes the footer.
				if(("".equals(method)&&adapter.getCount()<=0)){
					switchLayout(Layout.EMPTY, "获取数据失败", true);
				}else if ("decrement".equals(method)) {
						removeMoreFooter();
				}
			} else if (eventId == 11) {
				listView.onRefreshComplete();
				// Same handling as event 10, but the empty layout gets the no-data text and no
				// flag.
				if("".equals(method)&&adapter.getCount()<=0){
					switchLayout(Layout.EMPTY,"暂无数据！");
				}else if("decrement".equals(method)){
						removeMoreFooter();
				}
			}
		}
	}

	@Override
	protected void onRefresh() {
		discountLogic.getOtherShop(discountId, shopId, 0, limit, "");
	}

	public static class OtherShopAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<DiscountInfo> list = new ArrayList<DiscountInfo>();

		public OtherShopAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public DiscountInfo getItem(int position) {
			// An out-of-range position returns null instead of throwing.
			try {
				return list.get(position);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row view is reused; a new row is inflated only when none is given.
			if (view == null) {
				view = inflater.inflate(R.layout.item_other_shop_list, null);
			}
			DiscountInfo item = list.get(position);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView distance = (TextView) view.findViewById(R.id.distance);
			TextView tel = (TextView) view.findViewById(R.id.tel);
			TextView address = (TextView) view.findViewById(R.id.address);

			name.setText(item.getName());

			// The distance text goes through null2zero and string2float to become a float.
			float dist = AndroidUtil.string2float(AndroidUtil.null2zero(item.getDistance()));
			// Values below 1 are shown as whole metres (0.5 becomes 500米). Other values are
			// truncated to two decimals (1.234 becomes 1.23千米).
			if (dist < 1) {
				distance.setText((int) (dist * 1000) + "米");
			} else {
				distance.setText(((int) (dist * 100)) / (float) 100 + "千米");
			}
			tel.setText(item.getTel());
			address.setText(item.getAddress());
			return view;
		}

		public void setList(ArrayList<DiscountInfo> list) {
			// A null list is ignored, so the adapter keeps its previous rows.
			if (list != null) {
				this.list.clear();
				this.list.addAll(list);
			}
		}
	}

}
