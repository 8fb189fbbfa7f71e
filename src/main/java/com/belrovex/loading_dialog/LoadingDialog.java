/*
 * Builds a dialog with the LoadingDialog style and the loading_dialog layout; each start runs the
 * loading animation on its image, and setMessage writes into its message view.
 */
package com.belrovex.loading_dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * A cancelable dialog with a turning loading picture and a message.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Use this rather than the constructor: onStart and setMessage look up views that exist only
     * once this content view is set.
     */
    public static LoadingDialog createDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.loading_dialog);
        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        findViewById(R.id.loadingImageView).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading));
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
    }
}
