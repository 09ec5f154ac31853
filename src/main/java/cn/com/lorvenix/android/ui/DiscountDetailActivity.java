/*
 * Shows one discount's details. doInit reads discountId and shopId from the launching intent and
 * asks DiscountLogic for the details. onLogicEventUI then receives either event 12 with a
 * DiscountInfo or event 13 on failure. On success the info is kept in discountInfo, and initPage
 * fills the text views and loads the image scaled to the screen width. onClick handles taps on the
 * back button, the get-discount button and the other-shops, address and phone rows, and these
 * branches read discountInfo.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.DiscountLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.TextListAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.DiscountInfo;

import java.util.ArrayList;

public class DiscountDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView discountImage;
	private Button bundCard;
	private TextView shopName,desc,validity,address,tel,businessHour,shopInfo;
	private View addressLayout,telLayout,otherShops;
	private String discountId,shopId;
	private DiscountInfo discountInfo;
	/**
	 * Display width in pixels, read in doInit; getImageRate divides by it, so images can only be
	 * scaled correctly after doInit has run.
	 */
	private int mScreenWidth;
	private DiscountLogic discountLogic = new DiscountLogic();


	/**
	 * Scale factor that makes a bitmap of the given width as wide as the screen: a 360-pixel image
	 * on a 720-pixel screen gives 2.0. Both axes use this factor, so the aspect ratio is kept.
	 */
	private float getImageRate(int width) {
		return (float) mScreenWidth / (float) width;
	}

	@Override
	protected void addInterestedThing() {
		discountLogic.addListener(this, 12, 13);
	}

	@Override
	protected void deleteInterestedThing() {
		discountLogic.removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setText("详情");
		mTitleLeftButton.setOnClickListener(this);
		discountImage = (ImageView) findViewById(R.id.shop_img);
		bundCard = (Button) findViewById(R.id.get_discount);
		shopName=(TextView) findViewById(R.id.shop_name);
		desc = (TextView) findViewById(R.id.shop_desc);
		validity = (TextView) findViewById(R.id.discount_validaty);
		address = (TextView) findViewById(R.id.address);
		// The address and phone rows are the parents of their text views, so a tap anywhere on the
		// row reaches onClick.
		addressLayout = (ViewGroup) address.getParent();
		tel = (TextView) findViewById(R.id.phone);
		telLayout = (ViewGroup) tel.getParent();
		businessHour = (TextView) findViewById(R.id.open_time);
		shopInfo = (TextView) findViewById(R.id.shop_msg);
		otherShops = findViewById(R.id.layout_other);
	}

	@Override
	public void doInit() {
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		switchLayout(Layout.LOADING);
		bundCard.setOnClickListener(this);
		otherShops.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		discountId = getIntent().getStringExtra("discountId");
		shopId = getIntent().getStringExtra("shopId");
		// The reply arrives later as event 12 or 13 in onLogicEventUI; until then the loading
		// layout stays up.
		discountLogic.getDiscountDetails(discountId, shopId);
	}

	/**
	 * 拨打电话
	 * @param phoneNumber
	 * 号码
	 */
	public void getCall(String phoneNumber){

		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_discount_details;
	}
	/**
	 * 为页面赋值
	 * @param discountInfo
	 * info信息
	 */
	public void initPage(DiscountInfo discountInfo) {
		//判断是否有其他商家，若为0，隐藏其他商家布局，并将telLayout设为末行背景
		if ("0".equals(AndroidUtil.null2zero(discountInfo.getOtherShopNum()))) {
			otherShops.setVisibility(View.GONE);
			// Padding is saved because setting a background drawable can replace the view's
			// padding with the drawable's own; it is restored right after.
			int left=telLayout.getPaddingLeft();
			int right=telLayout.getPaddingRight();
			int top=telLayout.getPaddingTop();
			int bottom=telLayout.getPaddingBottom();
			telLayout.setBackgroundResource(R.drawable.table_tail);
			telLayout.setPadding(left, top, right, bottom);
		}
		//为各个控件赋值
		shopName.setText(discountInfo.getName());
		desc.setText(discountInfo.getDesc());
		validity.setText(discountInfo.getValidity());
		address.setText(discountInfo.getAddress());
		tel.setText(discountInfo.getTel());
		businessHour.setText(discountInfo.getBusinessHour());
		shopInfo.setText(discountInfo.getShopInfo());
		//获取图片，并判断图片是否已存在
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(
				discountInfo.getDiscountImag());
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			// createBitmap with the matrix builds a new scaled bitmap and leaves the cached
			// original as it is.
			float rate = getImageRate(bitmap.getWidth());
			matrix.setScale(rate, rate);
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			discountImage.setImageBitmap(bmp);
		} else {
			// On a cache miss the image is fetched, and the callback repeats the same
			// scale-to-width step; a null bitmap leaves the image view unchanged.
			LogicMgr.getImageLogic().getBitmap(
					discountInfo.getDiscountImag(),
					new OnImageDownLoad() {
						@Override
						public void onImageDownLoad(String path,
								Bitmap bitmap) {
							if (bitmap != null) {
								Matrix matrix = new Matrix();
								float rate = getImageRate(bitmap
										.getWidth());
								matrix.setScale(rate, rate);
								Bitmap bmp2 = Bitmap.createBitmap(
										bitmap, 0, 0,
										bitmap.getWidth(),
										bitmap.getHeight(),
										matrix, false);
								discountImage
								.setImageBitmap(bmp2);
							}
						}
					});
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//返回结果为1时关闭页面
		if(resultCode == 1){
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		if(v==mTitleLeftButton){
			finish();
		}else if(v==bundCard){
			// This branch and the next read discountInfo, which is assigned only when event 12
			// arrives.
			Intent intent = new Intent(this,BundDiscountActivity.class);
			intent.putExtra("discountId", discountId);
			intent.putExtra("shopId", discountInfo.getShopId());
			intent.putExtra("tips",discountInfo.getTips());
			startActivityForResult(intent, 1001);
		}else if(v==otherShops){
			Intent intent = new Intent(this,OtherShopListActivity.class);
			intent.putExtra("discountId", discountId);
			intent.putExtra("shopId", discountInfo.getShopId());
			startActivity(intent);
		}else if(v==addressLayout){
			Intent in = new Intent(this, ActivityLocationDetail.class);
			// The location screen gets the shop's name, coordinates and address under these keys,
			// with an empty cinemaId.
			in.putExtra("cinemaId", "");
			in.putExtra("movieTitle", discountInfo.getName());
			in.putExtra("key_cinema_lat", discountInfo.getLat());
			in.putExtra("key_cinema_lon", discountInfo.getLon());
			in.putExtra("adress", discountInfo.getAddress());
			startActivity(in);
		}else if(v==telLayout){
			//为拨打电话布局设置监听事件
			String strTel=AndroidUtil.null2empty(discountInfo.getTel());
			//判断是否含有电话，若没有直接返回
			if("".equals(strTel)){
				return ;
			}else if(strTel.matches("[一-\u9fff]+")){
				return ;
			}
			//判断电话末尾是否含有空格
			if(strTel.indexOf(" ")==strTel.length()-1){
					getCall(strTel);
				}else{
			//否则按空格分割为多个号码
					String[] tels=strTel.split(" ");
					ArrayList<String> texts=new ArrayList<String>();
					for(int i=0;i<tels.length;i++){
						String s=tels[i].replace(" ", "");
						if(!s.equals("")){
							texts.add(s);
						}
					}
					showDialog(texts);
				}
			}
		}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] param) {
		if (sender == discountLogic) {
			if (eventId == 12) {
				switchLayout(Layout.NORMAL);
				discountInfo = (DiscountInfo) param[0];
				initPage(discountInfo);
			}else if(eventId == 13){
				switchLayout(Layout.EMPTY, "获取数据失败", true);
			}
		}
	}

	@Override
	protected void onRefresh() {
		// Sends the same request again with the ids read in doInit.
		discountLogic.getDiscountDetails(discountId, shopId);
	}
	/**
	 * Lists the numbers in a dialog. Picking one dials it through getCall and dismisses the
	 * dialog; the click position indexes straight into texts.
	 */
	public void showDialog(final ArrayList<String> texts) {
		final LorvenixDialog builder = new LorvenixDialog(this);
		View v = getLayoutInflater().inflate(R.layout.widget_area_select,
				null, false);
		ListView list = (ListView) v.findViewById(R.id.area);
		TextListAdapter adapter = new TextListAdapter(this);
		adapter.setmTexts(texts);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getCall(texts.get(position));
				builder.dismiss();
			}});
		builder.setInfo(v);
		builder.setPadding(6, 0, 7, 13);
		builder.setTitle("拨打电话");
		builder.show();
	}
	}
