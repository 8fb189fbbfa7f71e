package com.jallatix.android;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that ad pages are shown in; ad pages run scripts.
 */
public class AdWebViewBase extends WebView {
	public AdWebViewBase(Context context) {
		super(context);
		// Set in the constructor, so every subclass has scripts on.
		getSettings().setJavaScriptEnabled(true);
	}
}
