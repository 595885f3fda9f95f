/*
 * Shows the user's profile screen and sends each row tap to an editor, a dialog or another screen.
 * Values come from SpUtil preferences. The user id and birthday are read once in initViews, while
 * the avatar, nickname, gender and phone are re-read in onResume so that edits made on other
 * screens appear on return. A VIP query starts in onCreate, and the label is filled when
 * handleBaseMessage receives what 1234. Avatar changes run through onActivityResult: a camera or
 * gallery result goes to cropping, and the crop result is saved as a JPEG and shown.
 */
package com.dorlevel.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.CustomDialog;
import com.dorlevel.widgets.RoundCornersImageView;
import com.gl.v100.AppUtil;
import com.gl.v100.AvatarUtil;
import com.gl.v100.BirthdayCancelListener;
import com.gl.v100.BirthdayConfirmListener;
import com.gl.v100.CallApi;
import com.gl.v100.CommonUtil;
import com.gl.v100.DateUtil;
import com.gl.v100.DensityUtil;
import com.gl.v100.DialogUtil;
import com.gl.v100.DisplayInfo;
import com.gl.v100.ExitCancelListener;
import com.gl.v100.ExitConfirmListener;
import com.gl.v100.LogUtil;
import com.gl.v100.PermissionHelper;
import com.gl.v100.SpUtil;
import com.gl.v100.UserDataPermissionCallback;
import com.gl.v100.WheelDatePicker;
import com.quadalor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @class 个人资料界面
 *
 */
public class CzUserDataActivity extends CzBaseActivity implements
        View.OnClickListener {
    private RelativeLayout vipLayout;
    private RelativeLayout avatarsLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout changePasswordLayout;
    private RelativeLayout changePhoneLayout;
    private RoundCornersImageView avatarImage;
    private TextView vipText;
    private TextView nameText;
    private TextView sexText;
    private TextView phoneText;
    private TextView uidText;
    private TextView birthdayText;
    private Button exitButton;
    /**
     * Public and reassigned on every birthday tap, so it always refers to the picker inside the
     * most recently opened birthday dialog.
     */
    public WheelDatePicker timePicker;
    /**
     * Parses the stored birthday text, using the same pattern that DateUtil.matchesFormat checks
     * in onClick before parsing.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Intent intent = new Intent();
    // 拍照返回
    public static final int REQUEST_CODE_CAMERA = 5;
    // 从相册中选择
    public static final int REQUEST_CODE_GALLERY = 2;
    // 裁切后返回
    public static final int REQUEST_CODE_CROP = 3;
    public static final int REQUEST_CODE_OTHER = 4;
    public static final String IMAGE_TYPE= "image/*";

    // 供外部回调类访问
    public static Activity getActivity(CzUserDataActivity userDataActivity) {
        return userDataActivity.activity;
    }

    public static TextView getBirthdayText(CzUserDataActivity userDataActivity) {
        return userDataActivity.birthdayText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.cz_userdata_layout);
        titleText.setText(resources.getString(R.string.user_info_title));
        setLeftButtonImage(R.drawable.cz_back_selecter);
        setTitleBarColor(resources.getColor(R.color.cz_gray));
        // 查询一下vip是否开通了
        CallApi.getInstance(activity).queryVipInfo(handler);
        initViews();
        setListeners();
    }

    private void initViews() {
        avatarsLayout = (RelativeLayout) findViewById(R.id.set_avatars_ly);
        nameLayout = (RelativeLayout) findViewById(R.id.set_name_ly);
        sexLayout = (RelativeLayout) findViewById(R.id.set_sex_ly);
        birthdayLayout = (RelativeLayout) findViewById(R.id.set_birthday_ly);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.set_change_pwd_ly);
        changePhoneLayout = (RelativeLayout) findViewById(R.id.change_phone_ly);
        phoneText = (TextView) findViewById(R.id.set_phone_tv);
        vipLayout = (RelativeLayout) findViewById(R.id.set_vip_ly);
        nameText = (TextView) findViewById(R.id.set_name_tv);
        sexText = (TextView) findViewById(R.id.set_sex_tv);
        birthdayText = (TextView) findViewById(R.id.set_birthday_tv);
        exitButton = (Button) findViewById(R.id.user_exit_bt);
        avatarImage = (RoundCornersImageView) findViewById(R.id.set_acatars_img);
        vipText = (TextView) findViewById(R.id.set_vip_tv);
        uidText = (TextView) findViewById(R.id.set_uid_tv);
        // The user id and birthday are read only here, not in onResume, so they show the values
        // held when the screen was created.
        uidText.setText(SpUtil.getString(activity, "jkey_user_id"));
        String bithdayStr = SpUtil.getString(activity, "jkey_birthday");
        // An empty or missing birthday shows the user_no_tv placeholder, and onClick then opens
        // the picker at today's date unless the label is in yyyy-MM-dd form.
        birthdayText.setText(TextUtils.isEmpty(bithdayStr) ? resources
                .getString(R.string.user_no_tv) : bithdayStr);
    }

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from the editor, camera or crop screens, so the
		// request is made each time the screen becomes visible.
		requestPermissions();
	}
	
	private void requestPermissions() {
		// Runtime permission requests exist only from API 23 (M) onward, so nothing is requested
		// on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = new String[] {
					Manifest.permission.CAMERA};
			PermissionHelper.getInstance().requestPermissions(this, permissions,
					new UserDataPermissionCallback(this));
		}
	}

    private void setListeners() {
        avatarsLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.set_avatars_ly:
            AvatarUtil.showAvatarChooser(activity);
            break;
        case R.id.set_name_ly:
            intent = new Intent();
            intent.setClass(activity, CzUserDataEditorActivity.class);
            // The edit mode is passed through preferences rather than an intent extra, and
            // CzUserDataEditorActivity reads this key in its onResume. The name and sex rows
            // differ only in the value stored here.
            SpUtil.putString(activity,
                    CzUserDataEditorActivity.EXTRA_EDIT_TYPE,
                    CzUserDataEditorActivity.NAME_EDIT_TYPE);

            startActivity(intent);
            break;
        case R.id.set_sex_ly:
            intent = new Intent();
            intent.setClass(activity, CzUserDataEditorActivity.class);
            SpUtil.putString(activity,
                    CzUserDataEditorActivity.EXTRA_EDIT_TYPE,
                    CzUserDataEditorActivity.SEX_EDIT_TYPE);
            startActivity(intent);
            break;
        case R.id.set_birthday_ly:
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View timePickerView = inflater.inflate(R.layout.timepicker, null);
            DisplayInfo ttime = new DisplayInfo(activity);
            timePicker = new WheelDatePicker(timePickerView);
            
            timePicker.screenHeight = ttime.getHeight();

            String time = birthdayText.getText().toString();
            Calendar calendar = Calendar.getInstance();
		    // If the label holds any other text, such as the placeholder, the calendar keeps the
		    // current date, so the picker opens at today.
		    if (DateUtil.matchesFormat(time, "yyyy-MM-dd")) { //若生日为字符串，且格式为yyyy-MM-dd
		    	try {
		    		// A parse failure is only logged and leaves the calendar at today.
		    		calendar.setTime(dateFormat.parse(time));
		    	} catch (ParseException e) {
		    		e.printStackTrace();
		    	}
		    }
		    int year = calendar.get(Calendar.YEAR);
		    // Calendar.MONTH is zero-based, so a birthday of 1990-03-15 passes year 1990, month 2
		    // and day 15 to initDate.
		    int month = calendar.get(Calendar.MONTH);
		    int day = calendar.get(Calendar.DATE);
		    //年月日设置
		    timePicker.initDate(year, month, day);
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setTitle(resources.getString(R.string.user_birthday_a));
                // The dialog shows the freshly inflated picker view, and both button listeners
                // receive this activity, whose public timePicker field points at that same picker.
                builder.setContextView(timePickerView);
                builder.setPositiveButton(resources.getString(R.string.cz_ok),
                        new BirthdayConfirmListener(this));
                builder.setNegativeButton(resources.getString(R.string.cz_cancel),
                        new BirthdayCancelListener(this));
                builder.create().show();
            break;
        case R.id.change_phone_ly:
            openActivity(activity, CzChangePhoneActivity.class);
            break;
        case R.id.set_vip_ly:
            AppUtil.openLink(activity, "3005", null);
            break;
        case R.id.set_change_pwd_ly:
            openActivity(activity, CzChangePasswordActivity.class);
            break;
        case R.id.user_exit_bt:
            // Only a confirmation dialog is shown here; any further action on confirm is left to
            // ExitConfirmListener.
            DialogUtil
                    .getInstance()
                    .showChoiceDialog(this,
                            resources.getString(R.string.prompt),
                            resources.getString(R.string.user_exit_info),
                            resources.getString(R.string.cz_ok),
                            resources.getString(R.string.cz_cancel),
                            new ExitConfirmListener(this),
                            new ExitCancelListener(this));
            break;
        default:
            break;
        }

    }

    @Override
    protected void handleBaseMessage(Message msg) {
        // The base class handles its messages first; this method then reacts only to what 1234 and
        // 2345.
        super.handleBaseMessage(msg);
        String reason = null;
        Bundle bundle = null;
        switch (msg.what) {
        // 通过请求vip接口得到的状态
        case 1234:
            // The VIP state comes from the stored VipValidtime value, not from the message itself.
            if (CommonUtil.isValidTime(SpUtil.getString(activity, "VipValidtime"))) {
                vipText.setText(resources.getString(R.string.vip_opened));
            } else {
                vipText.setText(resources.getString(R.string.vip_closed));
            }
            break;

        case 2345:
            bundle = msg.getData();
            // A 2345 message is expected to carry a reason string in its data Bundle, which is
            // shown as a short toast.
            reason = bundle.getString("reason");
            Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /*
     * 重写显示即刷新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so a newly saved avatar appears; a null bitmap falls back to
        // the default user_img background.
        Bitmap acatarsBitmap = AvatarUtil.loadBitmap(activity,
                AvatarUtil.getAvatarPath(activity));
        if (acatarsBitmap != null) {
            // RoundCornersImageView 需要设置一个圆角的，单位是dp
            float pixel = DensityUtil.dip2px(activity, 2f * 11);
            avatarImage.setRadius(pixel, pixel);
            avatarImage.setImageBitmap(acatarsBitmap); // 设置头像
        } else {
            avatarImage.setBackgroundResource(R.drawable.user_img);
        }
        // 设置昵称
        String nick = resources.getString(R.string.user_no_tv);
        String user_name = SpUtil.getString(activity,
                "JKEY_USER_NAME");
        // Gender defaults to the men string when the key is absent, so the placeholder appears
        // only if an empty string was stored.
        String gender = SpUtil.getString(activity, "JKEY_GENDER",
                resources.getString(R.string.men));
        nameText.setText(TextUtils.isEmpty(user_name) ? nick : user_name);
        sexText.setText(TextUtils.isEmpty(gender) ? nick : gender);
        phoneText.setText(SpUtil.getString(activity,
                "PREFS_PHONE_NUMBER"));
    }
    
    @Override
    public void onActivityResult(int requsetCode, int resultCode, Intent data) {
        super.onActivityResult(requsetCode, resultCode, data);
        // This is checked before the null test on data, because the photo is read from the fixed
        // file, not from the result intent. It runs only when a photo was taken.
        if (requsetCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
	        // 设置文件保存路径
	        File picture = new File(Environment.getExternalStorageDirectory() + "/bxy_temp.jpg");
	        AvatarUtil.startPhotoCrop(activity,
	                Uri.fromFile(picture));
        }
	    
        // Gallery and crop results carry their content in data, so both are skipped when it is
        // null.
        if (data != null) {
        	// 从相册选择照片
        	if (requsetCode == REQUEST_CODE_GALLERY) {
	        	// The picked image's URI goes to AvatarUtil.startPhotoCrop, the same call used for
	        	// a camera photo.
	        	AvatarUtil.startPhotoCrop(activity,
	                    data.getData());
	        	  LogUtil.i("piccount", "REQUESTCODE_GALLERY 相册了"); 
        	}
        	// 裁切后返回
           if (requsetCode == REQUEST_CODE_CROP) {
             LogUtil.i("piccount", "返回 结果了 相册了");
             Bundle extras = data.getExtras();
             if (extras != null) {
                 // 得到bitmap
               String photoPath = AvatarUtil.getAvatarSavePath(activity, SpUtil.getString(activity, "jkey_user_id", ""));
                 LogUtil.i("piccount", "保佑=="+photoPath);
                 FileOutputStream out = null;
                 File fil = new File(photoPath);
                 // The cropped image is read as a Bitmap from the data extra; when it is absent,
                 // nothing is saved or shown.
                 Bitmap decodeFile  = (Bitmap) extras.getParcelable("data");
                 if(decodeFile!=null){
                	LogUtil.i("piccount", decodeFile.toString());
                	try {
                         // 压缩输出
   						out = new FileOutputStream(fil);
                         // Quality 75 on the 0 to 100 scale trades file size against detail, and
                         // the same bitmap is then shown directly instead of being read back from
                         // the file.
                         decodeFile.compress(Bitmap.CompressFormat.JPEG, 75, out);
   						out.close();
   				        // RoundCornersImageView 需要设置一个圆角的，单位是dp
   				        float pixel = DensityUtil.dip2px(activity, 2f * 11);
   				        avatarImage.setRadius(pixel, pixel);
   				        avatarImage.setImageBitmap(decodeFile); // 设置头像
   					} catch (Exception e) {
   						e.printStackTrace();
   					}
                 }
             }
         }
        }
    }
}
