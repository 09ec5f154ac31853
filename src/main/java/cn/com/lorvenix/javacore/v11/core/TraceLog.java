/*
 * Buffers user trace entries in a static list and submits them in batches through LogicMgr's
 * update logic. saveTraceLog appends each value with a network suffix and submits and clears the
 * list once COUNT reaches MAX_NUM. onAppExit writes unsent entries to a cache file that
 * loadLogChip reads back and deletes on the next start. All state is static and shared.
 */
package cn.com.lorvenix.javacore.v11.core;

import android.content.Context;

import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.NetUtil;

import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class TraceLog {
    private static final int MAX_NUM = 50;
    // 保存访问的路径
    private static ArrayList<String> mTraceLog = new ArrayList<String>(MAX_NUM);
    /**
     * Counts entries added since the last clear and resets with the list, so it matches the list
     * size unless the live list from getTraceLog is changed directly.
     */
    private static int COUNT = 0;

    public static void clearTraceLog() {
        COUNT = 0;
        mTraceLog.clear();
    }

    public static ArrayList<String> getTraceLog() {
        return mTraceLog;
    }

    /**
     * 加载上次退出时保存的日志碎片
     * 
     * @param context
     */
    public static void loadLogChip(Context context) {
        // Built exactly as in onAppExit, appending "logChip" to the cache path with no separator,
        // so both methods use the same file.
        String fullPath = context.getCacheDir().getAbsolutePath() + "logChip";
        File file = new File(fullPath);
        if (file.exists()) {
            InputStreamReader read = null;
            try {
                read = new InputStreamReader(
                        new FileInputStream(fullPath));
                BufferedReader reader = new BufferedReader(read);
                String str = "";
                // Each stored line already carries its network suffix, so it is added as is. It
                // counts toward MAX_NUM and can trigger a submit while loading.
                while ((str = reader.readLine()) != null) {
                    COUNT++;
                    mTraceLog.add(str);
                    if (COUNT >= MAX_NUM) {
                        LogicMgr.getUpdateLogic().summitUserStatistic(mTraceLog);
                        clearTraceLog();
                    }
                }
                // Deleting after a full read stops the same lines loading again on a later start;
                // the catch deletes too, keeping lines read before the error and dropping the
                // rest.
                file.delete();
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
            } finally {
                if (read != null) {
                    try {
                        read.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void onAppExit(Context ctx) {
        String fullPath = ctx.getCacheDir().getAbsolutePath() + "logChip";
        try {
            BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    fullPath)));
            String str = "";
            for (int i = 0; i < mTraceLog.size(); i++) {
                str = mTraceLog.get(i);
                fw.write(str);
                fw.write("\n");
            }
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录用户操作日志
     *
     * @param value
     *            日志
     */
    public static void saveTraceLog(String value) {
        FLog.d(value);
        String extra = "";
        String netType = NetUtil.getCurrentApnName();
        // Example: value "home" is stored as "home,wifi" when the APN name is "1", as "home,0"
        // when it is "0", and otherwise as "home," plus the proxy name.
        if ("0".equals(netType)) {
            extra = "," + "0";
        } else if ("1".equals(netType)) {
            extra = "," + "wifi";
        } else {
            extra = "," + NetUtil.getApnProxy().name;
        }
        COUNT++;
        mTraceLog.add(value + extra);
        // With 49 entries buffered, the next call makes COUNT 50, submits all fifty and clears, so
        // the call after that starts again at 1.
        if (COUNT >= MAX_NUM) {
            LogicMgr.getUpdateLogic().summitUserStatistic(mTraceLog);
            clearTraceLog();
        }
        // TCAgent gets the bare value, without the network suffix, as both event id and label.
        TCAgent.onEvent(LorveNixActivityManager.getInstance().getCurrentActivity(), value, value);
    }

    /**
     * The type argument is ignored.
     */
    public static void saveTraceLog(String value, String type) {
        saveTraceLog(value);
    }

    public static void summitUserStatistic() {
        // An empty list is not submitted.
        if (mTraceLog.size() > 0) {
            LogicMgr.getUpdateLogic().summitUserStatistic(mTraceLog);
            clearTraceLog();
        }
    }
}
