/*
 * Shows a pull-to-refresh list of trend posts, loads it first from cache and then from the trends
 * logic, and lets the user open a post's reply screen, write a new post, or pick or take a photo
 * for upload. Results arrive through onLogicEventUI. Event 0 carries a list plus a type: ""
 * replaces the whole list, "1" replaces it or puts the new items first, and "-1" appends an older
 * page. Events 13 and 14 trigger a refresh when there are new posts, and event 1 reports a failed
 * request. Scrolling to the bottom asks for an older page keyed on the last item's id, gated by
 * isLaoding and m_loadMoreDataState. For photos, redo starts the gallery or camera,
 * onActivityResult decodes the image through initImg, and upload writes a JPEG of at most 800 px
 * per side before passing it to uploadImg.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.TrendsAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.common.ImgUtil;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;
import cn.com.lorvenix.javacore.v11.models.TrendsInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TrendsActivity extends BaseActivity implements AdapterView.OnItemClickListener, TrendsAdapter.CommentItemClickListener,
		LorveNixDialogInterface.ListDialogListener, View.OnClickListener {
	private PullToRefreshListView2 pullToRefreshList;
	private TrendsAdapter mTrendsAdapter;
	private ArrayList<TrendsInfo> trends = new ArrayList<TrendsInfo>();
	// 是否可以加载更多的动态
	private boolean isLaoding = true;
	int num = 1;
	/**
	 * Millisecond timestamp set when the camera is launched; upload reuses it as the name of the
	 * JPEG it writes, so before any capture it is 0.
	 */
	private long currentTime = 0;

	/*************************************************** 上传图片 *****************************************************/
	// 当前选择的图片
	private Bitmap current_bitmap;
	// 图片地址
	private Uri upload_uri;
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT; the camera result is decoded from here rather
	 * than from the returned Intent.
	 */
	private Uri camera_uri;
	/**
	 * File given to uploadImg: the source image, or the re-encoded copy when writing it succeeded.
	 */
	private File upload_file;
	// 图片类型
	public static final String MINE_TYPE_IMAGE = "image/*";
	/**
	 * Row indices in the set_photo_mode list dialog, matched against the chosen row in redo.
	 */
	private static final int LIST_DIALOG_ITEM_IDX_BROWSE_IMAGE = 0;
	private static final int LIST_DIALOG_ITEM_IDX_CREATE_IMAGE = 1;

	/**
	 * Request codes let onActivityResult tell which started activity is returning; the send-reply
	 * code is public.
	 */
	private static final int DIALOG_ID_SET_PHOTO = 12;
	private static final int REQUEST_CODE_BROWSE_IMAGE = 2;
	private static final int REQUEST_CODE_CREATE_IMAGE = 4;
	private static final int REQUEST_CODE_SEND_TRENDS = 5;
	public static final int REQUEST_CODE_SEND_REPLY = 6;

	@Override
	protected void addInterestedThing() {
		// Subscribes to event ids 14, 13, 0 and 1, the ids onLogicEventUI switches on;
		// deleteInterestedThing removes the subscription.
		LogicMgr.getTrendsLogic().addListener(this, 14, 13, 0, 1);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getTrendsLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("影迷动态");
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setOnClickListener(this);
		mTitleRightButton.setBackgroundResource(R.drawable.title_btn_edit);
		pullToRefreshList = (PullToRefreshListView2) findViewById(R.id.trends_listview);
		pullToRefreshList.setOnItemClickListener(this);
		pullToRefreshList.setFastScrollEnabled(true);

		// A pull-down asks for type "1" at position "0" only when the list already has items; with
		// an empty list no request is sent.
		pullToRefreshList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			public void onRefresh() {
				if (mTrendsAdapter.getmTrendsList() != null && mTrendsAdapter.getmTrendsList().size() > 0) {
					LogicMgr.getTrendsLogic().getTrendsList("0", "1");
				} else {
					pullToRefreshList.computeScroll();
				}
			}
		});
		pullToRefreshList.setListScroll(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last row is visible and the rows do not all fit on screen, e.g.
				// first 5 + visible 6 = total 11, and 11 > 6; the counts include header and footer
				// rows.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > visibleItemCount)) {
					// State 0 allows loading; state 2 is set once an older page comes back empty,
					// which stops further bottom loads.
					if (m_loadMoreDataState == 0 && isLaoding == true) {

						// Cleared here so the many onScroll callbacks of one scroll send a single
						// request; it is set back to true when a page comes back with items or an
						// older page fails.
						isLaoding = !isLaoding;
						loadMoreOld();
					}

				}

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// The top button fades out 5 s after scrolling stops and fades in 500 ms after
					// a touch scroll begins.
					moveHandler.postDelayed(new Runnable() {
						public void run() {
							move_top.startAnimation(outAn);
						}
					}, 5000);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					moveHandler.postDelayed(new Runnable() {
						public void run() {
							move_top.startAnimation(inAn);
						}
					}, 500);
					break;
				}
			}
		});

		// 动画
		move_top = (ImageView) findViewById(R.id.move_top);
		inAn = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_in);
		inAn.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Visibility is set only when the animation ends, so after the fade-out the button is
			// INVISIBLE and stops taking clicks.
			public void onAnimationEnd(Animation animation) {
				move_top.setVisibility(View.VISIBLE);
			}
		});
		outAn = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_out);
		outAn.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				move_top.setVisibility(View.INVISIBLE);
			}
		});
		move_top.setOnClickListener(this);
		splitLayout();
		initLoadMore();

	}

	private ImageView move_top;

	// 点击回复动态
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The list header shifts positions by one, so position 1 maps to adapter item 0.
			if ((position - 1) < mTrendsAdapter.getCount() && position - 1 >= 0) { // 排除列表头部和加载更多视图
				TrendsInfo trends = mTrendsAdapter.getItem(position - 1);
				if (trends != null) {
					Intent reply = new Intent(this, TrendsReplyActivity.class);
					reply.putExtra("movieId", trends.getFid());// 代表影片id
					reply.putExtra("trendId", trends.getId());// 代表评论id
					// 动态评论参数
					reply.putExtra("mNickNamne", trends.getmNickNamne());
					reply.putExtra("mDate", trends.getmDate());
					reply.putExtra("mContent", trends.getContent());
					reply.putExtra("mScore", trends.getScore());
					reply.putExtra("mUserId", trends.getUserId());
					reply.putExtra("mUp", trends.getUp());
					reply.putExtra("mDown", trends.getDown());
					reply.putExtra("mFrom", trends.getFrom());
					reply.putExtra("mMoiveName", trends.getMoiveName());
					reply.putExtra("mIsUpOrDown", trends.getIsUpOrDown());
					reply.putExtra("mCity", trends.getCity());
					reply.putExtra("mPortrait", trends.getPortrait());
					reply.putExtra("mMovieId", trends.getMovieId());
					reply.putExtra("mNewsType", trends.getNewsType());
					reply.putExtra("mReply", trends.getReply());
					reply.putExtra("mImageUrl", trends.getImageUrl());
					reply.putExtra("mPlayNum", trends.getPlayNum());
					reply.putExtra("mBigImageUrl", trends.getmBigImageUrl());
					// The reply screen returns under REQUEST_CODE_SEND_REPLY, and onActivityResult
					// then only redraws the list.
					startActivityForResult(reply, REQUEST_CODE_SEND_REPLY);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onClickDown(View view) {
		return false;
	}

	@Override
	protected void onRefresh() {
		pullToRefreshList.refresh();
		pullToRefreshList.setSelection(0);
		// Empty type and position ask for a full reload, which the "" branch of event 0 handles.
		LogicMgr.getTrendsLogic().getTrendsList("", "");
	}

	/** 顶 */
	public boolean onClickUp(View view) {
		// Expects the view's tag to hold its TrendsInfo. When requestUp returns true, the post was
		// already upvoted: a toast shows and true is returned. Otherwise a "+1" appears at the
		// view's screen position.
		TrendsInfo trendsinfo = (TrendsInfo) view.getTag();
		boolean isUp = false;
		if (LogicMgr.getTrendsLogic().requestUp(trendsinfo)) {
			toast("亲，您已经赞过啦~");
			isUp = true;
		} else {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			showAlert(location[0], location[1], "+1");
		}
		return isUp;
	}

	@Override
	public void doInit() {
		// 从缓存获取动态列表
		mTrendsAdapter = new TrendsAdapter(this, 0);
		pullToRefreshList.setAdapter(mTrendsAdapter);
		pullToRefreshList.setOnItemClickListener(this);
		LogicMgr.getTrendsLogic().getTrendsListFromCatch();
		// 开始获取新动态数
		LogicMgr.getTrendsLogic().startGetNewNum();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_trends;
	}

	// 新动态的条数
	int trendsNum = 0;

	@Override
	protected void onLogicEventUI(Object entity, int event, Object[] objects) {
		if (entity == LogicMgr.getTrendsLogic()) {
			// A four-element payload goes through doSwith and any other through switchLayout; both
			// show the NORMAL layout before the event is handled.
			if (objects.length == 4) {
				doSwith(Layout.NORMAL, "", false);
			} else {
				switchLayout(Layout.NORMAL);
			}
			pullToRefreshList.onRefreshComplete();
			switch (event) {
			case 0:
				if (objects != null) {
					normal();
					// The trends field is overwritten by every page that arrives.
					trends = (ArrayList<TrendsInfo>) objects[0];
					String type = (String) objects[1];
					String position = (String) objects[2];
					// A full reload either shows the empty layout or replaces the list, adds the
					// footer and re-arms bottom loading.
					if ("".equals(type)) {
						if (trends == null || trends.size() == 0) {
							empty("没有最新动态");
						} else {
							mTrendsAdapter.setmTrendsList(trends);
							mTrendsAdapter.notifyDataSetChanged();
							loding();
							m_loadMoreDataState = 0;
							isLaoding = true;
						}
					} else if ("1".equals(type)) {
						if (trends != null && trends.size() != 0) {

							// The count stored by event 13 is shown once with the fresh list, then
							// cleared.
							if (trendsNum != 0) {
								toast("有" + trendsNum + "条新动态");
								trendsNum = 0;
							}
							// With a nonzero position the shown items go after the new ones, e.g.
							// 3 new + 20 shown gives 23 with the new at the top.
							if ("0".equals(position)) {
								mTrendsAdapter.setmTrendsList(trends);

							} else {
								trends.addAll(mTrendsAdapter.getmTrendsList());
							}
							mTrendsAdapter.setmTrendsList(trends);
							mTrendsAdapter.notifyDataSetChanged();
						}
					} else if ("-1".equals(type)) {
						// An empty older page removes the footer and sets state 2; a non-empty one
						// is appended and loading is re-armed.
						if (trends == null || trends.size() == 0) {
							// 没有更多的动态
							clearFooter();
							m_loadMoreDataState = 2;
						} else {
							mTrendsAdapter.getmTrendsList().addAll(trends);
							mTrendsAdapter.notifyDataSetChanged();
							m_loadMoreDataState = 0;
							isLaoding = true;
							loding();
						}

					}

				}
				break;
			// The count of newer posts; any at all refreshes the list as event 14 does.
			case 13:
				// There is no break, so execution falls into case 14's check with the count just
				// parsed.
				trendsNum = AndroidUtil.parseInt((String) objects[0]);
			case 14:
				if (trendsNum != 0) {
					pullToRefreshList.refresh();
					LogicMgr.getTrendsLogic().getTrendsList("0", "1");
				}
				break;
			case 1:
				// objects[0] holds the type of the failed request. An initial load shows the error
				// layout only if nothing is displayed. A bottom load re-arms loading so the next
				// scroll retries.
				String url1 = (String) objects[0];
				if ("".equals(url1)) {
					// 首页加载
					if (mTrendsAdapter == null || mTrendsAdapter.getCount() <= 0) {
						error("获取数据失败");
					}
				} else if ("-1".equals(url1)) {
					// 底部加载
					m_loadMoreDataState = 0;
					isLaoding = true;
				}
				break;
			default:
				break;
			}
		}
	}

	// 底部的状态切换
	private void normal() {
		clearFooter();
	}

	/**
	 * The footer is removed before it is added, so it never appears twice.
	 */
	private void loding() {
		clearFooter();
		pullToRefreshList.addFooterView(m_loadMoreData);
	}

	private void splitLayout() {
		switchLayout(Layout.LOADING);
	}

	/** 出错的样式 */
	private void error(String msg) {
		// The error layout shows the refresh button, while the empty layout hides it.
		pullToRefreshList.setVisibility(View.GONE);
		switchLayout(Layout.EMPTY, msg, true);
		mRefresh.setVisibility(View.VISIBLE);
	}

	/** 没有动态的样式 */
	private void empty(String msg) {
		switchLayout(Layout.EMPTY, msg);
		mRefresh.setVisibility(View.GONE);
		pullToRefreshList.setVisibility(View.GONE);

	}

	/** 移除底部刷新 */
	private void clearFooter() {
		pullToRefreshList.setVisibility(View.VISIBLE);
		pullToRefreshList.removeFooterView(m_loadMoreData);
	}

	Handler moveHandler = new Handler();
	private Animation inAn;
	private Animation outAn;

	/** 标题栏按钮及回到顶部按钮的点击 */
	@Override
	public void onClick(View v) {
		// Without hasMnav only a toast shows; with it, a user who is not logged in is sent to the
		// login screen instead of the compose screen.
		if (v == mTitleRightButton) {
			boolean isMnav = LogicMgr.getLoginLogic().hasMnav();
			if (isMnav) {
				boolean islogin = LogicMgr.getLoginLogic().hasLogined();
				if (islogin) {
					Intent send_trnds = new Intent(TrendsActivity.this, SendTrendsActivity.class);
					startActivityForResult(send_trnds, REQUEST_CODE_SEND_TRENDS);
				} else {
					startActivity(new Intent(TrendsActivity.this, NewLoginActivity.class));
				}
			} else {
				toast("登录后才能操作");
			}
		} else if (v == move_top) {
			pullToRefreshList.setSelection(0);
		} else if (v.equals(mTitleLeftButton)) {
			hideInputMode(v);
			finish();
		}
	}

	// 切换上传图片的途径
	@Override
	public void onListDialogOK(int dialogId, ListAdapter la, int which) {
		// which is the tapped row index, passed to redo to pick gallery or camera.
		redo(which);
	}

	@Override
	public void onListDialogCancel(int dialogId, ListAdapter la) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_BROWSE_IMAGE:
			if (resultCode == RESULT_OK) {
				// The gallery returns its content URI in data, while the camera has already
				// written to camera_uri.
				initImg(data.getData(), 0);
				upload(REQUEST_CODE_BROWSE_IMAGE);
			}
			break;
		case REQUEST_CODE_CREATE_IMAGE:
			if (resultCode == RESULT_OK) {
				initImg(camera_uri, 0);
				upload(REQUEST_CODE_CREATE_IMAGE);
			}
			break;
		case REQUEST_CODE_SEND_TRENDS:
			// A result code of 1 from the compose screen triggers a full reload.
			if (resultCode == 1) {
				onRefresh();
			}
			break;
		case REQUEST_CODE_SEND_REPLY:
			mTrendsAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	// 初始化评论用的图
	private void initImg(Uri uri, int level) {
		// Level 0 starts a new decode and resets the retry counter. Each OutOfMemoryError retries
		// one level higher while lowLevel <= 3, so at most levels 1 to 4 are tried. If level 4
		// also fails, current_bitmap stays null and upload reports failure.
		if (level == 0) {
			lowLevel = 0;
		}
		upload_uri = uri;
		Display display = getWindowManager().getDefaultDisplay();
		int targetWidth = display.getWidth();
		int targetHeight = display.getHeight();
		try {
			// The previous bitmap is recycled before decoding so its memory is freed first.
			if (current_bitmap != null) {
				current_bitmap.recycle();
				current_bitmap = null;
			}
			try {
				current_bitmap = ImgUtil.safeDecodeStream(uri, targetWidth, targetHeight, level);
			} catch (java.lang.OutOfMemoryError e) {
				e.printStackTrace();
				if (lowLevel <= 3) {
					lowLevel++;
					initImg(uri, lowLevel);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 加载更多 */
	private void loadMoreOld() {
		// Message 1 shows the load-more progress through handler. The older page is keyed on the
		// last item's id, so the adapter list must be non-empty.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		LogicMgr.getTrendsLogic().getTrendsList(mTrendsAdapter.getmTrendsList().get(mTrendsAdapter.getmTrendsList().size() - 1).getId() + "", "-1");
	}

	int lowLevel = 0;
	/**
	 * Message codes 0, 1 and 2 each go to loadMoreDataProgressBar; any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadMoreDataProgressBar(msg.what);
				break;
			case 1:
				loadMoreDataProgressBar(msg.what);
				break;
			case 2:
				loadMoreDataProgressBar(msg.what);
				break;
			default:
				break;
			}
		}
	};

	/** 上传图片 */
	private void upload(int requestcode) {
		String sourcePath = null;
		File f_page = null;
		// The camera path comes straight from the file URI. A gallery path comes from the
		// MediaStore DATA column, falling back to the URI path.
		if (requestcode == REQUEST_CODE_CREATE_IMAGE) {
			sourcePath = upload_uri.getPath();
		} else {
			sourcePath = getAbsoluteImagePath(upload_uri);
			if (sourcePath == null) {
				sourcePath = upload_uri.getPath();
			}
		}
		// Fails with a toast when no path was found or the decode left no bitmap.
		if (sourcePath == null || current_bitmap == null) {
			Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
		} else {
			upload_file = new File(sourcePath);
			try {
				int targetImgSize = 0;
				// Only the longer side decides the scale, e.g. 3000x2000 gives a scale of 800/3000
				// and a bitmap of 800x533; an image of 800 px or less is written unscaled.
				int max = Math.max(current_bitmap.getWidth(), current_bitmap.getHeight());
				// Writes into the camera folder under the currentTime name; for a camera photo
				// that is the captured file itself.
				File f = new File(AndroidFileUtils.getRoot(this) + "/camera/", currentTime + ".jpg");
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}
				// Registers the file for deletion when the VM exits.
				f.deleteOnExit();
				if (max > 800) {
					targetImgSize = 800;
					float scale = (float) targetImgSize / max;
					Bitmap targetBitmap = ImgUtil.scaleImg(current_bitmap, (int) (current_bitmap.getWidth() * scale), (int) (current_bitmap.getHeight() * scale));
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
					try {
						targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
					} finally {
						bos.close();
					}
					targetBitmap.recycle();
				} else {
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
					try {
						current_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
					} finally {
						bos.close();
					}
				}
				// Reached only when the JPEG was written; after an IOException upload_file stays
				// the source file.
				f_page = f;
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (f_page != null) {
				upload_file = f_page;
			}
			LogicMgr.getTrendsLogic().uploadImg(upload_file);

		}
	}

	private String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Returns null when the query yields no cursor or no rows, letting upload fall back to the
		// URI path.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		} else {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (!cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(column_index);
		}
	}

	/** 切换上传图片方式 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_SET_PHOTO: {
			// Passes this activity as the listener, so the chosen row arrives in onListDialogOK.
			dialog = DialogUtil.createListDialog(this, id, android.R.drawable.ic_dialog_info, "设置主题", getResources().getStringArray(R.array.set_photo_mode), 0, this);
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * 重新上传图片
	 */
	private void redo(int which) {
		switch (which) {
		case LIST_DIALOG_ITEM_IDX_BROWSE_IMAGE: {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(MINE_TYPE_IMAGE);
			startActivityForResult(intent, REQUEST_CODE_BROWSE_IMAGE);
			break;
		}
		case LIST_DIALOG_ITEM_IDX_CREATE_IMAGE: {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 照片的命名，目录，文件名前缀，后缀组成临时文件
				currentTime = System.currentTimeMillis();
				File file = new File(AndroidFileUtils.getRoot(this) + "/camera/", currentTime + ".jpg");
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				// 生成该照片的Uri
				camera_uri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, camera_uri);
				startActivityForResult(intent, REQUEST_CODE_CREATE_IMAGE);
			} catch (ActivityNotFoundException e) {
				// Reached when no activity can handle the capture intent; only a toast is shown.
				toast(getString(R.string.setting_open_camera_fail));
			}
			break;
		}
		default:
		}
	}

}
