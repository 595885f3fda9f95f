/*
 * A numeric dial pad view that inflates its key layout, sends each key press as an Android key
 * code to an InputBack callback, and plays a short DTMF tone on a pool thread. The EditText and
 * the callback are passed in through setInputKeyBoard. They must be set before any key is tapped,
 * because the click listener and the long-press handler use them directly. The same view also
 * shows an optional ad row. setDialAd fills the row, and setDialAdShow decides whether it is
 * visible from the item, the item's validity and a stored flag. Tapping the ad clears that flag.
 */
package com.dorlevel.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.item.CzAdConfigItem;
import com.gl.v100.AdManager;
import com.gl.v100.SpUtil;
import com.gl.v100.ThreadPool;
import com.quadalor.R;

@SuppressLint("NewApi")
public class CzKeyboard extends LinearLayout {
	EditText edtv;
	Context mContext;
	private ToneGenerator mToneGenerator;//播放音调
	/**
	 * Guards the creation of mToneGenerator in initTonePlayer and its release in
	 * onDetachedFromWindow.
	 */
	private Object mToneGeneratorLock = new Object();
	/**
	 * Counts taps on the delete key; the click listener shows a hint when the count reaches 3.
	 */
	int deleteClickCount = 0;
	private AudioManager audioManager;
	/**
	 * Receives one KeyEvent key code per key press; the click listener ignores the returned int.
	 */
	public interface InputBack {
		public int getInput(int in);
	}
	InputBack inputBack;

	/**
	 * Runs on ThreadPool so that tone playback stays off the click thread; a tone of 0 or less
	 * plays nothing.
	 */
	class ThreadPlayTone implements Runnable {
		int tone=-1;
		public ThreadPlayTone(int tone) {
			this.tone=tone;
		}


		@Override
		public void run() {
			if (tone>0) {
				//获得系统当前音量模式
				int mode;
				// The AudioManager is fetched on the first play and cached in the outer field for
				// later plays.
				if(audioManager == null){
					audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
				}
				mode = audioManager.getRingerMode();
				//不为静音模式和震动模式 播放铃声
				if(mode!=AudioManager.RINGER_MODE_SILENT && mode != AudioManager.RINGER_MODE_VIBRATE){
					// The generator is null if initTonePlayer never ran or its construction
					// failed, and then nothing sounds; each tone lasts 100 ms.
					if (mToneGenerator != null)
						mToneGenerator.startTone(tone, 100);
				}
			}
		}

	}

	/**
	 * Returns at once when the dialTonePrefKey preference is false; the preference counts as true
	 * when it is unset.
	 */
	final void playTone(int tone) {
		if (!SpUtil.getBoolean(mContext, SpUtil.dialTonePrefKey, true)) {
			return;
		}
		
		ThreadPool.pool.execute(new ThreadPlayTone(tone));
	}
	private void initTonePlayer(){
		int dtmfToneWhenDialing = Settings.System.getInt(mContext.getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1);
		if (dtmfToneWhenDialing == 1) {
		}

		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				try {
					mToneGenerator = new ToneGenerator(
							AudioManager.STREAM_MUSIC, 60);
					// mContext is cast to Activity here. A non-Activity context throws
					// ClassCastException, which the catch below handles by leaving mToneGenerator
					// null, so the keyboard plays no tones.
					if (mContext!=null) {
						((Activity)mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
					}
				} catch (RuntimeException e) {
					if (mToneGenerator != null)
						mToneGenerator.release();
					mToneGenerator = null;
				}
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 键盘随页面销毁时释放音调播放器
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator != null) {
				mToneGenerator.release();
				mToneGenerator = null;
			}
		}
	}
	/**
	 * Unlike the two-argument constructor, this one does not call initTonePlayer, so
	 * mToneGenerator stays null and key presses play no tone.
	 */
	public CzKeyboard(Context context) {
		super(context);
		mContext=context;
		init();	
	}

	public CzKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initTonePlayer();
		init();
	}
	
	private CzAdConfigItem dialAdItem;
	private RelativeLayout dialAdLayout;
	private ImageView dialAdIcon;
	private TextView dialAdTv;
	/**
	 * Inflates cz_input_keyboard into this view and attaches the shared keyboardListener to all
	 * twelve keys. keyboardListener is assigned by a field initializer, so it already exists when
	 * the constructors call init.
	 */
	private void init()
	{
		
		LayoutInflater.from(mContext).inflate(
				R.layout.cz_input_keyboard, this, true);
		
		dialAdLayout = (RelativeLayout)findViewById(R.id.dial_ad_ly);
		dialAdIcon = (ImageView)findViewById(R.id.dial_ad_icon);
		dialAdTv = (TextView)findViewById(R.id.dial_ad_tv);
		
		View btn = findViewById(R.id.DigitOneButton);
		btn.setOnClickListener(keyboardListener );
		btn = findViewById(R.id.DigitTwoButton);
		btn.setOnClickListener(keyboardListener );
		btn = findViewById(R.id.DigitThreeButton);
		btn.setOnClickListener(keyboardListener );
		
		btn = findViewById(R.id.DigitFourButton);
		btn.setOnClickListener(keyboardListener );
		btn = findViewById(R.id.DigitFiveButton);
		btn.setOnClickListener(keyboardListener );
		btn = findViewById(R.id.DigitSixButton);
		btn.setOnClickListener(keyboardListener );
		
		btn = findViewById(R.id.DigitSevenButton);
		btn.setOnClickListener(keyboardListener );
		btn = findViewById(R.id.DigitEightButton);
		btn.setOnClickListener(keyboardListener );
		btn = findViewById(R.id.DigitNineButton);
		btn.setOnClickListener(keyboardListener );
		
		btn = findViewById(R.id.DigitZeroButton);
		btn.setOnClickListener(keyboardListener );
		btn = findViewById(R.id.DigitHideButton);
		btn.setOnClickListener(keyboardListener );
		btn = findViewById(R.id.DigitDeleteButton);
		btn.setOnClickListener(keyboardListener );
		// A long press clears the whole field. Returning false leaves the press unconsumed, so
		// Android still delivers the normal click on release, which sends one delete and
		// increments deleteClickCount.
		findViewById(R.id.DigitDeleteButton).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				edtv.setText("");
				return false;
			}
		});
	}
	
	/**
	 * The item is stored before any check so that setDialAdShow can read it later. A null item
	 * hides the row. An invalid item hides it but still gets its icon, title and click handler. A
	 * valid item leaves visibility unchanged. An exception from isValid is printed and the views
	 * are still filled.
	 */
	public void setDialAd(final CzAdConfigItem item) {
		dialAdItem = item;
		if (item == null) {
			setDialAdShow(false);
		} else {
			try  
			{  
				if(!item.isValid()){//如果广告该显示不显示执行setDialAdShow(Boolean) false
					setDialAdShow(false);
				}
			}  
			catch(Exception e)  
			{  
				e.printStackTrace();  
			}  
			AdManager.getInstance().loadImage(mContext, dialAdIcon, item.iconUrl);
			dialAdTv.setText(item.title);

			setAdClickJump(mContext,dialAdLayout, item);
		}
	}

	/**
	 * Nothing is attached when item is null. A tap writes false to JKEY_ADDATA_KEYAD_SHOW, opens
	 * the ad and hides the view, so later setDialAdShow(true) calls keep the row hidden.
	 */
	public void setAdClickJump(final Context context,final View view, final CzAdConfigItem item) {
		if (item != null) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SpUtil.putBoolean(mContext, "JKEY_ADDATA_KEYAD_SHOW", false);
					AdManager.getInstance().openAd(item, mContext);
					view.setVisibility(GONE);
				}
			});
		}

	}
	
	
	/**
	 * The row is visible only when bl is true, an item is set, the stored JKEY_ADDATA_KEYAD_SHOW
	 * flag (true when unset) is true and the item is valid. For example, calling it with bl true
	 * and a valid item after the ad was tapped gives GONE, because the flag is now false.
	 */
	public void setDialAdShow(boolean bl) {
		boolean show = SpUtil.getBoolean(mContext, "JKEY_ADDATA_KEYAD_SHOW", true);
		boolean havaAd = false;
		if ((dialAdItem == null)) {
			havaAd = false;
		} else {
			havaAd = show;
			if(!dialAdItem.isValid()){//如果广告该显示不显示执行setDialAdShow(Boolean)  
				havaAd=false;  
			}  
		}

		if (bl && havaAd) {
			dialAdLayout.setVisibility(View.VISIBLE);
		} else {
			dialAdLayout.setVisibility(View.GONE);
		}
	}
	private OnClickListener keyboardListener = new CzKeyboardClickListener(this);
	/**
	 * Both values must be set before the first key tap, because the listener and the long-press
	 * handler use them without null checks.
	 */
	public void setInputKeyBoard(InputBack inputBack,EditText edtv) {
		this.inputBack = inputBack;
		this.edtv = edtv;
	}
}
