/*
 * Logs each broadcast's action through FLog and, only when the action equals "system", calls
 * getOffline on the offline logic held by LogicMgr.
 */
package cn.com.lorvenix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.FLog;

public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FLog.e("AlertReceiver", action);
        if ("system".equals(action)) {
            LogicMgr.getOffLineLogic().getOffline();
        }
    }
}
