/*
 * Robolectric tests that drive the help screen, the settings screen and the control screen. They
 * check that checkbox choices reach shared preferences through SPUtils and that a newly built
 * NewControlActivity reads them back. The settings test depends on order: SetActivity clicks write
 * the keys first, then openControl builds the control screen so its setup reads them, and a second
 * settings visit changes them before the control screen is rebuilt. tearDown destroys any open
 * control screen and disconnects the garteTraUtil singleton so state does not carry into the next
 * test.
 */
package com.renberio.camtechfpv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garteTra.garteTraUtil;
import com.renberio.camtechfpv.myview.lgCarSlider;
import com.zenvevan.utils.SPUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingsTest {
    /**
     * Holds the one live control screen so that openControl and tearDown can take it through
     * pause, stop and destroy.
     */
    private ActivityController<NewControlActivity> control;

    @After
    public void tearDown() {
        if (control != null) control.pause().stop().destroy();
        garteTraUtil.getInstance().DisConnect();
    }

    /**
     * Destroys any earlier control screen before building a new one, so only one instance is alive
     * when the test reads the static fields NewControlActivity.show1 and show2 right after each
     * build.
     */
    private NewControlActivity openControl() {
        if (control != null) control.pause().stop().destroy();
        control = Robolectric.buildActivity(NewControlActivity.class).setup();
        return control.get();
    }

    /**
     * Reads the current value of the lgCarSlider with the given id; the cast throws
     * ClassCastException if the id names another kind of view.
     */
    private static float trim(Activity a, int id) {
        return ((lgCarSlider) a.findViewById(id)).getValue();
    }

    // Help shows three pages help1..3 in a ViewPager, the title and version; back finishes.
    @Test
    public void helpPagesTitleVersionAndBack() {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<Integer> shown = new HashSet<>();
        // Each page is selected without animation and every child the pager holds at that moment
        // is inspected, because the pager keeps neighbouring pages attached; gathering resource
        // ids in a set counts a page seen twice only once.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            for (int c = 0; c < pager.getChildCount(); c++)
                shown.add(shadowOf(pager.getChildAt(c).findViewById(R.id.helpImg).getBackground()).getCreatedFromResId());
        }
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.help1, R.drawable.help2, R.drawable.help3)), shown);
        // After the loop the last page selected, index 2, is still current.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Help", ((TextView) help.findViewById(R.id.helptitle)).getText().toString());
        assertEquals("1.0.3.20250827(20)", ((TextView) help.findViewById(R.id.versionText)).getText().toString().trim());
        assertTrue(help.findViewById(R.id.helpback).performClick());
        assertTrue(help.isFinishing());
    }

    // The settings checkboxes are saved and NewControlActivity applies right-hand layout and trim keeping.
    @Test
    public void settingsSavedAndAppliedByControlScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Each click turns a checkbox from its stored false default to true, and the asserts below
        // show the value is saved at once under rightHand and autoSave.
        set.findViewById(R.id.set_right_hand).performClick();
        set.findViewById(R.id.set_auto_save).performClick();
        assertEquals(true, SPUtils.get(ctx, "rightHand", false));
        assertEquals(true, SPUtils.get(ctx, "autoSave", false));
        // Trim values are stored before the control screen opens, so it starts from 40, 20 and 64
        // rather than from the centre.
        SPUtils.put(ctx, "seekvalue1", 40f);
        SPUtils.put(ctx, "seekvalue2", 20f);
        SPUtils.put(ctx, "seekvalue3", 64f);

        NewControlActivity a = openControl();
        // With rightHand on, show2 sits at the left edge and show1 is moved 480 pixels to the
        // right.
        assertEquals(0, ((FrameLayout.LayoutParams) NewControlActivity.show2.getLayoutParams()).leftMargin);
        assertEquals(480, ((FrameLayout.LayoutParams) NewControlActivity.show1.getLayoutParams()).leftMargin);
        assertEquals(40f, trim(a, R.id.package1), 0f);
        assertEquals(20f, trim(a, R.id.package2), 0f);
        assertEquals(64f, trim(a, R.id.package3), 0f);
        View t1 = a.findViewById(R.id.package1);
        long now = SystemClock.uptimeMillis();
        // A touch one pixel inside the right edge of trim 1 steps it up by one, and because
        // autoSave is on, the new value 41 is written back to seekvalue1.
        t1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, t1.getLayoutParams().width - 1, 1, 0));
        assertEquals(41f, (Float) SPUtils.get(ctx, "seekvalue1", 0f), 0f);

        // A fresh SetActivity reads autoSave back, so the box starts checked and one click clears
        // it.
        Activity set2 = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertTrue(((android.widget.CheckBox) set2.findViewById(R.id.set_auto_save)).isChecked());
        set2.findViewById(R.id.set_auto_save).performClick();
        assertEquals(false, SPUtils.get(ctx, "autoSave", true));
        assertTrue(set2.findViewById(R.id.set_back).performClick());
        assertTrue(set2.isFinishing());

        // With autoSave off, the rebuilt control screen ignores the stored trims, starts each at
        // the centre value 32 and writes 32 back to seekvalue1; rightHand is still on, so the
        // layout stays mirrored.
        a = openControl();
        assertEquals(0, ((FrameLayout.LayoutParams) NewControlActivity.show2.getLayoutParams()).leftMargin);
        assertEquals(32f, trim(a, R.id.package1), 0f);
        assertEquals(32f, trim(a, R.id.package3), 0f);
        assertEquals(32f, (Float) SPUtils.get(ctx, "seekvalue1", 0f), 0f);
    }
}
