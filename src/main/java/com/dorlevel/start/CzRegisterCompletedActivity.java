/*
 * Shows the registration-success screen with an ad banner built from cached JSON. The left title
 * button logs in with the phone number and password that earlier screens stored in preferences.
 * Success opens CzMainActivity. A failed login clears the stored password and returns to
 * CzLoginActivity. In both cases every activity registered with CzApplication is closed. The back
 * key closes them all too, instead of returning to the set-password screen.
 */
package com.dorlevel.start;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.application.CzApplication;
import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.widgets.AdWidget;
import com.gl.v100.PasswordUtil;
import com.gl.v100.NetUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.CallApi;
import com.gl.v100.AdManager;
import com.quadalor.R;

import java.util.Hashtable;
import java.util.List;

/*
 * 注册完成提示ADActivity实现
 * <p>登录操作<p>登录成功跳转主界面操作<p>*/
public class CzRegisterCompletedActivity extends CzBaseActivity {

	private AdWidget adWidget;
	private TextView titleView, infoView;
	private String phoneNumber;
	/**
	 * Holds the stored password read in submitLogin, so the success branch can write the same
	 * value back.
	 */
	private String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentLayout(R.layout.cz_register_completed);
		this.initViews();
	}

	private void initViews() {
	    hideRightButton();
	    showLeftButton();
		// The left button's clicks reach onLeftButtonClick, which starts the login.
		setLeftButton("首页", R.drawable.cz_title_back);//设置首页
		adWidget = (AdWidget) this.findViewById(R.id.register_adwidget);
		titleView = (TextView) this.findViewById(R.id.title_name);
		infoView = (TextView) this.findViewById(R.id.register_info);
		titleView.setText("注册成功");
		
		loadAdBanner();
		
	}
	
	//登录提交
	private void submitLogin() {
	    showWaiting();
        phoneNumber = SpUtil.getString(context, "PREFS_PHONE_NUMBER");
        // Reads the password that CzRegisterSetPwdActivity saved after the password was set.
        password = SpUtil.getString(context, "jkey_user_password");
        String netmode = NetUtil.getNetMode();//获取网络访问方式
        Hashtable<String, String> params = new Hashtable<String, String>();
        // Same prefix rule as the login screen: "+86123456" is sent as "123456".
        int prefixIndex = phoneNumber.indexOf("+86");
        if (prefixIndex == 0) {
        	phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        }
        params.put("account", phoneNumber);
        // Encoded with PasswordUtil, as on the login screen, while preferences keep the plain
        // value.
        params.put("passwd", PasswordUtil.encode(password));
        params.put("netmode", netmode);
        params.put("ptype", android.os.Build.MODEL);//设备平台类型
        CallApi.getInstance(context).login(params, this.handler);
	}
	
	 @Override
     protected void handleMessage(Message msg) {//处理handler请求
         Bundle data = msg.getData();
         String flag = data.getString("flag");
         switch (msg.what) {
         case CallApi.SUCCESS://操作成功
             if (flag.equals("action.login")) {//操作成功
                 SpUtil.putString(context, "jkey_user_password", password);
                 Toast.makeText(context, resources.getString(R.string.lgoin_success_promt), Toast.LENGTH_SHORT).show();
                 goToActivity(context, CzMainActivity.class);
                 CzApplication.getInstance().finishAll();
             }
             break;
         case CallApi.FAILED://操作失败
             // A failure tagged as ad configuration only shows the reason and keeps the user here;
             // any other failure is treated as a failed login.
             if (flag.equals("action.actionAdsConfig")) {//广告失败返回
                 Toast.makeText(context, data.getString("reason"), Toast.LENGTH_SHORT).show();
             } else {
                 // Clears the stored password before returning to the login screen, so the retry
                 // needs typed credentials.
                 SpUtil.putString(context, "jkey_user_password", "");
                 Toast.makeText(context, data.getString("reason"), Toast.LENGTH_SHORT).show();
                 goToActivity(context, CzLoginActivity.class);
                 CzApplication.getInstance().finishAll();
             }
             break;
         }
     }
	 

	    private void loadAdBanner() {
	        // An empty cached value hides the whole ad container.
	        String jsonStr = SpUtil.getString(context, "jkey_addata_register");
	        if (TextUtils.isEmpty(jsonStr)) {//判断广告数据
	            findViewById(R.id.completed_adwidget_ll).setVisibility(View.GONE);
	        } else {//解析广告数据
	            findViewById(R.id.completed_adwidget_ll).setVisibility(View.VISIBLE);
	            List<CzAdConfigItem> ads = AdManager.getInstance().parseAdItems(jsonStr);
	            // An empty parsed list returns early and leaves the container visible with no ads.
	            if (ads.size() == 0 || ads == null) {
	                return;
	            }
	            // The first ad's content becomes the text under the banner.
	            CzAdConfigItem item = ads.get(0);
	            if (item != null) {
	                infoView.setText(item.content);
	            }
	            // Clears old ad views and stops scrolling before adding data, so a reload does not
	            // stack banners.
	            if (adWidget.getChildCount() > 0) {
	                adWidget.removeAllViews();
	                adWidget.stopAutoScroll();
	            }
	            adWidget.addAdData(ads);
	            adWidget.isNeedPointBg(true);
	            adWidget.startAutoScroll();//广告播放
	            adWidget.startAutoScroll(this.handler);
	        }
	    }


	@Override
	protected void onLeftButtonClick() {
	    submitLogin();//登录提交
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {//退出应用
	    boolean result = false;
	    // Back is consumed (true) and closes every registered activity; any other key gets the
	    // default handling.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        CzApplication.getInstance().finishAll();
	        result = true;
	    } else {
	        result = super.onKeyDown(keycode, event);
	    }
	    return result;
	}

}
