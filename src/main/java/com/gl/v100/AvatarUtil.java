/*
 * Handles the avatar flow for the user data page. showAvatarChooser starts the camera or the
 * gallery, and startPhotoCrop sends the chosen image to the system crop screen. The results come
 * back to the activity under the request codes from CzUserDataActivity. Avatars are stored per
 * user in the app's private files directory and read back with loadBitmap.
 */
package com.gl.v100;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorlevel.me.CzUserDataActivity;

import java.io.File;

/**
 * 头像：选择来源（拍照/相册）、裁剪、保存位置和读取。
 * 请求码用 CzUserDataActivity 的：拍照、相册、裁剪。
 */
public class AvatarUtil {

	/** 让用户选择拍照或从相册选择；拍的照片存到 SD 卡的 bxy_temp.jpg */
	public static void showAvatarChooser(final Activity activity) {
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to this fixed external file rather than
					// returning it in the result intent.
					File picture = new File(Environment.getExternalStorageDirectory() + "/bxy_temp.jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
					activity.startActivityForResult(intent, CzUserDataActivity.REQUEST_CODE_CAMERA);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					activity.startActivityForResult(intent, CzUserDataActivity.REQUEST_CODE_GALLERY);
				}
			}
		}).show();
	}

	/** 当前用户的头像文件 */
	public static String getAvatarPath(Context ctx) {
		// Keyed by the stored user id, so each account keeps its own avatar file.
		return getAvatarSavePath(ctx, SpUtil.getString(ctx, "jkey_user_id", ""));
	}

	/** 读取头像，没有头像文件时返回 null */
	public static Bitmap loadBitmap(Context ctx, String path) {
		// Returns null for a null path or a missing file; decodeFile itself returns null for data
		// it cannot decode.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** 打开系统裁剪页，裁成 1:1，结果以 Bitmap 放在返回数据的 "data" 里 */
	public static void startPhotoCrop(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The crop result is a 160 by 160 pixel square.
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CzUserDataActivity.REQUEST_CODE_CROP);
	}

	/** 用户头像的保存位置（应用内部目录 avatar/用户号.jpg），目录不存在时先建好 */
	public static String getAvatarSavePath(Context ctx, String userId) {
		File dir = new File(ctx.getFilesDir(), "avatar");
		// Runs on every path lookup; a directory that already exists is left as it is.
		dir.mkdirs();
		return new File(dir, userId + ".jpg").getAbsolutePath();
	}
}
