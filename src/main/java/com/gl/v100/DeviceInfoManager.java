/*
 * Fills the process-wide AppConfig and DeviceInfo fields from the application context at startup.
 * Code that reads AppConfig.appContext or DeviceInfo depends on init having run first. It ends by
 * setting AppGlobals.runState to 1.
 */
package com.gl.v100;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 应用启动时采集设备信息，填入 AppConfig 和 DeviceInfo，并记下应用在运行（AppGlobals.runState）。
 */
public class DeviceInfoManager {

	private static DeviceInfoManager instance;

	/**
	 * Creates the single shared instance on first use.
	 */
	public static DeviceInfoManager getInstance() {
		if (instance == null) {
			instance = new DeviceInfoManager();
		}
		return instance;
	}

	/**
	 * @param brandModel 品牌:型号
	 */
	public void init(Context appContext, String brandModel) {
		// Sets the context before the later calls, which receive the same context directly.
		AppConfig.appContext = appContext;
		AppConfig.resources = appContext.getResources();
		// The URL prefix is serverUrl() plus a trailing slash.
		AppConfig.urlPrefix = AppConfig.serverUrl() + "/";

		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		DeviceInfo.screenWidth = dm.widthPixels;
		DeviceInfo.screenHeight = dm.heightPixels;
		DeviceInfo.density = dm.density;
		// Keeps the text after the first colon, so "Brand:Model1" gives "Model1". Without a colon,
		// indexOf returns -1 and the whole string is kept.
		DeviceInfo.phoneModel = brandModel.substring(brandModel.indexOf(':') + 1);
		DeviceInfo.model = DeviceInfo.phoneModel;
		DeviceInfo.deviceId = DeviceUtil.getDeviceId(appContext);
		DeviceInfo.networkType = NetUtil.getNetworkType(appContext);
		AppGlobals.runState = 1;
		LogUtil.i("DeviceInfoManager", brandModel + " " + dm.widthPixels + "x" + dm.heightPixels);
	}
}
