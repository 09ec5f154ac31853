/*
 * Lists nearby-merchant discounts for a cinema in pages of limit items, with pull-to-refresh and
 * load-more on scroll. Requests go through DiscountLogic with a method tag: "" fetches the first
 * page and replaces the list, while "decrement" fetches from the current row count and appends.
 * Replies come back as logic events 6, 7 and 8, which update the shared discounts list, the
 * adapter, the empty page and the load-more footer. The scroll listener, the isLaoding flag and
 * the handler together stop scrolling from starting a second load-more before the previous page
 * arrives.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.DiscountLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.DiscountInfo;

import java.util.ArrayList;

/**
 * 周边商家列表
 */
public class PerimeterBusinessActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView listView;
	private BusinessAdapter adapter;
	private String cinemaId;
	/**
	 * onLogicEventUI handles only events from this instance, matched by identity.
	 */
	private DiscountLogic discountLogic = new DiscountLogic();

	/**
	 * Page size. A reply with at least this many items is taken to mean more pages exist.
	 */
	private int limit = 10;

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
		mTitleContent.setText("周边商家优惠");

		cinemaId = getIntent().getStringExtra("cinemaId");

		adapter = new BusinessAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads from offset 0 with the "" tag, so the reply replaces the
				// list.
				discountLogic.getPerimeterBusiness(cinemaId, 0, limit, "");
			}
		});
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.setOnScrollListener(m_onScrollListener);
		initLoadMore();

		discountLogic.getPerimeterBusiness(cinemaId, 0, limit, "");

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_perimeter_business;
	}

	@Override
	protected void addInterestedThing() {
		// Subscribes only to events 6, 7 and 8, the three codes onLogicEventUI handles;
		// deleteInterestedThing drops them.
		discountLogic.addListener(this, 6, 7, 8);

	}

	@Override
	protected void deleteInterestedThing() {
		discountLogic.removeListener(this);
	}

	@Override
	protected void onLogicEventUI(Object sender, int what, Object[] args) {
		if (sender == discountLogic) {
			// Both args are cast before the event code is checked, so every event from
			// discountLogic must carry the list (possibly null) at index 0 and the method tag at
			// index 1.
			ArrayList<DiscountInfo> newData = (ArrayList<DiscountInfo>) args[0];
			String method = (String) args[1];

			if (what == 6) {
				listView.onRefreshComplete();
				// A null list on a first-page load shows the empty page only when nothing is
				// listed yet; a null on a load-more leaves the list as it is.
				if (newData == null) {
					if ("".equals(method) && adapter.getCount() <= 0)
						switchLayout(Layout.EMPTY, "未找到周边优惠信息！");
				} else {
					switchLayout(Layout.NORMAL);
					// Appending keeps earlier pages. With limit 10, a reply of 10 keeps a footer
					// for another page, and a reply of 4 removes it.
					if ("decrement".equals(method)) {
						discounts.addAll(newData);
						if(newData.size()>=limit){
							setMoreFooter();
						}else{
							removeMoreFooter();
						}
					} else {
						discounts.clear();
						discounts.addAll(newData);
						if(newData.size()>=limit){
							setMoreFooter();
						}else{
							removeMoreFooter();
						}
					}

					// setList copies into the adapter's own list, so discounts stays the master
					// copy.
					adapter.setList(discounts);
					adapter.notifyDataSetChanged();
				}
			} else if (what == 7) {
				listView.onRefreshComplete();
				// The empty page appears only when a first-page load finds no rows. A failed
				// load-more drops the footer, and isLaoding stays false.
				if ("".equals(method) && adapter.getCount() <= 0)
					switchLayout(Layout.EMPTY, "获取数据失败", true);
				else if ("decrement".equals(method)) {
					removeMoreFooter();
				}
			} else if (what == 8) {
				listView.onRefreshComplete();
				if ("".equals(method) && adapter.getCount() <= 0)
					//  此时应该是没有周边优惠
					switchLayout(Layout.EMPTY, "未找到周边优惠信息！");
				else if ("decrement".equals(method)) {
					removeMoreFooter();
				}
			}
		}
	}

	// 保存所有商家优惠，更新列表时使用
	private ArrayList<DiscountInfo> discounts = new ArrayList<DiscountInfo>();

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		}
	}

	@Override
	protected void onRefresh() {
		discountLogic.getPerimeterBusiness(cinemaId, 0, limit, "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The list position is shifted down by one before lookup. getItem returns null for an
			// index outside the data, and the exception raised when item is then used is caught
			// and only logged.
			DiscountInfo item = adapter.getItem(position - 1);
			Intent intent = new Intent(this, DiscountDetailActivity.class);
			intent.putExtra("discountId", item.getDiscountId());
			intent.putExtra("shopId", item.getShopId());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only while a load-more footer is armed. The scroll listener clears it when it fires,
	 * and setMoreFooter sets it again.
	 */
	private boolean isLaoding = false;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cases 1 and 2 detach the scroll listener while the inherited progress footer changes
			// state; case 0 reattaches it. Only 1 is sent from this class.
			switch (msg.what) {
			case 0:
				loadMoreDataProgressBar(msg.what);
				listView.setOnScrollListener(m_onScrollListener);
				break;
			case 1:
				// 加载过程中取消滚动监听
				loadMoreDataProgressBar(msg.what);
				listView.setOnScrollListener(null);// 取消监听
				break;
			case 2:
				loadMoreDataProgressBar(msg.what);
				listView.setOnScrollListener(null);
				break;
			}
		}
	};

	private void loadMoreOld() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);

		// The offset is the number of rows already shown, read on the UI thread before the worker
		// starts.
		final int offset = adapter.getCount();
		// The request runs on a new thread, and its reply returns through onLogicEventUI as a
		// "decrement" event.
		new Thread() {
			@Override
			public void run() {
				discountLogic.getPerimeterBusiness(cinemaId,
						offset, limit, "decrement");
			}
		}.start();
	}

	private void removeMoreFooter() {
		// The guard attempts removal only when some footer exists.
		if (listView.getRefreshableView().getFooterViewsCount() > 0) {
			listView.getRefreshableView().removeFooterView(
					m_loadMoreData);
		}

	}

	private void setMoreFooter() {
		// Removing first keeps the same footer from being added twice when consecutive pages are
		// full.
		removeMoreFooter();// 先移除以前的
		// Resets the inherited load-more state to 0, which the scroll listener requires, then
		// re-arms isLaoding and the listener.
		m_loadMoreDataState = 0;
		listView.getRefreshableView().addFooterView(
				m_loadMoreData);
		isLaoding = true;
		listView.setOnScrollListener(m_onScrollListener);
	}

	public static class BusinessAdapter extends BaseAdapter {

		private ArrayList<DiscountInfo> list = new ArrayList<DiscountInfo>();
		private LayoutInflater inflater;

		public BusinessAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public DiscountInfo getItem(int position) {
			// Returns null instead of throwing for a position outside the list.
			DiscountInfo item = null;
			try {
				item = list.get(position);
			} catch (Exception e) {
			}

			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.item_business_list, null);
			}

			// Because convertView is reused, the row's old tag and image are overwritten below.
			final DiscountInfo item = list.get(position);

			ImageView image = (ImageView) view.findViewById(R.id.shop_image);

			TextView name = (TextView) view.findViewById(R.id.name);
			TextView distance = (TextView) view.findViewById(R.id.distance);
			TextView desc = (TextView) view.findViewById(R.id.desc);
			TextView validity = (TextView) view.findViewById(R.id.validity);

			name.setText(item.getName());

			float dis = AndroidUtil.string2float(AndroidUtil.null2zero(item
					.getDistance()));
			// Distance is read as a kilometre string, with a missing value treated as zero. Below
			// 1 it shows whole metres, e.g. 0.345 gives 345米. Otherwise it truncates to two
			// decimals, e.g. 2.348 gives (int)234.8 / 100 = 2.34千米.
			if (dis < 1) {
				distance.setText((int) (dis * 1000) + "米");
			} else {
				distance.setText((int) (dis * 100) / (float) 100 + "千米");
			}
			desc.setText(item.getDesc());
			validity.setText("有效期：" + item.getValidity());

			// The tag joins discount id, shop id and position, so a late download finds only a row
			// still bound to this item. A recycled row has been retagged and is skipped.
			final String tempId = item.getDiscountId() + "_"
					+ item.getShopId() + "_" + position;
			image.setTag(tempId);

			String url = item.getImage();
			Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
			if (bitmap != null) {
				image.setImageDrawable(new BitmapDrawable(bitmap));
			} else {
				// 下载完成前显示默认图片
				image.setImageResource(R.drawable.cinema_image);
				final ImageView temp = image;
				LogicMgr.getImageLogic().getBitmap(url, new OnImageDownLoad() {
					@Override
					public void onImageDownLoad(String id, Bitmap bm) {
						// With a parent, the bitmap goes to whichever view still carries the tag;
						// without one, it falls back to the ImageView captured here.
						if (parent != null) {

							ImageView view = (ImageView) parent
									.findViewWithTag(tempId);
							if (view != null && bm != null) {
								view.setImageDrawable(new BitmapDrawable(bm));
							}
						} else {// 传入listview 为null 避免图片重复显示到别的图片上，
							if (bm != null) {
								temp.setImageBitmap(bm);
							}
						}
					}
				});
			}

			return view;
		}

		public void setList(ArrayList<DiscountInfo> list) {
			// A null list is ignored, and the previous rows stay.
			if (list != null) {
				this.list.clear();
				this.list.addAll(list);
			}
		}
	}

	/** 监听上下滚动 */
	private AbsListView.OnScrollListener m_onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// 滚动到最后时加载更多
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > visibleItemCount
					&& m_loadMoreDataState == 0 && isLaoding) {
				isLaoding = !isLaoding;
				loadMoreOld();
			}
		}
	};
}
