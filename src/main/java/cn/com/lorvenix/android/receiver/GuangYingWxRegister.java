/*
 * On any broadcast, it registers a fixed app id with the API object that the application returns
 * from getWxApi, ignoring the intent entirely.
 */
package cn.com.lorvenix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.lorvenix.android.LorveNixApplication;

public class GuangYingWxRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        LorveNixApplication.getApplictionContext().getWxApi().registerApp("YOUR_WX_APP_ID");

    }

}
