/*
 * Shows a dialog that lists share targets and starts the share for the row the user taps. show()
 * calls init(), which builds one ShareItem per target. Each item carries an Intent whose extras
 * hold the title, movie id, image URL, channel type and, for some channels, the text. onItemClick
 * dismisses the dialog and branches on the item's "type" extra. WeChat rows go to the listener or
 * to AndroidUtil, the SMS row opens the SMS screen, and every other row starts ShareActivity with
 * the item's Intent. Per-channel texts fall back to the constructor's msg, so setters must run
 * before show() to affect the built items.
 */
package cn.com.lorvenix.android.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.ui.ShareActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;

import java.util.ArrayList;

public class ShareListDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener {

	/** 新浪微博 */
	public static final int SHARE_TYPE_WEIBO = 1;
	/** 腾讯微博 */
	public static final int SHARE_TYPE_QQ = 2;
	/** QQ空间 */
	public static final int SHARE_TYPE_QQ_SPACE = 3;
	/** 人人网 */
	public static final int SHARE_TYPE_REN = 4;
	/** 微信好友 */
	public static final int SHARE_TYPE_WEIXIN = 5;
	/** 微信朋友圈 */
	public static final int SHARE_TYPE_WEIXIN_TIMELINE = 6;
	/** 短信 */
	public static final int SHARE_TYPE_SMS = 7;

	/**
	 * One row of the list: icon is a drawable resource id shown as the row background, name is the
	 * label, and type is the Intent whose extras describe the share.
	 */
	class ShareItem {
		public int icon;
		public String name;
		public Intent type;
	}

	/**
	 * Keeps its own copy of the rows, which getView binds to item_share_list views.
	 */
	class ShareListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<ShareItem> items = new ArrayList<ShareItem>();

		public ShareListAdapter(Context c) {
			mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ShareItem getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * A recycled row view is reused when given and inflated only when null, so both child
		 * views are rebound on every call.
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = arg1;
			if (null == view) {
				view = mInflater.inflate(R.layout.item_share_list, null);
			}
			ShareItem item = items.get(arg0);
			View drawableView = view.findViewById(R.id.app_icon);
			TextView tv = (TextView) view.findViewById(R.id.share_app_name);
			drawableView.setBackgroundResource(item.icon);
			tv.setText(item.name);
			return view;
		}

		/**
		 * Copies the given rows in place of the old ones; a null list is ignored and leaves the
		 * current rows as they were.
		 */
		public void setList(ArrayList<ShareItem> list) {
			if (null != list) {
				items.clear();
				items.addAll(list);
			}
		}

	}

	/**
	 * When set, these callbacks take over both WeChat rows in place of the default
	 * AndroidUtil.sendToWeixin calls.
	 */
	public interface OnShareToWeiXinListener {
		public void onSendToWeiXin();

		public void onSendToWeiXinTimeLine();
	}

	private Context context;
	private ListView listView;
	private ShareListAdapter adapter;
	private TextView title;
	private String sinaMsg;
	private String qqMsg;
	private String renrenMsg;
	private String weiXinMsg;
	private String qqSpaceMsg;
	private String smsMsg;
	private String imgUrl;
	private String shareTitle;
	private String mvoieId;
	private boolean isLorvenixBulletin = false;
	private String msg;
	private View contentView;
	private LinearLayout mDialogView;
	private String http;

	private OnShareToWeiXinListener onShareToWeiXinListener;

	/**
	 * The title argument only becomes the "shareTitle" extra; the visible heading is set through
	 * setTitle. The dialog_share_list layout must provide root_layout, dialog_content,
	 * dialog_title and dialog_list.
	 */
	public ShareListDialog(Context context, String title, String imgUrl, String mvoieId, String msg,
			boolean isLorvenixBulletin) {
		super(context, R.style.MyDialog);
		this.context = context;
		shareTitle = title;
		this.imgUrl = imgUrl;
		this.mvoieId = mvoieId;
		this.isLorvenixBulletin = isLorvenixBulletin;

		setContentView(R.layout.dialog_share_list);
		getWindow().setFlags(33280, 33280);
		// 点击dialog dialog外部消失
		setCanceledOnTouchOutside(true);
		contentView = ((LinearLayout) findViewById(R.id.root_layout));
		mDialogView = (LinearLayout) findViewById(R.id.dialog_content);
		this.title = (TextView) findViewById(R.id.dialog_title);
		listView = (ListView) findViewById(R.id.dialog_list);
		this.msg = msg;
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * Returns the stored http only when both http and smsMsg are non-null; otherwise it returns
	 * the application's "downloadAppUrl" value.
	 */
	public String getHttp() {
		if (http == null) {
			return LorveNixApplication.getApplictionContext().getValue("downloadAppUrl");
		} else if (smsMsg == null) {
			return LorveNixApplication.getApplictionContext().getValue("downloadAppUrl");
		} else {
			return http;
		}
	}
	
	public ListView getListView() {
		return listView;
	}

	/**
	 * 用户未设置多返回主体分享内容
	 */
	public String getQqMsg() {
		// This getter and the others like it return the channel's own text when one was set and
		// the shared msg when it is null.
		return qqMsg == null ? msg : qqMsg;
	}

	public String getQqSpaceMsg() {
		return qqSpaceMsg == null ? msg : qqSpaceMsg;
	}

	public String getRenrenMsg() {
		return renrenMsg == null ? msg : renrenMsg;
	}

	public String getSinaMsg() {
		return sinaMsg == null ? msg : sinaMsg;
	}

	public String getSmsMsg() {
		return smsMsg == null ? msg : smsMsg;
	}

	public String getWeiXinMsg() {
		return weiXinMsg == null ? msg : weiXinMsg;
	}

	/**
	 * Builds a new adapter and item list on each call, in the order Sina, WeChat friends, WeChat
	 * timeline, QQ space, Tencent weibo and SMS. The two WeChat rows appear only when AndroidUtil
	 * reports support, so the list holds four to six rows.
	 */
	public void init() {
		adapter = new ShareListAdapter(context);
		final ArrayList<ShareItem> list = new ArrayList<ShareListDialog.ShareItem>();

		// 新浪微博
		ShareItem item = new ShareItem();
		item.icon = R.drawable.sina_weibo;
		item.name = "分享到新浪微博";
		item.type = new Intent(context, ShareActivity.class);
		item.type.putExtra("shareTitle", shareTitle);
		item.type.putExtra("movieId", mvoieId);
		item.type.putExtra("imgUrl", imgUrl);
		item.type.putExtra("title", item.name);
		item.type.putExtra("type", SHARE_TYPE_WEIBO);
		item.type.putExtra("text", getSinaMsg());
		item.type.putExtra("isLorvenixBulletin", isLorvenixBulletin);
		list.add(item);

		// 微信
		if (AndroidUtil.isWeixinInstalled(LorveNixApplication.getApplictionContext().getWxApi())) {
			// The WeChat intents get no "text" extra because onItemClick reads getWeiXinMsg when
			// the row is tapped.
			item = new ShareItem();
			item.icon = R.drawable.weixin;
			item.name = "分享给微信好友";
			item.type = new Intent(context, ShareActivity.class);
			item.type.putExtra("shareTitle", shareTitle);
			item.type.putExtra("movieId", mvoieId);
			item.type.putExtra("imgUrl", imgUrl);
			item.type.putExtra("title", item.name);
			item.type.putExtra("type", SHARE_TYPE_WEIXIN);
			item.type.putExtra("isLorvenixBulletin", isLorvenixBulletin);
			list.add(item);
		}

		// 微信 - 朋友圈
		if (AndroidUtil.isWeixinSupportedTimeline(LorveNixApplication.getApplictionContext().getWxApi())) {
			item = new ShareItem();
			item.icon = R.drawable.weixinpy;
			item.name = "分享到微信朋友圈";
			item.type = new Intent(context, ShareActivity.class);
			item.type.putExtra("shareTitle", shareTitle);
			item.type.putExtra("movieId", mvoieId);
			item.type.putExtra("imgUrl", imgUrl);
			item.type.putExtra("title", item.name);
			item.type.putExtra("type", SHARE_TYPE_WEIXIN_TIMELINE);
			item.type.putExtra("isLorvenixBulletin", isLorvenixBulletin);
			list.add(item);
		}

		// QQ空间
		item = new ShareItem();
		item.icon = R.drawable.qq_space;
		item.name = "分享到QQ空间";
		item.type = new Intent(context, ShareActivity.class);
		item.type.putExtra("shareTitle", shareTitle);
		item.type.putExtra("movieId", mvoieId);
		item.type.putExtra("imgUrl", imgUrl);
		item.type.putExtra("title", item.name);
		item.type.putExtra("type", SHARE_TYPE_QQ_SPACE);
		item.type.putExtra("text", getQqSpaceMsg());
		item.type.putExtra("isLorvenixBulletin", isLorvenixBulletin);
		list.add(item);

		// 腾讯微博
		item = new ShareItem();
		item.icon = R.drawable.tencent;
		item.name = "分享到腾讯微博";
		item.type = new Intent(context, ShareActivity.class);
		item.type.putExtra("shareTitle", shareTitle);
		item.type.putExtra("movieId", mvoieId);
		item.type.putExtra("imgUrl", imgUrl);
		item.type.putExtra("title", item.name);
		item.type.putExtra("type", SHARE_TYPE_QQ);
		item.type.putExtra("text", getQqMsg());
		item.type.putExtra("isLorvenixBulletin", isLorvenixBulletin);
		list.add(item);

		// 短信
		item = new ShareItem();
		item.icon = R.drawable.sms;
		item.name = "短信分享给好友";
		// The SMS intent has no target component; it only carries extras, and onItemClick handles
		// this type without starting it.
		item.type = new Intent();
		item.type.putExtra("title", item.name);
		item.type.putExtra("type", SHARE_TYPE_SMS);
		item.type.putExtra("text", getSmsMsg());
		list.add(item);

		// The listener is attached after the adapter, and position arguments in onItemClick index
		// into this same list.
		adapter.setList(list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
	}

	public boolean isLorvenixBulletin() {
		return isLorvenixBulletin;
	}

	/**
	 * Dismisses first, then looks up the tapped row by position and dispatches on its "type"
	 * extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		dismiss();
		ShareItem item = adapter.getItem(arg2);
		// An item without a "type" extra reads as -1 and falls through to starting its Intent.
		int type = item.type.getIntExtra("type", -1);

		if (type == SHARE_TYPE_WEIXIN) {
			TraceLog.saveTraceLog("106,106002,分享到微信好友");
			if (onShareToWeiXinListener != null) {
				onShareToWeiXinListener.onSendToWeiXin();
			} else {
				AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(),
						getWeiXinMsg(), false);
			}
		} else if (type == SHARE_TYPE_WEIXIN_TIMELINE) {
			TraceLog.saveTraceLog("106,106001,分享到微信朋友圈");
			if (onShareToWeiXinListener != null) {
				onShareToWeiXinListener.onSendToWeiXinTimeLine();
			} else {
				AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(),
						getWeiXinMsg(), true);
			}
		} else if (type == SHARE_TYPE_SMS) {
			TraceLog.saveTraceLog("106,106006,短信分享给好友");
			// The link is appended to the text with no separator, for example "看这个" followed
			// directly by the download URL.
			AndroidUtil.startSmsActivity(context, getSmsMsg() + getHttp());
		} else {
			// Covers Sina, QQ space and Tencent weibo, whose intents target ShareActivity.
			context.startActivity(item.type);
		}

	}

	/**
	 * Each focus change sets the root view saved by the constructor back as the content view.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (contentView != null) {
			setContentView(contentView);
		}
	}

	/**
	 * Because show() runs init(), which installs its own adapter, an adapter set here before show
	 * is replaced.
	 */
	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void setGuayingBulletin(boolean b) {
		this.isLorvenixBulletin = b;
	}

	public void setHttp(String http) {
		this.http = http;
	}

	public void setOnShareToWeiXinListener(OnShareToWeiXinListener onShareToWeiXinListener) {
		this.onShareToWeiXinListener = onShareToWeiXinListener;
	}

	public void setQqMsg(String msg) {
		qqMsg = msg;
	}

	public void setQqSpaceMsg(String msg) {
		qqSpaceMsg = msg;
	}

	public void setRenrenMsg(String msg) {
		renrenMsg = msg;
	}

	public void setSinaMsg(String msg) {
		sinaMsg = msg;
	}

	public void setSmsMsg(String msg) {
		smsMsg = msg;
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setWeiXinMsg(String msg) {
		weiXinMsg = msg;
	}

	/**
	 * init() runs before the window is shown so the list is filled on first display and reflects
	 * setter changes on each later show.
	 */
	@Override
	public void show() {
		init();
		super.show();
	}
}
