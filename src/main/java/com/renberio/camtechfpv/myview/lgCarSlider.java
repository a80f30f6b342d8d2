/*
 * Keeps a value in 0–64 and draws it as a thumb plus a numeric label, whose sizes and positions
 * come from the pixel width and height given to setLayoutParams. Each tap moves the value one
 * step: down if left of the view's midpoint, up if right of it, with setValue clamping to the
 * range and moving the thumb. After a tap, the listener hears the new value only when
 * setSaveValue(true) has been called. A sound also plays, and its id depends on whether the value
 * now sits at 32.
 */
package com.renberio.camtechfpv.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevan.utils.SPUtils;
import com.renberio.camtechfpv.MyApplication;
import com.renberio.camtechfpv.R;

import java.util.Locale;

public class lgCarSlider extends RelativeLayout {
    /**
     * Optional listener; onTouchEvent calls it only while isSave is true, and skips it when null.
     */
    public  SeekbarCallback mCallback;
    public static interface SeekbarCallback {
        abstract void currentValue(lgCarSlider seekbar, float currentValue);
    }

    /**
     * When false, touches are still consumed but leave the value, thumb and sounds unchanged.
     */
    public  boolean EnableTouch = true;
    public boolean isSave = false;

    public static final float MIN_VALUE = 0.0f;
    public static final float MAX_VALUE = 64.0f;

    /**
     * Pixel sizes derived in setLayoutParams; until then the thumb math runs with these
     * placeholders.
     */
    private float sideInset = 0;
    private float SliderWidth = 1;
    private float ThWidth = 1;
    /**
     * Starts at 32, the middle of the 0–64 range, and is what the label and thumb show.
     */
    private float Value = 32.0f;

    private Context mContext = null;
    private FrameLayout seekbarth = null;
    private TextView seekbartext = null;

    public lgCarSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the lookups below search them.
        View contentView = mInflater.inflate(R.layout.lg_car_slider, this, true);
        seekbarth = contentView.findViewById(R.id.sliderth_layout);
        seekbartext = contentView.findViewById(R.id.slidertext);
        mContext = context;
        seekbartext.setText(String.format(Locale.ENGLISH,"%d", (int) Value));
        // isSave is always false at this point because setSaveValue can only run after
        // construction, so this block never takes effect from the constructor.
        if(isSave){
            Value = (float) SPUtils.get(mContext,"value", Value);
            SPUtils.put(mContext,"value", Value);
            Log.e("----------->SliderWidth", "Value " + Value);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        SliderWidth = params.width;
        // Thumb width and each side margin are fixed fractions of the width, e.g. width 1000 gives
        // a thumb of about 18.7 px and insets of about 113.9 px.
        ThWidth = params.width * 0.018707482f;
        sideInset = params.width * 0.11394558f;

        // setTextSize(float) takes sp units; with width 1000 and height 60, ThWidth 18.7 is below
        // 60, so the size is 18.7 / 5 ≈ 3.7.
        if(ThWidth<params.height){
            seekbartext.setTextSize(ThWidth/5);
        }else{
            seekbartext.setTextSize(params.height/6);
        }

        // The thumb spans the full height with zero margins, so its horizontal place comes only
        // from setX in setValue.
        RelativeLayout.LayoutParams params_th = new RelativeLayout.LayoutParams((int)ThWidth, params.height);
        params_th.setMargins(0, 0, 0, 0);
        seekbarth.setLayoutParams(params_th);

        // Re-applied so the thumb is repositioned for the new width.
        setValue(Value);
    }

    public void setSaveValue(boolean save){
        isSave = save;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, even while touch is disabled, keeps the rest of the
        // gesture delivered to this view.
        super.onTouchEvent(event);
        if(!EnableTouch){
            return  true;
        }

        float x = event.getX();
        // Only the down event changes the value, so one tap is one step and moves or lifts do
        // nothing; e.g. on a 1000 px slider a tap at x 300 takes 32 to 31, and a tap at x 700 with
        // the value at 64 stays at 64 after clamping.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if (x < (SliderWidth / 2)) {
                setValue(Value - 1);
            } else {
                setValue(Value + 1);
            }
            if(isSave){
                if(mCallback!=null){
                    mCallback.currentValue(this,getValue());
                }
            }
            // Landing on 32 plays sound 3 and any other value plays sound 2; the check uses the
            // clamped value, so a tap at either end still plays.
            if ((int) Value == 32) {
                MyApplication.playSound(3, 0);
            } else {
                MyApplication.playSound(2, 0);
            }

        }
        return true;
    }

    public float getValue() {
        return Value;
    }

    /**
     * Out-of-range input is clamped rather than rejected, e.g. 70 becomes 64 and -3 becomes 0.
     */
    public void setValue(float value) {
        if (value < MIN_VALUE) {
            value = MIN_VALUE;
        } else if (value > MAX_VALUE) {
            value = MAX_VALUE;
        }
        Value = value;

        // Thumb x runs linearly from sideInset at 0 to SliderWidth - ThWidth - sideInset at 64, e.g. value 32
        // on a 1000 px slider puts it at about 104.1 + 113.9 = 218 px... (870.6 / 2) + 113.9 ≈ 549
        // px.
        seekbarth.setX((SliderWidth - ThWidth - 2 * sideInset) * (value - MIN_VALUE) / (MAX_VALUE -  MIN_VALUE) + sideInset);
        // %.0f rounds to a whole number; taps only produce whole values, so this matches the
        // constructor's %d text.
        seekbartext.setText(String.format(Locale.ENGLISH, "%.0f",Value));
    }

    /**
     * Position as a fraction of the range, e.g. value 16 gives 0.25.
     */
    public float getSeekPercent() {
        return (Value - MIN_VALUE) / (MAX_VALUE -  MIN_VALUE);
    }

    private void setValueOffsetX(float x) {
        float ww = SliderWidth - ThWidth - sideInset - sideInset;
        if (ww <= 0) {
            Log.e("setValueOffsetX()", "OffsetWidth 异常: " + ww);
            return;
        }
        if (x < (ThWidth / 2 + sideInset)) {
            x = ThWidth / 2 + sideInset;
        } else if (x > (SliderWidth - ThWidth / 2 - sideInset)) {
            x = (SliderWidth - ThWidth / 2 - sideInset);
        }
        Value = x - ThWidth / 2 - sideInset;
        Value = Value / ww * (MAX_VALUE -  MIN_VALUE) + MIN_VALUE;
        setValue(Value);
    }
}
