/*
 * Turns touches inside a square background into an x value and a y value, each held inside its own
 * min/max range, and redraws a thumb, a pointer image and two value labels to match.
 * setLayoutParams with a fixed width and height works out every pixel size and centres the value;
 * before that the sizes keep their 100-pixel defaults. setValue maps values to pixels and passes
 * them to setValueOffset, which turns pixels back into values. As a result, touch and programmatic
 * input both end in setValueOffset, where clamping, the ellipse limit and the middle snap are
 * applied. Touch sends DOWN, MOVE and UP to the listener, and the public setters send SET.
 */
package com.renberio.camtechfpv.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberio.camtechfpv.R;

import java.util.Locale;

public class LgHraeSlider extends FrameLayout {
    final private String TAG = "lgHraeSlider";

    /**
     * Single listener; while it is null, events are still processed but not reported.
     */
    public LgHraeSliderInterface Interface = null;
    public interface LgHraeSliderInterface {
        void lgHraeSliderCallback(LgHraeSlider view,Event even );
    }
    /**
     * NULL marks a touch action that produced no event and is never sent to the listener.
     */
    public enum Event {
        NULL,DOWN, MOVE, UP, SET;
    }

    /**
     * When true, setValueOffset keeps the touch inside an ellipse rather than a rectangle.
     */
    public boolean EnCircular = false;//Circular set true else set false
    public boolean MiddleExVl = true;//on release reset x value to the middle
    public boolean MiddleEyVl = true;//on release reset y value to the middle
    /**
     * When false, onTouchEvent consumes every event without moving the value or calling back.
     */
    public boolean EnableTouch = true;//enable touch event call back
    /**
     * When this is on, touches still send DOWN/MOVE/UP, but only setValue moves the thumb.
     */
    public boolean EnableSensor = false;//touch does not move the value, it is set from outside
    public boolean EnableVlText = true;//show xVal yVal in the labels
    public String  xText = "RUDD";//x axis label
    public String  yText = "LEVE";//y axis label

    /**
     * set the x axis Maximum
     * the value will in this fx
     * y=ax+b
     * yMax = xMax * a + b
     * yMin = xMIN * a + b
     */
    public float xMaxVl = 1f,xMinVl = 0f;
    /**
     * set the y axis Maximum
     * the value will in this fx
     * y=ax+b
     * yMax = xMax * a + b
     * yMin = xMIN * a + b
     */
    public float yMaxVl = 1f,yMinVl = 0f;
    public float Radius = (float) 0.;
    /**
     * Fraction of the smaller view side used for the square background; for example, 0.7 of a
     * 400x300 view gives 210 px.
     */
    public float SlvSel = 0.7f;//select slider background in All size(0-1)
    /**
     * Padding on each side of the slider area, as a fraction of the background width; 0.105 of 210
     * px is 22.05 px.
     */
    public float SlvPad = 0.105f;//slider padding as a part of the background size
    /**
     * xy position value
     *
     */
    private float xVl = 0.5f,yVl = 0.5f;

/***********************************************************************************************
*   >object member<
***********************************************************************************************/
    //touch Margin enable
    private final lgb4 enableMargin =  new lgb4(false,false,false,false);//Top Bottom Left Right
    private final lgf4 Margin = new lgf4(0,0,0,0);//Top Bottom Left Right
    //touch Ofset adjace view in Left Right
    private final lgf2 Ofst = new lgf2(0,0);//if display Move<-------|-------> Left:(0-1)       Right:(0+1)
    /**
     * Dead zone around the middle, as a fraction of each range; setValueOffset snaps values closer
     * than this to the middle.
     */
    private final lgf2 Virtual = new lgf2(0,0);//xVirtual:(0-1) yVirtual:(0-1)
    /**
     * Sizes in pixels of the whole view, the background, the inner slider area and the thumb;
     * setLayoutParams recomputes all four.
     */
    private final lgf2 VSize = new lgf2(100,100), BgSize = new lgf2(100, 100), SlSize = new lgf2(100, 100), ThSize = new lgf2(40, 40);
/***********************************************************************************************
*   >system constructor<
***********************************************************************************************/
    public LgHraeSlider(Context context, AttributeSet attrs) {//设置布局
        super(context, attrs);
        // Inflated with this view as parent, so the children found below belong to this
        // FrameLayout.
        TuView = LayoutInflater.from(context).inflate(R.layout.lg_slider, this, true);
        BgView = TuView.findViewById(R.id.HraeBgView);
        BgImg = TuView.findViewById(R.id.HraeBgImg);
        SlView = TuView.findViewById(R.id.HraeSlView);
        ThImg = TuView.findViewById(R.id.HraeThImg);
        PtImg = TuView.findViewById(R.id.HraePtView);
        Xtext = TuView.findViewById(R.id.HraeXtext);
        Ytext = TuView.findViewById(R.id.HraeYtext);
        HDbugPx = TuView.findViewById(R.id.HraexDbugPx);
        HDbugPy = TuView.findViewById(R.id.HraexDbugPy);
        HDbugPp = TuView.findViewById(R.id.HraexDbugPp);
        // The pointer is shown only during an accepted touch: it is made visible on DOWN and
        // hidden on UP.
        PtImg.setVisibility(GONE);
    }
/***********************************************************************************************
*   >internal<
***********************************************************************************************/
    private View TuView  = null;
    private FrameLayout BgView   = null,SlView  = null;
    private ImageView BgImg    = null,ThImg     = null,PtImg      = null;
    private TextView Xtext      = null,Ytext    = null;
    private ImageView HDbugPx   = null,HDbugPy  = null,HDbugPp    = null;
    /**
     * Mutable pair used both as a size (width, height) and as a point (x, y); set overwrites the
     * values in place.
     */
    public static class lgf2{
        float w,h;
        public void set(float w, float h){
            this.w = w;
            this.h = h;
        }
        public void set(lgf2 s){
            this.w = s.w;
            this.h = s.h;
        }
        public lgf2(){
            this.w = 0.0f;
            this.h = 0.0f;
        }
        public lgf2(float w, float h){
            this.w = w;
            this.h = h;
        }
        @Override
        public String toString() {
            return String.format(Locale.ENGLISH,"w:%-8.2f  h:%-8.2f",w,h);
        }
    }
    /**
     * touchPoint holds the latest event position in view pixels; bgOffset is the top-left corner
     * of the background within this view.
     */
    private lgf2 valueSize = new lgf2(),touchPoint = new lgf2(),bgOffset = new lgf2();
    /**
     * True only between an accepted DOWN and the next UP or CANCEL; MOVE events are ignored while
     * it is false.
     */
    private boolean InTouch = false;
    /**
     * Holds the pointer angle in degrees during setValueOffset.
     */
    private float scratch = 0;
    /**
     * One flag per edge, in the order top, bottom, left, right.
     */
    public static class lgb4{
        boolean t,b,l,r;
        public void set(boolean t,boolean b,boolean l,boolean r){
            this.t = t;
            this.b = b;
            this.l = l;
            this.r = r;
        }
        public void set(lgb4 edges){
            this.t = edges.t;
            this.b = edges.b;
            this.l = edges.l;
            this.r = edges.r;
        }
        public lgb4(){
            this.t = false;
            this.b = false;
            this.l = false;
            this.r = false;
        }
        public lgb4(boolean t,boolean b,boolean l,boolean r){
            this.t = t;
            this.b = b;
            this.l = l;
            this.r = r;
        }
    }
    /**
     * One float per edge, in the order top, bottom, left, right.
     */
    public static class lgf4{
        float t,b,l,r;
        public void set(float t,float b,float l,float r){
            this.t = t;
            this.b = b;
            this.l = l;
            this.r = r;
        }
        public void set(lgf4 edges){
            this.t = edges.t;
            this.b = edges.b;
            this.l = edges.l;
            this.r = edges.r;
        }
        public lgf4(){
            this.t = 0;
            this.b = 0;
            this.l = 0;
            this.r = 0;
        }
        public lgf4(float t,float b,float l,float r){
            this.t = t;
            this.b = b;
            this.l = l;
            this.r = r;
        }
    }

    /**
     * Padding between the background and the slider area; after setLayoutParams it equals
     * slvAoExtra, because the background is square.
     */
    private float getSlvPa(){
        return BgSize.w * SlvPad;
    }

    /**
     *set this View Layout
     * @param LayoutParams parameter
     *     if parameter < 0 will not set this parameter
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams LayoutParams) {
        super.setLayoutParams(LayoutParams);
        // Negative sizes are MATCH_PARENT/WRAP_CONTENT; only explicit pixel sizes can be turned
        // into geometry, so in that case all sizes stay as they were.
        if (LayoutParams.width < 0 || LayoutParams.height < 0) return;
        VSize.set((float) LayoutParams.width, (float)LayoutParams.height);
        // Example: a 400x300 view gives a 210 px background, 22.05 px padding, a 165.9 px slider
        // area and a 41.475 px thumb.
        float slSize = Math.min(VSize.w, VSize.h) * SlvSel;
        float slvAoExtra = slSize * SlvPad;
        BgSize.set(slSize, slSize);
        SlSize.set(BgSize.w - slvAoExtra * 2f, BgSize.h - slvAoExtra * 2f);
        // Centre the background, then shift it by Ofst times its width; both axes use the width,
        // which equals the height here. For a 400x300 view with Ofst 0 the result is (95, 45).
        bgOffset.set((VSize.w - BgSize.w) / 2 + BgSize.w * Ofst.w, (VSize.h - BgSize.h) / 2 + BgSize.w * Ofst.h);
        float BW = SlSize.w, BH = SlSize.h;
        // The label thickness is a tenth of the smaller slider side, and the font size is half of
        // that.
        float txH = BH < BW ? BH / 10f : BW / 10f;
        ThSize.set(SlSize.w / 4f, SlSize.h / 4f);
        setViewFLayout(bgOffset.w, bgOffset.h, BgSize.w, BgSize.h, BgView);
        setViewFLayout(slvAoExtra, slvAoExtra, SlSize.w, SlSize.h, PtImg);//value layout
        setViewFLayout(slvAoExtra, slvAoExtra, SlSize.w, SlSize.h, SlView);
        setViewFLayout(0, 0, SlSize.w, SlSize.h, BgImg);
        Ytext.setRotation(-90);
        setViewFLayout(0, 0, BW, txH, Xtext);
        Xtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, txH / 2);
        // The y label is laid out as a horizontal BH x txH box centred at (txH/2, SlSize.h/2); the
        // -90 rotation about its centre turns it into a strip along the left edge. With BH 165.9
        // and txH 16.59 the margins are (-74.655, 74.655).
        setViewFLayout(
                (-(BH - txH) / 2), (SlSize.h - txH) / 2,
                BH, txH, Ytext);
        Ytext.setTextSize(TypedValue.COMPLEX_UNIT_PX, txH / 2);
        // Start at the middle of each range and place the thumb without a SET callback, since only
        // the layout changed.
        xVl = (xMaxVl - xMinVl)/2f + xMinVl;
        yVl = (yMaxVl - yMinVl)/2f + yMinVl;
        setValue(xVl, yVl,false);
    }
/***********************************************************************************************
*   >set in system<
***********************************************************************************************/
    /**
     * set bg image resources
     * @param id is R.drawable.*    *:is image name
     */
    public void setBgImg(int id){
        // The drawable fills BgImg, which is sized to the slider area.
        BgImg.setBackgroundResource(id);
    }

    /**
     * set this View Margin
     * @param edgeFlags the edges (top bottom left right) the touch point is kept inside of
     */
    public void setEnMg(lgb4 edgeFlags) { if(edgeFlags != null) enableMargin.set(edgeFlags); }
    /**
     * set this View Margin
     * @param rect you can set margin offset value
     */
    public void setMargin(lgf4 rect) { if(rect != null) Margin.set(rect); }

    /**
     * setOfst
     * @param xy move View offset
     * xy value (-1 ~ 1)
     * 0 ------|------ 0
     * -1     mid      +1
     * in Left  <------|------>  Right
     */
    public void setOfst(lgf2 xy) { Ofst.set(xy.w, xy.h); }

    /**
     * setVirtual
     * @param xy range around the middle value
     * xy value (0 ~ 1)
     * good user touch Middle value can set this
     * in this range move to Middle
     */
    public void setVirtual(lgf2 xy) {
        // Negative fractions become 0, which turns the snap off for that axis.
        Virtual.set(xy.w >= 0 ? xy.w : 0,xy.h >= 0 ? xy.h : 0);
    }

    /**
     * set Callback Interface Value x Range
     * @param xIn is slider Value
     * @param yIn is slider Value
     */
    public void setxVlRange(float xIn,float yIn){
        // Argument order does not matter: setxVlRange(100, -100) gives min -100 and max 100. The
        // thumb is not moved; call Update or setValue afterwards.
        xMaxVl = Math.max(xIn,yIn);
        xMinVl = Math.min(xIn,yIn);
    }
    /**
     * set Callback Interface Value y Range
     * @param xIn is slider Value
     * @param yIn is slider Value
     */
    public void setyVlRange(float xIn,float yIn){
        // Same rule as setxVlRange, for the y axis.
        yMaxVl = Math.max(xIn,yIn);
        yMinVl = Math.min(xIn,yIn);
    }

/***********************************************************************************************
*   >set get data<
***********************************************************************************************/
    public float getPercentY(){
        // Position of y in its range, from 0 to 1; needs yMaxVl different from yMinVl.
        return (yVl - yMinVl) / (yMaxVl - yMinVl);
    }
    public float getPercentX(){
        // Same for x, where 0 is the left end.
        return (xVl - xMinVl) / (xMaxVl - xMinVl);
    }
    public float xVl(){
        return xVl;
    }
    public float yVl(){
        return yVl;
    }
    public float xMidVl(){
        return (xMaxVl - xMinVl)/2f + xMinVl;
    }
    public float yMidVl(){
        return (yMaxVl - yMinVl)/2f + yMinVl;
    }
    /**
     * These setters send SET, unlike the layout and release paths.
     */
    public void xVl(float VL){
        setValue(VL,this.yVl);
    }
    public void yVl(float VL){
        setValue(this.xVl,VL);
    }

    /**
     * Reapplies the current values, for example after a range change, and sends SET; values
     * outside the new range land on the nearer end.
     */
    public void Update() {//clamp the current value and apply it again
        float xv = xVl,yv = yVl;
        if (xVl < xMinVl) xv = xMinVl;
        else if (xVl > xMaxVl) xv = xMaxVl;
        if (yVl < yMinVl) yv = yMinVl;
        else if (yVl > yMaxVl) yv = yMaxVl;
        setValue(xv,yv);
    }

    /**
     * Runs on release: each axis goes to its middle if its Middle flag is set, otherwise to its
     * clamped current value. No SET is sent, because the UP event follows.
     */
    public void resetValue() {
        float xv = xVl,yv = yVl;
        if (xVl < xMinVl) xv = xMinVl;
        else if (xVl > xMaxVl) xv = xMaxVl;
        if (yVl < yMinVl) yv = yMinVl;
        else if (yVl > yMaxVl) yv = yMaxVl;
        setValue(MiddleExVl ? (xMaxVl - xMinVl)/2f + xMinVl : xv,
                 MiddleEyVl ? (yMaxVl - yMinVl)/2f + yMinVl : yv,false);
    }

    public void setValue(float valueX, float valueY) {
        setValue(valueX, valueY, true);
    }

    /**
     * Clamps, converts to pixels, then lets setValueOffset derive xVl and yVl again. The stored
     * values can therefore differ from valueX/valueY after the middle snap or, with EnCircular,
     * the ellipse limit.
     */
    private void setValue(float valueX, float valueY, boolean sendSet) {//sendSet: send the SET callback
        if (valueX < xMinVl)      valueX = xMinVl;
        else if (valueX > xMaxVl) valueX = xMaxVl;
        if (valueY < yMinVl)      valueY = yMinVl;
        else if (valueY > yMaxVl) valueY = yMaxVl;
        xVl = valueX;
        yVl = valueY;
        lgf2 vSize = new lgf2(SlSize.w - ThSize.w, SlSize.h - ThSize.h);
        float px = 0.0f,py = 0.0f,padd = getSlvPa();
        // Thumb centre in slider-area pixels: ThSize.w/2 at min and SlSize.w - ThSize.w/2 at max,
        // so the middle of the range lands at SlSize.w/2.
        px = ((xVl - xMinVl)/(xMaxVl - xMinVl))*vSize.w + ThSize.w/2f ;
        // y is inverted so yMaxVl sits at the top; with range 0..1 and yVl 1, py is ThSize.h/2.
        py = (((yMaxVl - yMinVl)-(yVl - yMinVl))/(yMaxVl - yMinVl))*vSize.h+ ThSize.h/2f;
        // Shifts from slider-area coordinates to view coordinates, the space that touches arrive
        // in.
        setValueOffset(px + bgOffset.w + padd, py + bgOffset.h + padd,bgOffset);
        // Sent after the state is stored, so the listener reads the new values.
        if(sendSet && Interface != null) Interface.lgHraeSliderCallback(this,Event.SET);
    }

    /**
     * Moves the point so that a box of size s centred on it stays inside f on each enabled edge,
     * and returns the same object. With s 210 and f.w 400, left and right flags keep x in
     * 105..295.
     */
    private lgf2 checkMgEnable(lgb4 edges, lgf2 point, lgf2 s, lgf2 f) {
        if (edges == null || point == null || s == null || f == null) return point;
        lgf2 c = new lgf2(s.w / 2f, s.h / 2f);
        lgf2 b = new lgf2(f.w - c.w, f.h - c.h);
        if (edges.l) point.w = point.w < c.w ? c.w : point.w;
        if (edges.t) point.h = point.h < c.h ? c.h : point.h;
        if (edges.r) point.w = point.w > b.w ? b.w : point.w;
        if (edges.b) point.h = point.h > b.h ? b.h : point.h;
        return point;
    }

    private boolean checkMarginTouch(lgf4 size, lgf2 point, lgf2 s) {
        if (size == null || point == null) return false;
        return (point.h < size.t)                  || (point.h > s.h - size.b) ||
               (point.w < size.l)                  || (point.w > s.w - size.r);
    }
    /**
     * True when the point is outside the view or within padd of its edges; the view bounds are in
     * this view's coordinates, the same space as touch points.
     */
    private boolean checkMarginTouch1(lgf2 point,View view) {
        if (point == null || view == null) return false;
        float padd = BgSize.h * SlvPad;
        return  (point.h > (view.getBottom() - padd)) ||
                (point.h < (view.getTop() + padd)) ||
                (point.w < view.getLeft() + padd) ||
                (point.w > view.getRight() - padd);
    }
    public boolean getInTouch(){ return InTouch;}
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Still returns true, so the gesture stays with this view.
        if (!EnableTouch) return true;//not tourch
        touchPoint.set(event.getX(), event.getY());
        Event even = Event.NULL;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN in the padding ring or outside the background starts no gesture, so its
                // MOVE and UP events are ignored.
                if (checkMarginTouch1(touchPoint,BgView)) {
                    InTouch = false;
                    break;
                }
                InTouch = true;
                even = Event.DOWN;
                // The clamped point replaces touchPoint; MOVE events are not clamped this way.
                touchPoint = checkMgEnable(enableMargin, touchPoint, BgSize, VSize);
                if(!EnableSensor) setValueOffset(touchPoint.w, touchPoint.h,bgOffset);
                PtImg.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!InTouch) break;
                even = Event.MOVE;
                if(!EnableSensor)setValueOffset(touchPoint.w, touchPoint.h,bgOffset);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (InTouch) {
                    even = Event.UP;
                    // Restores the resting background position from Ofst, so a setOfst call takes
                    // effect here.
                    bgOffset.set((VSize.w - BgSize.w) / 2f + BgSize.w * Ofst.w, (VSize.h - BgSize.h) / 2f + BgSize.w * Ofst.h);
                    // With EnableSensor on, the value stays where setValue put it.
                    if(!EnableSensor)resetValue();
                    PtImg.setVisibility(GONE);
                }
                InTouch = false;
                break;
        }
        // Sent after the state change, so an UP listener already sees the reset values.
        if(Interface != null && even != Event.NULL) Interface.lgHraeSliderCallback(this,even);
        return true;
    }

    private void setValueOffset(float xin, float yin,lgf2 bgo) {
        float px = 0.0f, py = 0.0f, padd = getSlvPa();
        lgf2 vSize = new lgf2(SlSize.w - ThSize.w, SlSize.h - ThSize.h);
        float thPx = ThSize.w / 2f;
        // ll is the background centre in view coordinates; pt is the offset from it, with y
        // pointing up.
        lgf2 ll = new lgf2(bgo.w + BgSize.w / 2f, bgo.h + BgSize.h / 2f);
        lgf2 pt = new lgf2(xin - ll.w, ll.h - yin);//offset from the background centre
        if (!EnCircular) {
            // Each axis is limited to half the thumb's travel.
            pt = CheckRPoint(pt, new lgf2(vSize.w / 2f, vSize.h / 2f));
            // ll.w - bgo.w - padd equals SlSize.w/2, so px is in slider-area coordinates. Example:
            // a far-right touch is clamped to pt.w 62.2125, giving px 145.1625 and xVl
            // (145.1625-20.7375)/124.425 = 1 on range 0..1.
            px = (ll.w - bgo.w - padd + pt.w);
            py = ll.h - bgo.h - padd - pt.h;
            xVl = ((px - thPx) / vSize.w) * (xMaxVl - xMinVl) + xMinVl;
            yVl = (yMaxVl - yMinVl) - ((py - thPx) / vSize.h) * (yMaxVl - yMinVl) + yMinVl;
        } else {//check 2 (focuse)section
            // Elliptic limit whose semi-axes are half the thumb's travel.
            pt = CheckPoint(pt, new lgf2(vSize.w / 2f, vSize.h / 2f));
            // Each debug marker is placed only while it is visible.
            if (HDbugPx.getVisibility() == VISIBLE) setViewFLayout(pt.w + ll.w - 3, ll.h - 3, 6, 6, HDbugPx);
            if (HDbugPy.getVisibility() == VISIBLE) setViewFLayout(ll.w - 3, -pt.h + ll.h - 3, 6, 6, HDbugPy);
            if (HDbugPp.getVisibility() == VISIBLE) setViewFLayout(pt.w + ll.w - 3, -pt.h + ll.h - 3, 6, 6, HDbugPp);
            px = (ll.w - bgo.w - padd + pt.w);
            py = ll.h - bgo.h - padd - pt.h;
            xVl = ((px - thPx) / vSize.w) * (xMaxVl - xMinVl) + xMinVl;
            yVl = (yMaxVl - yMinVl) - ((py - thPx) / vSize.h) * (yMaxVl - yMinVl) + yMinVl;
        }
        float xMiddleV = (xMaxVl - xMinVl)/2f + xMinVl, yMiddleV = (yMaxVl - yMinVl)/2f + yMinVl;
        // Example: with range 0..1 and Virtual.w 0.1, xVl 0.55 becomes 0.5.
        if(Virtual.w > 0) xVl = Math.abs(xVl - xMiddleV) < Math.abs((xMaxVl-xMinVl)*Virtual.w) ? xMiddleV : xVl;
        if(Virtual.h > 0) yVl = Math.abs(yVl - yMiddleV) < Math.abs((yMaxVl-yMinVl)*Virtual.h) ? yMiddleV : yVl;
        // Pixels are recomputed from the snapped values so the thumb sits where the value says.
        py = (((yMaxVl - yMinVl)-(yVl - yMinVl))/(yMaxVl - yMinVl))*vSize.h+ ThSize.h/2f;
        px = ((xVl - xMinVl)/(xMaxVl - xMinVl))*vSize.w + ThSize.w/2f ;
        // Offset from the slider-area centre, with y pointing up.
        pt = new lgf2(px-SlSize.w/2f, SlSize.h/2f - py);
        scratch = (float) Math.sqrt(Math.pow(pt.w, 2) + Math.pow(pt.h, 2));
        // asin gives -90..90 degrees; at the exact centre the radius is 0, so this is skipped and
        // the angle stays 0.
        if (scratch != 0f)
            scratch = (float) ((180f / Math.PI) * Math.asin(pt.h / scratch));
        // The left half is mirrored so the angle covers the whole circle: up is 90, left is 180
        // and down is -90.
        scratch = pt.w < 0 ? 180 - scratch : scratch;
//////////////////////////common/////////////////////////////
        PtImg.setRotation(360f - scratch + 45);
        // The thumb is placed by its top-left corner.
        setViewFLayout(px - ThSize.w/2f, py - ThSize.h/2f, ThSize.w, ThSize.h, ThImg );
        setViewFLayout(bgo.w, bgo.h, BgSize.w, BgSize.h, BgView);
        UpdateText(xVl,yVl);
    }

    /**
     * Clamps each axis to ±check in place and returns the same object.
     */
    private lgf2 CheckRPoint(lgf2 pt, lgf2 check) {
        pt.h = pt.h < -check.h ? -check.h : pt.h;
        pt.h = pt.h > check.h ? check.h : pt.h;
        pt.w = pt.w < -check.w ? -check.w : pt.w;
        pt.w = pt.w > check.w ? check.w : pt.w;
        return pt;
    }
    private lgf2 CheckPoint(lgf2 pt, lgf2 check) {//keep the point inside the ellipse
        // c is the focal distance of the ellipse whose semi-axes are check.w and check.h.
        float c =  (float) Math.sqrt(Math.abs(Math.pow(check.w, 2) - Math.pow(check.h, 2)));
        float temPx = pt.w,temPy = pt.h;
        // With the major axis on x, the foci are at (±c, 0); a point is outside when its summed
        // focal distances exceed 2*check.w.
        if (check.w > check.h) {
            float distance = (float) Math.sqrt(Math.pow(pt.w + c, 2) + Math.pow(pt.h, 2)) +
                    (float) Math.sqrt(Math.pow(pt.w - c, 2) + Math.pow(pt.h, 2));
            if (distance > check.w * 2)
                if (pt.w != 0.0) {
                    // Projects along the ray through the centre: the line y = kx meets the ellipse
                    // at |x| = ab/sqrt(b² + a²k²), keeping the sign of pt.w.
                    temPx = (pt.w > 0) ?  1 : -1;
                    temPx *= check.w * check.h /
                            Math.sqrt(Math.pow(check.h,2) + Math.pow(check.w, 2) * Math.pow(pt.h/pt.w,2));
                    temPy = (pt.h/pt.w) * temPx;
                } else {
                    // On the vertical axis the slope is undefined, so y is simply clamped.
                    if(temPy > check.h) temPy = check.h;
                    else if(temPy < -check.h) temPy = -check.h;
                }
        } else {//check  y
            // Major axis on y, or a circle. Example: for a circle of radius 50, (60,80) maps to
            // (30,40).
            float distance = (float) Math.sqrt(Math.pow(pt.w, 2) + Math.pow(pt.h + c, 2)) +
                    (float) Math.sqrt(Math.pow(pt.w, 2) + Math.pow(pt.h - c, 2));
            if (distance > check.h * 2)
                if (pt.h != 0.0) {
                    temPy = (pt.h > 0) ?  1 : -1;
                    temPy *= check.w * check.h /
                            Math.sqrt(Math.pow(check.w,2) + Math.pow(check.h, 2) * Math.pow(pt.w/pt.h,2));
                    temPx = (pt.w/pt.h)*  temPy;
                } else {
                    if(temPx > check.w) temPx = check.w;
                    else if(temPx < -check.w) temPx = -check.w;
                }
        }
        // Returns a new object and leaves pt unchanged; points already inside come back with the
        // same values.
        return new lgf2(temPx,temPy);
    }
    private void UpdateText(float vx, float vy) {
        // One decimal, such as "[0.5]"; with EnableVlText off, only the label text is shown.
        String xVv = EnableVlText ? String.format(Locale.ENGLISH,"[%.1f]",vx) : "";
        String yVv = EnableVlText ? String.format(Locale.ENGLISH,"[%.1f]",vy) : "";
        Xtext.setText(xText + xVv); //RUDD
        Ytext.setText(yText + yVv); //LEVE
    }

    private static void setViewFLayout(float x, float y, float w, float h, View view) {
        // Floats are truncated to int, and position is given as top and left margins inside the
        // FrameLayout.
        FrameLayout.LayoutParams lp = new LayoutParams((int) w, (int) h);
        lp.setMargins((int) x, (int) y, 0, 0);
        view.setLayoutParams(lp);
    }
}//end of object
