/*
 * Shows an app-update prompt as a centered dialog with a version label, release notes and "later"
 * / "update now" buttons. The constructor runs init, which sizes the window and then binds the
 * views, so setText works only after construction. A stored "JKey_UpgradeMandatory" value of
 * "force" decides whether closing the dialog exits the app: the back key and "later" exit only
 * when isupdate was true, while cancel exits regardless. Each dismissal lowers a stored counter by
 * one in onDismiss.
 */
package com.dorlevel.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gl.v100.ApkDownloader;
import com.gl.v100.AppUtil;
import com.gl.v100.LogUtil;
import com.gl.v100.ScreenUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

public class UpdateDialog extends Dialog implements DialogInterface.OnDismissListener, android.view.View.OnClickListener {

    private Context mContext;

    private TextView updateVersionTv;

    private TextView updateInfo;

    private Button updateLaterBtn;

    private Button updateImmediatelyBtn;

    private boolean isUpdateMain = false;

    public UpdateDialog(Context context, boolean isupdate) {

        // 标准样式
        super(context, R.style.CommonDialogStyle);

        // mContext must be set before init(), which reads it.
        mContext = context;
        isUpdateMain = isupdate;

        // 初始化
        init();
    }

    private void init() {

        this.setContentView(View.inflate(mContext, R.layout.update_dialog, null));
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setOnDismissListener(this);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.x = 0;
        // Size is a fraction of ScreenUtil's cached screen size, truncated by the int cast: a
        // 1080x1920 screen gives an 864x1152 window.
        lp.width = (int) (0.8D * ScreenUtil.screenWidth);

        // The cast below requires the constructor's context to be an Activity, otherwise a
        // ClassCastException is thrown while the dialog is being built.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.height = (int) (0.6D * ScreenUtil.screenHeight);
        lp.alpha = 1.0F;
        window.setAttributes(lp);

        initView();

    }

    /**
     * Builds "V" plus the character at index 1, the character at index 4 and the tail from index
     * 6, dropping a '0' at index 6. For example, "a1bc2d07" gives "V1.2.7" and "a1bc2d12" gives
     * "V1.2.12".
     */
    public void setText(String version, String info) {
        StringBuffer sb = new StringBuffer();
        try {
            String san = version.substring(1, 2);
            sb.append(san);
            sb.append(".");
            String er = version.substring(4, 5);
            sb.append(er);
            sb.append(".");
            String si = version.substring(6, 7);
            if ("0".equals(si)) {
                sb.append(version.substring(7));
            } else {
                sb.append(version.substring(6));
            }
            updateVersionTv.setText("V" + sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateInfo.setText(info);
    }

    private void initView() {
        updateVersionTv = (TextView) this.findViewById(R.id.update_version);
        updateInfo = (TextView) this.findViewById(R.id.update_info);
        updateLaterBtn = (Button) this.findViewById(R.id.update_later_btn);
        updateImmediatelyBtn = (Button) this.findViewById(R.id.update_immediately_btn);
        // Both buttons route to this dialog's onClick, which tells them apart by view id.
        updateLaterBtn.setOnClickListener(this);
        updateImmediatelyBtn.setOnClickListener(this);
    }

    @Override
    public void cancel() {

        // Runs when the dialog is cancelled by a touch outside.
        super.cancel();

        // 判断是否强制升级
        if (SpUtil.getString(mContext, "JKey_UpgradeMandatory").equals("force")) {
            AppUtil.exitApp(mContext);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_later_btn:
                // 判断是否强制升级
                if (SpUtil.getString(mContext, "JKey_UpgradeMandatory").equals("force")) {
                    if (isUpdateMain) {
                        AppUtil.exitApp(mContext);
                    }
                }
                dismiss();
                break;
            case R.id.update_immediately_btn:
                ApkDownloader apkDownloader = new ApkDownloader(mContext);
                // The download URL is read from stored settings when the button is pressed, not
                // passed into the dialog.
                final String url = SpUtil.getString(mContext, "JKey_UpgradeUrl");
                apkDownloader.download(url, true, null);
                dismiss();

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 判断是否强制升级
            if (SpUtil.getString(mContext, "JKey_UpgradeMandatory").equals("force")) {
                if (isUpdateMain) {
                    AppUtil.exitApp(mContext);
                }
            }
            dismiss();
            // Returning true marks the back key as handled here instead of passing it to the
            // Dialog's default key handling.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        int cancel_number = SpUtil.getInt(mContext, "JKEY_CANCEL_NUMBER");
        // The counter is decremented on every dismissal, whichever path closed the dialog: a
        // stored 3 becomes 2, and the log shows both values.
        SpUtil.putInt(mContext, "JKEY_CANCEL_NUMBER", cancel_number - 1);
        LogUtil.i(this.getClass().getName(), "onDismissNum\t\t" + (cancel_number) + "\t\t"
                + SpUtil.getInt(mContext, "JKEY_CANCEL_NUMBER"));
    }

}
