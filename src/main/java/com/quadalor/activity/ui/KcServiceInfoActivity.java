/*
 * Builds one diagnostic text block from the build version, stored configuration values and the
 * HTTP client's current URI prefix, and shows it in a single TextView when the screen is created.
 */
package com.quadalor.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quadalor.BuildInfo;
import com.quadalor.base.KcHttpTools;
import com.quadalor.base.KcUserConfig;
import com.uuwldh.R;

public class KcServiceInfoActivity extends Activity{
	Context context=this;
	TextView infoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_services_info);
		infoView=(TextView)findViewById(R.id.servce_info);
		// The invited key is read twice: the channel line falls back to BuildInfo.defaultChannel,
		// while the INVITEDFLAG line uses the plain read. Values are read only here, so the text
		// does not refresh while the screen stays open.
		String info="当前客服端保存的一些信息:\n"+
				"pv:android"+
				"\nV:"+BuildInfo.versionName+
				"\n客服电话:"+KcUserConfig.getDataString(context, "service_phone")+
				"\n当前渠道号:"+KcUserConfig.getDataString(context, "invited",BuildInfo.defaultChannel)+
				"\nINVITEDWAY:"+KcUserConfig.getDataString(context, "invitedway")+
				"\nINVITEDFLAG:"+KcUserConfig.getDataString(context, "invited")+
				"\n当前服务器地址:"+KcHttpTools.getInstance(context).getUri_prefix()+
				"\n本地PUSH状态："+KcUserConfig.getDataInt(context, "jkey_localpushstate")+
				
				"\n下次闹铃时间："+KcUserConfig.getDataString(this, "JKey_PushAlarmStartDate")+
				"\nPUSH消息时间："+KcUserConfig.getDataString(this, "JKey_PushSendMsgDate") +
				
				"\n多点接入状态："+KcUserConfig.getDataInt(context, "jkey_testaccesspointstate");
		infoView.setText(info);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
