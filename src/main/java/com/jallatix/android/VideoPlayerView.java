/*
 * Keeps the MediaController it is given so that its touch listener can toggle it: on each finger
 * lift over the view, the controller hides if it is showing and shows otherwise.
 */
package com.jallatix.android;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The video ad's player: a tap shows or hides the media controller that the activity gave it.
 */
public class VideoPlayerView extends VideoView {
	private MediaController mediaController;

	public VideoPlayerView(Context context) {
		super(context);
	}

	@Override
	public void setMediaController(MediaController controller) {
		super.setMediaController(controller);
		// Kept here because the touch listener reads it back from the view.
		mediaController = controller;
	}

	public void setTouchListener(VideoTouchListener listener) {
		setOnTouchListener(listener);
	}

	public static class VideoTouchListener implements View.OnTouchListener {
		public VideoTouchListener(Activity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			MediaController controller = ((VideoPlayerView) v).mediaController;
			if (event.getAction() == MotionEvent.ACTION_UP && controller != null) {
				if (controller.isShowing()) {
					controller.hide();
				} else {
					controller.show();
				}
			}
			// Returns true for every event, so the view consumes the whole gesture even when no
			// controller is set.
			return true;
		}
	}
}
