/*
 * Full-screen guide pages with a row of dot indicators. The enabled state of each dot marks the
 * page shown. onCreate decides once where the guide leads: the main screen if AppUtil reports a
 * login and the logged-out flag is not set, otherwise the login screen. Tapping any of the three
 * buttons, or a view change that does not come from a slide, starts that screen and finishes the
 * guide. On Android M and above, the listed permissions are requested again on every resume.
 */
package com.dorlevel.netPhone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlevel.application.CzApplication;
import com.dorlevel.start.CzLoginActivity;
import com.dorlevel.widgets.OnViewChangeListener;
import com.dorlevel.widgets.ScrollLayout;
import com.gl.v100.SpUtil;
import com.gl.v100.SlidePermissionListener;
import com.gl.v100.AppUtil;
import com.gl.v100.PermissionHelper;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

public class SlideActivity extends Activity implements View.OnClickListener, OnViewChangeListener
{
	private ScrollLayout scrollLayout;
	private LinearLayout pageIndicatorLayout;
	/**
	 * One dot per page. The disabled dot is the current page.
	 */
	private ImageView[] pageDots;
	private int pageCount;
	private int currentPage;

	private Button goButton1;
	private Button goButton2;
	private Button goButton3;

	private boolean shouldGoToMain = false;
	/**
	 * Counts the view changes that led toward login. Only the first one starts CzLoginActivity.
	 */
	int loginRedirectCount = 0;

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vs_viewpager_image);

		context = SlideActivity.this;
		initViews();
		MobclickAgent.onEvent(context, "Sta_StartScreen1");
		shouldGoToMain = AppUtil.isLoggedIn(context);
		// A stored logged-out flag overrides a reported login, so the user is sent to the login
		// screen.
		shouldGoToMain = !SpUtil.getBoolean(context, SpUtil.KEY_LOGGED_OUT, false) && shouldGoToMain;
		CzApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(context);
		// Runs on every resume, so permissions refused earlier are asked for again when the guide
		// returns to the foreground.
		requestPermissions();
	}

	private void requestPermissions()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			String[] permission = { Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CALL_LOG };
			PermissionHelper.getInstance().requestPermissions(this, permission,
					new SlidePermissionListener(this));
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(context);
	}

	private void initViews()
	{
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		pageIndicatorLayout = (LinearLayout) findViewById(R.id.llayout);
		scrollLayout.SetOnViewChangeListener(this);
		// The dot layout must have at least as many children as the scroll layout has pages.
		pageCount = scrollLayout.getChildCount();
		pageDots = new ImageView[pageCount];
		for (int i = 0; i < pageCount; i++)
		{
			pageDots[i] = (ImageView) pageIndicatorLayout.getChildAt(i);
			pageDots[i].setEnabled(true);
			pageDots[i].setTag(i);
		}

		currentPage = 0;
		// Page 0 starts as current, so its dot is the only disabled one.
		pageDots[currentPage].setEnabled(false);

		scrollLayout.SetOnViewChangeListener(this);

		goButton1 = (Button) findViewById(R.id.go_to_btn_11);
		goButton2 = (Button) findViewById(R.id.go_to_btn_12);
		goButton3 = (Button) findViewById(R.id.go_to_btn_13);

		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void OnViewChange(int pageIndex, boolean fromSlide)
	{
		onPageChanged(pageIndex, fromSlide);
	}

	private void onPageChanged(int pageIndex, boolean fromSlide)
	{
		if (fromSlide)
		{
			// Indexes outside 0 to pageCount-1 are ignored. Sliding back to the page already shown
			// changes nothing.
			if (pageIndex >= 0 && pageIndex <= pageCount - 1)
			{
				if (currentPage != pageIndex)
				{
					// Analytics events are sent only for the second and third pages. The first
					// page's event is sent in onCreate.
					if (pageIndex == 1)
					{
						MobclickAgent.onEvent(context, "Sta_StartScreen2");
					}
					else if (pageIndex == 2)
					{
						MobclickAgent.onEvent(context, "Sta_StartScreen3");
					}
					// Moves the disabled dot from the old page to the new one.
					pageDots[currentPage].setEnabled(true);
					pageDots[pageIndex].setEnabled(false);
					currentPage = pageIndex;
				}
			}
		}
		else
		{
			if (shouldGoToMain)
			{
				startActivityByClass(this, CzMainActivity.class);
			}
			else
			{
				// If this path runs again before the activity is gone, the login screen is not
				// started a second time, but finish is still called.
				if (loginRedirectCount < 1)
				{
					startActivityByClass(this, CzLoginActivity.class);
				}
				loginRedirectCount++;
			}
			finish();
		}
	}

	private void startActivityByClass(Activity whichActivity, Class<? extends Activity> goToActivityClass)
	{
		Intent intent = new Intent(whichActivity, goToActivityClass);
		startActivityIntent(whichActivity, intent);
	}

	private void startActivityIntent(Activity whichActivity, Intent intent)
	{
		whichActivity.startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		// All three buttons do the same thing: go to main or login as decided in onCreate, then
		// close the guide.
		switch (v.getId())
		{
		case R.id.go_to_btn_11:
		case R.id.go_to_btn_12:
		case R.id.go_to_btn_13:
			MobclickAgent.onEvent(context, "SLIDE_GOTO");
			if (shouldGoToMain)
			{
				startActivityByClass(this, CzMainActivity.class);
			}
			else
			{
				startActivityByClass(this, CzLoginActivity.class);
			}
			finish();
			break;
		}
	}
}
