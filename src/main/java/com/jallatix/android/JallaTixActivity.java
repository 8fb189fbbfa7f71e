/*
 * Runs an ad either as a full-screen video or as a web page, chosen by the "type" extra. Video
 * mode builds a RelativeLayout holding a VideoPlayerView and a countdown TextView, which a Timer
 * refreshes through the handler. seekTime and dialogShowing carry the playback position and a
 * pending back-key dialog across pause, resume and recreation. When a video completes without
 * error, a tracking action is pushed to JallaTixTrackModule. Web mode shows an AdWebView with an
 * image-save context menu and back, forward and close options. onDestroy removes the entry for
 * this adview id from the static activeActivities map.
 */
package com.jallatix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public final class JallaTixActivity extends Activity {
	public static final String EXTRA_ADVIEW_ID = "adview_id";
	/**
	 * Static, so shared by every instance and keyed by adview id; this class only removes entries
	 * from it.
	 */
	static final ConcurrentHashMap<Integer, AdActivityHolder> activeActivities =
			new ConcurrentHashMap<Integer, AdActivityHolder>(4);
	
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	private static boolean sPrepared = false;
	/**
	 * Static flag set by ErrorListener, then read and reset by CompletionListener.
	 */
	static boolean sErrorOccurred = false;
	static boolean sConfigChanged = false;
	private static int countdownTextSize = 16;
	
	private AdWebViewBase webView;
	private AdWebChromeClient webChromeClient;
	private TextView countdownView = null;
	VideoPlayerView videoView;
	private RelativeLayout videoLayout;
	private String videoUrl = "";
	private int durationSeconds = 0;
	private boolean playbackEnded = false;
	/**
	 * Playback position in milliseconds, as returned by getCurrentPosition.
	 */
	private int seekTime = 0;
	private int adViewId;
	/**
	 * True while the back-key confirm dialog awaits a choice; saved and restored with the instance
	 * state.
	 */
	private boolean dialogShowing = false;
	private Dialog dialog;
	private Timer countdownTimer = null;
	/**
	 * Created with the activity, so runnables posted by the Timer run on the UI thread.
	 */
	final Handler handler = new Handler();

	String adId, publisherId, adGroupId, token, customData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any setContentView call.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);
		if(Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// Defaults to 0 when the extra is missing.
		adViewId = intent.getIntExtra(EXTRA_ADVIEW_ID, 0);

		if (intent.hasExtra("orientation")) {
			int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			// "1" gives sensor portrait and "2" sensor landscape; any other number leaves the
			// orientation unspecified.
			switch (Integer.parseInt(intent.getStringExtra("orientation"))) {
			case 1:
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				break;
			case 2:
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				break;
			}
			this.setRequestedOrientation(orientation);
		}
		// "vad" selects video mode; any other type builds the web view.
		if(type.equals("vad")) {
			// After recreation, resume from the saved position and dialog state.
			if (savedInstanceState != null) {
				seekTime = savedInstanceState.getInt("seek_time");
				dialogShowing = savedInstanceState.getBoolean("dialog_showing");
			}

			videoLayout = new RelativeLayout(this);
			videoLayout.setLayoutParams(COVER_SCREEN_PARAMS);
			setContentView(videoLayout);
			sPrepared = false;
			videoUrl = intent.getStringExtra("lpg");
			publisherId = intent.getStringExtra("pid");
			adId = intent.getStringExtra("adid");
			adGroupId = intent.getStringExtra("adgroupid");
			token = intent.getStringExtra("token");

			if(intent.hasExtra("customdata")) {
				customData = intent.getStringExtra("customdata");
			}

			videoLayout.removeAllViews();
			videoLayout.setBackgroundColor(Color.BLACK);
			// Both views are built only when both are absent, which is always true for a new
			// instance.
			if(videoView == null && countdownView == null) {
				videoView = new VideoPlayerView(this);
				videoView.setOnPreparedListener(new PreparedListener());
				videoView.setMediaController(new MediaController(this));
				videoView.setOnCompletionListener(new CompletionListener());
				videoView.setOnErrorListener(new ErrorListener());
				videoView.setTouchListener(new VideoPlayerView.VideoTouchListener(this));
				videoView.setVideoPath(videoUrl);
				RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				videoView.setLayoutParams(videoParams);
				// Whole seconds, e.g. 15500 ms gives 15.
				durationSeconds = videoView.getDuration() / 1000;

				countdownView = new TextView(this);
				countdownView.setTextSize(countdownTextSize);
				countdownView.setTypeface(Typeface.create("default",Typeface.BOLD),Typeface.BOLD);
				RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				countdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				countdownView.setLayoutParams(countdownParams);
			}

			videoView.requestFocus();

			// if dialog is showing, wait for user's choice.
			if (dialogShowing) {
				// Seeks without starting, so playback waits for the dialog's choice.
				videoView.seekTo(seekTime);
			} else {
				videoView.seekTo(0);
				videoView.start();
			}

			// Cancels any earlier timer so only one posts countdown updates.
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			countdownTimer = new Timer();
			// First update after 500 ms, then one every 100 ms.
			countdownTimer.schedule(new CountdownTask(), 500, 100);
			videoLayout.addView(videoView);
			videoLayout.addView(countdownView);
		} else {
			webView = new AdWebView(this, intent);
			webChromeClient = new AdWebChromeClient(this);
			webView.setWebChromeClient(webChromeClient);

			registerForContextMenu(webView);
			setContentView(webView);
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only WebView hits get a menu, and only image hits add the save item.
		if(v instanceof WebView) {
			WebView.HitTestResult hitTestResult = ((WebView)v).getHitTestResult();
			if(hitTestResult != null) {
				int hitType = hitTestResult.getType();
				// Unknown hits carry no URL, so no menu is built for them.
				if(hitType != WebView.HitTestResult.UNKNOWN_TYPE) {
					String hitUrl = hitTestResult.getExtra();
					switch (hitType) {
					case WebView.HitTestResult.IMAGE_TYPE:
						menu.setHeaderTitle(hitUrl);
						menu.add(0, 0, 0, "保存图片").setOnMenuItemClickListener(new MenuItemClickListener(this, hitUrl));
						break;
					default:
						break;
					}
					super.onCreateContextMenu(menu, v, menuInfo);
				}
			}
		}
	}

	final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

		private final Activity activity;
		private final String url;
		public MenuItemClickListener(Activity context, String url) {
			this.activity = context;
			this.url = url;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			try {
				// The request goes to JallaTixApkService as a Bundle under the "ExtraData" extra.
				Intent actionIntent = new Intent(activity, JallaTixApkService.class);
				Bundle actionData = new Bundle();
				// Action 5 asks JallaTixApkService to save the image at url.
				actionData.putInt("action", 5);
				actionData.putString("lpg", url);
				actionIntent.putExtra("ExtraData", actionData);
				activity.startService(actionIntent);  
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns true even if startService threw, marking the click handled.
			return true;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A custom view from the chrome client is closed first; only then does back act on the
			// video.
			if (webChromeClient != null && webChromeClient.isCustomViewShowing()) {
				webChromeClient.onHideCustomView();
			} else {
				if (videoView != null) {
					// While the video has not ended, back pauses it, remembers the position and
					// asks via dialog 0.
					if (!playbackEnded) {
						seekTime = videoView.getCurrentPosition();
						videoView.pause();
						dialogShowing = true;
						showDialog(0);
					} else {
						// After the video ends, back finishes only if it is still playing;
						// otherwise it falls to the default handling.
						if (videoView.isPlaying()) {
							videoView.stopPlayback();
							videoView.clearFocus();
							if (countdownTimer != null) {
								countdownTimer.cancel();
							}
							finish();
						} else {
							return super.onKeyDown(keyCode, event);
						}
					}
				} else {
					return super.onKeyDown(keyCode, event);
				}
				// Returning true consumes the back key.
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		// Only sets the static flag; the activity is not recreated for changes it declares it
		// handles.
		sConfigChanged = true;
	}

	/**
	 * Releases the video views and resets the static flags; called from onDestroy. Any exception
	 * during cleanup is swallowed.
	 */
	protected void onVideoViewDestroy() {
		try {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			if (videoView != null) {
				videoView.destroyDrawingCache();
				videoView.setTouchListener(null);
				videoView = null;
			}
			if(countdownView != null) {
				countdownView.destroyDrawingCache();
				countdownView = null;
			}
			// Static flags are reset so a later instance does not inherit this one's error or
			// prepared state.
			sPrepared = false;
			sErrorOccurred = false;
			if(videoLayout != null) {
				videoLayout.removeAllViews();
				videoLayout = null;
			}

		} catch(Exception e) {
			// cleanup errors are ignored
		}

	}
	protected void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			// Remembered so onResume can seek back to it.
			seekTime = videoView.getCurrentPosition();
			videoView.pause();
		}
		if(webChromeClient != null && webChromeClient.isCustomViewShowing()) {
			webChromeClient.onHideCustomView();
		}
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only video mode writes these keys; onCreate reads them back when the state is restored.
		if (videoView != null) {
			seekTime = videoView.getCurrentPosition();
			outState.putBoolean("dialog_showing", dialogShowing);
			outState.putInt("seek_time", seekTime);
			if (videoView.isPlaying()) {
				videoView.pause();
			}
		}
	}

	protected Dialog onCreateDialog(int id) {
		// When no confirm is pending, the earlier dialog, possibly null, is returned unchanged.
		if (!dialogShowing) {
			return dialog;
		}
		switch (id) {
			case 0:
				// "Continue" resumes from seekTime and clears dialogShowing; the other button
				// stops playback and finishes.
				dialog = new AlertDialog.Builder(this).setTitle(
						"取消播放?").setMessage(
							"视频未播放完毕,是否要取消播放视频?")
							.setNegativeButton("继续播放",
							new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							videoView.seekTo(seekTime);
							videoView.requestFocus();
							videoView.start();
							dialogShowing = false;
						}
						}).setPositiveButton("不再播放",
							new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog,int which) {
							videoView.stopPlayback();
							videoView.clearFocus();
							finish();
						}
						}).create();
				// Cancelling the dialog, e.g. with back, behaves like the continue button.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public final void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						videoView.seekTo(seekTime);
						videoView.requestFocus();
						videoView.start();
						dialogShowing = false;
					}

				});
				dialog.show();
				dialogShowing = true;
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	protected void onDestroy() {
		// Removes this activity's entry before teardown.
		activeActivities.remove(adViewId);
		super.onDestroy();
		onVideoViewDestroy();
	}
	protected void onResume() {
		super.onResume();
		// if seekTime were not set, the video played from the beginning; a video that has ended
		// is not played again.
		if (videoView != null && seekTime > 0 && !playbackEnded) {
			videoView.seekTo(seekTime);
			// Restarts only when no confirm dialog is pending and visible.
			if (!dialogShowing || dialog == null || !dialog.isShowing()) {
				videoView.start();
			}
		}
	}

	public final boolean onCreateOptionsMenu(Menu menu) {
		try {
			// An IOException stops adding the remaining items, and whatever was added is still
			// returned.
			menu.add(Menu.NONE, 0, Menu.NONE, "后退").setIcon(Drawable.createFromStream(getAssets().open("jallatix/back.png"), null));
			menu.add(Menu.NONE, 1, Menu.NONE, "前进").setIcon(Drawable.createFromStream(getAssets().open("jallatix/foward.png"), null));
			menu.add(Menu.NONE, 2, Menu.NONE, "关闭").setIcon(Drawable.createFromStream(getAssets().open("jallatix/close.png"), null));
		} catch (IOException e) {
		}
		return super.onCreateOptionsMenu(menu);
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		// Ids 0, 1 and 2 match the items added in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case 0:
			// webView is null in video mode, where back and forward do nothing.
			if (webView != null) {
				webView.goBack();
			}
			return true;
		case 1:
			if (webView != null) {
				webView.goForward();
			}
			return true;
		case 2:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	final class PreparedListener implements MediaPlayer.OnPreparedListener {
		public final void onPrepared(MediaPlayer mp) {
		}

	}
	final class CountdownTask extends TimerTask {
		public final void run() {
			// The TimerTask runs on the Timer's thread, so the view update is posted to the UI
			// thread.
			handler.post(countdownRunnable);
		}
	}

	final Runnable countdownRunnable = new Runnable() {
		public final void run() {
			if (countdownView != null) {
				int countdown = 0;
				if(videoView != null) {
					// Remaining whole seconds: with 30000 ms duration at 12400 ms this gives 17,
					// and negative results become 0.
					countdown = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
					countdown = countdown >= 0 ? countdown : 0;
				}
				countdownView.setText(countdown + " 秒");
			}
		}
	};

	final class ErrorListener implements MediaPlayer.OnErrorListener {
		public final boolean onError(MediaPlayer mp, int what, int extra) {
			sErrorOccurred = true;
			// Marks playback ended so the back key takes the ended branch; returning false lets
			// the player go on to call the completion listener.
			playbackEnded = true;
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			return false;
		}
	}

	final class CompletionListener implements MediaPlayer.OnCompletionListener {
		public final void onCompletion(MediaPlayer mp) {
			if (!sErrorOccurred) {
				// Integer seconds; a duration under one second gives 0 and skips reporting.
				int duration = videoView.getDuration() / 1000;
				if(duration != 0) {
					JallaTixAction jallaTixAction = new JallaTixAction();
					jallaTixAction.params.putString("AdGroupID", adGroupId);
					jallaTixAction.params.putString("AdID", adId);
					jallaTixAction.params.putString("Token", token);
					if(customData != null) {
						jallaTixAction.params.putString("CustomData", customData);
					}

					jallaTixAction.params.putString("ve", String.valueOf(2));
					jallaTixAction.params.putString("ct", String.valueOf(videoView.getCurrentPosition() / 1000));
					jallaTixAction.params.putString("wt", String.valueOf(duration));
					jallaTixAction.params.putString("pid", publisherId);
					JallaTixTrackModule.getInstance().pushJallaTixAction(2009, jallaTixAction);

					JallaTixAction clickAction = new JallaTixAction();
					clickAction.params.putString("EventType", String.valueOf(2));
					clickAction.params.putString("Token", token);
					clickAction.params.putString("AdID", adId);
					clickAction.params.putString("AdGroupID", adGroupId);
					clickAction.params.putString("Tag", "");
					if(customData != null) {
						clickAction.params.putString("CustomData", customData);  
					}
					clickAction.params.putString("PublisherID", publisherId);

				}
			}
			// Clears the error flag for the next playback and marks this one ended, whether or not
			// it succeeded.
			sErrorOccurred = false;
			playbackEnded = true;
		}
	}
}
