package com.belrovex.carlogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.keyboardsurfer.android.widget.crouton.Crouton;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        Crouton.cancelAllCroutons();
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void homeScreenShowsEveryGroupWithItsName() {
        MainActivity activity = startMain();
        String[] names = activity.getResources().getStringArray(R.array.group_names);
        GridView grid = (GridView) activity.findViewById(R.id.gvGroup);
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; ++i) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.tvCellTitle)).getText().toString());
        }
    }

    @Test
    public void firstBackPressShowsExitWarning() {
        MainActivity activity = startMain();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.exit_warning), ShadowToast.getTextOfLatestToast());
    }
}
