/*
 * Lays out an edit box and its icons by hand whenever pixel layout params arrive: the edit fills
 * an inset box, the clear icon is a square at its right end, the eye icon is a square to its left,
 * and a thin divider sits between them. setType fills text and hint, pads the edit's right side by
 * one or two icon widths to keep typing clear of the icons, and switches between plain and
 * password input. Tapping the clear icon empties the field; for PASW, tapping the eye flips
 * password visibility through setPwdEditState.
 */
package com.renberio.camtechfpv.myview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renberio.camtechfpv.R;

/**
 * Single-line text field with a clear icon, and for PASW type also a show/hide-password icon,
 * laid out from its own layout params.
 */
public class lgInputView extends FrameLayout {
    private static final String TAG = "lgInputView";
    public enum Type {TEXT, PASW}

    /**
     * Current password visibility, changed by setPwdEditState; assigning it directly does not
     * change the input type.
     */
    public boolean bShowPwd = false;

    private class lgSize {
        float width = 0;
        float height = 0;
        public lgSize() {
            this.width = 0;
            this.height = 0;
        }
        public lgSize(float s_width, float s_high) {
            this.width = s_width;
            this.height = s_high;
        }
        public void set(float width, float high) {
            this.width = width;
            this.height = high;
        }
    }

    private Context Cntx = null;
    private View mView = null;
    private EditText mEdit = null;
    private ImageView mImgP = null;
    private ImageView mImgC = null;
    private View mLine = null;
    private Type mType = Type.TEXT;
    /**
     * Inner row height set by setLayoutParams, 0 until then; it is the icon size and the unit for
     * the edit's right padding.
     */
    private float IpuH = 0;
    /**
     * Created on the first pixel layout params and updated in place after that.
     */
    private lgSize mSize = null;

    private View.OnClickListener OnBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lgInputViewCroImg:
                    if (mEdit == null) {
                        return;
                    }
                    mEdit.setText("");
                    break;
                case R.id.lgInputViewPwdImg:
                    if (mEdit == null) {
                        return;
                    }
                    // The eye icon toggles visibility only for PASW fields.
                    if (mType == Type.PASW) {
                        setPwdEditState(!bShowPwd);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public lgInputView(Context context) {
        super(context);
        Init(context);
    }

    public lgInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lgInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    private void Init(Context context) {
        Cntx = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        mView = mInflater.inflate(R.layout.lg_input_view, this, true);
        mEdit = mView.findViewById(R.id.lgInputViewEdit);
        mImgP = mView.findViewById(R.id.lgInputViewPwdImg);
        mImgC = mView.findViewById(R.id.lgInputViewCroImg);
        mLine = mView.findViewById(R.id.lgInputViewLine);
        // Icons and divider start hidden; setType decides which to show.
        mImgP.setVisibility(GONE);
        mImgP.setClickable(true);
        mImgP.setOnClickListener(OnBtnClickListener);
        mImgC.setVisibility(GONE);
        mImgC.setClickable(true);
        mImgC.setOnClickListener(OnBtnClickListener);
        mLine.setVisibility(GONE);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Negative MATCH_PARENT or WRAP_CONTENT values are skipped because the math needs pixels.
        if (params.width < 0 || params.height < 0) {
            return;
        }
        if (mSize == null) {
            mSize = new lgSize(params.width, params.height);
        } else {
            mSize.set(params.width, params.height);
        }
        if ((mSize.width < 0) || (mSize.height < 0) || mView == null) {
            return;
        }
        float lay_w = mSize.width;
        float lay_h = mSize.height;

        // both dimensions shrink by the same margin, taken from the height
        lay_h *= 0.8f;
        lay_w -= mSize.height * 0.2f;
        // E.g. a 400 by 100 view gives an 80 px row at x 10, y 10, 380 wide; the clear icon at x
        // 310, the eye at x 230, a 48 px divider at x 309, y 26, and 32 px text.
        float h = lay_h * 0.6f;
        IpuH = lay_h;
        float x = ((mSize.width - lay_w) / 2);
        float y = ((mSize.height - lay_h) / 2);

        setViewFLayout(x, y, lay_w, lay_h, mEdit);
        setViewFLayout(x + lay_w - lay_h, y, lay_h, lay_h, mImgC);
        setViewFLayout(x + lay_w - (lay_h * 2), y, lay_h, lay_h, mImgP);
        setViewFLayout(x + lay_w - lay_h - 1, (mSize.height - h) / 2, 2, h, mLine);
        mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (lay_h / 2.5f));
        // Re-applying the type here recomputes the right padding from the new IpuH; if setType ran
        // before layout, that padding was 0. The text typed so far is kept.
        setType(mType, getText(), mHint);
    }

    private static void setViewFLayout(float x, float y, float width, float height, View view) {
        LayoutParams Lp = new LayoutParams((int) width, (int) height);
        Lp.setMargins((int) x, (int) y, 0, 0);
        view.setLayoutParams(Lp);
    }

    private void setPwdEditState(boolean bShow) {
        bShowPwd = bShow;
        if (bShowPwd /* show pwd */) {
            // The visible-password variation shows the characters with the open-eye image; the
            // other branch masks them and shows the closed eye.
            mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mImgP.setBackgroundResource(R.drawable.edit_eye_open);
        } else /* hidden pwd */{
            mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mImgP.setBackgroundResource(R.drawable.edit_eye_close);
        }
    }

    private String mText = "";
    private String mHint = "";

    public void setType(Type type, String text, String hint) {
        mType = type;
        mText = text;
        mHint = hint;

        if (mText == null) {
            mText = "";
        }
        if (mHint == null) {
            mHint = "";
        }

        // Replaces whatever the user typed with the given text.
        mEdit.setText(mText);
        mEdit.setHint(mHint);

        // E.g. IpuH 80 pads 80 px for TEXT, covering the clear icon, and 160 px for PASW, covering
        // the eye and clear icons.
        int mRpd = (int) (IpuH * (mType == Type.PASW ? 2 : 1));
        mEdit.setPadding(10, 0, mRpd, 0);

        // Both types carry the clear icon; PASW adds the eye and divider to its left.
        mImgC.setBackgroundResource(R.drawable.edit_clean);
        mImgC.setVisibility(VISIBLE);
        if (mType == Type.TEXT) {
            mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            mLine.setVisibility(GONE);
            mImgP.setVisibility(GONE);
        } else if (mType == Type.PASW) {
            mLine.setVisibility(VISIBLE);
            mImgP.setVisibility(VISIBLE);
            // Every setType, including the one from setLayoutParams, masks a password again.
            setPwdEditState(false);
        }

    }

    /**
     * Same effect as tapping the clear icon.
     */
    public void cleanText() {
        if (mEdit != null) {
            mEdit.setText("");
        }
    }

    /**
     * Reads the live contents, so it reflects typing since the last setType.
     */
    public String getText() {
        return (mEdit != null) ? mEdit.getText().toString() : "";
    }

}
