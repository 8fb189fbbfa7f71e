package com.jallatix.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's custom (full-screen) view over the activity and feeds the page's progress to the
 * activity's progress bar.
 */
public class AdWebChromeClient extends WebChromeClient {
	private final Activity activity;
	private View customView = null;
	private CustomViewCallback customViewCallback;

	public AdWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	public boolean isCustomViewShowing() {
		return customView != null;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		customView = view;
		customViewCallback = callback;
		// Added on top of the current content. onHideCustomView removes it from whatever parent it
		// ends up in.
		activity.addContentView(view, JallaTixActivity.COVER_SCREEN_PARAMS);
	}

	@Override
	public void onHideCustomView() {
		// A hide without a show, or a second hide, does nothing.
		if (customView == null) {
			return;
		}
		((ViewGroup) customView.getParent()).removeView(customView);
		// Cleared before the callback, so isCustomViewShowing is already false when the page is
		// told the view is gone.
		customView = null;
		customViewCallback.onCustomViewHidden();
	}

	/**
	 * newProgress runs from 0 to 100, so 50 percent becomes 5000.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The window's progress bar runs from 0 to 10000.
		activity.setProgress(newProgress * 100);
	}
}
