/*
 * Draws a dialog card inside an overlay FrameLayout, placing every child by hand from the
 * overlay's own pixel size. setLayoutParams records that size, rebuilds the last configured
 * contents and hides the overlay. show passes type, id, title, text and hints to setType, which
 * sizes the card in row-height units and stacks title, prompt and up to three lgInputView fields
 * above a two-button row. Preset field texts and input types only take effect at the next setType
 * or show. Cancel closes the dialog before notifying the listener; Confirm leaves it open.
 */
package com.renberio.camtechfpv.myview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renberio.camtechfpv.R;

public class lgDialog extends FrameLayout {
    private static final String TAG = "lgDialog";

    /**
     * Caller-chosen id passed back in the callback; -1 after dismiss.
     */
    private int mID = -1;
    private Type mType = Type.Prompt;
    /**
     * Notitle and Prompt show a message; Iput1 to Iput3 show one to three input fields.
     */
    public enum Type {Notitle, Prompt, Iput1, Iput2, Iput3}

    public lgDialogInterface Interface = null;
    public static interface lgDialogInterface {
        abstract void lgDialogCallback(lgDialog mdialog, Event even, int mID);
    }
    /**
     * Null is only a starting value in the click handler and is never delivered, because unknown
     * view ids return early.
     */
    public enum Event {Null, Cancel, Confirm}

    /**
     * Overlay size from setLayoutParams; it stays 0 by 0 until then, so a setType call made
     * earlier lays everything out at zero size.
     */
    private lgSize mSize = new lgSize();
    private class lgSize {
        float width = 0;
        float height = 0;
        public lgSize() {
            this.width = 0;
            this.height = 0;
        }
        public lgSize(int s_width, int s_high) {
            this.width = s_width;
            this.height = s_high;
        }
        public void set(int width, int high) {
            this.width = width;
            this.height = high;
        }
    }

    private Context Cntx = null;
    private View mMainView = null;
    private FrameLayout mCardView = null;
    private TextView TitleText = null;
    private TextView PromptText = null;
    private lgInputView lgIpEdit0 = null;
    private lgInputView lgIpEdit1 = null;
    private lgInputView lgIpEdit2 = null;
    private View BotmLine = null;
    private View MidLine = null;
    private TextView CancelBtn = null;
    private TextView CommitBtn = null;

    private View.OnClickListener OnBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Event even = Event.Null;
            // Copied first because dismiss resets mID to -1 before the listener runs.
            int id = mID;
            switch (v.getId()) {
                case R.id.lgDialogCancelBtn:
                    even = Event.Cancel;
                    break;
                case R.id.lgDialogCommitBtn:
                    even = Event.Confirm;
                    break;
                default:
                    return;
            }
            // Confirm leaves the dialog and its field contents in place, so getInputText still
            // works in the callback; closing it is left to the listener.
            if (even != Event.Confirm) {
                dismiss();
            }
            if (Interface != null) {
                Interface.lgDialogCallback(lgDialog.this, even, id);
            }
        }
    };

    public lgDialog(Context context) {
        super(context);
        init(context);
    }

    public lgDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public lgDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Cntx = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the lookups below search this view's own children.
        mMainView = mInflater.inflate(R.layout.lg_dialog, this, true);
        mCardView = mMainView.findViewById(R.id.lgDialogCardView);
        TitleText = mMainView.findViewById(R.id.lgDialogTieleText);
        PromptText = mMainView.findViewById(R.id.lgDialogPromptText);
        lgIpEdit0 = mMainView.findViewById(R.id.lgDialogIputView0);
        lgIpEdit1 = mMainView.findViewById(R.id.lgDialogIputView1);
        lgIpEdit2 = mMainView.findViewById(R.id.lgDialogIputView2);
        BotmLine = mMainView.findViewById(R.id.lgDialogBotmLine);
        MidLine = mMainView.findViewById(R.id.lgDialogMidLine);
        CancelBtn = mMainView.findViewById(R.id.lgDialogCancelBtn);
        CommitBtn = mMainView.findViewById(R.id.lgDialogCommitBtn);
        CancelBtn.setOnClickListener(OnBtnClickListener);
        CommitBtn.setOnClickListener(OnBtnClickListener);
    }

    /**
     * Replaces the view's background with a solid rounded rectangle.
     */
    private void setRadius(int color, float radius, View view) {
        GradientDrawable radiusDrawable = new GradientDrawable();
        radiusDrawable.setColor(color);
        radiusDrawable.setCornerRadius(radius);
        view.setBackground(radiusDrawable);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative constants, not pixel sizes, so they leave the
        // stored size and layout untouched.
        if (params.width < 0 || params.height < 0) {
            return;
        }
        // Guards against a call made before init has inflated the children.
        if (mMainView == null) {
            return;
        }
        mSize.set(params.width, params.height);
        // Rebuilds the current contents for the new size, then hides the overlay, so assigning
        // layout params also closes an open dialog.
        setType(mType, mID, mTitle, mText, mHint1, mHint2);
        setVisibility(GONE);
    }

    /**
     * Places a view by its top and left margins in the FrameLayout parent; the int casts drop
     * fractions of a pixel.
     */
    private static void setViewFLayout(float x, float y, float width, float height, View view) {
        LayoutParams Lp = new LayoutParams((int) width, (int) height);
        Lp.setMargins((int) x, (int) y, 0, 0);
        view.setLayoutParams(Lp);
    }

    public int getmID() {
        return mID;
    }

    /**
     * n from 0 to 2 picks a field; any other n, or a null text, gives an empty string.
     */
    public String getInputText(int n) {
        String text = "";
        switch (n) {
            case 0:
                if (lgIpEdit0 != null) {
                    text = lgIpEdit0.getText();
                }
                break;
            case 1:
                if (lgIpEdit1 != null) {
                    text = lgIpEdit1.getText();
                }
                break;
            case 2:
                if (lgIpEdit2 != null) {
                    text = lgIpEdit2.getText();
                }
                break;
            default:
                break;
        }
        return (text == null) ? "" : text;
    }
    
    public void setCancelText(String str) {
        if (CancelBtn != null) {
            CancelBtn.setText(str);
        }
    }
    
    public void setCommitText(String str) {
        if (CommitBtn != null) {
            CommitBtn.setText(str);
        }
    }

    /**
     * Preset contents for the three fields, read by the next setType and cleared by dismiss; the
     * input types below survive dismiss.
     */
    private String IptText0 = null;
    private String IptText1 = null;
    private String IptText2 = null;
    private lgInputView.Type IptEditT0 = lgInputView.Type.TEXT;
    private lgInputView.Type IptEditT1 = lgInputView.Type.TEXT;
    private lgInputView.Type IptEditT2 = lgInputView.Type.TEXT;

    /**
     * Only stores the values; they appear in the fields at the next setType or show.
     */
    public void setInputText(String text0) {
        IptText0 = text0;
    }

    public void setInputText(String text0, String text1) {
        IptText0 = text0;
        IptText1 = text1;
    }

    public void setInputText(String text0, String text1, String text2) {
        IptText0 = text0;
        IptText1 = text1;
        IptText2 = text2;
    }

    public void setInputType(lgInputView.Type et0) {
        IptEditT0 = et0;
    }

    public void setInputType(lgInputView.Type et0, lgInputView.Type et1) {
        IptEditT0 = et0;
        IptEditT1 = et1;
    }

    public void setInputType(lgInputView.Type et0, lgInputView.Type et1, lgInputView.Type et2) {
        IptEditT0 = et0;
        IptEditT1 = et1;
        IptEditT2 = et2;
    }

    /**
     * Clears the id and preset texts, hides the soft keyboard for this view's window, then hides
     * the overlay; field contents and the last layout remain for show().
     */
    public void dismiss() {

        mID = -1;

        IptText0 = null;
        IptText1 = null;
        IptText2 = null;

        InputMethodManager imm = (InputMethodManager) Cntx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        setVisibility(GONE);
    }

    /**
     * Each overload fills omitted strings with null, then lays out and shows.
     */
    public void show(Type type, int ID, String Title) {
        setType(type, ID, Title, null, null, null);
        setVisibility(VISIBLE);
    }

    public void show(Type type, int ID, String Title, String text) {
        setType(type, ID, Title, text, null, null);
        setVisibility(VISIBLE);
    }

    public void show(Type type, int ID, String Title, String text, String hint1) {
        setType(type, ID, Title, text, hint1, null);
        setVisibility(VISIBLE);
    }

    public void show(Type type, int ID, String Title, String text, String hint1, String hint2) {
        setType(type, ID, Title, text, hint1, hint2);
        setVisibility(VISIBLE);
    }

    /**
     * Shows whatever the last setType laid out, without recomputing it.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Last arguments given to setType, kept so setLayoutParams can rebuild the same dialog at a
     * new size.
     */
    private String mTitle = "";
    private String mText = "";
    private String mHint1 = "";
    private String mHint2 = "";
    public void setType(Type type, int ID, String Title) {
        setType(type, ID, Title, null, null, null);
    }

    public void setType(Type type, int ID, String Title, String text) {
        setType(type, ID, Title, text, null, null);
    }

    public void setType(Type type, int ID, String Title, String text, String hint1) {
        setType(type, ID, Title, text, hint1, null);
    }

    public void setType(Type type, int ID, String Title, String text, String hint1, String hint2) {
        mType = type;
        mID = ID;
        mTitle = Title;
        mText = text;
        mHint1 = hint1;
        mHint2 = hint2;
        if (mSize.width < 0 || mSize.height < 0) {
            return;
        }
        if (mMainView == null) {
            return;
        }
        float clw = mSize.width;
        float clh = mSize.height;

        // Card width is 40% of the container, capped at 850 px; rowH is the row-height unit, at most
        // 150 px, e.g. a 2000 px container gives width 800 and rowH = min(186.7, 150) = 150.
        final float width = Math.min((clw * 400 / 1000), 850);
        final float rowH = Math.min((width * 0.7f / 3), 150);
        // content width inside the card
        final float contentW = 90 * width / 100;
        float lay_h = rowH;
        float lay_x = (clw / 2) - (width / 2);
        // -1 marks the top as not yet chosen. Message types centre the card below; input types
        // keep -1 and are placed after the branch chain.
        float lay_y = -1;

        // Every call resets the rows, so nothing from a previous type stays visible.
        TitleText.setVisibility(VISIBLE);
        PromptText.setVisibility(GONE);
        lgIpEdit0.setVisibility(GONE);
        lgIpEdit1.setVisibility(GONE);
        lgIpEdit2.setVisibility(GONE);

        TitleText.setText(mTitle);
        if (mType == Type.Notitle) {
            TitleText.setVisibility(GONE);
            // Each type sets the card height as a multiple of rowH: Notitle 2.5, Prompt 4, Iput1 3,
            // Iput2 4, Iput3 5 rows. The extra row in each count holds the buttons.
            lay_h = 250 * rowH / 100;
            lay_y = (clh / 2) - (lay_h / 2);
            PromptText.setVisibility(VISIBLE);
            PromptText.setText(text);

        } else if (mType == Type.Prompt) {
            lay_h = 400 * rowH / 100;
            lay_y = (clh / 2) - (lay_h / 2);
            PromptText.setVisibility(VISIBLE);
            PromptText.setText(text);

        } else if (mType == Type.Iput1) {
            lay_h = 300 * rowH / 100;
            lgIpEdit0.setVisibility(VISIBLE);

        } else if (mType == Type.Iput2) {
            lay_h = 400 * rowH / 100;
            lgIpEdit0.setVisibility(VISIBLE);
            lgIpEdit1.setVisibility(VISIBLE);

        } else if (mType == Type.Iput3) {
            lay_h = 500 * rowH / 100;
            lgIpEdit0.setVisibility(VISIBLE);
            lgIpEdit1.setVisibility(VISIBLE);
            lgIpEdit2.setVisibility(VISIBLE);

        } else {
            // A null type ends here after the fields above are stored, leaving the previous layout
            // in place.
            return;
        }
        if(lay_y<0){
            // Input dialogs centre on one third of the height instead, e.g. overlay height 1000
            // and Iput1 with rowH 150 give a 450 px card with top 333.3 − 225 ≈ 108.
            lay_y = (clh / 3) - (lay_h / 2);
        }

        setViewFLayout(lay_x, lay_y, width, lay_h, mCardView);

        // White card with corners of one third of a row, e.g. 50 px for rowH 150.
        setRadius(0xffffffff, rowH / 3, mCardView);

        // Rows stack downward. Each row is laid out even when hidden, but ITop grows only by
        // visible rows, and rows after the title sit 0.1 row higher so they overlap it slightly.
        float ITop = 0;
        float w = (width - contentW) / 2;
        float h = rowH;
        setViewFLayout(w, ITop, contentW, h, TitleText);
        ITop += (TitleText.getVisibility() == VISIBLE) ? h : 0;
        // The prompt takes 2 rows under a title and 1.5 without; e.g. Prompt with rowH 150 gives
        // title 0–150, a prompt 300 high, ITop 450 and buttons 450–600, matching the 4-row card.
        h = (TitleText.getVisibility() == VISIBLE) ? (rowH * 2) : (rowH * 1.5f);
        setViewFLayout(w, ITop - rowH * 0.1f,
                contentW, h, PromptText);
        ITop += (PromptText.getVisibility() == VISIBLE) ? h : 0;
        h = rowH;
        setViewFLayout(w, ITop - rowH * 0.1f, contentW, h, lgIpEdit0);
        ITop += (lgIpEdit0.getVisibility() == VISIBLE) ? h : 0;
        h = rowH;
        setViewFLayout(w, ITop - rowH * 0.1f, contentW, h, lgIpEdit1);
        ITop += (lgIpEdit1.getVisibility() == VISIBLE) ? h : 0;
        h = rowH;
        setViewFLayout(w, ITop - rowH * 0.1f, contentW, h, lgIpEdit2);
        ITop += (lgIpEdit2.getVisibility() == VISIBLE) ? h : 0;

        // Stepping back one pixel centres the 2 px bottom line on the row boundary, while the
        // buttons below start at ITop + 1, the boundary itself.
        ITop--;
        w = 0;
        h = 2;
        setViewFLayout(w, ITop, width, h, BotmLine);
        // The 2 px middle divider is centred on the card's horizontal midpoint, between the two
        // half-width buttons.
        w = width / 2 - 1;
        h = rowH;
        setViewFLayout(w, ITop + 1, 2, h, MidLine);
        w = 0;
        h = rowH;
        setViewFLayout(w, ITop + 1, width / 2, h, CancelBtn);
        w = width / 2;
        h = rowH;
        setViewFLayout(w, ITop + 1, width / 2, h, CommitBtn);

        // Text sizes are pixel values tied to the row height, e.g. rowH 150 gives about 51.7 px
        // for title and buttons and 50 px for the prompt.
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (rowH / 2.9f));
        PromptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowH / 3);
        CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (rowH / 2.9f));
        CommitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (rowH / 2.9f));

        // For input types, the text argument becomes the first field's hint and hint1 and hint2
        // the others' hints, while setInputText values become their contents; each field also
        // receives its own input type.
        lgIpEdit0.setType(IptEditT0, IptText0, text);
        lgIpEdit1.setType(IptEditT1, IptText1, hint1);
        lgIpEdit2.setType(IptEditT2, IptText2, hint2);
    }

}
