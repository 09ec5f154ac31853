/*
 * Email registration screen. It checks the typed email and password locally, sends an md5 of the
 * password to the login logic, and closes the host activity with a "flag"="ok" extra once
 * registration succeeds. Listening for login events starts in addInterestedThing and ends in
 * deleteInterestedThing.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.Utility;

/**
 * 邮箱注册页面Fragment
 * Login-logic event 2 is a finished registration; event 3 is a failure, with its text in args[0]
 * when the server gave one.
 */
public class EmaiRegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEmail;
    private EditText mPassword;
    private View mRegister;
    /**
     * Result code sent back to the host activity, the same as the phone page's.
     */
    private int RESULT_CODE = 0;

    @Override
    protected void addInterestedThing() {
        LogicMgr.getLoginLogic().addListener(this, 2, 3);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getLoginLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        mEmail = (EditText) findViewById(R.id.register_email);
        mPassword = (EditText) findViewById(R.id.register_email_password);
        mRegister = findViewById(R.id.register_email_ok);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void doInit() {
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_email_register;
    }

    @Override
    public void onClick(View v) {
        // Only the email is trimmed. The password is checked and hashed exactly as typed, spaces
        // included.
        String email = mEmail.getText().toString().trim();
        String pwd = mPassword.getText().toString();
        if ("".equals(email)) {
            toast("请输入邮箱地址！");
        } else if (!email.matches("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
            toast("输入邮箱地址格式有误！");
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            toast("密码长度为6-16位");
        } else if (Utility.isHanzi(pwd)) {
            toast("密码不能输入汉字");
        } else {
            AndroidUtil.hideSoftInputFromWindow(getActivity(), v);
            showProgressDialog("正在注册...");
            // Only the md5 hex leaves the screen, and LoginLogic saves that same value as the
            // password.
            LogicMgr.getLoginLogic().register(email, AndroidUtil.md5(pwd));
        }
    }

    @Override
    public void onLogicEventUI(Object sender, int eventType, Object[] args) {
        // Closed for either event, since both end the request started in onClick.
        closeProgressDialog();
        if (eventType == 2) {
            toast("注册成功");
            // The host closes on "ok", as after a phone registration.
            Intent intent = new Intent();
            intent.putExtra("flag", "ok");
            // RESULT_CODE is 0, the value of Activity.RESULT_CANCELED, so the "flag" extra is what
            // marks success to the host.
            getActivity().setResult(RESULT_CODE, intent);
            getActivity().finish();
        } else if (eventType == 3) {
            // An empty args means no parseable reply arrived, so the generic network message is
            // shown instead.
            toast(args.length == 0 ? "网络异常请重试。" : (String) args[0]);
        }
    }
}
