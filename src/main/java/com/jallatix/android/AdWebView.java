package com.jallatix.android;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

/**
 * Shows the ad page at the intent's "lpg" and follows its links inside itself.
 */
public class AdWebView extends AdWebViewBase {
	public AdWebView(Activity activity, Intent intent) {
		super(activity);
		// With a plain client, followed links load in this view instead of being handed to another
		// app.
		setWebViewClient(new WebViewClient());
		loadUrl(intent.getStringExtra("lpg"));
	}
}
