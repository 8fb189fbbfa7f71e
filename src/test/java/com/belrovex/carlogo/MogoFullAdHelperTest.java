/*
 * Checks that dragging a detail or list screen shows the full-screen ad, and that the static
 * lastSuccShowTime spaces out showings across all screens. setUp zeroes that time before each
 * test, so the first drag may show the ad.
 */
package com.belrovex.carlogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MogoFullAdHelperTest {
    @Before
    public void setUp() {
        MogoFullAdHelper.lastSuccShowTime = 0;
    }

    static void drag(android.view.View view) {
        long now = SystemClock.uptimeMillis();
        // Down at y 150, then move and up at y 20, drags the finger 130 pixels upward, which
        // scrolls the content; x stays at 10.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 20, 0));
    }

    @Test
    public void scrollingTheDetailShowsTheAdOncePerInterval() {
        LogoDetailAcitivity detail = LogoScreensTest.startDetail("de_audi");
        drag(detail.svCenter);
        long firstShow = MogoFullAdHelper.lastSuccShowTime;
        assertNotEquals(0, firstShow);
        // A second request right after the first is refused and leaves the time unchanged.
        assertFalse(detail.mogoFullAdHelper.showFullAd());
        assertEquals(firstShow, MogoFullAdHelper.lastSuccShowTime);
    }

    @Test
    public void scrollingTheListShowsTheAdAndTheIntervalHoldsAcrossScreens() {
        drag(LogoScreensTest.startList(1).lvContent);
        assertNotEquals(0, MogoFullAdHelper.lastSuccShowTime);
        LogoDetailAcitivity other = LogoScreensTest.startDetail("jp_toyota");
        assertFalse(other.mogoFullAdHelper.showFullAd());

        // The interval is in seconds and the time is in milliseconds, hence the factor of 1000;
        // the extra millisecond puts the last show just past the interval.
        MogoFullAdHelper.lastSuccShowTime -= Constants.ADS_MOGO_SUCC_INTERVAL_SEC * 1000 + 1;
        assertTrue(other.mogoFullAdHelper.showFullAd());
    }
}
