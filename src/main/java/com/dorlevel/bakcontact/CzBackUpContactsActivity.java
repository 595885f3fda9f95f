/*
 * Lets the user back up local contacts to the server or restore them onto the phone, switching
 * between the two modes with a two-button radio group. The right title button asks for
 * confirmation, then a confirm listener sends the request through ContactsRequestManager and posts
 * progressStartCode to the handler. handleBaseMessage then drives a self-reposting progress ticker
 * until a result or failure message arrives. Results are told apart by the "flag" string in the
 * message bundle, and counts and times are read back from SpUtil keys rather than from the
 * message. The backupMode field decides both which request is sent and which stored time is shown.
 */
package com.dorlevel.bakcontact;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.ProgressDialogBar;
import com.gl.v100.AppConfig;
import com.gl.v100.BackupCancelListener;
import com.gl.v100.BackupSwitchListener;
import com.gl.v100.DrawableUtil;
import com.gl.v100.ContactsRequestManager;
import com.gl.v100.ContactsSyncHelper;
import com.gl.v100.ContactsUtil;
import com.gl.v100.DialogUtil;
import com.gl.v100.LogUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.util.Hashtable;

/**
 * 备份联系人
 */
public class CzBackUpContactsActivity extends CzBaseActivity {
	private static final String TAG = CzBackUpContactsActivity.class.getSimpleName();
	/**多选按钮*/
	private RadioGroup switchGroup;
	private RadioButton rightSwitch, leftSwitch;
	/**说明文字*/
	private TextView infoText;
	/**本地通讯录数*/
	private TextView localNumText;
	/**云端通讯录数*/
	private TextView serverNumText;
	/**备份/恢复时间*/
	private TextView timeText;
	/**备份/恢复时间 标题*/
	private TextView timeTitleText;
	/**true为备份模式,false为恢复模式*/
	private boolean backupMode = true; 
	/**进度框*/
	private ProgressDialogBar progressDialog;
	/**备份恢复进度条每次增加的延时时间ms*/
	private int progressDelay = 100;
	/**
	 * Progress shown in the dialog, advanced only by timer ticks and not by the request itself,
	 * and capped at 99, so the dialog never reads 100%; at 100 ms per tick it reaches 99 after
	 * about 9.9 s and then holds.
	 */
	int progressPercent=0;
	/**备份还原过程是否正在进行*/
	public boolean busy = false;

	/**
	 * Handler message codes for starting a run and for one progress tick; as char constants they
	 * can serve as switch case labels against msg.what.
	 */
	private static final char progressStartCode = (char) 5;
	private static final char progressTickCode = (char) 6;
	private String unitLabel = "";
	/**
	 * Reset at each run start; when true, handleResult only closes the dialog on a backup result.
	 */
	private boolean cancelled;
	private ContactsSyncHelper contactsHelper;

	/**
	 * Static accessors give outside code that holds an instance access to these private fields.
	 */
	public static RadioButton getRightSwitch(CzBackUpContactsActivity activity){
		return activity.rightSwitch;
	}
	
	public static void setProgressDialog(CzBackUpContactsActivity activity, ProgressDialogBar progressDialog){
		activity.progressDialog = progressDialog;
	}
	
	public static ProgressDialogBar getProgressDialog(CzBackUpContactsActivity activity){
		return activity.progressDialog;
	}
	
	public static void setCancelled(CzBackUpContactsActivity activity, boolean cancelled){
		activity.cancelled = cancelled;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_backup_layout);
		titleText.setText(resources.getString(R.string.backup_contacts_data));
		setLeftButton(R.drawable.cz_back_selecter);
		unitLabel = resources.getString(R.string.people);

		initViews();

		// The helper is created after initViews and is started only on the restore path; both the
		// result and the failure messages stop it.
		contactsHelper = ContactsRequestManager.getInstance(context).createSyncHelper(handler);
	}

	private void initViews() {
		switchGroup = (RadioGroup) findViewById(R.id.top_swicth);
		rightSwitch = (RadioButton) findViewById(R.id.right_swicth);
		leftSwitch = (RadioButton) findViewById(R.id.left_swicth);
		infoText = (TextView) findViewById(R.id.backup_or_load_info);
		localNumText = (TextView) findViewById(R.id.local_contacts_num);
		serverNumText = (TextView) findViewById(R.id.service_contacts_num);
		timeText = (TextView) findViewById(R.id.backup_or_load_time);
		timeTitleText = (TextView) findViewById(R.id.backup_load_time_title);

		switchGroup.setOnCheckedChangeListener(checkChangeListener);
		setMode(true);
	}

	/**
	 * This field initializer runs when the activity is constructed, before onCreate, so the
	 * listener captures this activity before its views exist; initViews attaches it afterwards.
	 */
	private RadioGroup.OnCheckedChangeListener checkChangeListener = new BackupSwitchListener(this);
	

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		Bundle data = msg.getData();
		switch (msg.what) {
		// progressStartCode starts a run: it resets progress and the cancel flag, opens a 0–100 dialog
		// and starts the ticker progressTickCode.
		case progressStartCode:
			busy = true;
			cancelled = false;
			progressPercent=0;
			progressDialog = new ProgressDialogBar(context);
			progressDialog.setTitle(getResources().getString(R.string.backup_contacts_title));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setButton2(getResources().getString(R.string.cz_cancel), new BackupCancelListener(this));
			progressDialog.show();
			handler.sendEmptyMessage(progressTickCode);
			break;
			
		case progressTickCode:
			// The cap keeps progress at 99 or below: 98 becomes 99, and 99 stays 99.
			if(progressPercent <=98)
				progressPercent++;
			LogUtil.d(TAG, "handleBaseMessage(), progressPercent =========== " + progressPercent);
			if (progressDialog != null) {
				progressDialog.setMessage(progressPercent + "%");
				progressDialog.setProgress(progressPercent);
				// The ticker re-posts itself every progressDelay ms. It stops only when progressTickCode
				// is removed or progressDialog is null.
				handler.sendEmptyMessageDelayed(progressTickCode,progressDelay);
			}
			break;
			
		case 1234:
			// Message code 1234 carries a result bundle; the sync helper is stopped before the
			// result is shown.
			contactsHelper.stop();
			handleResult(data);
			break;

		case 2345:
			// Failure path: closes the dialog, stops the helper and shows the bundle's "reason"
			// text.
			if (progressDialog != null)
				progressDialog.dismiss();
			contactsHelper.stop();
			Toast.makeText(context, data.getString("reason"), Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	/**
	 * 处理结果
	 */
	private void handleResult(Bundle data) {
		String flag = data.getString("flag");
		// Count refresh: both numbers come from SpUtil, so they show whatever was last stored
		// under those keys.
		if ("com.kc.logic.check_contacts".equals(flag)) {
			localNumText.setText(SpUtil.getInt(context, "ContactLocalNum") + unitLabel);
			serverNumText.setText(SpUtil.getInt(context, "ContactServerNum") + unitLabel);
			showBackupTime(backupMode);
		} else if ("action.backup_contact".equals(flag)) {
			if (progressDialog != null)
				progressDialog.dismiss();
			
			// After a cancel the dialog still closes, but the server count, time, toast and tick
			// removal are skipped.
			if(!cancelled){//本地导入过程没有中止
				serverNumText.setText(SpUtil.getInt(context, "ContactServerNum") + unitLabel);
				showBackupTime(backupMode);
				Toast.makeText(context, data.getString("reason"), Toast.LENGTH_SHORT).show();
				this.handler.removeMessages(progressTickCode);
			}
		} else if ("action.renew_contact".equals(flag)) {
			if (progressDialog != null)
				progressDialog.dismiss();
			showBackupTime(backupMode);
			Toast.makeText(context, data.getString("reason"), Toast.LENGTH_SHORT).show();
			// 更新本地联系人数
			try {
				// Recounting after a restore keeps the stored local count in step with the phone;
				// if counting throws, the old stored value is shown instead.
				SpUtil.putInt(context,"ContactLocalNum",ContactsUtil.getLocalContactCount(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
			localNumText.setText(SpUtil.getInt(context, "ContactLocalNum") + unitLabel);
			// Removing queued ticks ends the ticker, because dismissing the dialog leaves
			// progressDialog non-null and the tick would keep re-posting.
			this.handler.removeMessages(progressTickCode);
		}
	}

	/**
	 * Backup mode shows the time stored under ContactBakTime and restore mode the one under
	 * ContactRenewBakTime; the parameter, not the field, picks the key.
	 */
	private void showBackupTime(boolean backupMode) {
		if (backupMode){
			this.timeText.setText(SpUtil.getString(context, "ContactBakTime"));
		}
		else
			this.timeText.setText(SpUtil.getString(context, "ContactRenewBakTime"));
	}
	
	/**
	 * @param checkMode true为备份模式(左侧选中),false为恢复模式(右侧选中)
	 * @param instance 本对象，因为该方法要从其它地方被调用，不好设为private
	 * */
	public static void applyMode(CzBackUpContactsActivity instance, boolean checkMode) {
		// Static entry point so code outside the class can change the mode through an instance.
		instance.setMode(checkMode);
	}

	/**
	 * @param checkMode true为备份模式(左侧选中),false为恢复模式(右侧选中)*/
	private void setMode(boolean checkMode) {
		// The two branches mirror each other: the checked side gets white text on the tinted
		// background, the other side theme-colored text, and the title button image, info text and
		// time title follow the mode.
		if (checkMode) {
			switchGroup.setBackgroundDrawable(DrawableUtil.tintDrawable(context, R.drawable.cz_left_checked, R.color.theme_color));
			setRightButtonImage(R.drawable.backup_img);
			leftSwitch.setTextColor(resources.getColor(R.color.white));
			rightSwitch.setTextColor(resources.getColor(R.color.theme_color));
			infoText.setText(resources.getString(R.string.backup_info));
			timeTitleText.setText(resources.getString(R.string.bakcontact_bak_time));
			// backupMode is set before the time is shown, and it later decides which confirmation
			// and request onRightButtonClick uses.
			backupMode = true;
			showBackupTime(true);
		} else {
			switchGroup.setBackgroundDrawable(DrawableUtil.tintDrawable(context, R.drawable.cz_right_checked, R.color.theme_color));
			leftSwitch.setTextColor(resources.getColor(R.color.theme_color));
			rightSwitch.setTextColor(resources.getColor(R.color.white));
			setRightButtonImage(R.drawable.load_img);
			infoText.setText(resources.getString(R.string.upload_info));
			timeTitleText.setText(resources.getString(R.string.bakcontact_recover_time));
			backupMode = false;
			showBackupTime(false);
		}
	}

	@Override
	protected void onRightButtonClick() {
		// Only asks for confirmation here; the request itself is sent from the positive button's
		// listener.
		if (backupMode) {
			DialogUtil.getInstance().showConfirmDialog(
					this,
					R.string.bak_bakup_confirm,
					new StringBuilder(String
							.valueOf(AppConfig.productName))
							.append(getResources()
									.getString(
											R.string.bak_contact_bakup_query))
							.toString(), new BackupConfirmListener(), null);
		} else {
			DialogUtil.getInstance().showConfirmDialog(
					this,
					R.string.bak_renew_confirm,
					new StringBuilder(String
							.valueOf(AppConfig.appContext.getString(R.string.product)))
							.append(getResources()
									.getString(
											R.string.bak_contact_renew_query))
							.toString(), new RenewConfirmListener(), null);
		}
	}

	/** 1、备份确认对话框按钮事件监听器*/
	class BackupConfirmListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			int total = 0;
			// 开始备份之前检测手机本地通讯录数量
			try {
				// If counting throws, total stays 0 and the empty-contacts toast is shown instead
				// of a backup.
				total = ContactsUtil.getLocalContactCount(context);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (total > 0) {
				// The backup request is sent before progressStartCode opens the progress dialog.
				ContactsRequestManager.getInstance(context).backupContacts(handler);
				handler.sendEmptyMessage(progressStartCode);// 显示进度框和进度
			} else {
				progressPercent=0;
				Toast.makeText(
						context,
						getResources().getString(
								R.string.bak_contact_null_ornot),
						Toast.LENGTH_SHORT).show();
				
			}
		}
	}

	/** 2、恢复确认对话框按钮事件监听器*/
	class RenewConfirmListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The helper is started before the restore request; the backup path does not start it.
			contactsHelper.start();
			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("type", "5");
			ContactsRequestManager.getInstance(context).renewContacts(h, handler);
			// Restore opens the progress dialog without any local count check.
			handler.sendEmptyMessage(progressStartCode);
		}
	}


}
