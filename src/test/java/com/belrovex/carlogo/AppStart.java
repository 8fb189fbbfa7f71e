/*
 * The local server and the proxy properties are set up before the activity is built, so the app's
 * first requests already go to that server. The main looper is drained before any view is read, so
 * posted work has run. The window is drawn only after the texts are printed, and the server is
 * stopped last.
 */
package com.belrovex.carlogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import picservice.PicListServer;

/**
 * The start (README): runs the app's launcher activity inside Robolectric with the picture service
 * stand-in, prints what the home screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** Points the app's HTTP proxy at the picture service stand-in's port on 127.0.0.1. */
    static void setProxyPort(int port) {
        // These are JVM-wide system properties, so later connections through the JDK's default
        // proxy selector in this process use them until they are changed.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void start() throws Exception {
        HttpServer server = PicListServer.start(new File("stubs/brand_pictures"));
        setProxyPort(server.getAddress().getPort());
        Context context = RuntimeEnvironment.getApplication();
        // Takes the launcher from the manifest instead of naming a class, so the test follows
        // whatever activity is marked as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // visible() attaches the window, so the decor view is laid out with a non-zero width and
        // height, which createBitmap below needs.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.tvTitle)).getText());
        GridView grid = (GridView) activity.findViewById(R.id.gvGroup);
        for (int i = 0; i < grid.getAdapter().getCount(); ++i) {
            // Passing a null convertView builds a fresh cell each time, so text is read even for
            // cells that are not on screen.
            View cell = grid.getAdapter().getView(i, null, grid);
            System.out.println("Group " + i + ": " + ((TextView) cell.findViewById(R.id.tvCellTitle)).getText());
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/home.png");
        // The quality of 100 is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved to target/home.png");
        server.stop(0);
    }
}
