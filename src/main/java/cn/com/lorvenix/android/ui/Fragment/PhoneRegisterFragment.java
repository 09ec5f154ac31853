/*
 * Collects a phone number and starts registration by asking for a verification code. The text
 * watcher enables the next button only while checkMobileNum accepts the input. A click repeats the
 * check, stores the number in phone and calls phoneRegister behind a progress dialog. Login-logic
 * events close that dialog and either open PhoneCheckActivity for a result or show a toast.
 * onActivityResult passes an "ok" flag back to the hosting activity and finishes it.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.PhoneCheckActivity;
import cn.com.lorvenix.android.ui.adapter.TextListAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

import java.util.ArrayList;

/**
 * 输入手机号页面Fragment
 */
public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener, TextWatcher,AdapterView.OnItemClickListener {


    private EditText phoneNum;
    private TextView nextStep;
    private String phone = "";
    /**
     * Serves both as the request code for PhoneCheckActivity and as the result code checked and
     * returned in onActivityResult.
     */
    private int RESULT_CODE = 0;  //返回结果码

    @Override
    public void onClick(View v) {

        if (v == nextStep) {
            String str = phoneNum.getText().toString();
            // An empty field gets its own prompt. Other text goes through the same check that
            // enables the button.
            if (str != null && str.equals("")) {
                toast("请输入手机号。");
            } else if (checkMobileNum(str)) {
                AndroidUtil.hideSoftInputFromWindow(getActivity(), v);
                phone = str;
                LogicMgr.getLoginLogic().phoneRegister(phone);
                showProgressDialog("正在获取验证码...");
            } else {
                toast("手机号码输入有误。");
            }
        }

    }


    @Override
    protected void addInterestedThing() {
        LogicMgr.getLoginLogic().addListener(this, 24, 30, 25, 31);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getLoginLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        phoneNum = (EditText) findViewById(R.id.register_phone_num);
        phoneNum.addTextChangedListener(this);
        nextStep = (TextView) findViewById(R.id.next_step);
        // The button starts disabled and unfocusable until onTextChanged sees a valid number.
        nextStep.setFocusable(false);
        nextStep.setEnabled(false);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void doInit() {
        AndroidUtil.showSoftInput(getActivity());
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_phone_register;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 0 equals Activity.RESULT_CANCELED, so a screen closed without setting a
        // result also arrives here, with null data, and the null checks skip it. Any flag other
        // than "ok" sets a "noOk" result but keeps this screen open.
        if (resultCode == RESULT_CODE && data != null && data.getStringExtra("flag") != null) {
            if (data.getStringExtra("flag").equals("ok")) {
                Intent intent = new Intent();
                intent.putExtra("flag", "ok");
                getActivity().setResult(RESULT_CODE, intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("flag", "noOk");
                getActivity().setResult(RESULT_CODE, intent);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (checkMobileNum(s.toString())) {
            nextStep.setFocusable(true);
            nextStep.setEnabled(true);
        } else {
            nextStep.setFocusable(false);
            nextStep.setEnabled(false);
        }
    }

    /**
     * Accepts exactly 11 characters: a 1, one digit from 3 to 8, then nine digits. The + could
     * take more 3 to 8 digits, but the length check leaves room for only one. For example
     * 13812345678 passes, 12812345678 fails on its second digit, and 1381234567 is too short.
     */
    public boolean checkMobileNum(String mobiles) {
        return mobiles.matches("^[1][3-8]+\\d{9}") && mobiles.length() == 11;
    }

    @Override
    public void onLogicEventUI(Object sender, int eventType, Object[] args) {

        // Every registered event closes the progress dialog opened in onClick before its own
        // handling.
        closeProgressDialog();
        switch (eventType) {
            case 24:
                Intent intent = new Intent(getActivity(), PhoneCheckActivity.class);
                // Uses the stored phone, the number the code was requested for, rather than the
                // field's content when the event arrives.
                intent.putExtra("phonenum", phone);
                startActivityForResult(intent, RESULT_CODE);
                toast("获取验证码成功");
                break;
            case 30:
                toast("该手机号已经注册，请直接登录");
                break;
            case 31:
                toast("短信验证码发送次数过多，请修改手机号后重试");
                break;
            case 25:
                toast("验证码获取失败，请重新获取");
                break;


        }
    }

    LorvenixDialog dialog1;
    /**
     * Dismisses any earlier dialog first so at most one is open. It then shows a one-line list
     * with a confirm button that closes the dialog; taps on the line do nothing because
     * onItemClick is empty.
     */
    public void showDialog() {
        if (dialog1 != null) {
            dialog1.dismiss();
        }

        ArrayList<String> areas = new ArrayList<>();
        areas.add("验证码已发送，请注意查收");


        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.widget_area_select, null, false);
        ListView area = (ListView) view.findViewById(R.id.area);
        TextListAdapter adapter = new TextListAdapter(getActivity());
        adapter.setmTexts(areas);
        area.setAdapter(adapter);
        area.setOnItemClickListener(this);
        dialog1 = new LorvenixDialog(getActivity());
        dialog1.setInfo(view);
        dialog1.setTitle("提示");
        dialog1.setButton1("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog1.show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
