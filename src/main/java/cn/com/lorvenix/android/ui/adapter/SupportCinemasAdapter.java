/*
 * Lists cinemas with name, badge flags and address, and lets the user dial a cinema from each row.
 * getView binds one CinemaInfo from mList into a recycled row and attaches a listener to the phone
 * icon. That listener splits the stored number on spaces and either calls getCall directly or, for
 * several numbers, opens showDialog, whose list items call getCall in turn.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.CinemaTitleView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.ArrayList;

public class SupportCinemasAdapter extends BaseAdapter{

	private ArrayList<CinemaInfo> mList = new ArrayList<CinemaInfo>();
	private Context mContext;
	private boolean isDetail;
	private LayoutInflater mInflater;


	public SupportCinemasAdapter(Context ctx) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Opens the dialer prefilled through ACTION_DIAL, so the user still confirms the call; the
	 * string is appended to "tel:" exactly as passed, spaces included.
	 */
	public void getCall(String phone) {
		Uri uri = Uri.parse("tel:" + phone);
		Intent i = new Intent(Intent.ACTION_DIAL, uri);
		mContext.startActivity(i);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CinemaInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Only a new row inflates the layout and caches its three child views in a ViewHolder; a
		// recycled row reads the holder back from its tag.
		if (convertView == null) {
			convertView = (RelativeLayout) mInflater.inflate(R.layout.item_support_cinemas, null);
			holder = new ViewHolder();
			holder.cinemaAddress = (TextView) convertView.findViewById(R.id.supprot_cinema_address);
			holder.cinemaPhone = (ImageView) convertView.findViewById(R.id.cinema_phone);
			holder.cinemaTitelView = (CinemaTitleView) convertView.findViewById(R.id.cinema_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CinemaInfo cinema = mList.get(position);
		holder.cinemaTitelView.setTitle(cinema.getmName());
		if ("1".equals(cinema.getmCouponFlag()) ) {
			holder.cinemaTitelView.setConpuIcon(false);
		} else {
			holder.cinemaTitelView.setConpuIcon(false);
		}
		// A flag counts as set only when it equals the string "1"; null or any other value clears
		// the badge, so a recycled row does not keep the previous cinema's badge.
		if ("1".equals(cinema.getmTeamFlag()) ) {
			holder.cinemaTitelView.setTeam(true);
		} else {
			holder.cinemaTitelView.setTeam(false);
		}
		if ("1".equals(cinema.getmCinemaOwnFlag()) ) {
			holder.cinemaTitelView.setCinemaOwn(true);
		} else {
			holder.cinemaTitelView.setCinemaOwn(false);
		}
		holder.cinemaAddress.setText(cinema.getmAddress());
		// A new listener is attached on each bind and replaces the previous one, so the icon dials
		// the cinema now shown in this row.
		holder.cinemaPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TraceLog.saveTraceLog("102,103003,影院电话");
				final String phone = AndroidUtil.null2empty(cinema.getmPhoneNumber());
				// Skips an empty number and a value made only of CJK ideographs. Example:
				// "0571-1111 0571-2222" gives two tokens and opens the chooser, while " 0571-1111"
				// gives one token and dials the whole untrimmed string.
				if (!"".equals(phone) && !phone.matches("[\u4e00-\u9fff]+")) {
					String[] t = phone.split(" ");
					ArrayList<String> texts = new ArrayList<String>();
					for (int i = 0; i < t.length; i++) {
						t[i] = t[i].replace(" ", "");
						if (!t[i].equals("")) {
							texts.add(t[i]);
						}
					}
					if (texts.size() > 1) {
						showDialog(texts);
					} else {
						getCall(phone);
					}
				}
			}
		});
		return convertView;
	}

	public void setIsDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the contents are copied into the
	 * adapter's own list, and the caller still has to call notifyDataSetChanged.
	 */
	public void setList(ArrayList<CinemaInfo> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
	}

	static class ViewHolder {
		CinemaTitleView cinemaTitelView;
		TextView cinemaAddress;
		ImageView cinemaPhone;
	}

	/**
	 * The phones list is handed to the TextListAdapter itself, not copied; tapping a row dials
	 * that number and then dismisses the dialog.
	 */
	public void showDialog(final ArrayList<String> phones) {
		final LorvenixDialog dialog = new LorvenixDialog(mContext);
		View info = mInflater.inflate(R.layout.widget_area_select, null, false);
		ListView area = (ListView) info.findViewById(R.id.area);
		TextListAdapter adapter = new TextListAdapter(mContext);
		adapter.setmTexts(phones);
		area.setAdapter(adapter);
		area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
				getCall(phones.get(position));
				dialog.dismiss();
			}
		});
		dialog.setInfo(info);
		dialog.setPadding(6, 0, 7, 13);
		dialog.setTitle("拨打电话");
		dialog.show();
	}
}
