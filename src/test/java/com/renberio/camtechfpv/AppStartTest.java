/*
 * Robolectric tests of app start-up: the application's screen sizes and sounds, the landing
 * screen's layout, version text and buttons, and the storage permission request made on every
 * resume. Each test builds MainActivity through Robolectric and reads the intents it starts
 * through its shadow. Each getNextStartedActivity call takes the oldest intent not yet taken, so
 * the order of those calls matters. The permission test also drives the library's
 * PermissionActivity and its rationale dialog. It idles the main looper after each button press so
 * the posted follow-up runs before the check.
 */
package com.renberio.camtechfpv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Returns a view's layout parameters as RelativeLayout ones. The cast throws
     * ClassCastException if the view sits in another kind of parent, and a missing id gives a
     * NullPointerException.
     */
    private static RelativeLayout.LayoutParams lp(Activity a, int id) {
        return (RelativeLayout.LayoutParams) a.findViewById(id).getLayoutParams();
    }

    // Launcher start builds MyApplication (sizes, three sounds) and lays out MainActivity with the version.
    @Test
    public void launcherStartsApplicationAndLandingScreen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(ctx instanceof MyApplication);
        assertEquals(960, MyApplication.width);
        assertEquals(540, MyApplication.height);
        // The sound pool is read from MyApplication's private static field by reflection so its
        // shadow can record which resources were played. Sound ids 1, 2 and 3 must map to
        // takephoto, button and btn_middle in that order.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(MyApplication.class, "mSoundPool"));
        MyApplication.playSound(1, 0);
        MyApplication.playSound(2, 0);
        MyApplication.playSound(3, 0);
        assertTrue(pool.wasResourcePlayed(R.raw.takephoto));
        assertTrue(pool.wasResourcePlayed(R.raw.button));
        assertTrue(pool.wasResourcePlayed(R.raw.btn_middle));

        // Resolving the launcher intent proves MainActivity is the entry point, and the same
        // intent starts it below.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RelativeLayout.LayoutParams hb = lp(a, R.id.mainHbnt), set = lp(a, R.id.mainSet), help = lp(a, R.id.mainHelp);
        // Each list is left margin, top margin, width and height in pixels, fixed for the 960 by
        // 540 size checked above.
        assertEquals(Arrays.asList(399, 192, 159, 140), Arrays.asList(hb.leftMargin, hb.topMargin, hb.width, hb.height));
        assertEquals(Arrays.asList(80, 435, 80, 80), Arrays.asList(set.leftMargin, set.topMargin, set.width, set.height));
        assertEquals(Arrays.asList(799, 435), Arrays.asList(help.leftMargin, help.topMargin));
        assertEquals(465, lp(a, R.id.mainStart).width);

        TextView version = a.findViewById(R.id.MainVersionText);
        PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        // The literal pins the build's version text, while the next line checks its format:
        // versionName followed by the long version code in brackets.
        assertEquals("1.0.3.20250827(20)", version.getText().toString());
        assertEquals(pi.versionName + "(" + pi.getLongVersionCode() + ")", version.getText().toString());
        assertEquals(21.6f, version.getTextSize(), 0.01f);
        // The help screen must show the same version string; trim allows whitespace around it
        // there.
        Activity help2 = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(version.getText().toString(), ((TextView) help2.findViewById(R.id.versionText)).getText().toString().trim());
    }

    // Sizes are in landscape terms even when the app starts in portrait.
    @Test
    @Config(qualifiers = "w540dp-h960dp-port-mdpi")
    public void screenSizeIsLandscapeInPortrait() {
        // The qualifiers give a 540 by 960 portrait screen, yet the sizes come out swapped, with
        // the longer side as width.
        assertEquals(960, MyApplication.width);
        assertEquals(540, MyApplication.height);
    }

    // Every resume asks for storage; after an earlier denial the rationale dialog retries or refuses.
    @Test
    public void storagePermissionAskedOnResumeWithRationale() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The first resume during setup already starts PermissionActivity with only the storage
        // permission in its KEY_INPUT_PERMISSIONS extra.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS"));

        // Marking the permission as needing a rationale is what makes PermissionActivity open the
        // dialog here.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts. The retry appears as a new
        // PermissionActivity intent, and that activity actually requests the permission.
        shadowOf(Looper.getMainLooper()).idle();
        Intent retry = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), retry.getComponent().getClassName());
        PermissionActivity request = Robolectric.buildActivity(PermissionActivity.class, retry).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(request).getLastRequestedPermission().requestedPermissions);

        // Clearing leftover intents makes the next check see only what the pause and resume start.
        shadowOf(main).clearNextStartedActivities();
        c.pause().resume();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("asks again on resume", PermissionActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(PermissionActivity.class, again).setup();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A fresh dialog opens for the second request, so the first one's buttons are not reused.
        assertNotSame(dialog, second);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        // After the negative button no intent follows, so a refusal ends the round until the next
        // resume.
        assertNull("refusing asks no more", shadowOf(main).getNextStartedActivity());
    }

    // The landing buttons open control, help and settings.
    @Test
    public void landingButtonsNavigate() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Drops the permission intent started during setup, so each loop step sees only the intent
        // its own click started.
        shadowOf(main).clearNextStartedActivities();
        Object[][] cases = {{R.id.mainHbnt, NewControlActivity.class}, {R.id.mainHelp, HelpActivity.class}, {R.id.mainSet, SetActivity.class}};
        for (Object[] k : cases) {
            assertTrue(main.findViewById((Integer) k[0]).performClick());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) k[1]).getName(), next.getComponent().getClassName());
        }
        // After the clicks the control button is dimmed to 0.7, and the resume restores full
        // opacity.
        assertEquals(0.7f, main.findViewById(R.id.mainHbnt).getAlpha(), 0f);
        c.pause().resume();
        assertEquals(1f, main.findViewById(R.id.mainHbnt).getAlpha(), 0f);
    }
}
