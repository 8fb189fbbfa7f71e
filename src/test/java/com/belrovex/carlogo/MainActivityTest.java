/*
 * Exercises the home screen: the group grid built from the group_names array, a tap that opens a
 * list, the first back press, the refresh button and the left menu. startMain builds a visible
 * MainActivity and drains the main looper. texts flattens view text so that assertions can search
 * crouton messages and menu rows that have no fixed id.
 */
package com.belrovex.carlogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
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
        // Croutons are queued in a shared static manager, so one left over from a test would still
        // be queued in the next one.
        Crouton.cancelAllCroutons();
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the TextViews under view. */
    static String texts(View view) {
        // Walks depth-first in child order. Example: a group holding TextViews "A" and "B" gives
        // "A\nB\n"; any other leaf view adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void homeScreenShowsEveryGroupWithItsNameAndTheAdId() {
        MainActivity activity = startMain();
        String[] names = activity.getResources().getStringArray(R.array.group_names);
        GridView grid = (GridView) activity.findViewById(R.id.gvGroup);
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; ++i) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.tvCellTitle)).getText().toString());
        }
        // Also pins two static values in G, the ad id and the version code, read once the home
        // screen has started.
        assertEquals("adsmogo-placeholder-appid", G.adsMogoId);
        assertEquals(1, G.versionCode);
    }

    @Test
    public void tappingAGroupOpensItsList() {
        MainActivity activity = startMain();
        GridView grid = (GridView) activity.findViewById(R.id.gvGroup);
        // Position 2 and id 2 stand for the third group; the started intent must carry that
        // position as group_index.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogoListActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of reading as group 0.
        assertEquals(2, next.getIntExtra("group_index", -1));
    }

    @Test
    public void firstBackPressShowsExitWarning() {
        MainActivity activity = startMain();
        // Consumed, so the system does not finish the screen on the first press.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The toast is the only sign of the first press, and the screen stays open.
        assertEquals(activity.getString(R.string.exit_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refreshShowsCroutonAsksForFullAdAndStartsLoading() {
        // The interval check reads this static time, so setting it to zero makes the full ad due,
        // whatever an earlier test left there.
        MogoFullAdHelper.lastSuccShowTime = 0;
        MainActivity activity = startMain();
        activity.findViewById(R.id.btnRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crouton is found as text anywhere under rlCenter.
        assertTrue(texts(activity.findViewById(R.id.rlCenter)).contains("show full ad"));
        // A changed time shows that the full ad was shown and recorded. Refresh then starts
        // LoadingActivity.
        assertNotEquals(0, MogoFullAdHelper.lastSuccShowTime);
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeButtonTogglesTheLeftMenu() {
        MainActivity activity = startMain();
        View menu = activity.findViewById(R.id.lvLeftMenu);
        // isShown is false while the menu is hidden; the first home click opens it and the second
        // closes it.
        assertFalse(menu.isShown());
        activity.findViewById(R.id.btnHome).performClick();
        assertTrue(menu.isShown());
        assertEquals(activity.getString(R.string.left_menu_title),
                ((TextView) activity.findViewById(R.id.tvLeftMenuTitle)).getText().toString());
        activity.findViewById(R.id.btnHome).performClick();
        assertFalse(menu.isShown());
    }

    @Test
    public void appWallRowClosesTheMenuAndOpensTheAppWall() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.btnHome).performClick();
        // The idle lets the opened list lay out its rows, so getChildAt(0) below is not null.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) activity.findViewById(R.id.lvLeftMenu);
        // trim() drops the newline that texts adds after each TextView.
        assertEquals(activity.getString(R.string.appwall_menu_title), texts(menu.getChildAt(0)).trim());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertFalse(menu.isShown());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The app wall URL carries the app's package name as its package query parameter.
        assertEquals(Constants.APPWALL_URL + "?package=com.belrovex.carlogo", next.getData().toString());
    }
}
