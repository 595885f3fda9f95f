/*
 * Edits either the nickname or the gender, choosing the mode in onResume from a preference that
 * CzUserDataActivity writes before it starts this screen. A name is stored only when the save
 * button is pressed with non-blank text, and the app then returns to the profile screen. A gender
 * is stored as soon as one of the two rows is tapped. Both values are kept in SpUtil preferences,
 * which the profile screen re-reads in its own onResume.
 */
package com.dorlevel.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.SpUtil;
import com.quadalor.R;

/**
 * @class 个人资料修改的界面
 *
 */
public class CzUserDataEditorActivity extends CzBaseActivity implements
        View.OnClickListener {

    private LinearLayout nameEditLayout;

    private LinearLayout sexCheckLayout;

    private EditText nameEdit;

    private ImageView womenCheckImage;

    private ImageView menCheckImage;

    private Button saveButton;

    /**
     * Holds the mode read in onResume; NAME_ED shows the name editor, and any other value,
     * including none, shows the gender choice.
     */
    private String editType;

    private RelativeLayout menLayout;

    private RelativeLayout womenLayout;

    /**
     * These are stored as preference values under the EXTRA_EDIT_TYPE key, not passed as intent
     * extras.
     */
    public static final String NAME_EDIT_TYPE = "NAME_ED";

    public static final String SEX_EDIT_TYPE = "SEX_ED";

    public static final String EXTRA_EDIT_TYPE = "USERDATAEDITOR_ED_TYPE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.cz_userdata_editor);
        initBackButton();
        initViews();
    }

    private void initBackButton() {
        setLeftButtonImage(R.drawable.cz_back_selecter);
    }

    private void initViews() {
        nameEditLayout = (LinearLayout) findViewById(R.id.name_edit_ly);

        sexCheckLayout = (LinearLayout) findViewById(R.id.sex_check_ly);

        // The screen starts in gender mode, and onResume, which runs after onCreate, replaces the
        // title and visibility with the stored mode.
        titleText.setText(resources.getString(R.string.user_sex_tv));
        nameEditLayout.setVisibility(View.GONE);
        sexCheckLayout.setVisibility(View.VISIBLE);
        
        nameEdit = (EditText) findViewById(R.id.name_edit);
        saveButton = (Button) findViewById(R.id.name_edit_btn);
        menLayout = (RelativeLayout) findViewById(R.id.sex_men_rl);
        womenLayout = (RelativeLayout) findViewById(R.id.sex_women_rl);
        menCheckImage = (ImageView) findViewById(R.id.sex_men_img);
        womenCheckImage = (ImageView) findViewById(R.id.sex_women_img);

        menLayout.setOnClickListener(this);
        womenLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so the mode follows the latest value written before this screen
        // came to the front.
        editType = SpUtil.getString(activity, EXTRA_EDIT_TYPE);
        if (CzUserDataEditorActivity.NAME_EDIT_TYPE.equals(editType)) {
            titleText.setText(resources.getString(R.string.name_edit_update));
            nameEditLayout.setVisibility(View.VISIBLE);
            sexCheckLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(resources.getString(R.string.user_sex_check));
            nameEditLayout.setVisibility(View.GONE);
            sexCheckLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.name_edit_btn:
            // Trimmed so that a name of only spaces counts as empty and is rejected with a toast.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(activity, resources.getString(R.string.name_edit_error),
                        Toast.LENGTH_SHORT).show();
            } else {
                SpUtil.putString(activity, "JKEY_USER_NAME", name);
                Intent intent = new Intent(activity, CzUserDataActivity.class);
                // CLEAR_TOP removes this editor from above the existing profile screen, whose
                // onResume then re-reads JKEY_USER_NAME.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            break;
        case R.id.sex_men_rl:
            setGender(true);
            break;
        case R.id.sex_women_rl:
            setGender(false);
            break;
        default:
            break;
        }
    }

    /**
     * Saves at once with no separate save step, storing the localized men or women string, which
     * is the text the profile screen displays.
     */
    private void setGender(boolean isMen) {
        if (isMen) {
            menCheckImage.setImageResource(R.drawable.dial_set_checked);
            womenCheckImage.setImageResource(R.drawable.dial_set_check);
            SpUtil.putString(activity, "JKEY_GENDER", resources
                    .getString(R.string.men));
        } else {
            menCheckImage.setImageResource(R.drawable.dial_set_check);
            womenCheckImage.setImageResource(R.drawable.dial_set_checked);
            SpUtil.putString(activity, "JKEY_GENDER", resources
                    .getString(R.string.women));
        }
    }
}
