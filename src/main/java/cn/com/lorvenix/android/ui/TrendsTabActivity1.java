/*
 * Shows a pull-to-refresh list of bulletin messages that an OffLineLogic instance supplies, and
 * handles the list's paging, loading footer, empty and error layouts, and a fade-in scroll-to-top
 * button. doInit first asks the logic for cached messages. Pulling to refresh, the menu or a city
 * change then requests the newest page, and scrolling to the bottom requests older ones. All
 * results come back through onLogicEventUI, which rebinds the adapter and sets the shared hasMore
 * flag that gates the next bottom-of-list request. Menu items, city selection and a back key
 * passed to the parent activity round out the screen.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.OffLineLogic;
import cn.com.lorvenix.android.ui.adapter.LorveNixBulletinAdapter1;
import cn.com.lorvenix.android.ui.adapter.TextListAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2.OnRefreshListener;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.Message;

import java.util.ArrayList;

public class TrendsTabActivity1 extends BaseActivity implements
		OnClickListener, OnLongClickListener {

	/**
	 * The pull-to-refresh list. Its footer is the mPLoading view, added or removed as hasMore
	 * changes.
	 */
	private PullToRefreshListView2 BulletinList;

	public Menu mMenu;

	OffLineLogic offLineLogic = new OffLineLogic();

	private ImageView move_top;

	private LorveNixBulletinAdapter1 lorvenixBulletinAdapter;

	/**
	 * Last non-empty list returned by event 29. Event 32 rebinds to it, and its last element
	 * supplies the message id for the next older-page request.
	 */
	ArrayList<Message> mMsgList = new ArrayList<Message>();

	/**
	 * Gate for loading older pages. onScroll clears it before each request so that scrolling at
	 * the bottom sends one request, and the event handlers set it again.
	 */
	private boolean hasMore = false;

	/**
	 * Page size used to judge whether a returned list may have more pages.
	 */
	private int limit = 8;

	private View listHeader;
	private LinearLayout cardLayout;
	private ImageView cardAdvert;
	private LinearLayout cardListLayout;

	private ProgressBar pProgress = null;

	private TextView pLoadText = null;
	private View mPLoading;

	private String startId = "";
	private boolean isLaoding = true;
	private Animation inAn;
	private Animation outAn;

	@Override
	protected int getContentView() {
		return R.layout.activity_trends;
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleContent.setVisibility(View.VISIBLE);
		// Fast scroll is enabled so long lists can be dragged quickly.
		BulletinList = (PullToRefreshListView2) findViewById(R.id.trends_listview);
		BulletinList.setFastScrollEnabled(true);
		mHomeButton.setVisibility(View.GONE);
		// initFind must run before addFooterView below, because it creates the mPLoading footer
		// view.
		initFind();

		BulletinList.setListScroll(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 正在滑动
					// Fades the scroll-to-top button in half a second after a touch scroll begins.
					moveHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							move_top.startAnimation(inAn);
						}
					}, 500);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态

					// Fades the button out five seconds after scrolling stops.
					moveHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							move_top.startAnimation(outAn);
						}
					}, 5000);
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is visible and the list is longer than one screen. For
				// example, rows 10 to 17 visible out of 18 gives 10 + 8 = 18. The length check
				// keeps a short list from paging on its own.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& totalItemCount > visibleItemCount) {
					if (hasMore) {
						hasMore = !hasMore;
						// Asks for messages older than the last one held, in the "decrement"
						// direction.
						offLineLogic.getLorveNixBulletinList(mMsgList.get(
								mMsgList.size() - 1).getMessageid(),
								"decrement");
					}
				}
			}
		});

		move_top = (ImageView) findViewById(R.id.move_top);
		inAn = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_in);
		// Visibility is set only when the animation ends, so the button keeps its final state
		// after the alpha animation finishes.
		inAn.setAnimationListener(new AnimationListener() {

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

		outAn = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_out);
		outAn.setAnimationListener(new AnimationListener() {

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

		BulletinList.addFooterView(mPLoading);

		BulletinList.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				TraceLog.saveTraceLog("103,101002,活动列表刷新");

				// When the adapter has no messages, a pull does not send a request and the list is
				// only asked to recompute its scroll.
				if (null == lorvenixBulletinAdapter.getMessageList()
						|| lorvenixBulletinAdapter.getMessageList().size() <= 0) {
					BulletinList.computeScroll();
					return;
				}

				offLineLogic.getLorveNixBulletinList("0", "increment");
			}
		});
	}

	public void initFind() {
		// Builds the loading footer: a spinner with a "getting more" label.
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
		pProgress = (ProgressBar) mPLoading
				.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading
				.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}

	Handler moveHandler = new Handler();

	@Override
	public void doInit() {
		// Stays in the loading layout until the logic reports a result.
		switchLayout(Layout.LOADING);
		mTitleContent.setText("活动");
		mTitleLeftButton.setOnClickListener(this);

		lorvenixBulletinAdapter = new LorveNixBulletinAdapter1(this,
				BulletinList);

		BulletinList.setAdapter(lorvenixBulletinAdapter);
		// Starts with the cached list. Later pages come from getLorveNixBulletinList.
		offLineLogic.getCatchMessage();
	}

	@Override
	protected void addInterestedThing() {
		// 30: load failed, 31: no network, 32: cached list, 29: list loaded
		offLineLogic.addListener(this, 30, 31, 32, 29);
		// 24: city changed
		LogicMgr.getMovieListLogic().addListener(this, 24);
	}

	@Override
	protected void onLogicEventUI(Object sender, int ID, Object[] param) {
		if (sender == offLineLogic) {
			// Every event from the bulletin logic ends the pull-to-refresh indicator, whatever its
			// outcome.
			BulletinList.onRefreshComplete();
			if (ID == 29) {
				switchLayout(Layout.NORMAL);
				// param[0] is the returned list and param[1] its direction. The adapter receives
				// the whole list and replaces what it showed before.
				ArrayList<Message> tempMsg = (ArrayList<Message>) param[0];
				String direction = param[1].toString();
				if (tempMsg != null && tempMsg.size() != 0) {
					mMsgList = tempMsg;
					lorvenixBulletinAdapter.setMessageList(tempMsg);
					lorvenixBulletinAdapter.notifyDataSetChanged();
					if ("decrement".equals(direction)) {
						// A list whose size is not a multiple of limit is treated as the last
						// page. For 13 items, 13 % 8 = 5, so paging stops and the footer goes. For
						// 16 items, 16 % 8 = 0, so hasMore stays true and the footer is kept.
						if (tempMsg.size() % limit < limit
								&& tempMsg.size() % limit > 0) {
							hasMore = false;
							if (BulletinList.getFooterViewsCount() != 0)
								BulletinList.removeFooterView(mPLoading);
						} else {
							hasMore = true;
							if (BulletinList.getFooterViewsCount() == 0)
								BulletinList.addFooterView(mPLoading);
						}
					} else if ("increment".equals(direction)) {
						if (tempMsg.size() % limit < limit
								&& tempMsg.size() % limit > 0) {
							hasMore = false;
							BulletinList.removeFooterView(mPLoading);
						} else {
							hasMore = true;
							if (BulletinList.getFooterViewsCount() == 0)
								BulletinList.addFooterView(mPLoading);
						}
					}
				} else {
					// An empty newer-page result keeps any messages already shown, and shows the
					// empty layout only when there are none.
					if ("increment".equals(direction)) {
						if (lorvenixBulletinAdapter.getMessageList().size() > 0) {
						} else {
							switchLayout(Layout.EMPTY, "暂无数据", true);
						}
					} else if ("decrement".equals(direction)) {
						// An empty older-page result means there is nothing further back, so
						// paging stops.
						hasMore = false;
						if (BulletinList.getFooterViewsCount() != 0)
							BulletinList.removeFooterView(mPLoading);
					}
				}
			} else if (ID == 30) {
				switchLayout(Layout.NORMAL);
				// Here param[0] is the direction. After a failed older-page load, hasMore is set
				// again so the next scroll to the bottom retries.
				String direction = param[0].toString();
				if ("decrement".equals(direction))
					hasMore = true;
				if ("increment".equals(direction)
						|| "decrement".equals(direction)) {
					// With messages already on screen, a failure is only a toast, so the list
					// stays visible.
					if (lorvenixBulletinAdapter.getMessageList().size() > 0) {
						toast("获取数据失败");
					} else {
						switchLayout(Layout.EMPTY, "获取数据失败", true);
					}
				} else if ("".equals(direction)) {
					switchLayout(Layout.EMPTY, "暂无数据", true);
				}
			} else if (ID == 31) {
				String direction = param[0].toString();
				// With no network, paged requests show nothing. Only a request with an empty
				// direction shows the no-network layout.
				if ("increment".equals(direction)
						|| "decrement".equals(direction)) {
				} else {
					if ("".equals(direction)) {
						switchLayout(Layout.EMPTY, "网络未连接", true);
					}
				}
			} else if (ID == 32) {
				// Rebinds to the stored mMsgList rather than to param, and turns paging off.
				lorvenixBulletinAdapter.setMessageList(mMsgList);
				lorvenixBulletinAdapter.notifyDataSetChanged();
				hasMore = false;
				if (BulletinList.getFooterViewsCount() != 0)
					BulletinList.removeFooterView(mPLoading);
			}
		} else if (sender == LogicMgr.getMovieListLogic()) {
			if (ID == 24) {
				// A city change updates HomeActivity's city and reloads the first page.
				HomeActivity.changeCity1(((String) param[0]));
				onRefresh();
			}
		}
	}

	@Override
	protected void deleteInterestedThing() {
		offLineLogic.removeListener(this);

		LogicMgr.getMovieListLogic().removeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 4 and 5 match the items added in onPrepareOptionsMenu.
		if (item.getItemId() == 4) {
			onRefresh();
		} else if (item.getItemId() == 5) {
			selectCity();
		} else if (item.getItemId() == 6) {
			startActivity(new Intent(this, SearchTabActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Items are added only on the first prepare. mMenu marks that, so repeated menu openings
		// don't duplicate entries.
		if (mMenu == null) {
			int itemId = Menu.FIRST;
			menu.add(Menu.FIRST, 5, itemId++,
					R.string.menu_selectcity);
			menu.add(Menu.FIRST, 4, itemId++, R.string.menu_refresh);
			mMenu = menu;
		}
		return true;
	}

	@Override
	protected void onRefresh() {
		TraceLog.saveTraceLog("103,101002,活动列表刷新");
		offLineLogic.getLorveNixBulletinList("0", "increment");
	}

	private void initListHeader() {
		listHeader = inflater.inflate(R.layout.item_trends_head, null);
		cardAdvert = (ImageView) listHeader.findViewById(R.id.img_card_advert);
		cardAdvert.setOnClickListener(null);
		cardLayout = (LinearLayout) listHeader.findViewById(R.id.card_layout);
		cardListLayout = (LinearLayout) listHeader
				.findViewById(R.id.card_list_layout);
	}

	private void initImg(final ImageView img, ImageView cardImg,
			int clumCont, int rowCont, ArrayList<Message> msgs, int visible) {
		// Cells are laid out three per row, so the message index is row × 3 + column. Row 1,
		// column 2 is index 5 and is shown only if msgs holds at least 6 items.
		if (rowCont * 3 + clumCont < msgs.size()) {
			img.setVisibility(View.VISIBLE);
			cardImg.setVisibility(View.VISIBLE);
			final Message message = msgs.get(rowCont * 3 + clumCont);
			try {

				String url = message.getmNewsInfoList().get(0).mImg;
				// Uses the image logic's bitmap when it returns one. Otherwise a download is
				// requested, and the callback sets the background once a non-null bitmap arrives.
				Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
				img.setBackgroundResource(visible);
				if (bitmap == null) {
					LogicMgr.getImageLogic().getBitmap(url,
							new OnImageDownLoad() {

								@Override
								public void onImageDownLoad(String url,
										Bitmap bitmap) {
									if (bitmap != null) {
										img.setBackgroundDrawable(new BitmapDrawable(
												bitmap));
									}
								}
							}, 7777);
				} else {
					img.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
				cardImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LorveNixApplication
								.getApplictionContext(),
								CardListActivity1.class);
						intent.putExtra("cardId", message.getMessageid());
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				cardImg.setVisibility(View.INVISIBLE);
				img.setVisibility(View.INVISIBLE);
			}
		} else {
			cardImg.setVisibility(View.INVISIBLE);
			img.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		} else if (v == move_top) {
			// Jumps the list back to its first row.
			BulletinList.setSelection(0);
		}
	}

	LorvenixDialog dialog1;

	private void selectCity() {
		startActivity(new Intent(this, SelectCityActivity.class));
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	public void showTipDialog(final String city) {
		final LorvenixDialog gyDlg = new LorvenixDialog(this);
		// Cancel only closes the dialog. Confirm passes the city to the movie list logic before
		// closing.
		gyDlg.setButton2(R.string.quxiao, new OnClickListener() {
			@Override
			public void onClick(View v) {
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1(R.string.queding, new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogicMgr.getMovieListLogic().changeCity(city);
				gyDlg.dismiss();
			}
		});
		gyDlg.setInfo("  您当前所在城市是\"" + city + "\"，是否切换城市？");
		gyDlg.show();
	}

	public void showDialog() {
		// Any earlier dialog1 is dismissed first, so only one selection dialog is open at a time.
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		ArrayList<String> texts = new ArrayList<String>();
		texts.add("删除消息");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View infoView = inflater.inflate(R.layout.widget_area_select, null,
				false);
		ListView select = (ListView) infoView.findViewById(R.id.area);
		TextListAdapter adapter = new TextListAdapter(this);
		adapter.setmTexts(texts);
		select.setAdapter(adapter);
		dialog1 = new LorvenixDialog(this);
		dialog1.setInfo(infoView);
		dialog1.setTitle("活动");
		dialog1.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to the parent activity that hosts this one.
			return getParent().onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
