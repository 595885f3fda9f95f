/*
 * Shows an advertisement popup described by a CzAdConfigItem. The ad is either a native express ad
 * from the com.qq.e ads SDK, when adSource is "gdt", or a plain image loaded through AdManager. An
 * optional countdown of showTime seconds, driven by myHandler, keeps the close area hidden until
 * it reaches zero. closeType chooses between a close area over the ad with a shorter window, or a
 * separate close button with a taller one. Any dismissal destroys a loaded ad view.
 */
package com.dorlevel.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlevel.item.CzAdConfigItem;
import com.gl.v100.AdManager;
import com.gl.v100.AppConfig;
import com.gl.v100.DeviceInfo;
import com.quadalor.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class CzAdDialog extends Dialog implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    private ViewGroup container;
    private NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;
    private CzAdConfigItem aditem;
    TextView adShowtimeTv;
    /**
     * Seconds left in the countdown, starting at aditem.showTime. The countdown, the dismiss
     * listener and both click paths share it, and all of them treat zero as finished.
     */
    int adShowTime = 0;
    private ImageView adImg;
    private TextView adDes;
    protected AQuery $;
    View dialogClose;
    private View dialogCloseBtn;
    private Activity mContext;
    public boolean isShow = true;
    DialogColseLister dialogColseLister;
    /**
     * Ad slot id for the SDK request. It comes from the item, or from the gdt_nativeid string
     * resource when the item leaves it empty.
     */
    private String nativeId;
    private final int AD_SHOWTIME_FLAG = 0x64;
    public interface DialogColseLister {
        void closeCallBack();
    }
    public void setDialogColseLister(DialogColseLister dialogColseLister) {
        this.dialogColseLister = dialogColseLister;
    }
    // 倒计时，每秒更新一次剩余时间
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AD_SHOWTIME_FLAG:
                    // With showTime 3, the ticks at 1 s, 2 s and 3 s take the count to 2, 1 and 0.
                    // At 0 the countdown text is hidden, the close area appears and no further
                    // tick is queued.
                    adShowTime--;
                    if (adShowTime == 0) {
                        adShowtimeTv.setVisibility(View.GONE);
                        dialogClose.setVisibility(View.VISIBLE);
                    }
                    // The text is still set on the last tick, although the view is already GONE by
                    // then.
                    adShowtimeTv.setText(adShowTime + "s后可关闭继续拨打");
                    if (adShowTime > 0) {
                        myHandler.sendEmptyMessageDelayed(AD_SHOWTIME_FLAG, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public CzAdDialog(Activity context, CzAdConfigItem aditem) {
        super(context, R.style.CommonDialogStyle);
        this.mContext = context;
        if (TextUtils.isEmpty(aditem.nativeId)) {
            this.nativeId = AppConfig.appContext.getString(R.string.gdt_nativeid);
        } else {
            this.nativeId = aditem.nativeId;
        }
        this.aditem = aditem;
        // A showTime of zero or less skips the countdown entirely in initView.
        this.adShowTime = aditem.showTime;
        init();
    }

    private void init() {
        View contentView = View.inflate(mContext, R.layout.cz_gdt_dialog, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        //设定宽度和高度等
        lp.width = DeviceInfo.screenWidth;  // 宽度
        mContext.getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        lp.x = 0;// 新位置X坐标
        lp.width = (int) (DeviceInfo.screenWidth * 0.8);
        mContext.getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        // closeType 2 gets a window 40% of the screen height and any other type 50%. Width is 80%
        // either way, so a 1080x1920 screen gives 864x768 px for type 2.
        if (aditem.closeType == 2) {
            lp.height = (int) (DeviceInfo.screenHeight * 0.4);
        } else {
            lp.height = (int) (DeviceInfo.screenHeight * 0.5);
        }
        lp.alpha = 1.0f; // 透明度
        window.setAttributes(lp);
        initView();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing while the countdown still runs skips the callback; the ad view is
                // destroyed on every dismissal. dialogColseLister must be set before a dismissal
                // after the countdown.
                if (adShowTime < 1) {
                    dialogColseLister.closeCallBack();
                }
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
            }
        });
    }

    private void initView() {
        container = (ViewGroup) findViewById(R.id.ad_container);
        dialogClose = findViewById(R.id.dialog_close);
        dialogCloseBtn = findViewById(R.id.dialog_close_btn);
        adImg = (ImageView) findViewById(R.id.ad_img);
        adShowtimeTv = (TextView) findViewById(R.id.ad_showtime_tv);
        adDes = (TextView) findViewById(R.id.ad_des);
        adDes.setText(aditem.desc);
        // closeType 2 relies on the overlaid close area and has no close button. Other types show
        // a close button wired to onClick.
        if (aditem.closeType == 2) {
            dialogClose.setVisibility(View.VISIBLE);
            dialogCloseBtn.setVisibility(View.GONE);
        } else {
            dialogClose.setVisibility(View.GONE);
            dialogCloseBtn.setVisibility(View.VISIBLE);
            dialogCloseBtn.setOnClickListener(this);
        }
        if ("gdt".equals(aditem.adSource)) {
            adImg.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            loadAD();
        } else {
            container.setVisibility(View.GONE);
            adImg.setVisibility(View.VISIBLE);
            AdManager.getInstance().loadImage(mContext, adImg, aditem.imageUrl);
            adImg.setOnClickListener(this);
        }
        // A positive countdown hides the close area even when closeType 2 has just shown it, and
        // it queues the first one-second tick.
        if (adShowTime > 0) {
            adShowtimeTv.setVisibility(View.VISIBLE);
            myHandler.sendEmptyMessageDelayed(AD_SHOWTIME_FLAG, 1000);
            dialogClose.setVisibility(View.GONE);
        } else {
            adShowtimeTv.setVisibility(View.GONE);
        }
    }

    public void loadAD() {
        nativeExpressAD = new NativeExpressAD(mContext, getMyADSize(), AppConfig.appContext.getString(R.string.gdt_appid), nativeId, this);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        // Requests exactly one ad. Video ads autoplay muted and only on Wi-Fi.
        nativeExpressAD.loadAD(1);
    }

    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // Clicking a native ad closes the dialog only when the countdown has finished and no close
        // button is shown, which is the closeType 2 case.
        if (adShowTime == 0 && dialogCloseBtn.getVisibility() == View.GONE) {
            dismiss();
        }
    }

    /**
     * The remaining listener callbacks leave the dialog unchanged. Only loading and clicking act
     * on it, and onNoAD only logs.
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Any previously loaded ad view is destroyed and the container is emptied before the new
        // view is added. At most one ad view is held and shown at a time.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        Log.i("GDT", String.format("onNoAD,onADLoaded"));
        // Only the first ad in the list is used, matching the count of one requested in loadAD.
        nativeExpressADView = list.get(0);
        container.addView(nativeExpressADView);
        nativeExpressADView.render();
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        // When no ad arrives, the container stays visible but empty; only the error code and
        // message are logged.
        Log.i("GDT", String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_img:
                // Opens the ad target through AdManager. The dismiss after the switch runs for
                // every click, so both the image and the close button always close the dialog.
                AdManager.getInstance().openAd(aditem, mContext);
                if (adShowTime == 0 && dialogCloseBtn.getVisibility() == View.GONE) {
                    dismiss();
                }
                break;
            case R.id.dialog_close_btn:
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                break;
            default:
                break;
        }
        dismiss();
    }

}
