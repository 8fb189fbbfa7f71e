/*
 * Drives the brand list and brand detail screens through intents and checks what they show and
 * which screen they start next. startList and startDetail each build a visible activity from one
 * extra and drain the main looper, and other test classes reuse them. titles reads the "title"
 * entry of each adapter row map.
 */
package com.belrovex.carlogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoScreensTest {
    static LogoListActivity startList(int groupIndex) {
        Intent intent = new Intent().putExtra("group_index", groupIndex);
        LogoListActivity activity = Robolectric.buildActivity(LogoListActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static LogoDetailAcitivity startDetail(String logoId) {
        Intent intent = new Intent().putExtra("logo_id", logoId);
        LogoDetailAcitivity activity = Robolectric.buildActivity(LogoDetailAcitivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); ++i) {
            // Each adapter item must be a Map with a "title" key; any other item type fails here
            // with a ClassCastException.
            titles.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("title"));
        }
        return titles;
    }

    @Test
    public void groupListHoldsTheBrandsWithItsPrefix() {
        LogoListActivity germany = startList(1);
        assertEquals("Germany", ((TextView) germany.findViewById(R.id.tvTitle)).getText().toString());
        // Only the brands matching group 1's prefix remain, in list order, so Honda, Mazda and
        // Toyota drop out.
        assertEquals(Arrays.asList("Audi", "BMW", "Porsche"), titles((ListView) germany.findViewById(R.id.lvContent)));

        // group 0 has the empty prefix: every brand.
        assertEquals(Arrays.asList("Audi", "BMW", "Porsche", "Honda", "Mazda", "Toyota"),
                titles((ListView) startList(0).findViewById(R.id.lvContent)));
    }

    @Test
    public void tappingARowOpensThatBrandsDetail() {
        LogoListActivity activity = startList(2);
        ListView list = (ListView) activity.findViewById(R.id.lvContent);
        // getChildAt(1) is non-null only because startList made the activity visible and laid out.
        // Row 1 of group 2 is Mazda, so the started intent must carry jp_mazda.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogoDetailAcitivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jp_mazda", next.getStringExtra("logo_id"));
    }

    @Test
    public void detailShowsTitleAndTextFromLineFour() {
        LogoDetailAcitivity activity = startDetail("jp_honda");
        assertEquals("Honda", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The expected text is the brand's entry from its fourth line on, with every line ending
        // in a newline, including the last.
        assertEquals("Honda was founded by Soichiro Honda and first built motorised bicycles.\n"
                + "The car badge is a bold letter H.\n",
                ((TextView) activity.findViewById(R.id.tvDetail)).getText().toString());
        // Checks only that a logo was set, not which picture it is.
        assertTrue(activity.ivLogo.getDrawable() != null);

        activity.findViewById(R.id.btnHome).performClick();
        // The home button finishes the detail screen rather than starting another one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picturesButtonStartsThePictureListWithIdAndTitle() {
        LogoDetailAcitivity activity = startDetail("de_bmw");
        activity.findViewById(R.id.btnPicList).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("de_bmw", next.getStringExtra("logo_id"));
        // Both extras come from the detail screen: its own logo id and the title it showed.
        assertEquals("BMW", next.getStringExtra("title"));
    }
}
