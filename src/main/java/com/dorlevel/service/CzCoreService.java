/*
 * Started service that asks CallApi to request config each time it is started. It offers no
 * binding.
 */
package com.dorlevel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gl.v100.CallApi;

/**
 * 后台服务：启动时（以及网络变化后）拉取配置（升级信息、广告、链接、流量令牌）
 */
public class CzCoreService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CallApi.getInstance(this).requestConfig();
		// Not sticky: if the system kills the process the service is not recreated until someone
		// starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
