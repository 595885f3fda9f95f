/*
 * Shows the first ad from the JSON list in the ad_list extra as an image that opens the ad's url
 * when tapped. initSlide needs the layout already set, since it looks up views. It first switches
 * which title is visible when this ad position was closed today. It then parses the first entry
 * into kcadConfigItem, replaces the cached image file when the url has changed, and starts the
 * image load. The click listener reads kcadConfigItem, so a tap with no parsed ad does nothing.
 */
package com.zalrara.base.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quadalor.activity.KcBaseActivity;
import com.zalrara.base.cache.SignalImageLoader;
import com.zalrara.base.common.AsyncImageLoader;
import com.quadalor.base.KcUserConfig;
import com.zalrara.base.item.KcAdConfigItem;
import com.uuwldh.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity form of the ad slide: same config parsing, with the image shown through
 * SignalImageLoader.
 */
public class SlideImageLayout extends KcBaseActivity {

    /**
     * Holds the first parsed ad; it stays null for an empty list and is read by the click
     * listener.
     */
    KcAdConfigItem kcadConfigItem = null;
    protected AsyncImageLoader loader = null;
    /**
     * Prefix of the key that stores the last image url; it is completed with the ad position and
     * index 0.
     */
    private String AD_CONFIG_IMG_URL = "AD_CONFIG_IMG_URL";
    private SignalImageLoader sImageLoader;
    private ImageView imageView = null;


    /**
     * 填充广告图片view
     */
    protected void initSlide(String adList,String adposid) {
        sImageLoader = new SignalImageLoader(mContext);

        imageView = (ImageView) findViewById(R.id.image_slide_page);
        Time t = new Time("GMT+8"); //创建Time对象
        t.setToNow();
        // Time.month is zero-based, so the date key matches only values written in this same
        // format.
        String todaytime = t.year + "-" + t.month + "-" + t.monthDay;
        // Close date saved for each ad position; when it equals today's key, the alternate title
        // is shown.
        String adtime = KcUserConfig.getDataString(mContext,KcUserConfig.JKEY_AD_CLOSE_TIME+"_"+adposid);
        if(adtime.equals(todaytime)) {
            findViewById(R.id.title).setVisibility(View.VISIBLE);
            findViewById(R.id.slid_title).setVisibility(View.GONE);
        }

        try {
            JSONArray jaArray = new JSONArray(adList);
            if (jaArray.length() > 0) {
                // Only the first entry is used; every field is required, and a missing one throws
                // JSONException.
                JSONObject jo = (JSONObject) jaArray.get(0);
                kcadConfigItem = new KcAdConfigItem();
                kcadConfigItem.setAdid(jo.getInt("adid"));
                kcadConfigItem.setAdpid(jo.getString("adpid"));
                kcadConfigItem.setName(jo.getString("name"));
                kcadConfigItem.setImg(jo.getString("img"));
                kcadConfigItem.setAdtype(jo.getString("adtype"));
                kcadConfigItem.setUrl(jo.getString("url"));
                kcadConfigItem.setSortid(jo.getInt("sortid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Bad JSON returns before the click listener and scale type are set.
            return;
        }
        loader = new AsyncImageLoader();
        // An empty array leaves kcadConfigItem null. Then no image loads, and the click handler
        // ignores taps.
        String url = kcadConfigItem == null ? null : kcadConfigItem.getImg();
        if (url != null && !url.equals("")) {
            // When the ad image url differs from the cached one, the old file named by its last
            // path segment is deleted and the new url is stored.
            String valUrl = KcUserConfig.getDataString(mContext,AD_CONFIG_IMG_URL+"_"+adposid+"_"+0);
            if(!url.equals(valUrl)){
                // When the stored url has no "/", lastIndexOf gives -1 and the whole string
                // becomes the file name.
                File file = new File(loader.ALBUM_PATH+valUrl.substring(valUrl.lastIndexOf("/")+1));
                if(file.exists()){
                    file.delete();
                }
                KcUserConfig.setData(mContext, AD_CONFIG_IMG_URL+"_"+adposid+"_"+0, url);
            }
            // SignalImageLoader fetches and sets the bitmap; loader is used here only for its
            // ALBUM_PATH.
            sImageLoader.DisplayImage(url, imageView);
        }
        imageView.setOnClickListener(new ImageOnClickListener());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private class ImageOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SimpleClickHelper helper = new SimpleClickHelper(mContext);
            if (kcadConfigItem != null && kcadConfigItem.getUrl() != null && kcadConfigItem.getUrl().length() > 0) {
                helper.popClickJumpAll(kcadConfigItem.getUrl(), "");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added to the window, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖向显示
        setContentView(R.layout.kc_slide_image);
        // ad_list is parsed as a JSON array; invalid text stops setup after the title check.
        initSlide(getIntent().getStringExtra("ad_list"), getIntent().getStringExtra("adposid"));
    }
}
