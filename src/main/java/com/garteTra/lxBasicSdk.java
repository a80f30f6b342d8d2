/*
 * Defines the common contract that each device SDK wrapper implements, so a caller can drive
 * connection, playback, recording, tracking, firmware update and Android lifecycle hooks without
 * knowing which SDK is underneath. Each implementation reports its SdkType so callers can tell
 * them apart, and maps its own connection codes onto the three-value State enum. The two public
 * fields are written by an implementation as frames arrive (lxUavSdk does so for every JPEG frame)
 * and can be read by callers.
 */
package com.garteTra;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

public abstract class lxBasicSdk {
    /**
     * Dis is the default; lxFldSdk maps several in-progress and check codes to Ing, while lxUavSdk
     * reports only Dis or Ed.
     */
    public enum State {
        Dis, Ing, Ed;
    }

    /**
     * Wall-clock milliseconds of the latest stream callback; stays 0 until an implementation
     * records a frame.
     */
    public long mStCbkTimeMs=0;
    public int mCameraState=0;//Camera 连接状态{0 ok，-1 连接异常}
    public abstract garteTraUtil.SdkType getType();

    public abstract int InitSdk(Context context);

    public abstract Point getInterpolation(float ratio);

    public abstract int Connect();

    public abstract int DisConnect();

    public abstract int ReConnect();

    public abstract boolean bCntState();

    public abstract State CntState();

    public abstract int StPlay();

    public abstract int SwitchCamera(boolean bStFlowCmr);

    public abstract int DataForward(byte[] data);

    public abstract int SdRecord(boolean bRecord);

    public abstract int SdCapture(int nPreview);

    public abstract int SetWiFiSsid(String ssid);

    public abstract boolean setHandFlow(boolean bhand);

    public abstract boolean startPersonFlow(float x, float y);

    public abstract void stopPersonFlow();

    public abstract int AppCtrlSt();

    public abstract int StStop();

    public abstract int StartUpdateFw(String fwFile);

    public abstract void StopUpdateFw();

    public abstract boolean bSupportUpdateFw();

    public abstract String GetEidInFo(int d);

    public abstract void SetQPara(int iSkale2k, int iGama2k, int iGain2k, int iBeta2k);

    public abstract boolean bRollCamera();

    public abstract boolean isFlowDev();

    /**
     * The default does nothing; an override only sends a request, and the answer arrives later
     * through that SDK's own listener.
     */
    public void getFwVersion() {
        // 部分sdk没有版本读取功能
    }

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onLowMemory();

}
