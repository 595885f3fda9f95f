/*
 * Saves the page's QR card as a PNG and reports back to the owning activity. onClick renders the
 * content view into a bitmap, writes it to a fixed file under DCIM/Camera, and asks the media
 * scanner to index it. Then, on success or failure, it sends message 101 to the activity's handler
 * with the result text under "msg".
 */
package com.gl.v100;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorlevel.me.CzFocusWeChatIDActivity;
import com.quadalor.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 关注微信公众号页面弹出菜单的“保存到手机”：把页面上的公众号二维码存到相册（DCIM/Camera），
 * 结果用 101 和 "msg" 发给页面，页面弹出提示。
 */
public class SaveQrCodeClickListener implements View.OnClickListener {

	private CzFocusWeChatIDActivity owner;

	public SaveQrCodeClickListener(CzFocusWeChatIDActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Activity activity = CzFocusWeChatIDActivity.getActivity(owner);
		String text;
		try {
			// 页面内容区就是二维码卡片
			View content = activity.findViewById(R.id.content_layout);
			// A view not yet laid out has zero width or height; createBitmap then throws, and the
			// catch reports failure.
			Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
			content.draw(new Canvas(bitmap));
			File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator
					+ "Camera" + File.separator);
			dir.mkdirs();
			// The name is fixed, so each save overwrites the previous file.
			File file = new File(dir, "weixin_qrcode.png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// 通知相册
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			text = "二维码已保存到" + file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			text = "保存失败，请检查存储卡";
		}
		// Sent whether or not saving worked, so the page always gets a result to show.
		Handler handler = CzFocusWeChatIDActivity.getHandler(owner);
		Message msg = handler.obtainMessage(101);
		Bundle data = new Bundle();
		data.putString("msg", text);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
