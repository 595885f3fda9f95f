/*
 * Shows the firmware version of a connected device and updates it in three steps: download, upload
 * and confirm. On start, loadVersionInfo takes the version from the "mifi_v" extra, cutting it at
 * the first "(". It sends that version and the encoded stored password to CallApi, whose reply
 * arrives in handleMessage. A button click starts DownloadTask, which saves the firmware from the
 * stored upgrade URL into firmwareDir. When it finishes it posts installCode. handleMessage then
 * uploads the same file to the device and, on uploadDoneCode, shows the new version. The download
 * and the install both build the file path from the "JKey_Mifi_version" preference, so that value
 * must not change between the two steps.
 */
package com.dorlevel.mifi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.PasswordUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.AppConfig;
import com.gl.v100.CallApi;
import com.gl.v100.MifiClient;
import com.gl.v100.FileUtil;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import okhttp3.MediaType;

@SuppressLint("ResourceAsColor")
public class CzMifiUpdateActivity extends CzBaseActivity  implements View.OnClickListener{
	private TextView versionInfoView, updateVersionView;
	
	private Button updateButton;
	/**
	 * Byte count from the response's Content-Length, or -1 when the server does not send one.
	 * Written on the background thread and read only there.
	 */
	private long totalSize;
	/**
	 * Tag passed to MifiClient with the device GET command so that its reply can be told apart in
	 * handleMessage.
	 */
	private final char deviceStateCode = 'e';
	private final char uploadDoneCode = 'f';
    /**
     * Message code that onDownloadFinished posts to start the upload step.
     */
    public static final char installCode = (char) 0x2174;
    private String currentVersion = null;
    private static final int PROGRESS_TYPE = 2;
    
    
    /**
     * Folder on external storage where downloads are saved as "<version>.tgz". downloadFile and
     * the installCode case must build identical paths from it.
     */
    public final String firmwareDir = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator + "wldh" + File.separator + "MifiUpdate" + File.separator;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_mifi_update);
		initViews();
		loadVersionInfo();
		MobclickAgent.onEvent(context, "Mifi_Update_Page");
	}
	/**
	 * 初始化界面
	 */
	private void initViews() {
		versionInfoView = (TextView)findViewById(R.id.mifi_version_info);
		updateVersionView = (TextView)findViewById(R.id.mifi_update_version_info);
		updateButton = (Button)findViewById(R.id.mifi_update_btn);
		updateButton.setOnClickListener(this);
		setLeftButtonImage(R.drawable.cz_back_selecter);
		titleView.setText("固件升级");
	}
	/**
	 * 加载固件版本信息
	 */
	private void loadVersionInfo() {
		Intent intent = getIntent();
		String intentMsg = intent.getStringExtra("mifi_v");
		// Keeps only the text before the first "(", so an extra such as "1.2.3(build)" gives
		// "1.2.3". This value is shown and sent as "mv".
		currentVersion = intentMsg.substring(0, intentMsg.indexOf("("));
		versionInfoView.setText(currentVersion);
		
		Hashtable<String, String> mifiParams = new Hashtable<String, String>();
		mifiParams.put("mv", currentVersion);
		String password = PasswordUtil.encode(SpUtil.getString(context, "jkey_user_password"));
		mifiParams.put("pwd", password);
		// The reply comes back through handler and is handled in handleMessage under
		// CallApi.SUCCESS.
		CallApi.getInstance(context).checkMifiUpgrade(handler, mifiParams);
	}
	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mifi_update_btn:
			MobclickAgent.onEvent(context, "Mifi_Update_click");
			// A stored upgrade URL of five characters or fewer counts as "no upgrade available".
			// handleMessage uses the same test to disable the button.
			if(SpUtil.getString(context, "JKey_Mifi_UpgradeUrl").length() > 5){
			   // The empty String[] becomes the raw varargs array, so the String[] cast in
			   // doInBackground succeeds.
			   new DownloadTask().execute(new String[0]);
			}else{
				Toast.makeText(context, "已经是最新版本无需更新！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Both values are read before the switch, so the installCode case uses the version stored
		// when the message arrives.
		String version = SpUtil.getString(context, "JKey_Mifi_version");
		String upgradeUrl = SpUtil.getString(context, "JKey_Mifi_UpgradeUrl");
		switch (msg.what) {
		case CallApi.SUCCESS:
			// A short or empty URL means the check found nothing newer. The current version is
			// shown as the latest and the button is disabled.
			if(upgradeUrl.length() < 5){
				//已更新至最新版本
				updateVersionView.setText(currentVersion);
				updateButton.setBackgroundColor(getResources().getColor(R.color.activity_backgroud_color));
				updateButton.setClickable(false);
			}else{
				updateVersionView.setText(version);
			}
			// After the version check succeeds, the device is asked for its state. The reply is
			// tagged with deviceStateCode.
			MifiClient.getInstance(context).sendCommand("{\"msg\":\"GET\",\"seq\":4294967295}", handler,deviceStateCode);
			break;
		
		// Upload finished. The version is read again from preferences so that the newly installed
		// version is shown.
		case uploadDoneCode:
			currentVersion = SpUtil.getString(context, "JKey_Mifi_version");
			versionInfoView.setText(currentVersion);
			updateButton.setText("升级成功");
			updateButton.setClickable(false);
			Toast.makeText(context, "升级成功", Toast.LENGTH_SHORT).show();
			break;
		case installCode:
			MediaType type = MediaType.parse("text/plain;charset=UTF-8");
			// This path must match the one downloadFile wrote, or the upload sends a file that
			// does not exist.
			File uploadFile = new File(firmwareDir + version + ".tgz");
			MifiClient.getInstance(context).uploadFile(type, AppConfig.setting("mifi_url") + "/vad", uploadFile,handler,uploadDoneCode);
			break;
		}
	}
	
	
	/**
	 * Raw AsyncTask, so every callback receives Object values and casts them to the types used by
	 * downloadFile, updateProgress and onDownloadFinished.
	 */
	class DownloadTask extends AsyncTask
	{

		@Override
		protected Object doInBackground(Object... params) {
             return downloadFile((String[]) params);
		}


		@Override
		protected void onPostExecute(Object params) {
            onDownloadFinished((String)params);
		}


		@Override
		protected void onProgressUpdate(Object... values) {
			  updateProgress((Integer[])values);
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			updateButton.setText("正在下载...0%");
		}
		
		/**
		 * Streams the firmware into the versioned file and returns the success text or the failure
		 * text. onDownloadFinished compares the result against the success text, so the two
		 * strings must stay equal.
		 */
		protected String downloadFile(String... params) {
			
			String message = "下载完成";
			HttpURLConnection conn = null;
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			try {
				
				URL url = new URL(SpUtil.getString(context,"JKey_Mifi_UpgradeUrl"));

				conn = (HttpURLConnection) url.openConnection();

				// A value of -1 (length unknown) is allowed here. The progress formula below then
				// always reports 0.
				totalSize = conn.getContentLength();

				in = new BufferedInputStream(conn.getInputStream());

				
				String newVersion = SpUtil.getString(context, "JKey_Mifi_version");
				File f = FileUtil.createFile(firmwareDir + newVersion + ".tgz");
				out = new BufferedOutputStream(new FileOutputStream(f));

				int read = 0;
				long downloadSize = 0;
				int progress = 0;

				final byte[] buffer = new byte[1024];
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					// Flushing after every 1 KB chunk keeps the file current at the cost of extra
					// writes.
					out.flush();
					downloadSize += read;

					// Percent done, for example 1024 of 2048 bytes gives 1024*100/2048 = 50.
					// Multiplying before dividing keeps the integer result from dropping to 0.
					progress = totalSize > 0 ? (int) (downloadSize * 100 / totalSize) : 0;
					// Index 0 carries the type tag and index 1 the percent. updateProgress reads
					// only index 1.
					publishProgress(new Integer[]{PROGRESS_TYPE, progress});

				}
				
				
				out.close();

				in.close();

			} catch (Exception ex) {
				ex.printStackTrace();
				message = "下载失败";
			} finally {
				try {
					// Closing again after a successful run repeats the earlier close calls. Errors
					// from this second close are ignored so that the connection is still
					// disconnected.
					if (out != null) out.close();
					if (in != null) in.close();
				} catch (Exception e) {
				}
				if (conn != null) conn.disconnect();
			}
			return message;
		}
		
		protected void updateProgress(Integer... fProgress) {
			super.onProgressUpdate(fProgress);
			updateButton.setText("正在下载："+fProgress[1]+"%");
		}
		
		protected void onDownloadFinished(String result) {
			super.onPostExecute(result);
			// 下载失败时不安装
			if (!"下载完成".equals(result)) {
				updateButton.setText(result);
				return;
			}
			updateButton.setText("正在安装...");
			Message msg = new Message();
			// The install runs in handleMessage on the handler, which reads the version preference
			// and uploads the file.
			msg.what = installCode;
			handler.sendMessage(msg);
		}

		
	}
	
   

}
