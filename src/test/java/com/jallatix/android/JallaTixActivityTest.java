/*
 * Tests JallaTixActivity for video and page ads, and JallaTixApkService's save action.
 * startVideoAd builds a video ad from the type, lpg, adid and pid extras, then sets a 30 s video
 * at 12.5 s in, so the countdown, pause and completion have known numbers. Its controller is kept
 * so that tearDown can destroy the activity. The save test serves a packaged PNG from a local HTTP
 * server and waits for the service's thread to write it.
 */
package com.jallatix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class JallaTixActivityTest {
    /**
     * Set only by startVideoAd; the page ad test builds its own activity without it.
     */
    ActivityController<JallaTixActivity> controller;

    @After
    public void tearDown() {
        // Stops the countdown timer.
        if (controller != null) {
            controller.destroy();
        }
    }

    JallaTixActivity startVideoAd() {
        Intent intent = new Intent().putExtra("type", "vad").putExtra("lpg", "/sdcard/ad.mp4")
                .putExtra("adid", "ad-1").putExtra("pid", "pub-1");
        controller = Robolectric.buildActivity(JallaTixActivity.class, intent).setup();
        JallaTixActivity activity = controller.get();
        ShadowVideoView video = shadowOf(activity.videoView);
        // The activity then reads a duration of 30000 ms and a position of 12500 ms from the
        // shadow.
        video.setDuration(30000);
        activity.videoView.seekTo(12500);
        return activity;
    }

    @Test
    public void videoAdCountsDownTheRemainingSeconds() throws Exception {
        JallaTixActivity activity = startVideoAd();
        // The countdown is the second child of the video view's parent.
        TextView countdown = (TextView) ((ViewGroup) activity.videoView.getParent()).getChildAt(1);
        // Polls up to 100 times, 50 ms apart, because the countdown text is empty until its timer
        // first ticks.
        for (int i = 0; i < 100 && countdown.getText().length() == 0; ++i) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The time left is (30000 - 12500) / 1000 = 17.5 s, shown as 17, so the fraction is
        // dropped.
        assertEquals("17 秒", countdown.getText().toString());
    }

    @Test
    public void backDuringPlayPausesAndContinueResumesAtThatPosition() {
        JallaTixActivity activity = startVideoAd();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Moving to 0 after the pause checks that resuming restores the saved 12500 rather than
        // keeping the player's current position.
        activity.videoView.seekTo(0);
        // The negative button is the dialog's continue choice.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(12500, activity.videoView.getCurrentPosition());
    }

    @Test
    public void finishedVideoIsNotRestartedOnResume() {
        JallaTixActivity activity = startVideoAd();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        activity.videoView.seekTo(30000);
        // Calls the completion listener the activity registered, as the player would at the end of
        // the video.
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
        // A finished VideoView is no longer playing.
        activity.videoView.pause();
        // A full pause, stop, restart, start and resume cycle; the finished video must stay paused
        // at its end.
        controller.pause().stop().restart().start().resume();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(activity.videoView).getCurrentVideoState());
        assertEquals(30000, activity.videoView.getCurrentPosition());
    }

    @Test
    public void videoAdMenuBackAndForwardDoNotCrash() {
        JallaTixActivity activity = startVideoAd();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Items 0 and 1 are the back and forward entries, and each reports that it was handled.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(0)));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(1)));
    }

    @Test
    public void completionPushesTheWatchedSeconds() {
        JallaTixActivity activity = startVideoAd();
        activity.videoView.seekTo(30000);
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
        Bundle params = JallaTixTrackModule.getInstance().pushedActions.get(2009).params;
        // ct and wt are both 30 because the position was moved to the 30000 ms end before
        // completion.
        assertEquals("30", params.getString("ct"));
        assertEquals("30", params.getString("wt"));
        assertEquals("ad-1", params.getString("AdID"));
    }

    @Test
    public void pageAdLoadsThePageAndItsMenuCloses() {
        Intent intent = new Intent().putExtra("type", "page").putExtra("lpg", "http://ads.example/page.html");
        JallaTixActivity activity = Robolectric.buildActivity(JallaTixActivity.class, intent).setup().get();
        // The page ad's web view is the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://ads.example/page.html", shadowOf(webView).getLastLoadedUrl());

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The page ad's menu has three items; the third has an icon and closes the activity.
        assertEquals(3, menu.size());
        assertTrue(menu.getItem(2).getIcon() != null);
        activity.onOptionsItemSelected(menu.findItem(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveActionStoresThePicture() throws Exception {
        // Any image file works here, since its bytes are compared exactly after the save.
        final byte[] picture = Files.readAllBytes(new File("src/main/assets/jallatix/close.png").toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, picture.length);
                exchange.getResponseBody().write(picture);
                exchange.close();
            }
        });
        server.start();
        Bundle data = new Bundle();
        data.putInt("action", 5);
        // The service names the file after the last path segment, so this URL saves banner.png.
        data.putString("lpg", "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/banner.png");
        Intent intent = new Intent().putExtra("ExtraData", data);
        // startId 1 is passed on to stopSelf when the download thread finishes.
        Robolectric.buildService(JallaTixApkService.class, intent).create().startCommand(0, 1);

        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "banner.png");
        // The download runs on the service's own thread, so this polls for up to about five
        // seconds until the file reaches full length.
        for (int i = 0; i < 100 && saved.length() < picture.length; ++i) {
            Thread.sleep(50);
        }
        server.stop(0);
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
    }
}
