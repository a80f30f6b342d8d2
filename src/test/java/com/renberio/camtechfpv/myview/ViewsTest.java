/*
 * Robolectric tests for three custom views: the lgDialog card with its lgInputView fields, the
 * LgHraeSlider stick and the lgCarSlider trim bar. Each view is built in code on a plain Activity
 * that is created fresh before every test. It gets explicit layout params so its size is known,
 * and it is driven by clicks or by synthetic ACTION_DOWN events. Callbacks are collected in lists
 * so the tests can check which events fired and in what order.
 */
package com.renberio.camtechfpv.myview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renberio.camtechfpv.MyApplication;
import com.renberio.camtechfpv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Activity ctx;

    @Before
    public void setUp() {
        ctx = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sends only a down event at horizontal position x and vertical position 1 straight to
     * onTouchEvent, which bypasses dispatch and any touch listener; no up event follows.
     */
    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
    }

    // Prompt and input cards report Cancel/Confirm with their ID; fields clear and toggle password visibility.
    @Test
    public void dialogCardsCallbacksAndInputFields() {
        lgDialog d = new lgDialog(ctx);
        List<String> events = new ArrayList<>();
        // Each callback is recorded as event:id:text of field 0, so a prompt with no input field
        // gives an empty last part, as in "Cancel:7:".
        d.Interface = (dialog, even, id) -> events.add(even + ":" + id + ":" + dialog.getInputText(0));
        d.setLayoutParams(new FrameLayout.LayoutParams(960, 540));
        assertEquals(View.GONE, d.getVisibility());

        d.show(lgDialog.Type.Prompt, 7, "Title", "Delete it?");
        assertEquals(View.VISIBLE, d.getVisibility());
        assertEquals("Title", ((TextView) d.findViewById(R.id.lgDialogTieleText)).getText().toString());
        TextView prompt = d.findViewById(R.id.lgDialogPromptText);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("Delete it?", prompt.getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.lgDialogIputView0).getVisibility());
        d.findViewById(R.id.lgDialogCancelBtn).performClick();
        assertEquals("Cancel:7:", events.get(0));
        assertEquals(View.GONE, d.getVisibility());
        // Cancel hides the card and resets the stored id to -1.
        assertEquals(-1, d.getmID());

        // The input types and preset text are set before show; the preset appears in field 0 once
        // the card is shown, and field 1 starts in password mode.
        d.setInputType(lgInputView.Type.TEXT, lgInputView.Type.PASW);
        d.setInputText("drone-1");
        d.show(lgDialog.Type.Iput2, 9, "Wi-Fi", "name", "password");
        View f0 = d.findViewById(R.id.lgDialogIputView0), f1 = d.findViewById(R.id.lgDialogIputView1);
        assertEquals(View.VISIBLE, f1.getVisibility());
        assertEquals(View.GONE, prompt.getVisibility());
        EditText e0 = f0.findViewById(R.id.lgInputViewEdit), e1 = f1.findViewById(R.id.lgInputViewEdit);
        assertEquals("drone-1", e0.getText().toString());
        assertEquals("name", e0.getHint().toString());
        assertEquals("password", e1.getHint().toString());
        e1.setText("secret");
        // Confirm reports id 9 with the preset in field 0, but unlike Cancel it leaves the card
        // visible, so the caller must dismiss it.
        d.findViewById(R.id.lgDialogCommitBtn).performClick();
        assertEquals("Confirm:9:drone-1", events.get(1));
        assertEquals(View.VISIBLE, d.getVisibility());
        assertEquals("secret", d.getInputText(1));

        // A clear icon is shown on a field that holds text and empties that field when clicked.
        View clear = f0.findViewById(R.id.lgInputViewCroImg);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", d.getInputText(0));

        View eye = f1.findViewById(R.id.lgInputViewPwdImg);
        assertEquals(View.VISIBLE, eye.getVisibility());
        // The eye icon switches field 1 between the hidden and the visible password variation and
        // changes its own drawable; the typed text survives both switches.
        int pwd = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        assertEquals(pwd, e1.getInputType());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, e1.getInputType());
        assertEquals(R.drawable.edit_eye_open, shadowOf(eye.getBackground()).getCreatedFromResId());
        eye.performClick();
        assertEquals(pwd, e1.getInputType());
        assertEquals("secret", d.getInputText(1));
        View clearPwd = f1.findViewById(R.id.lgInputViewCroImg);
        assertEquals(View.VISIBLE, clearPwd.getVisibility());
        clearPwd.performClick();
        assertEquals("", d.getInputText(1));

        d.dismiss();
        assertEquals(View.GONE, d.getVisibility());
        // After dismiss, reopening shows an empty field 0 and, for Iput1, only one field; neither
        // dismiss nor show sends an event, so the count stays at two.
        d.show(lgDialog.Type.Iput1, 3, "Again", "name");
        assertEquals("preset text is dropped on dismiss", "", d.getInputText(0));
        assertEquals(View.GONE, f1.getVisibility());
        assertEquals(2, events.size());
    }

    // Rules: LgHraeSlider orders its ranges, clamps values, reports fractions and recentres on release.
    @Test
    public void stickValueRanges() {
        // setxVlRange is given 255 then 0 and the slider puts them in order, so x runs from 0 to
        // 255 with centre 127.5, and y runs from 10 to 30 with centre 20.
        LgHraeSlider s = new LgHraeSlider(ctx, null);
        List<LgHraeSlider.Event> events = new ArrayList<>();
        s.Interface = (v, e) -> events.add(e);
        s.setxVlRange(255, 0);
        s.setyVlRange(10, 30);
        s.setLayoutParams(new FrameLayout.LayoutParams(400, 300));
        assertEquals(127.5f, s.xVl(), 1e-4f);
        assertEquals(20f, s.yVl(), 1e-4f);
        assertTrue("layout sends no SET", events.isEmpty());

        // Values out of range are clamped: x 300 becomes 255 (fraction 1) and y 5 becomes 10
        // (fraction 0); only setValue sends SET.
        s.setValue(300, 5);
        assertEquals(255f, s.xVl(), 1e-3f);
        assertEquals(10f, s.yVl(), 1e-3f);
        assertEquals(1f, s.getPercentX(), 1e-5f);
        assertEquals(0f, s.getPercentY(), 1e-5f);
        assertEquals(LgHraeSlider.Event.SET, events.get(0));

        // y 25 within 10..30 gives (25 - 10) / 20 = 0.75.
        s.setValue(-1, 25);
        assertEquals(0f, s.getPercentX(), 1e-5f);
        assertEquals(0.75f, s.getPercentY(), 1e-5f);

        // By default resetValue recentres y to 20; once MiddleEyVl is off, y keeps 25 while x
        // still returns to 127.5. The three SET events come from the three setValue calls.
        s.resetValue();
        assertEquals(20f, s.yVl(), 1e-3f);
        s.setValue(0, 25);
        s.MiddleEyVl = false;
        s.resetValue();
        assertEquals(127.5f, s.xVl(), 1e-4f);
        assertEquals(25f, s.yVl(), 1e-4f);
        assertEquals(0.5f, s.getPercentX(), 1e-5f);
        assertEquals("reset sends no SET", 3, events.size());
    }

    // Rules: lgCarSlider clamps to 0..64, taps step by one toward the touched half, saves only when asked, middle sound at 32.
    @Test
    public void trimValueRanges() {
        lgCarSlider t = new lgCarSlider(ctx, null);
        t.setLayoutParams(new RelativeLayout.LayoutParams(400, 40));
        // A new trim bar starts at 32 of 0..64, which is fraction 0.5; 70 is clamped to 64 and -3
        // to 0.
        assertEquals(32f, t.getValue(), 0f);
        assertEquals(0.5f, t.getSeekPercent(), 0f);
        t.setValue(70);
        assertEquals(64f, t.getValue(), 0f);
        assertEquals(1f, t.getSeekPercent(), 0f);
        t.setValue(-3);
        assertEquals(0f, t.getSeekPercent(), 0f);
        // A tap at x 10 falls in the left half and would step down, but 0 is the floor.
        tap(t, 10);
        assertEquals("no step below 0", 0f, t.getValue(), 0f);

        List<Float> saved = new ArrayList<>();
        t.mCallback = (bar, v) -> saved.add(v);
        // From 31 a left tap steps to 30 and nothing is reported, because saving is off.
        t.setValue(31);
        tap(t, 10);
        assertEquals(30f, t.getValue(), 0f);
        assertTrue("no callback without saving", saved.isEmpty());
        t.setSaveValue(true);
        // Reads the application's static SoundPool by reflection so that its shadow can record
        // which sounds were played.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(MyApplication.class, "mSoundPool"));
        pool.clearPlayed();
        // With saving on, a right tap steps 30 to 31 and plays the normal click; the next tap
        // reaches the middle value 32 and plays btn_middle. Each step is reported, so the list
        // holds 31 then 32.
        tap(t, 390);
        assertFalse(pool.wasResourcePlayed(R.raw.btn_middle));
        assertTrue(pool.wasResourcePlayed(R.raw.button));
        tap(t, 390);
        assertEquals(32f, t.getValue(), 0f);
        assertTrue(pool.wasResourcePlayed(R.raw.btn_middle));
        assertEquals(List.of(31f, 32f), saved);
        View thumb = t.findViewById(R.id.sliderth_layout);
        // At 32 the centre of the thumb lies at half of the 400-pixel width, within one pixel.
        assertEquals("middle value centres the thumb", 200f, thumb.getX() + thumb.getLayoutParams().width / 2f, 1f);
    }
}
