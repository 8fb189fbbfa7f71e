/*
 * Checks that LoadingActivity shows a LoadingDialog carrying the loading_text string. It also
 * checks that cancelling the dialog dismisses it and cancels the task the activity keeps under the
 * key "test" in mapTasks.
 */
package com.belrovex.carlogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.belrovex.loading_dialog.LoadingDialog;

import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void loadingScreenShowsTheDialogAndCancellingItCancelsTheTask() {
        // The ten-second task is held back, so that the cancel comes first.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            // Drops each runnable, so the task never runs and stays pending for the whole test.
            public void execute(Runnable command) {
            }
        });
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.loading_text),
                ((TextView) dialog.findViewById(com.belrovex.loading_dialog.R.id.id_tv_loadingmsg)).getText().toString());

        // cancel() runs the dialog's cancel listener; the idle after it lets queued work finish
        // before the checks.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mapTasks.get("test").isCancelled());
        assertFalse(dialog.isShowing());
    }
}
