package com.dorlevel.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.ShareUtil;
import com.gl.v100.QrCodeUtil;
import com.quadalor.R;

/**
 * 邀请二维码
 */
public class CzQrCodeDownloadActivity extends CzBaseActivity {

	private ImageView qrcodeDownImg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_qrcode_download);
		mTitleView.setText(mResources.getString(R.string.scann_qr_code));
		setLeftButtonImage(R.drawable.cz_back_selecter);
		showQrCode();
	}

	private void showQrCode() {
		qrcodeDownImg = (ImageView) findViewById(R.id.qrcode_down_img);
		String str_info = ShareUtil.getShareContent();
		String wap_url = str_info.contains("http://") ? str_info.substring(str_info.indexOf("http://")) : "";
		Bitmap logo = BitmapFactory.decodeResource(mResources, R.drawable.icon);
		Bitmap qrbitmap = null;
		try {
			if (TextUtils.isEmpty(wap_url)) {
				wap_url = mResources.getString(R.string.wap_url);
			}
			qrbitmap = QrCodeUtil.createQrCode(wap_url, 300, logo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If createQrCode throws, qrbitmap stays null and the image view is given null.
		qrcodeDownImg.setImageBitmap(qrbitmap);
	}
}
