/*
 * Shows and edits the signed-in user's profile: portrait, nickname, sex, birthday, region and
 * signature. initView copies a UserInfo into the views, using the cached user in doInit, the user
 * carried by login events, or fresh data after pull-to-refresh. Edits made in this page's dialogs
 * and on the region screen each write one field into the page's own user object and pass that
 * object to the settings logic's updateUser. Results come back asynchronously through
 * onLogicEventUI as numeric event ids, which must match the ids registered in addInterestedThing.
 * Portrait changes go through the camera or the gallery, then a square crop, then an upload on the
 * page's own ImageLogic, which onDestroy cancels.
 */
package cn.com.lorvenix.android.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.ImageLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.ArrayWheelAdapter;
import cn.com.lorvenix.android.ui.view.CirculImageView;
import cn.com.lorvenix.android.ui.view.OnWheelChangedListener;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshScrollView;
import cn.com.lorvenix.android.ui.view.WheelView;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DateUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.common.ImgUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.io.File;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        LorveNixDialogInterface.CustomDialogListener, DatePickerDialog.OnDateSetListener,
        LorveNixDialogInterface.ListDialogListener {
    /**
     * Dialog ids are passed to showDialog and built in onCreateDialog, and the DialogUtil
     * callbacks switch on them, so each must stay distinct.
     */
    private static final int DIALOG_ID_PICK_BIRTHDAY = 0;
    private static final int DIALOG_ID_REGION = 1;
    private static final int DIALOG_ID_CONSTELLATION = 2;
    private static final int DIALOG_ID_SET_PHOTO = 3;
    private static final int DIALOG_UPDATE_NAME = 4;
    private static final int DIALOG_UPDATE_SIGNATURE = 5;
    private static final int DIALOG_PASSWORD = 7;
    private static final int DIALOG_NEWPASSWORD = 8;
    private static final int DIALOG_ID_SET_SEX = 9;

    /**
     * Serves both as the request code for CurrentLocationActivity and as the result code that
     * activity must return, because onActivityResult checks both against 201.
     */
    private static final int UPDATA_RIGION = 201;

    /**
     * Positions in the portrait list dialog: onListDialogOK maps 0 to the gallery picker and 1 to
     * the camera, and throws for any other index.
     */
    private static final int LIST_DIALOG_ITEM_IDX_BROWSE_IMAGE = 0;
    private static final int LIST_DIALOG_ITEM_IDX_CREATE_IMAGE = 1;
    /**
     * Request codes routed in onActivityResult; PHOTO_PICKED_WITH_DATA marks the return from the
     * crop screen started by startPhotoZoom.
     */
    private static final int REQUEST_CODE_BROWSE_IMAGE = 2;
    private static final int REQUEST_CODE_CREATE_IMAGE = 4;

    public static final String MINE_TYPE_IMAGE = "image/*";
    private static final int PHOTO_PICKED_WITH_DATA = 10;
    /**
     * Edge of the square portrait in pixels, used as the crop output width and height and as the
     * size passed to ImgUtil.scaleImg for gallery images.
     */
    private static final int PortraitSize = 120;

    /**
     * Birthday in yyyy-MM-dd form that seeds the date picker. onCreateDialog parses it by
     * position, so initView and onDateSet must keep that shape, and this default is used until a
     * real birthday arrives.
     */
    private String m_datavalue = "1980-01-01";
    Uri camera_uri;
    private TextView nickname, mBirthday, mAutograph, settting_region_value, settting_sex_value;
    private CirculImageView user_imageview_photo;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    Dialog mMedalInfoDialog;
    /**
     * Intent extra; the value "register" switches the titles in doInit and makes a successful
     * upload (event 28) close the page.
     */
    private String flag;
    String userId;
    /**
     * Portrait bitmap passed in with the intent or produced by the photo flow; initView prefers it
     * over any cached or downloaded image.
     */
    Bitmap userHead = null;
    String getPortrait = null;
    /**
     * Holds only the fields changed on this page plus the signature copied in initView, and is the
     * object sent to updateUser on every edit and on the save button.
     */
    private UserInfo user = new UserInfo();

    /**
     * Separate from LogicMgr.getImageLogic(), which only loads portraits for display; this
     * instance performs the uploads, and onDestroy cancels them.
     */
    ImageLogic imageLogic = new ImageLogic();// 上传文件功能

    /**
     * Last province and city picked on the wheels of the region dialog, read when its OK button is
     * pressed.
     */
    private String mProvince;
    private String mCity;

    /**
     * Finds the position of provinceCode in province_code_array and uses that position to index
     * province_city_name_array_ids, whose entries are resource ids of per-province city name
     * arrays, so both arrays must list provinces in the same order. Example: a code found at
     * position 3 selects the string array whose id is the fourth entry.
     */
    private String[] getCityTelcodeArray(String provinceCode) {
        if (provinceCode == null) {
            throw new IllegalArgumentException();
        }

        int provinceIdx = 0;

        String[] provinceCodeArray = getResources().getStringArray(R.array.province_code_array);
        for (int i = 0; i < provinceCodeArray.length; i++) {
            if (provinceCodeArray[i].equals(provinceCode)) {
                provinceIdx = i;
                break;
            }
        }

        if (provinceIdx < 0) {
            return new String[0];
        }

        TypedArray telCodeAy = getResources().obtainTypedArray(R.array.province_city_name_array_ids);
        int ressionId = telCodeAy.getResourceId(provinceIdx, 0);
        // A TypedArray must be recycled after use; the resource id is read first so the array can
        // be released before the city names are loaded.
        telCodeAy.recycle();
        return getResources().getStringArray(ressionId);
    }

    @Override
    protected void addInterestedThing() {
        // These event ids must match the cases handled in onLogicEventUI; deleteInterestedThing
        // removes the page from both senders.
        LogicMgr.getSettingUserInfo().addListener(this, 3, 4, 24, 28, 29);
        LogicMgr.getLoginLogic().addListener(this, 19, 28);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getSettingUserInfo().removeListener(this);
        LogicMgr.getLoginLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        mTitleContent.setVisibility(View.VISIBLE);
        mTitleLeftButton.setVisibility(View.VISIBLE);

        // 地区
        findViewById(R.id.setting_region).setOnClickListener(this);
        findViewById(R.id.setting_date).setOnClickListener(this);
        mBirthday = (TextView) findViewById(R.id.settting_birthday_value);
        settting_region_value = (TextView) findViewById(R.id.settting_region_value);
        // 昵称
        findViewById(R.id.setting_nikeanme).setOnClickListener(this);

        // 性别
        settting_sex_value = (TextView) findViewById(R.id.setting_sex_value);
        findViewById(R.id.setting_sex).setOnClickListener(this);

        nickname = (TextView) findViewById(R.id.setting_nikeanme_value);
        // 头像
        findViewById(R.id.user_updatephoto).setOnClickListener(this);
        user_imageview_photo = (CirculImageView) findViewById(R.id.user_imageview_photo);
        mAutograph = (TextView) findViewById(R.id.setting_autograph_value);
        findViewById(R.id.setting_autograph).setOnClickListener(this);


        // 以下为下拉刷新相关代码
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_scrollview);
        LinearLayout setting_layout = (LinearLayout) findViewById(R.id.setting_layout);

        // 将于mPullToRefreshScrollView同级别的layout放置到mPullToRefreshScrollView内部
        View contentViewInLayout = setting_layout.getChildAt(0);// 内容布局
        // A view may have only one parent, so the content is detached from setting_layout before
        // it is added inside the scroll view; adding it first would throw.
        setting_layout.removeViewAt(0);
        // 刚才添加出来的在刷新组件的容器布局参数
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPullToRefreshScrollView.getRefreshableView().addView(contentViewInLayout, vParams);

        // A pull fetches fresh user info only when logged in; events 3 and 4 in onLogicEventUI end
        // the refresh animation.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (LogicMgr.getLoginLogic().hasLogined()) {
                    LogicMgr.getSettingUserInfo().getUserInfo();
                }

            }
        });

    }

    @Override
    public void doInit() {
        mTitleLeftButton.setOnClickListener(this);
        // The title's right button acts as the save button, and onClick matches it by reference
        // rather than by id.
        mTitleRightButton.setOnClickListener(this);
        mTitleRightButton.setBackgroundResource(R.drawable.btn_save);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The portrait bitmap can arrive as a Parcelable extra, so it is shown without
                // waiting for a download.
                if (bundle.getParcelable("userHead") != null) {
                    userHead = (Bitmap) bundle.getParcelable("userHead");
                }
            }
            flag = intent.getStringExtra("flag");
            // In the registration flow the back button is hidden and the right button reads as
            // save; otherwise the back button is shown and the right button confirms.
            if (flag != null && flag.equals("register")) {
                mTitleLeftButton.setVisibility(View.INVISIBLE);
                mTitleRightButton.setText("保存");
                mTitleContent.setText("完善我的资料");
            } else {
                mTitleLeftButton.setVisibility(View.VISIBLE);
                mTitleRightButton.setText("确定");
                mTitleContent.setText(R.string.edit_user_title);
            }
        }

        // Renders cached profile data at once if the settings logic already holds a user;
        // otherwise the page waits for a login or settings event.
        if (LogicMgr.getSettingUserInfo().getUser() != null) {
            initView(LogicMgr.getSettingUserInfo().getUser());
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    public void initBirthday() {

    }

    // 昵称修改对话框

    public Dialog initName(int dialogId) {
        // 初始化视图
        LinearLayout view = (LinearLayout) LayoutInflater.from(SettingActivity.this).inflate(R.layout.activity_edit_name,
                null);
        EditText edit = (EditText) view.findViewById(R.id.edit_name);
        edit.setSingleLine(true);

        edit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.dip2px(
                SettingActivity.this, 40.0F)));
        edit.setGravity(Gravity.CENTER_VERTICAL);
        // 固定方式获取文字
        if (nickname.getText().toString().trim().equals(getString(R.string.nick_name_info))) {
            // The placeholder becomes a hint, so the field opens empty; a real nickname is
            // prefilled as text instead.
            edit.setHint(getString(R.string.nick_name_info));
        } else {
            edit.setHint("");
            edit.setText(nickname.getText().toString().trim());
        }
        // Caps nickname input at 16 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(16)};
        edit.setFilters(filters);

        TextView text = (TextView) view.findViewById(R.id.edit_text);

        text.setVisibility(View.VISIBLE);
        // this is passed as the CustomDialogListener; onPositiveButtonClick handles
        // DIALOG_UPDATE_NAME by reading edit_name back out of the dialog view.
        return DialogUtil.createCustomDialog(SettingActivity.this, dialogId, R.drawable.icon, "修改昵称", view, "确定", "取消", this);
    }

    // 修改密码对话框

    public Dialog initPassword(int dialogId) {
        // 初始化视图
        View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_password,
                null);

        return DialogUtil.createCustomDialog(SettingActivity.this, dialogId, R.drawable.icon, "请输入密码", view, "确定", "取消", this);
    }

    // 新密码输入确定对话框

    public Dialog initnewPassword(int dialogId) {

        // 初始化视图
        View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_newpassword,
                null);

        return DialogUtil.createCustomDialog(SettingActivity.this, dialogId, R.drawable.icon, "修改密码", view, "确定", "取消", this);
    }

    // 地区修改对话框
    public Dialog initRegionDialog(int dialogId) {

        // 初始化视图
        View view = LayoutInflater.from(SettingActivity.this).inflate(
                R.layout.dialog_cities_layout, null);

        // 省份列表
        final WheelView country = (WheelView) view.findViewById(R.id.country);

        // Province names and codes are parallel arrays: the wheel shows the names, and the same
        // index picks the code used for the city lookup.
        final String[] provinces = getResources().getStringArray(R.array.province_name_array);
        final String[] provinceCodes = getResources().getStringArray(R.array.province_code_array);

        country.setVisibleItems(5);

        country.setAdapter(new ArrayWheelAdapter<String>(provinces));

        // 城市列表
        final WheelView city = (WheelView) view.findViewById(R.id.city);
        city.setVisibleItems(5);

        // 省份切换将城市切换
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each province change rebuilds the city wheel from that province's city list and
                // resets it to the first city.
                city.setAdapter(new ArrayWheelAdapter<String>(getCityTelcodeArray(provinceCodes[newValue])));
                city.setCurrentItem(0);

                mProvince = provinces[newValue];
            }
        });

        // 记录当前选择的城市
        city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the city name from the wheel's current adapter, so it follows whichever
                // province's list is loaded.
                mCity = wheel.getAdapter().getItem(newValue);
            }
        });

        // 默认选中第一个省份
        country.setCurrentItem(0);

        return DialogUtil.createCustomDialog(SettingActivity.this, dialogId, R.drawable.icon, "选择地区", view, "确定", "取消", this);
    }

    // 签名
    public Dialog initSignature(int dialogId) {

        // 初始化视图
        View view = LayoutInflater.from(SettingActivity.this)
                .inflate(R.layout.activity_edit_name, null);

        EditText edit = (EditText) view.findViewById(R.id.edit_name);

        TextView text = (TextView) view.findViewById(R.id.edit_text);

        text.setVisibility(View.GONE);
        // The label is hidden and the text starts at the top of a 200-pixel-high field, so the
        // signature can be edited over several lines.
        edit.setGravity(Gravity.TOP);
        // Caps signature input at 255 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(255)};
        edit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        edit.setFilters(filters);

        String signature = getUser_2().getSignature();
        // Prefills from the label only when the user's stored signature is non-empty; otherwise
        // the label holds the placeholder, and a hint is shown instead.
        if (signature != null && !signature.equals("")) {
            edit.setText(mAutograph.getText().toString());
        } else {
            edit.setHint("写下现在的心情。。。");
        }

        return DialogUtil.createCustomDialog(SettingActivity.this, dialogId, R.drawable.icon, "个性签名", view, "确定", "取消", this);
    }

    /**
     * Called from doInit, after refresh, fetch and upload events, and with the user carried by
     * login events; it reads u, and only the signature is copied into user.
     */
    public void initView(UserInfo u) {
        getPortrait = u.getPortrait();
        // For a non-empty portrait URL it uses the bitmap already held, else the cached one, else
        // it starts a download and sets the image in the callback if the download yields a bitmap.
        if (u.getPortrait() != null && !u.getPortrait().equals("")) {
            if (userHead != null) {
                user_imageview_photo.setImageBitmap(userHead);
            } else {
                Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(u.getPortrait());
                if (bitmap == null) {
                    LogicMgr.getImageLogic().getBitmap(u.getPortrait(), new OnImageDownLoad() {
                        @Override
                        public void onImageDownLoad(String url, Bitmap bitmap) {
                            if (bitmap != null) {
                                user_imageview_photo.setImageBitmap(bitmap);
                            }
                        }
                    }, 9999);
                } else {
                    user_imageview_photo.setImageBitmap(bitmap);
                }
            }
        }
        // An empty portrait URL shows only a held bitmap; a null URL leaves the image view
        // unchanged.
        if (u.getPortrait() != null && u.getPortrait().equals("")) {
            if (userHead != null) {
                user_imageview_photo.setImageBitmap(userHead);
            }
        }

        String region = u.getRegion();
        // A null or empty region falls back to HomeActivity's current city for display only; user
        // is not changed.
        if ("".equals(AndroidUtil.null2empty(region))) {
            region = HomeActivity.getCurrentCity();
        }
        settting_region_value.setText(region);

        String birthday;
        // Birthdays arrive with a time part, e.g. "1990-05-20 00:00:00" becomes "1990-05-20", and
        // null becomes empty. An empty value or the zero date leaves m_datavalue unchanged, so the
        // date picker still parses a valid date.
        birthday = AndroidUtil.null2empty(u.getBirthday());
        birthday = birthday.split(" ")[0];
        if (!birthday.equals("0000-00-00") && !"".equals(birthday)) {
            mBirthday.setText(birthday);
            m_datavalue = birthday;
        }

        if ("".equals(u.getmUserName())) {
            nickname.setText(getString(R.string.nick_name_info));
        } else {
            nickname.setText(u.getmUserName());
        }

        String signature = u.getSignature();
        // Copies the signature into user so it carries the current signature alongside any field
        // edited later.
        user.setSignature(signature);
        if (signature != null && !signature.equals("")) {
            mAutograph.setText(signature);
        } else {
            mAutograph.setText("写下现在的心情。。。");
        }
        // Sex codes: "1" shows male, an empty value shows nothing, and any other value shows
        // female; onListDialogOK writes "1" or "0".
        if (u.getSex().equals("1")) {
            settting_sex_value.setText("男");
        } else if (u.getSex().equals("")) {
            settting_sex_value.setText("");
        } else {
            settting_sex_value.setText("女");
        }
    }

    // 处理从其它页面返回

    private String path;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The crop result is accepted whenever data is present, without checking resultCode.
            case PHOTO_PICKED_WITH_DATA:// 裁剪后返回的
                if (data != null) {
                    setPicToView(data);
                }
                break;

            // 拍照获取图片
            case REQUEST_CODE_CREATE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The camera wrote photo.jpg under path, which onListDialogOK set before
                    // starting the capture; that file is handed to the cropper next.
                    startPhotoZoom(Uri.fromFile(new File(path + "/photo.jpg")));
                }
                break;

            // 从图库获取图片
            case REQUEST_CODE_BROWSE_IMAGE:
                if (resultCode == RESULT_OK) {

                    // 处理返回的图片
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // A gallery pick with crop extras returns the bitmap in the "data" extra;
                        // it is scaled to PortraitSize, shown, kept in userHead and uploaded.
                        Bitmap photo = extras.getParcelable("data");

                        // 此处调用方法压缩图片
                        photo = ImgUtil.scaleImg(photo, PortraitSize);
                        user_imageview_photo.setImageBitmap(photo);
                        userHead = photo;
                        imageLogic.upload(userHead);
                        TraceLog.saveTraceLog("108,102001,头像");// 点击头像
                    }

                }
                break;

            case UPDATA_RIGION:
                // CurrentLocationActivity signals a pick by returning UPDATA_RIGION as the result
                // code, not RESULT_OK.
                if (resultCode == UPDATA_RIGION) {
                    if (data.getStringExtra("region") != null) {
                        String region = data.getStringExtra("region").toString();
                        settting_region_value.setText(region);
                        user.setRegion(region);
                        LogicMgr.getSettingUserInfo().updateUser(user);
                        TraceLog.saveTraceLog("108,102005,地区");// 点击地区
                    }
                }
                break;
        }
    }

    // 获取返回的图片
    private void setPicToView(Intent picdata) {
        // Takes the same display, store and upload steps as the gallery path but does no scaling,
        // since the crop request already asked for PortraitSize output.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            user_imageview_photo.setImageBitmap(photo);
            userHead = photo;
            imageLogic.upload(userHead);
            TraceLog.saveTraceLog("108,102001,头像");// 点击头像
        }

    }

    @Override
    public void onClick(View v) {

        // Back hides the keyboard before finishing.
        if (v.getId() == R.id.left_title_button) {
            hideInputMode(v);
            finish();
        } else if (v.getId() == R.id.setting_region) {
            // The region is chosen on CurrentLocationActivity; the flag extra marks the request as
            // coming from settings, and the result returns in onActivityResult under
            // UPDATA_RIGION.
            Intent intent = new Intent(SettingActivity.this, CurrentLocationActivity.class);
            intent.putExtra("flag", "setting");
            startActivityForResult(intent, UPDATA_RIGION);
        } else if (v.getId() == R.id.setting_date) {

            showDialog(DIALOG_ID_PICK_BIRTHDAY);

        } else if (v.getId() == R.id.setting_nikeanme) {

            // Nickname editing happens in EditNameActivity, which is seeded with the current name;
            // no result is requested.
            Intent intent = new Intent(SettingActivity.this, EditNameActivity.class);
            intent.putExtra("name", getUser_2().getmUserName());
            startActivity(intent);

        } else if (v.getId() == R.id.user_updatephoto) {
            showDialog(DIALOG_ID_SET_PHOTO);
        } else if (v.getId() == R.id.setting_sex) {// 显示修改性别

            showDialog(DIALOG_ID_SET_SEX);
        } else if (v.getId() == R.id.dialog_medal_info_know) {
            mMedalInfoDialog.cancel();
        } else if (v == mTitleRightButton) {
            // Save resends the accumulated user; the next settings event in onLogicEventUI closes
            // the progress dialog, and event 28 or 29 reports the outcome.
            showProgressDialog("正在提交，请稍候...");
            LogicMgr.getSettingUserInfo().updateUser(user);
        } else if (v.getId() == R.id.setting_autograph)
        // 个性签名
        {
            // Signature editing happens in EditSignatureActivity, which is passed the label text
            // under the key "signatrue".
            Intent intent = new Intent(SettingActivity.this, EditSignatureActivity.class);
            intent.putExtra("signatrue", mAutograph.getText());
            startActivity(intent);

        }
    }

    @Override
    public void onDialogInit(int id, Dialog dialog, View view) {
    }

    @Override
    public void onListDialogOK(int dialogId, ListAdapter adapter, int idx) {
        // In the two-item sex list, index 0 is male and is stored as "1", while the other item is
        // stored as "0"; the change is sent at once.
        switch (dialogId) {
            case DIALOG_ID_SET_SEX:// 性别
                if (idx == 0) {
                    settting_sex_value.setText("男");
                    user.setSex("1");
                } else {
                    settting_sex_value.setText("女");
                    user.setSex("0");
                }
                LogicMgr.getSettingUserInfo().updateUser(user);
                TraceLog.saveTraceLog("108,102003,性别");// 点击性别
                break;

            case DIALOG_ID_SET_PHOTO:// 上传头像
                switch (idx) {
                    case LIST_DIALOG_ITEM_IDX_CREATE_IMAGE:
                        try {
                            // Builds a temp image directory and asks the camera to write photo.jpg
                            // there; path is kept in a field because onActivityResult needs it to
                            // find the file.
                            path = AndroidFileUtils.getTempFilePath(LorveNixApplication.getApplictionContext());
                            path += "/image/";
                            AndroidFileUtils.createDir(path);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, "photo.jpg")));
                            startActivityForResult(intent, REQUEST_CODE_CREATE_IMAGE);
                        } catch (android.content.ActivityNotFoundException ex) {
                            toast(getString(R.string.setting_open_camera_fail));
                        }
                        break;

                    case LIST_DIALOG_ITEM_IDX_BROWSE_IMAGE:
                        try {
                            // Asks a picker for an image cropped 1:1 to a PortraitSize square and
                            // returned inline as a bitmap extra.
                            Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
                            intent1.setType("image/*");
                            intent1.putExtra("crop", "true");
                            intent1.putExtra("aspectX", 1);
                            intent1.putExtra("aspectY", 1);
                            intent1.putExtra("outputX", PortraitSize);
                            intent1.putExtra("outputY", PortraitSize);
                            intent1.putExtra("return-data", true);
                            startActivityForResult(intent1, REQUEST_CODE_BROWSE_IMAGE);

                        } catch (android.content.ActivityNotFoundException ex) {

                        }
                        break;

                    default:
                        // Only the two photo items are expected; any other index throws.
                        throw new IllegalArgumentException();
                }

                break;
        }
    }

    @Override
    public void onListDialogCancel(int dialogId, ListAdapter adapter) {

    }

    @Override
    public boolean onPositiveButtonClick(int dialogId, Dialog dialog, View view) {

        switch (dialogId) {
            case DIALOG_ID_REGION:// 区域
                String region = settting_region_value.getText().toString();

                // Rebuilds the region from the wheel picks and skips the "不限" entries: province A
                // with city B gives "A B", and with neither picked the current label text is kept.
                if (mProvince != null && !mProvince.equals("不限")) {
                    region = mProvince;
                }
                if (mCity != null && !mCity.equals("不限")) {
                    region = region + " " + mCity;
                }
                settting_region_value.setText(region);

                user.setRegion(region);
                LogicMgr.getSettingUserInfo().updateUser(user);
                break;

            case DIALOG_UPDATE_NAME:  // 昵称
                EditText edit = (EditText) view.findViewById(R.id.edit_name);
                // An empty nickname is rejected with a toast, and nothing is sent.
                if (edit.getText().toString().length() > 0) {
                    user.setmUserName(edit.getText().toString());
                    LogicMgr.getSettingUserInfo().updateUser(user);
                    if (edit.getText().toString().equals("")) {
                        nickname.setText(getString(R.string.nick_name_info));
                    } else {
                        nickname.setText(edit.getText().toString());
                    }
                } else {
                    toast("用户名不能为空");
                }
                hideInputMode(edit);
                break;
            // 签名
            case DIALOG_UPDATE_SIGNATURE:
                // The signature may be empty; an empty one is sent as it is, and the label falls
                // back to the placeholder.
                EditText editSignature = (EditText) view.findViewById(R.id.edit_name);
                hideInputMode(editSignature);
                String signature = editSignature.getText().toString();
                user.setSignature(signature);
                LogicMgr.getSettingUserInfo().updateUser(user);
                if (signature != null && !signature.equals("")) {
                    mAutograph.setText(signature);
                } else {
                    mAutograph.setText("写下现在的心情。。。");
                }

                break;
        }
        // Always hides the keyboard and removes the dialog, so the next showDialog rebuilds it
        // from current values.
        hideInputMode(getCurrentFocus());
        removeDialog(dialogId);
        return false;
    }

    @Override
    public void onNegativeButtonClick(int dialogId, Dialog dialog, View view) {
        // Cancel sends nothing; it only hides the keyboard opened by the dialog's field.
        hideInputMode(view);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_ID_PICK_BIRTHDAY: {
                // Parses m_datavalue by its dashes. For "1980-01-01" the first dash is at 4,
                // giving year 1980; the rest, "01-01", gives month 1; and the two characters after
                // the second dash give day 1. The month is passed as 0 because DatePickerDialog
                // counts months from 0.
                String date = m_datavalue;
                int index1 = date.indexOf("-");

                int year = Integer.parseInt(date.substring(0, index1));
                date = date.substring(index1 + 1);

                index1 = date.indexOf("-");
                int month = Integer.parseInt(date.substring(0, index1));

                int day = Integer.parseInt(date.substring(index1 + 1, index1 + 3));

                DatePickerDialog d = new DatePickerDialog(this, this, year, month - 1, day);
                dialog = d;
                // The dialog itself is the OK listener, so OK runs DatePickerDialog's own
                // handling, which reports through onDateSet; cancel removes the dialog so it is
                // recreated from m_datavalue next time.
                d.setButton(getString(R.string.ok), d);
                d.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(id);
                    }
                });

                d.setCanceledOnTouchOutside(true);
                break;
            }

            case DIALOG_ID_REGION: {
                dialog = initRegionDialog(id);
                break;
            }

            case DIALOG_ID_SET_PHOTO:
            // Both ids build the same portrait source list, and it is created with
            // DIALOG_ID_SET_PHOTO, so onListDialogOK handles its picks in the photo case.
            case DIALOG_ID_CONSTELLATION: {
                String[] items = getResources().getStringArray(R.array.set_photo_mode);
                dialog = DialogUtil.createListDialog(this, DIALOG_ID_SET_PHOTO, android.R.drawable.ic_dialog_info,
                        getString(R.string.set_portrait), items, 0, this);
                break;
            }

            // 昵称
            case DIALOG_UPDATE_NAME: {
                dialog = initName(id);
                break;
            }
            // 签名
            case DIALOG_UPDATE_SIGNATURE: {
                dialog = initSignature(id);
                break;
            }

            // 请输入密码
            case DIALOG_PASSWORD: {

                dialog = initPassword(id);
                break;
            }
            case DIALOG_NEWPASSWORD: {

                dialog = initnewPassword(id);
                break;
            }
            // 性别
            case DIALOG_ID_SET_SEX: {
                // The item order must match onListDialogOK, where index 0 means male.
                dialog = DialogUtil.createListDialog(this, DIALOG_ID_SET_SEX, android.R.drawable.ic_dialog_info, "性别",
                        new String[]{"男", "女"}, 0, this);
                break;
            }

            default:
                // Ids not handled here fall back to the base class.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String date;
        date = m_datavalue = DateUtil.foratDate(year, monthOfYear + 1, dayOfMonth);
        mBirthday.setText(m_datavalue);
        user.setBirthday(date + " 00:00:00");
        LogicMgr.getSettingUserInfo().updateUser(user);
        TraceLog.saveTraceLog("108,102004,生日");// 点击生日
        // Removed so the next opening rebuilds the picker from the new m_datavalue.
        removeDialog(DIALOG_ID_PICK_BIRTHDAY);
    }

    long currentTime;

    @Override
    protected void onLogicEventUI(Object sender, int eventId, Object[] params) {

        if (sender == LogicMgr.getSettingUserInfo()) {
            // Every settings event closes the progress dialog shown by the save button.
            closeProgressDialog();
            switch (eventId) {
                // Event 3 stops the refresh spinner and re-renders; event 4 only stops the
                // spinner; event 24 only re-renders.
                case 3:
                    mPullToRefreshScrollView.onRefreshComplete();
                    initView(getUser_2());

                    break;
                case 4:
                    mPullToRefreshScrollView.onRefreshComplete();
                    break;

                case 24:
                    initView(getUser_2());
                    break;

                // Event 28 means the upload succeeded: in the registration flow the page closes,
                // otherwise it re-renders. Event 29 only reports failure.
                case 28:
                    toast("上传资料成功了。。。");
                    // 注册流程中直接关闭页面
                    if (flag != null && flag.equals("register")) {
                        finish();
                    } else {
                        initView(getUser_2());
                    }

                    break;
                case 29:
                    toast("上传资料失败了。。。");
                    break;
            }
        } else if (sender == LogicMgr.getLoginLogic()) {
            switch (eventId) {
                // Login events carry the UserInfo as params[0]; its id is kept, and the page
                // re-renders from it.
                case 19:
                case 28:
                    userId = ((UserInfo) params[0]).getmId();
                    initView((UserInfo) params[0]);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any portrait upload still in flight on this page's ImageLogic.
        imageLogic.cancelUpload();
    }

    // 裁剪图片
    public void startPhotoZoom(Uri uri) {
        // Uses the camera app's crop action on the captured file and asks for a 1:1 PortraitSize
        // square returned inline; the result comes back as PHOTO_PICKED_WITH_DATA and goes to
        // setPicToView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", PortraitSize);
        intent.putExtra("outputY", PortraitSize);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

}
