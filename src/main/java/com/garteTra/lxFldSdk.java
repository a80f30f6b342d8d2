/*
 * Adapts the lxSigPro singleton to the lxBasicSdk contract as one eagerly built lxFldSdk reached
 * through getInstance. Most methods pass straight through to lxSigPro, using index 0 wherever a
 * channel argument is needed, while features this SDK lacks return -1 or false, or do nothing.
 * setInterface installs the lxPro callbacks directly on the shared lxSigPro object. Connection
 * status is read by polling, and CntState collapses the lxPro state codes into the shared State
 * enum.
 */
package com.garteTra;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;

import com.briviLio.lxPro;
import com.briviLio.lxSigPro;

public class lxFldSdk extends lxBasicSdk {
    /**
     * Built at class load, so getInstance never returns null and every caller shares the same
     * lxSigPro reference.
     */
    private static final lxFldSdk mFldSdk = new lxFldSdk();
    private lxSigPro mPro;
    private static final String TAG = "lxFldSdk";

    private lxFldSdk() {
        mPro = lxSigPro.getLogicInstance();
    }

    public static lxFldSdk getInstance() {
        return mFldSdk;
    }

    @Override
    public garteTraUtil.SdkType getType() {
        return garteTraUtil.SdkType.Fld;
    }

    @Override
    public int InitSdk(Context context) {
        // Sets mid 1 and a one-element uid list holding 0; Connect, StPlay and DataForward
        // likewise pass 0.
        mPro.SetMid(1);
        int[] Uids = {0};
        mPro.UidsInit(Uids);
        mPro.AStRecType = 0; //标记需要手动录像
        Log.d(TAG, "InitSdk: xxxxx");
        return 0;
    }

    /**
     * Writes both callbacks onto the shared lxSigPro fields, so a later call replaces the earlier
     * pair and passing null clears them.
     */
    public void setInterface(lxPro.Callback cbk, lxPro.UpdateFwCbk mUpdateFwCbk) {
        mPro.Interface = cbk;
        mPro.mUpdateFwCbk = mUpdateFwCbk;
    }

    @Override
    public Point getInterpolation(float ratio) {
        // Falls back to 1280x720 when the hardware info has no interpolation size or reports a
        // non-positive width or height; ratio is not used.
        if (mPro.mHwInFo.interpolation == null || mPro.mHwInFo.interpolation.x <= 0 || mPro.mHwInFo.interpolation.y <= 0) {
            return new Point(1280, 720);
        } else {
            return new Point(mPro.mHwInFo.interpolation.x, mPro.mHwInFo.interpolation.y);
        }
    }

    @Override
    public int Connect() {
        return mPro.Connect(0);
    }

    @Override
    public int DisConnect() {
        return mPro.DisConnect();
    }

    @Override
    public int ReConnect() {
        return mPro.ReConnect();
    }

    @Override
    public boolean bCntState() {
        // True only for eCntSteCekEd, the same code CntState maps to State.Ed, so bCntState() and
        // CntState() == State.Ed agree.
        return lxPro.eCntSteCekEd == mPro.CntState();
    }

    @Override
    public State CntState() {
        State ret = State.Dis;
        int t = mPro.CntState();

        // The four codes eCntSteCntIng, eCntSteCntEd, eCntSteCekIng and eCntSteCekErr all map to
        // Ing, so a check error is reported as still in progress rather than Dis; any code not
        // listed, including an unknown one, stays Dis.
        if (lxPro.eCntSteCntIng == t || lxPro.eCntSteCntEd == t || lxPro.eCntSteCekIng == t || lxPro.eCntSteCekErr == t) {
            ret = State.Ing;
        } else if (lxPro.eCntSteCekEd == t) {
            ret = State.Ed;
        }

        return ret;
    }

    @Override
    public int StPlay() {
        return mPro.StPlay(0);
    }

    @Override
    public int SwitchCamera(boolean bStFlowCmr) {
        // Not supported by this SDK: returns -1 without touching the device.
        return -1;
    }

    @Override
    public int DataForward(byte[] data) {
        return mPro.DataForward(data, 0);
    }

    @Override
    public int SdRecord(boolean bRecord) {
        return mPro.SdRecord(bRecord);
    }


    @Override
    public int SdCapture(int nPreview) {
        return mPro.SdCapture(nPreview);
    }

    @Override
    public int SetWiFiSsid(String ssid) {
        return -1;
    }

    @Override
    public boolean setHandFlow(boolean bhand) {
        return false;
    }

    @Override
    public boolean startPersonFlow(float x, float y) {
        return false;
    }

    @Override
    public void stopPersonFlow() {

    }

    @Override
    public int AppCtrlSt() {
        return mPro.AppCtrlSt();
    }

    @Override
    public int StStop() {
        return mPro.StStop();
    }

    @Override
    public int StartUpdateFw(String fwFile) {
        return mPro.StartUpdateFw(fwFile);
    }

    @Override
    public void StopUpdateFw() {
        mPro.StopUpdateFw();
    }

    @Override
    public boolean bSupportUpdateFw() {
        // Returns true unconditionally, so callers may offer StartUpdateFw and StopUpdateFw, which
        // forward to lxSigPro.
        return true;
    }

    @Override
    public String GetEidInFo(int d) {
        // Static lookup on lxPro that does not go through mPro.
        return lxPro.GetEidInFo(d);
    }

    @Override
    public void SetQPara(int iSkale2k, int iGama2k, int iGain2k, int iBeta2k) {
        // Quality parameters are ignored for this SDK.
        return;
    }

    @Override
    public boolean isFlowDev() {
        return false;
    }

    @Override
    public boolean bRollCamera() {
        return false;
    }

    /**
     * Lifecycle hooks here are empty, so the connection is managed only through Connect,
     * DisConnect and ReConnect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLowMemory() {

    }


}
