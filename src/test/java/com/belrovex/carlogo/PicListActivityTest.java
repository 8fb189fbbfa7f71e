/*
 * Runs PicListActivity against a local HTTP server that serves stubs/brand_pictures and acts as
 * the app's proxy, recording each requested path in asked. The tests check the gallery, the large
 * picture, the failure message and cancelling. startPicList waits on the activity's "test" task
 * before draining the main looper, so results the task posts have been handled. tearDown clears
 * croutons and stops the server.
 */
package com.belrovex.carlogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import picservice.PicListServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicListActivityTest {
    static final File PICTURES = new File("stubs/brand_pictures");
    /**
     * Synchronized because the server thread adds to it while the test thread reads it.
     */
    final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    HttpServer server;

    @After
    public void tearDown() {
        Crouton.cancelAllCroutons();
        if (server != null) {
            server.stop(0);
        }
    }

    /** The picture service stand-in as the app's proxy, noting each path it is asked for. */
    void startPicService() throws IOException {
        final PicListServer picService = new PicListServer(PICTURES);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The path is noted before the request is forwarded, so it is recorded even if
                // serving it fails.
                asked.add(exchange.getRequestURI().getPath());
                picService.handle(exchange);
            }
        });
        server.start();
        AppStart.setProxyPort(server.getAddress().getPort());
    }

    static PicListActivity startPicList(String logoId) throws Exception {
        // The title extra is just the id, since these tests do not check the title.
        Intent intent = new Intent().putExtra("logo_id", logoId).putExtra("title", logoId);
        PicListActivity activity = Robolectric.buildActivity(PicListActivity.class, intent).setup().visible().get();
        // get() blocks until the background fetch finishes, so the idle after it delivers the
        // result to the screen.
        activity.mapTasks.get("test").get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static boolean near(int a, int b) {
        // Each colour channel may differ by up to 11, so a rescaled or re-encoded copy still
        // matches; alpha is not compared.
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    @Test
    public void galleryHoldsTheBrandsPicturesAndShowsTheSelectedOneLarge() throws Exception {
        startPicService();
        PicListActivity activity = startPicList("de_bmw");
        String[] names = new File(PICTURES, "de_bmw").list();
        // There is one gallery item per file in the brand's folder.
        assertEquals(names.length, activity.gyImageList.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String name = activity.largePicList.get(2).substring(activity.largePicList.get(2).lastIndexOf('/') + 1);
        int expected = centre(BitmapFactory.decodeStream(new FileInputStream(new File(new File(PICTURES, "de_bmw"), name))));
        activity.gyImageList.setSelection(2);
        Drawable shown = null;
        // The large picture loads off the main thread, so this polls up to 100 times, 50 ms apart
        // (about five seconds), until the shown centre pixel matches.
        for (int i = 0; i < 100 && !(shown instanceof BitmapDrawable && near(expected, centre(((BitmapDrawable) shown).getBitmap()))); ++i) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = activity.ivLarge.getDrawable();
        }
        assertTrue(near(expected, centre(((BitmapDrawable) shown).getBitmap())));
        // Large pictures are requested under the brand's L folder.
        assertTrue(asked.contains("/brand/brand_pictures/de_bmw/L/" + name));
    }

    @Test
    public void failedFetchShowsTheAlertAndClosesTheDialog() throws Exception {
        // Binding and then closing a socket leaves a port that nothing listens on, so every
        // proxied request fails to connect.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        AppStart.setProxyPort(closed.getLocalPort());
        closed.close();
        PicListActivity activity = startPicList("de_audi");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, activity.gyImageList.getAdapter().getCount());
        // The failure message is found as text anywhere in the window.
        assertTrue(MainActivityTest.texts(activity.getWindow().getDecorView()).contains("获取图片列表失败"));
    }

    @Test
    public void cancellingTheDialogCancelsTheFetch() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) {
            }
        });
        Intent intent = new Intent().putExtra("logo_id", "jp_mazda");
        // The activity is neither made visible nor idled, so the dialog is cancelled while the
        // fetch is still pending.
        PicListActivity activity = Robolectric.buildActivity(PicListActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mapTasks.get("test").isCancelled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
