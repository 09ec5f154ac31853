/*
 * Whenever this broadcast arrives and NetUtil reports a connection, it calls getOffline on the
 * offline logic; the intent's contents are never inspected.
 */
package cn.com.lorvenix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.NetUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtil.isConnected()) {
            LogicMgr.getOffLineLogic().getOffline();
        }
    }
}
