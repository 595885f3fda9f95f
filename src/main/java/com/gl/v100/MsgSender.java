/*
 * Fetches the device log by sending a command through MifiClient to a private main-looper handler,
 * saves the reply, and tells the page 850 on success or 840 otherwise.
 */
package com.gl.v100;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileOutputStream;

/**
 * 向 MiFi 设备发送命令（经 MifiClient）取回设备日志。取回后保存为待提交的日志（UploadStatus.logFile），
 * 再给页面的 handler 发 850（请用户确认提交）；取不到时发 840（下载日志失败）。
 */
public class MsgSender {

	/**
	 * @param json    原样发送的命令
	 * @param handler 接收 850/840 的页面 handler
	 * @param code    设备回复在 MifiClient 中使用的消息代码
	 */
	public void send(String json, final Handler handler, final int code) {
		Handler reply = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A failure from MifiClient arrives with a different what, and a write error makes
				// saveLog return false; both report 840.
				if (msg.what == code && saveLog(String.valueOf(msg.obj))) {
					handler.sendEmptyMessage(850);
				} else {
					handler.sendEmptyMessage(840);
				}
			}
		};
		MifiClient.getInstance(AppConfig.appContext).sendCommand(json, reply, code);
	}

	private boolean saveLog(String log) {
		try {
			// Overwrites any earlier log at that path.
			FileOutputStream out = new FileOutputStream(UploadStatus.logFile(AppConfig.appContext));
			out.write(log.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			LogUtil.i("MsgSender", "日志保存失败: " + e);
			return false;
		}
	}
}
