/*
 * Reacts to connectivity changes. It records the current network type in DeviceInfo.networkType.
 * When Utils.isAppRunning reports the app's own package as not running, it starts CzCoreService.
 * It then re-broadcasts the result inside this app as either action_no_network or
 * action_net_change.
 */
package com.dorlevel.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlevel.application.CzApplication;
import com.dorlevel.service.CzCoreService;
import com.gl.v100.DeviceInfo;
import com.gl.v100.LogUtil;
import com.gl.v100.NetUtil;
import com.gl.v100.Utils;

/**
 * 网络状态改变时的广播接收器.
 */
public class CzNetConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取网络的类型
        DeviceInfo.networkType = NetUtil.getNetworkType(context);
        // 网络改变时发出通知
        try {
            // 如果服务没有运行，则启动
            if (Utils.isAppRunning(CzApplication.getAppContext(),
                    CzApplication.getAppContext().getPackageName())) {
                LogUtil.d("DataPack", "service已经运行");
            } else {
                LogUtil.d("DataPack", "service没有运行");
                Intent serviceIntent = new Intent(CzApplication.getAppContext(), CzCoreService.class);
                context.startService(serviceIntent);
            }

            // setPackage keeps both broadcasts inside this app's package. Any exception from the
            // running check, the service start or the send is printed and swallowed, so onReceive
            // never throws.
            if (!NetUtil.isNetworkAvailable(context)) {
                context.sendBroadcast(new Intent("action_no_network").setPackage(context.getPackageName()));
            } else {
                context.sendBroadcast(new Intent("action_net_change").setPackage(context.getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
