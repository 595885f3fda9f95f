/*
 * Tracks one page load at a time with a timeout timer and reports through abstract hooks that each
 * subclass wires to its own views and handler. onPageStarted cancels any old timer and starts a
 * new one. onPageFinished and onReceivedError cancel it, and loadError decides whether finishing
 * shows the page. The timer fires on its own thread, so message 101 goes through the subclass
 * handler to reach the page.
 */
package com.gl.v100;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网页加载超时的处理（发现页、MiFi 页和网页页面共用）：
 * 开始加载时记下网址并启动定时器，超时后还在加载就给页面发 101（页面在进度不到 100 时显示加载失败）；
 * 加载完成时取消定时器并显示网页；加载出错时显示加载失败界面。
 * 子类把这些操作对应到各自页面的成员上。
 */
public abstract class BaseWebViewClient extends WebViewClient {

	/** 本次加载收到过错误，加载完成时不再显示网页 */
	private boolean loadError = false;

	/** 接收 101 的 handler */
	protected abstract Handler getHandler();

	/** 超时时间（毫秒） */
	protected abstract long getTimeout();

	protected abstract Timer getTimer();

	protected abstract void setTimer(Timer timer);

	/** 正在加载的网址，页面重新显示加载界面时会清空（取消超时） */
	protected abstract String getLoadingUrl();

	protected abstract void setLoadingUrl(String url);

	/** 显示加载失败界面 */
	protected abstract void showError();

	/** 加载完成：显示网页，隐藏加载界面 */
	protected abstract void showPage();

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Reset on every load, so an error on an earlier page does not hide this one.
		loadError = false;
		cancelTimer();
		setLoadingUrl(url);
		Timer timer = new Timer();
		setTimer(timer);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(getLoadingUrl())) {
					getHandler().sendEmptyMessage(101);
				}
			}
		}, getTimeout());
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		cancelTimer();
		if (!loadError) {
			showPage();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		loadError = true;
		cancelTimer();
		showError();
	}

	/**
	 * 网页链接留在本页打开；tel:、sms:、应用等其它链接交给系统
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load web addresses itself; true means the url was
		// handed to another app or dropped when nothing could open it.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Does nothing when no timer is set, so every callback can call it unconditionally.
	 */
	private void cancelTimer() {
		Timer timer = getTimer();
		if (timer != null) {
			timer.cancel();
			setTimer(null);
		}
	}
}
