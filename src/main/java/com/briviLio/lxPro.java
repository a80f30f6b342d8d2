/*
 * Wraps a native device-connection context and relays the native layer's events to an app
 * listener. The constructor stores the handle from ntvCreate in lgCntx, and most public instance
 * methods pass their arguments plus that handle to a matching private native method and return its
 * result. Events enter through the private lg...Cbk methods, which log, drop null payloads (except
 * download state) and post a message to MyHandler; handleMessage then calls the matching Callback
 * method on the creating thread's Looper. Firmware progress bypasses the handler and calls
 * mUpdateFwCbk directly. Nested classes carry event payloads, parse hardware-info JSON, and expose
 * natively supplied key names and table IDs.
 */
package com.briviLio;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class lxPro {

    public static final String TAG = "lxPro";

    static {
        // Runs once, when the class is first initialised and before any native method here can be
        // bound. lxffmpeg is loaded before lxPro. If either library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialise.
        System.loadLibrary("lxffmpeg");
        System.loadLibrary("lxPro");
    }

    /**
     * Each path is computed once, at class initialisation, from the external storage root. Each
     * ends with a slash, so a file name can be appended directly, e.g. LcPicPath + "a.jpg".
     */
    public static final String LcPicPath    = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lxPro/LcPic/";  ///< 本地图片保存路径
    public static final String LcRecPath    = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lxPro/LcRec/";  ///< 本地录像保存路径
    public static final String SdPicPath    = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lxPro/SdPic/";  ///< SD卡图片保存路径
    public static final String SdRecPath    = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lxPro/SdRec/";  ///< SD卡录像保存路径
    public static final String FwPath       = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lxPro/Fw/";     ///< 固件文件包存放路径


    /**
     * 设备回调接口
     */
    public interface Callback {

        /**
         * Every method here is called from MyHandler.handleMessage, so it runs on the Looper
         * thread that created the lxPro, one event at a time in posting order; the first argument
         * is the instance that posted the event.
         */
        void onCntStateCbk(lxPro lxPro, int State);

        /**
         * FrameInFo is never null here, because lgStreamCbk posts nothing for a null frame; it is
         * the same object held in curFrameInFo at posting time.
         */
        void onStreamCbk(lxPro lxPro, lgFrameInFo FrameInFo);

        /**
         * Only non-null JSon strings reach this method; Kid is passed unchanged from lgCfgCbk
         * through the message's arg1.
         */
        void onCfgCbk(lxPro lxPro, int Kid, String JSon);

        void onDevInFoCbk(lxPro lxPro, lgDevInFo DevInFo);

        /**
         * FileList is non-null but may be empty or contain null elements; State and PkgType are
         * the raw values given to lgFileListCbk.
         */
        void onFileListCbk(lxPro lxPro, int State, int PkgType, lgFileItem[] FileList);

        /**
         * Unlike the other payload callbacks, DlState may be null here, because lgDlStateCbk posts
         * whatever it receives.
         */
        void onDlStateCbk(lxPro lxPro, int State, lgDlState DlState);

        /**
         * HwInFo is always the shared mHwInFo instance, refilled on each hardware-info event, so
         * its fields hold whatever the latest init left by the time this runs.
         */
        void onHwInFoCbk(lxPro lxPro, lgHwInFo HwInFo);

        /**
         * RecvBuf is the very array handed to lgSrlDataCbk, placed in msg.obj by reference, and
         * never null.
         */
        void onSrlDataCbk(lxPro lxPro, byte[] RecvBuf);

    }

    /**
     * Read at delivery time in handleMessage rather than when an event is posted. While it is
     * null, posted events are consumed and discarded, not held back for a later listener.
     */
    public Callback Interface   = null;

    /** 固件更新进度回调 */
    public interface UpdateFwCbk{
        /**
         * Called synchronously from lgUpdateFwCbk on whatever thread invokes that method, not
         * through the handler, so UI work in an implementation needs its own hop to the main
         * thread.
         */
        void onUpdateFwCbk(lxPro self, int eid, float percent);
    }
    public UpdateFwCbk mUpdateFwCbk = null;

    public int CntCycleMs       = 500;                                          /// 连接周期
    public int CntTimeMs        = 500;                                          /// 连接线程周期
    public int RecvOutTms       = 4000;                                         /// 接收超时，单位：毫秒
    public int ListCount        = 0;                                            /// 播放列表中的帧个数
    public int DecodeType       = 1;                                            /// H.264解码器类型
    public int APVolume         = 100;                                          /// 音频播放音量
    public int ACVolume         = 100;                                          /// 音频采集音量
    public int AStCapture       = 0;                                            /// 音频采集开关
    public int AStRecType       = 2;                                            /// 音频录制类型
    public int AutoPower        = 1;                                            /// 自动上电

    public String DisCntInFo    = null;                                         /// 最后一次断开的原因说明

    /// 硬件版本信息
    public final lgHwInFo mHwInFo = new lgHwInFo();

    /// native链接对象句柄
    private long lgCntx = 0;

    /**
     * MyHandler uses the no-argument Handler constructor, which binds to the Looper of the thread
     * running this initialiser. Creating an lxPro on a thread without a prepared Looper throws a
     * RuntimeException, and every Callback event is later delivered on that Looper's thread.
     */
    private final MyHandler mHandler = new MyHandler(this);


    /**
     * Field initialisers, mHandler included, run before this body, so the handler exists before
     * the native context is created. The returned handle is kept in lgCntx and passed as the first
     * argument to every instance native call in this class.
     */
    public lxPro(String Addr){ lgCntx = ntvCreate(Addr); }

    /** 销毁链接对象 */
    public int Destroy(){ return ntvDestroy(lgCntx); }

    /**
     * 端口链接设备
     * @param Port  端口
     * */
    public int Connect(int Port){
        Log.e(TAG, "bbbbbbb port " + Port);
        return ntvConnectInt(lgCntx, Port);
    }

    /**
     * 使用IP/域名链接设备
     * @param Host      IP/域名
     * @return          0:成功  其他:错误码
     */
    public int Connect(String Host){ return ntvConnectStr(lgCntx, Host); }

    public int Connect(String Host, char Ch){ return ntvConnectStr1(lgCntx, Host, Ch); }

    /** 为后续操作设置默认的命令标识 */
    public int SetMid(int mid){ return ntvSetMid(lgCntx, mid); }

    /**
     * 初始化对端UID列表
     * @param UidsAddr  每个设备的UID的数组
     * @return          0:成功  其他:错误码
     */
    public int UidsInit(int[] UidsAddr){ return ntvUidsInit(lgCntx, UidsAddr); }
    public int DevUid(){ return ntvDevUid(lgCntx); }
    /** 断开链接 */
    public int DisConnect(){ return ntvDisConnect(lgCntx); }

    /** 重新链接 */
    public int ReConnect(){ return ntvReConnect(lgCntx); }

    /** 查询链接状态 */
    public int CntState(){ return ntvCntState(lgCntx); }

    /** 查看播放状态 */
    public int PlayState(){ return ntvPlayState(lgCntx); }
    public int StState(){ return ntvStState(lgCntx); }
    public int StPlay(int decodeType){ return ntvStPlay(lgCntx, decodeType); }
    public int StStop(){ return ntvStStop(lgCntx); }

    /**
     * 数据转发
     * @param cmd   要转发的数据
     * @param type  命令码
     * @return      0:成功  其他:错误码
     */
    public int DataForward(byte[] cmd, int type){
        return ntvDataForward(lgCntx, cmd, type);
    }

    /**
     * 从对端读取配置信息
     * @param Kid   配置表ID
     * @return      0:成功  其他:错误码
     */
    public int GetCfg(int Kid){ return ntvGetCfg(lgCntx, Kid); }

    /**
     * 向对端硬件下发配置信息
     * @param jSon  JSon字符串
     * @return      0:成功  其他:错误码
     */
    public int SetCfg(String jSon){
        // The JSON key names can be taken from the nested key classes such as lgStrSet, lgSdCarCfg
        // and lgWiFi, whose strings are supplied by native code; the string is passed on without
        // any Java-side parsing.
        return ntvSetCfg(lgCntx, jSon);
    }

    /**
     * 获取SD卡指定目录下的文件列表
     * @param fType 文件类型
     * @return      0:成功  其他:错误码
     */
    public int GetSdDir(int fType){ return ntvGetSdDir(lgCntx, fType); }

    /**
     * 开始下载文件
     * @param FType     下载文件类型
     * @param FName     文件名
     * @param SavePath  保存路径
     * @return          0:成功  其他:错误码
     */
    public int SdDlStart(int FType, String FName, String SavePath){
        return ntvSdDlStart(lgCntx, FType, FName, SavePath);
    }

    /** 停止下载文件 */
    public int SdDlStop(){ return ntvSdDlStop(lgCntx); }

    /**
     * @param sch       目标相机通道
     * @param type      抓拍照片类型
     * @param pktId     本次抓拍图片标识
     */
    public int Capture(int sch, int type, String pktId){
        return ntvCapture(lgCntx, sch, type, pktId);
    }

    /** 录像模式 */
    public int RecMode() { return ntvRecModel(lgCntx); }
    /** 录像时长 */
    public long RecTimes() { return ntvRecTimes(lgCntx); }
    /** 录像状态 */
    public int RecState(){ return ntvRecState(lgCntx); }
    public int RecStop(){ return ntvRecStop(lgCntx); }
    public int RecStart(boolean bAud, String Path){ return ntvRecStart(lgCntx, bAud, Path); }
    public int SlRecStart(int Sch0, int Sch1, boolean bAud, String Path, int SubTime){
        return ntvSlRecStart(lgCntx,Sch0, Sch1, bAud, Path, SubTime);
    }
    public int RecSpsPps(byte[] sps, byte[] pps){
        return ntvRecSpsPps(lgCntx, sps, pps);
    }
    public int RecH264(byte[] data, long dts, int sch){
        return ntvRecH264(lgCntx, data, dts, sch);
    }

    /** SD卡录像  false:停止  true:开始 */
    public int SdRecord(boolean bRec) { return ntvSdRecode(lgCntx, bRec); }
    /** SD卡截图 */
    public int SdCapture(int sch){ return ntvSdCapture(lgCntx, sch); }

    /* ************************************************** 回放相关 ************************************************** */
    public int SdVodStart(String FName) { return ntvSdVodStart(lgCntx, FName); }
    public int SdVodPause(boolean bPause) { return ntvSdVodPause(lgCntx, bPause); }
    public int SdVodSeek(long pos) { return ntvSdVodSeek(lgCntx, pos); }
    public int SdVodStop() { return ntvSdVodStop(lgCntx); }

    /** 删除文件 */
    public int SdFileDel(int FType, String FName){ return ntvSdFileDel(lgCntx, FType, FName); }

    /** 格式化SD卡 */
    public int SdFormat(){ return ntvSdFormat(lgCntx); }


    /* ************************************************** 设备控制 ************************************************** */

    /** 设备控制权限开关 */
    public int DevCtlRoot(boolean Ctrl){ return ntvDevCtlRoot(lgCntx, Ctrl); }

    /** 重置 */
    public int DevReset(){ return ntvDevReset(lgCntx); }

    /** 重启 */
    public int DevReboot(){ return ntvDevReboot(lgCntx); }

    /** 关机 */
    public int DevShutdown(){ return ntvDevShutdown(lgCntx); }

    /** 开始更新固件 */
    public int StartUpdateFw(String FwPkgPath){
        return ntvStartUpdateFw(lgCntx, FwPkgPath);
    }

    /** 强制停止升级 */
    public void StopUpdateFw(){ ntvStopUpdateFw(lgCntx); }

    /**
     * Static, so it works without a connection. %08x prints the code as eight lowercase hex digits
     * in two's complement, e.g. eid 26 gives "0x0000001a:" and eid -1 gives "0xffffffff:",
     * followed by the native description; a null description prints as "null".
     */
    public static String GetEidInFo(int eid){
        return String.format(Locale.ENGLISH, "0x%08x:%s", eid, ntvGetEidInFo(eid));
    }

    //=========================================== 状态监测 ===========================================
    /** 视频播放帧率 */
    public int VideoPlayFps(){ return ntvVideoPlayFps(lgCntx); }

    /** 视频接收帧率 */
    public int VideoRecvFps(){ return ntvVideoRecvFps(lgCntx); }

    /** 数据流接收码率(Bit/s) */
    public int StRecvBps(){ return ntvStRecvBps(lgCntx); }

    /** 视频帧列表缓冲帧数 */
    public int VStListCount() { return ntvVStListCount(lgCntx); }

    /** 音频帧列表缓冲帧数 */
    public int AStListCount(){ return ntvAStListCount(lgCntx); }

    /** 给对端发数强制刷IDR的次数 */
    public int ForceIDRCount(){ return ntvForceIDRCount(lgCntx); }

    /** 本地解析错误的帧数 */
    public int BadFrameCount(){ return ntvBadFrameCount(lgCntx); }

    /** 接收到的对端控制指令状态 */
    public int DevCtrlSt(){ return ntvDevCtrlSt(lgCntx); }

    /** APP端控制指令的状态 */
    public int AppCtrlSt(){ return ntvAppCtrlSt(lgCntx); }

    /** 开启音频采集 */
    public int setACpt(boolean En){ return ntvSetACpt(lgCntx, En); }

    /** 音频空采集开关 */
    public int setCptEmpty(boolean En){ return ntvSetCptEmpty(lgCntx, En); }

    /* ************************************************** native回调入口 ************************************************** */

    private void lgCntStateCbk(int CntState){ mHandler.lxSendMessage(MyHandler.elgCntState, CntState, 0, null, null); }
    /**
     * curFrameInFo is assigned before the null check, so a null callback clears it while posting
     * nothing. A non-null frame is stored and posted as the same object, so curFrameInFo and the
     * listener's argument are one instance.
     */
    private void lgStreamCbk(lgFrameInFo FrameInFo){
        curFrameInFo = FrameInFo;
        if(FrameInFo == null){
            return;
        }
        mHandler.lxSendMessage(MyHandler.elgStream, 0, 0, FrameInFo, null);
    }

    /**
     * @param Kid   配置表ID
     * @param JSon  Json字符串
     */
    private void lgCfgCbk(int Kid, String JSon){
        // Logging happens before the null check, so a null payload still shows up in the log as
        // "null"; Kid is shown as eight hex digits.
        Log.i(TAG, String.format(Locale.ENGLISH, "lgCfgCbk: Kid:0x%08x jSon:%s", Kid, (JSon==null)?"null":JSon));

        if(JSon == null){
            return;
        }

        // 打印串口配置
        if(Kid == 0){
            // Only for Kid 0, each serial-port key present in the payload is read as an int and
            // logged. Invalid JSON or a non-int value throws JSONException, which is printed,
            // skips the keys after it, and still lets the message be posted below.
            try {
                JSONObject json = new JSONObject(JSon);
                if(json.has(lgSerialPort.keyBaudrate())){
                    Log.w(TAG, lgSerialPort.keyBaudrate() + ":" + json.getInt(lgSerialPort.keyBaudrate()));
                }
                if(json.has(lgSerialPort.keyDataBit())){
                    Log.w(TAG, lgSerialPort.keyDataBit() + ":" + json.getInt(lgSerialPort.keyDataBit()));
                }
                if(json.has(lgSerialPort.keyStop())){
                    Log.w(TAG, lgSerialPort.keyStop() + ":" + json.getInt(lgSerialPort.keyStop()));
                }
                if(json.has(lgSerialPort.keyParity())){
                    Log.w(TAG, lgSerialPort.keyParity() + ":" + json.getInt(lgSerialPort.keyParity()));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The JSON string travels as msg.obj and Kid as arg1, which is how handleMessage reads
        // them back for onCfgCbk.
        mHandler.lxSendMessage(MyHandler.elgCfg, Kid, 0, JSon, null);
    }

    private void lgSrlDataCbk(byte[] RecvBuf) {
        if(RecvBuf == null){
            return;
        }

        // Builds one "%02x " token per byte, e.g. {0x0a, 0xff} becomes "0a ff " with a trailing
        // space. The & 0xff widens each byte to 0..255 before formatting.
        String strHex = "";
        for (int i = 0; i < RecvBuf.length; i++) {
            strHex += String.format(Locale.ENGLISH, "%02x ", RecvBuf[i] & 0xff);
        }
        Log.d(TAG, String.format(Locale.ENGLISH, "lgSrlDataCbk: [%d] %s", RecvBuf.length, strHex));
        // The array itself goes out as msg.obj; the bytes parameter of lxSendMessage is left null.
        mHandler.lxSendMessage(MyHandler.elgSrlData, 0, 0, RecvBuf, null);
    }

    private void lgDevInFoCbk(lgDevInFo DevInFo){
        if(DevInFo == null){
            return;
        }

        mHandler.lxSendMessage(MyHandler.elgDevInFo, 0, 0, DevInFo, null);
    }

    private void lgFileListCbk(int State, int PkgType, lgFileItem[] FileList) {
        // The logged count is 0 when FileList is null, but that case then returns without posting
        // anything.
        Log.w(
                TAG,
                String.format(Locale.ENGLISH, "lgFileListCbk: State:0x%x  Pkgt:%d  FileList:%d",
                        State,
                        PkgType,
                        (FileList==null)?0:FileList.length
                )
        );
        if(FileList == null){
            return;
        }

        // A null element is logged as NULL instead of throwing, and it stays in the array that is
        // posted to the listener.
        for (lgFileItem FileItem: FileList) {
            Log.i(TAG, "lgDevInFoCbk:" + ((FileItem==null)?"NULL":FileItem.toString()));
        }

        // State is carried in arg1 and PkgType in arg2, matching the order in which handleMessage
        // passes them to onFileListCbk.
        mHandler.lxSendMessage(MyHandler.elgFileList, State, PkgType, FileList, null);
    }

    /**
     * Wall-clock time of the previous download-state callback, used only for the dt value in the
     * log; 0 means no callback has happened yet.
     */
    private long lastTimeMs = 0;
    private void lgDlStateCbk(int State, lgDlState DlState){
        // A zero State prints as plain "0" and any other value as eight hex digits, e.g. 16
        // becomes "0x00000010".
        String strE = (State == 0)? "0" : String.format(Locale.ENGLISH, "0x%08x", State);
        long now = System.currentTimeMillis();
        // The first call sets lastTimeMs to now, so its dt is 0. Later calls log the gap since the
        // previous call, e.g. callbacks at 1000 and 1250 ms log dt:250.
        lastTimeMs = (lastTimeMs == 0) ? (now) : lastTimeMs;
        Log.i(
                TAG,
                String.format(Locale.ENGLISH, "lgDlStateCbk: State:%s  %s   dt:%d",
                        strE,
                        (DlState == null) ? "null" : DlState.toString(),
                        now - lastTimeMs
                )
        );
        lastTimeMs = now;

        // Posted even when DlState is null, unlike the other payload callbacks.
        mHandler.lxSendMessage(MyHandler.elgDlState, State, 0, DlState, null);
    }

    private void lgHwInFoCbk(String jSon){
        if(jSon == null){
            return;
        }
        // init clears and refills the shared mHwInFo, so each event replaces the previous parse; a
        // malformed string leaves the parsed fields at their reset defaults.
        mHwInFo.init(jSon);
        mHwInFo.printf();
        Log.i(TAG, "lgHwInFoCbk:" + mHwInFo.toString());
        // Posts the shared instance itself, so a listener that keeps the reference sees later
        // events overwrite it.
        mHandler.lxSendMessage(MyHandler.elgHwInFo, 0, 0, mHwInFo, null);
    }

    private void lgUpdateFwCbk(int eid, float percent){
        // GetEidInFo calls into native code for the description text of eid.
        Log.i(TAG, "lgUpdateFwCbk: " + GetEidInFo(eid) + " percent:" + percent);
        // Runs the listener synchronously on this callback's thread; with no listener, progress is
        // only logged.
        if(mUpdateFwCbk != null){
            mUpdateFwCbk.onUpdateFwCbk(this, eid, percent);
        }
    }

    /** JSON读写自测 */
    public void C2JavaByMap(){
        // Round-trip check of org.json: builds an object with string, int, double and empty-string
        // values, serialises it, parses it back and logs each value. "xdn" is never put, so the
        // else branch always logs its absence.
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("xxh", "xxh1");
            jsonO.put("xxg", 123);
            jsonO.put("xxs", 12.2);
            jsonO.put("xxn", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonstr = jsonO.toString();
        Log.i(TAG, "json2StrByMap: " + jsonstr);

        try {
            JSONObject json = new JSONObject(jsonstr);
            if(json.has("xxh")){
                Log.w(TAG, "xxh:" + json.getString("xxh"));
            }
            if(json.has("xxg")){
                Log.w(TAG, "xxg:" + json.getInt("xxg"));
            }
            if(json.has("xxs")){
                Log.w(TAG, "xxs:" + json.getDouble("xxs"));
            }
            if(json.has("xxn")){
                Log.w(TAG, "xxn:" + json.getString("xxn"));
            }

            if(json.has("xdn")){
                Log.w(TAG, "xdn:" + json.getString("xdn"));
            }else {
                Log.w(TAG, "xdn:没有");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 全局时间戳，单位：毫秒 */
    public static native long SystemTimeMs();


    public native String ntvBuildDate();
    public native String ntvVersion();
    public native String ntvUserMsg();

    /**
     * Latest frame passed to lgStreamCbk, or null if the latest one was null; it is written on the
     * thread that runs that callback.
     */
    public lgFrameInFo curFrameInFo = null;

    /**
     * Parsed view of a hardware-info JSON string. Its fields are public and mutable, and init may
     * be called repeatedly on one instance, each call starting from reset.
     */
    public static class lgHwInFo{
        /**
         * JSON keys read by init; "key" and "value" are looked up inside each element of the
         * "support" array.
         */
        private static final String eKeydevver          = "devver";
        private static final String eKeyboardtype       = "boardtype";
        private static final String eKeyudpsize         = "udpsize";
        private static final String eKeytcpsize         = "tcpsize";
        private static final String eKeysupport         = "support";
        private static final String eKeysupportkey      = "key";
        private static final String eKeysupportvalue    = "value";
        private static final String eKeyresolution1     = "resolution1";
        private static final String eKeyinterpolation   = "interpolation";

        public String devver;                                               ///< 固件版本
        public String boardtype;                                            ///< 板名
        public int udpsize;                                                 ///< UDP数据包大小
        public int tcpsize;                                                 ///< TCP数据包大小
        /**
         * Filled by init from the "support" entries; a later entry with the same key overwrites
         * the earlier value.
         */
        public final Map<String, Integer> support      = new HashMap<>();   ///< 支持的功能列表和版本
        public final List<Point> resolution1           = new ArrayList<>(); ///< 支持的分辨率列表
        /**
         * Null when the key is absent, when its value is not in WxH form, or when parsing stopped
         * earlier with an exception.
         */
        public Point interpolation;                                         ///< 固件缩放比例

        /**
         * The raw string last passed to init, returned unchanged by toString, so toString can
         * return null.
         */
        private String srcStr;
        /**
         * Major and minor parts of devver packed as (major << 8) | minor. bSupWiFiCfig is true
         * from 0x0003 upward, so "0.3" (3) and "1.0" (0x0100) qualify while "0.2" does not.
         */
        private int devverint = 0;
        /**
         * 是否支持在线WiFi配置
         * @return false:不支持 true:支持
         */
        public boolean bSupWiFiCfig(){ return devverint>=0x0003; }
        /**
         * 解析X*Y数据串，仅能解析，不能验证宽高值
         * @param str   要解析的字符串
         * @param sep  分隔符
         * @return      null:格式错误   非null:字符串中的宽高
         */
        private Point getXY(String str, String sep){
            if(str == null || TextUtils.isEmpty(str)){
                return null;
            }
            // split takes a regex, so sep must be escaped if it contains regex metacharacters;
            // "x" needs no escaping. "1920x1080" gives (1920, 1080), while "1920x" or "1x2x3" give
            // null.
            String[] strArr = str.split(sep);
            if(strArr.length != 2){
                return null;
            }
            // Uses Integer.parseInt, so "-1x2" gives (-1, 2) because signs are accepted, while
            // "1920 x 1080" with spaces or "1920x1080.5" yields null.
            try{
                int x = Integer.parseInt(strArr[0]);
                int y = Integer.parseInt(strArr[1]);
                return  new Point(x, y);
            }catch (Exception ignored){
                return null;
            }
        }


        public lgHwInFo(){}
        /**
         * Same as constructing an empty instance and then calling init.
         */
        public lgHwInFo(String jSon){ init(jSon); }
        public void init(String srcJson){
            // srcStr is updated before the empty check, so toString echoes even an empty or null
            // input.
            srcStr = srcJson;
            // Clearing first means a failed or partial parse never mixes with values from an
            // earlier call.
            reset();
            if(srcJson == null || TextUtils.isEmpty(srcJson)){
                return;
            }

            JSONObject json;
            JSONArray support;
            JSONArray resolution1;
            try {
                int i;
                json = new JSONObject(srcJson);
                // An absent key falls back to null or 0. A key present with an unconvertible value
                // throws, the outer catch swallows it, and every later field stays at its reset
                // default.
                devver          = (json.has(eKeydevver))        ? json.getString(eKeydevver)    : null;
                boardtype       = (json.has(eKeyboardtype))     ? json.getString(eKeyboardtype) : null;
                udpsize         = (json.has(eKeyudpsize))       ? json.getInt(eKeyudpsize)      : 0;
                tcpsize         = (json.has(eKeytcpsize))       ? json.getInt(eKeytcpsize)      : 0;
                support         = (json.has(eKeysupport))       ? json.getJSONArray(eKeysupport): null;

                if(support != null){
                    for (i = 0; i < support.length(); i++) {
                        JSONObject supp     = support.getJSONObject(i);
                        // An element with no "key", or an empty one, is skipped, and an absent
                        // "value" is stored as 0. A non-object element throws and ends the whole
                        // parse.
                        String key          = (supp.has(eKeysupportkey)) ? supp.getString(eKeysupportkey) : null;
                        Integer value       = (supp.has(eKeysupportvalue)) ? supp.getInt(eKeysupportvalue) : 0;
                        if(key != null && !TextUtils.isEmpty(key)){
                            this.support.put(key, value);
                        }
                    }
                }
                devverint = 0;
                if(!TextUtils.isEmpty(devver)){
                    // split takes a regex, so the dot is escaped. Fewer than two parts, or a
                    // non-integer part, leaves devverint at 0.
                    String[] split = devver.split("\\.");
                    if(split.length >= 2){
                        try {
                            // Each part is masked to 8 bits before packing. For example "1.3.7"
                            // gives (1 << 8) | 3 = 0x0103 and ignores the third part, while
                            // "256.1" gives 0x0001.
                            devverint = ((Integer.parseInt(split[0]) & 0xff) << 8) | (Integer.parseInt(split[1]) & 0xff);
                        }catch (Exception ignore){}
                    }
                }

                // Each array element goes through getXY, and elements not in WxH form are dropped,
                // so ["1280x720", "bad"] yields a single Point.
                resolution1     = (json.has(eKeyresolution1))   ? json.getJSONArray(eKeyresolution1) : null;
                if(resolution1 != null){
                    for (i = 0; i < resolution1.length(); i++) {
                        Point xy = getXY(resolution1.getString(i), "x");
                        if(xy != null){
                            this.resolution1.add(xy);
                        }
                    }
                }
                // Read last, so an exception in any earlier step leaves interpolation at the null
                // set by reset.
                String interStr = (json.has(eKeyinterpolation)) ? json.getString(eKeyinterpolation) : null;
                interpolation = getXY(interStr, "x");

            } catch (Exception ignored) {
            }
        }
        /**
         * Clears only the parsed fields; srcStr and devverint are assigned by init itself.
         */
        private void reset(){
            devver = null;
            boardtype = null;
            udpsize = 0;
            tcpsize = 0;
            support.clear();
            resolution1.clear();
            interpolation = null;
        }
        @Override
        public String toString() {
            return srcStr;
        }
        /**
         * Logs each parsed field on its own line, then each support entry in HashMap iteration
         * order, which is unspecified, then each resolution.
         */
        public void printf(){
            Log.i(TAG, "devver       :" + devver);
            Log.i(TAG, "boardtype    :" + boardtype);
            Log.i(TAG, "udpsize      :" + udpsize);
            Log.i(TAG, "tcpsize      :" + tcpsize);
            Log.i(TAG, "support      :" + support.size());
            for (Map.Entry<String, Integer> entry : support.entrySet()) {
                Log.i(TAG, "        entry:" + entry.getKey() + " : " + entry.getValue());
            }
            Log.i(TAG, "resolution1  :" + resolution1.size());
            for (Point point : resolution1) {
                Log.i(TAG, "        entry:" + point.toString());
            }
            Log.i(TAG, "interpolation:" + ((interpolation==null) ? "null" : interpolation.toString()));
        }
    }

    /**
     * 图像帧信息
     */
    public static class lgFrameInFo{

        public int FrameType;                   // 帧类型
        public int FrameRate;                   // 帧率
        public int FrameNum;                    // 当前帧编号
        public int RecTimes;
        public int StType;                      // 数据流类型
        public int W;
        public int H;
        public int UserId;
        public long Pts;                        // 时间戳
        public long DisplayMs;
        public byte[] FrameBuf;

        @Override
        public String toString() {
            // Prints W x H, then StType, FrameType, the buffer length (0 when FrameBuf is null)
            // and Pts. For example, a 1280x720 frame with StType 1, FrameType 0, 4096 bytes and
            // Pts 33 prints "lxFrameInFo: 1280x720  1  0  4096  33".
            return String.format(Locale.ENGLISH,
                    "lxFrameInFo: %dx%d  %d  %d  %d  %d",
                    W,
                    H,
                    StType,
                    FrameType,
                    (FrameBuf==null)?0:FrameBuf.length,
                    Pts
            );
        }
    }

    public static class lgDevInFo{
        public long SdCap;                      ///< SD卡总容量
        public long SdUse;                      ///< SD卡已使用容量
        public int RecSubTms;
        public boolean IsOnline;
        public boolean IsFull;
        public boolean IsCover;
        public boolean DevCtrlSt;
        public boolean AppCtrlSt;
        public int WiFiLevel;

        @Override
        public String toString() {
            // Booleans are printed as 1 or 0 because %d does not accept boolean. SdCap and SdUse
            // appear together, e.g. 100 and 40 give "SdCap:(100/40)".
            return String.format(Locale.ENGLISH,
                    "logDevInFo: SdCap:(%d/%d)  RecSubTms:%d  IsOnline:%d IsFull:%d IsCover:%d DevCtrlSt:%d AppCtrlSt:%d WiFiLevel:%d",
                    SdCap,
                    SdUse,
                    RecSubTms,
                    (IsOnline) ? 1 : 0,
                    (IsFull) ? 1 : 0,
                    (IsCover) ? 1 : 0,
                    (DevCtrlSt) ? 1 : 0,
                    (AppCtrlSt) ? 1 : 0,
                    WiFiLevel
            );
        }
    }

    /**
     * 文件信息
     */
    public static class lgFileItem{
        public String Name;                     // 文件名
        public long Size;                       // 文件大小
        public int FType;                       // 文件类型
        @Override
        public String toString() {
            // Left-justified widths keep the columns aligned. For example, FType 2, Size 1024 and
            // Name "a.mp4" give "lgFileItem: FType:2   Size:1024  Name:a.mp4".
            return String.format(Locale.ENGLISH,
                    "lgFileItem: FType:%-2d  Size:%-5d Name:%s",
                    FType,
                    Size,
                    Name
            );
        }
    }

    /**
     * 文件下载状态对象
     */
    public static class lgDlState{
        public String Name;                     // 当前正在下载或即将下载的文件名
        public long Receive;                    // 当前文件已接收到的文件大小
        public long Size;                       // 当前文件的总大小
        public int FType;                       // 当前文件类型
        public int PkgType;                     // 当前文件的包类型
        @Override
        public String toString() {
            // The name is left-aligned in 15 columns, Receive right-aligned in 8 and Size
            // left-aligned in 8, so progress reads as Receive/Size, e.g. "512/2048" for a
            // quarter-done file.
            return String.format(Locale.ENGLISH,
                    "文件:%-15s 大小:%8d/%-8d  FileType:%d  PkgType:%d",
                    Name,
                    Receive,
                    Size,
                    FType,
                    PkgType
            );
        }
    }

    /**
     * 通用命令关键字
     */
    public static class lxCmd{
        /**
         * Generic key names shared by the key classes; each call fetches the string from native
         * code again, with no Java-side caching.
         */
        public static String keyCmd()           { return ntvkeyCmd();       }
        public static String keyReturn()        { return ntvkeyReturn();    }
        public static String keyMsg()           { return ntvkeyMsg();       }
        public static String keyKey()           { return ntvkeyKey();       }
        public static String keyValue()         { return ntvkeyValue();     }
    }

    /**
     * 数据流参数配置关键字
     */
    public static class lgStrSet extends lxCmd{
        /**
         * Static methods are inherited, so lgStrSet.keyCmd() resolves to lxCmd.keyCmd(). getKId
         * returns the natively defined table ID, which GetCfg and onCfgCbk take as Kid.
         */
        public static int getKId() { return ntvStCfgId(); }
        public static String keyCurRltIdx()     { return ntvkeyStCurRltIdx();   }
        public static String keyContrasts()     { return ntvkeyStContrasts();   }
        public static String keySaturation()    { return ntvkeyStSaturation();  }
        public static String keyBrightness()    { return ntvkeyStBrightness();  }
        public static String keySharpness()     { return ntvkeyStSharpness();   }
        public static String keyMirror()        { return ntvkeyStMirror();      }
        public static String keyBps()           { return ntvkeyStBps();         }
        public static String keyGop()           { return ntvkeyStGop();         }
        public static String keyFps()           { return ntvkeyStFps();         }
    }

    /**
     * SD卡录像配置关键字
     */
    public static class lgSdCarCfg extends lxCmd{
        public static String keyRecTime()       { return ntvkeySdRecTime(); }
        public static String keyFCover()        { return ntvkeySdFCover();  }
        public static String keyImgFmt()        { return ntvkeySdImgFmt();  }
        public static String keyRecFmt()        { return ntvkeySdRecFmt();  }
    }

    /**
     *  WiFi配置关键字
     */
    public static class lgWiFi extends lxCmd {
        public static String keyChannel()   { return ntvkeyWiFiChannel();   }
        public static String keyMode()      { return ntvkeyWiFiMode();      }
        public static String keyPower()     { return ntvkeyWiFiPower();     }

        public static String keyApSsid()    { return ntvkeyWiFiApSsid();    }
        public static String keyApPwd()     { return ntvkeyWiFiApPwd();     }

        public static String keyStSsid()    { return ntvkeyWiFiStSsid();    }
        public static String keyStPwd()     { return ntvkeyWiFiStPwd();     }
    }

    /**
     * 设备回调配置关键字
     */
    public static class lgDevCbk{
        /**
         * Unlike the other key groups, lgDevCbk does not extend lxCmd, so the generic keys are not
         * reachable through it.
         */
        public static int getKId() { return ntvDevCbkId(); }
        public static String keyDevCbkPic()     { return ntvkeyDevCbkPic(); }
        public static String keyDevCbkRec()     { return ntvkeyDevCbkRec(); }
    }

    public static class lgSerialPort extends lxCmd{
        /**
         * These four key names are the ones lgCfgCbk looks up when it logs a payload with Kid 0.
         */
        public static int getKId() { return ntvSerialCfgId(); }
        public static String keyBaudrate()  { return ntvkeySpBaudrate();   }
        public static String keyDataBit()   { return ntvkeySpDataBit();   }
        public static String keyStop()      { return ntvkeySpStop();      }
        public static String keyParity()    { return ntvkeySpParity();    }
    }

    @SuppressLint("HandlerLeak")
    private static class MyHandler extends Handler {

        /**
         * Weak, so queued messages, which reference the handler, do not keep the lxPro reachable;
         * once it has been collected, handleMessage drops each message.
         */
        private WeakReference<lxPro> mPro = null;
        private static final String BundleBufKey            = "lxBuf[]";

        /**
         * One message code per event kind, each matched by a case in handleMessage; any other what
         * value is ignored.
         */
        private static final int elgCntState                = 10;
        private static final int elgStream                  = 11;
        private static final int elgCfg                     = 12;
        private static final int elgDevInFo                 = 13;
        private static final int elgFileList                = 14;
        private static final int elgDlState                 = 15;
        private static final int elgHwInFo                  = 16;
        private static final int elgSrlData                 = 17;

        private MyHandler(lxPro pro) {
            mPro = new WeakReference<>(pro);
        }

        /**
         * Every caller in this class passes null for bytes, so payloads travel only in obj, arg1
         * and arg2. sendMessage queues the message behind those already posted, which preserves
         * event order.
         */
        public void lxSendMessage(int What, int arg1, int arg2, Object Obj, byte[] bytes) {
            Message msg = new Message();
            msg.what = What;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj  = Obj;
            if(bytes != null && bytes.length > 0){
                Bundle bundle = new Bundle();
                bundle.putByteArray(BundleBufKey, bytes);
                msg.setData(bundle);
            }
            msg.setData(new Bundle());
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The weak reference is checked once per message; if the owner is gone, the message is
            // discarded before any listener lookup.
            lxPro pro = mPro.get();
            if(pro == null){
                return;
            }
            if(msg == null){
                return;
            }

            Bundle bundle = msg.getData();

            byte[] bytes = null;
            if(bundle != null) {
                bytes = bundle.getByteArray(BundleBufKey);
            }

            // Each case casts obj back to the type posted by the matching lg...Cbk method and
            // checks Interface at delivery time; codes with no case fall through silently.
            switch (msg.what) {
                case elgCntState:
                    if(pro.Interface != null){
                        pro.Interface.onCntStateCbk(pro, msg.arg1);
                    }
                    break;
                case elgStream:
                    if(pro.Interface != null){
                        pro.Interface.onStreamCbk(pro, (lgFrameInFo)
                                msg.obj);
                    }
                    break;
                case elgCfg:
                    if(pro.Interface != null){
                        pro.Interface.onCfgCbk(pro, msg.arg1, (String) msg.obj);
                    }
                    break;
                case elgDevInFo:
                    if(pro.Interface != null){
                        pro.Interface.onDevInFoCbk(pro, (lgDevInFo) msg.obj);
                    }
                    break;
                case elgFileList:
                    if(pro.Interface != null){
                        pro.Interface.onFileListCbk(pro, msg.arg1, msg.arg2, (lgFileItem[]) msg.obj);
                    }
                    break;
                case elgDlState:
                    if(pro.Interface != null){
                        pro.Interface.onDlStateCbk(pro, msg.arg1, (lgDlState) msg.obj);
                    }
                    break;
                case elgHwInFo:
                    if(pro.Interface != null){
                        pro.Interface.onHwInFoCbk(pro, (lgHwInFo) msg.obj);
                    }
                    break;
                case elgSrlData:
                    if(pro.Interface != null){
                        pro.Interface.onSrlDataCbk(pro, (byte[]) msg.obj);
                    }
                    break;
            }
        }
    }

    // ---------------------------------------------------------- 状态监测
    private native int ntvVideoPlayFps(long Cntx);
    /**
     * Status queries. Every caller in this class passes lgCntx as Cntx, so each query reads the
     * context created in the constructor.
     */
    private native int ntvVideoRecvFps(long Cntx);
    private native int ntvStRecvBps(long Cntx);
    private native int ntvVStListCount(long Cntx);
    private native int ntvAStListCount(long Cntx);
    private native int ntvForceIDRCount(long Cntx);
    private native int ntvBadFrameCount(long Cntx);
    private native int ntvDevCtrlSt(long Cntx);
    private native int ntvAppCtrlSt(long Cntx);

    // ---------------------------------------------------------- 设备控制
    private native int ntvDevCtlRoot(long Cntx, boolean Ctrl);
    private native int ntvDevReset(long Cntx);
    private native int ntvDevReboot(long Cntx);
    private native int ntvDevShutdown(long Cntx);
    private native int ntvStartUpdateFw(long Cntx, String FwPkgPath);
    private native void ntvStopUpdateFw(long Cntx);
    /**
     * Static and handle-free, which is why GetEidInFo can be static and used without a connection.
     */
    private static native String ntvGetEidInFo(int Eid);

    // ---------------------------------------------------------- SD卡相关
    private native int ntvGetSdDir(long Cntx, int FType);
    private native int ntvSdDlStart(long Cntx, int FType, String FName, String SavePath);
    private native int ntvSdDlStop(long Cntx);
    private native int ntvSdRecode(long Cntx, boolean En);
    private native int ntvSdCapture(long Cntx, int sch);
    private native int ntvSdVodStart(long Cntx, String FName);
    private native int ntvSdVodPause(long Cntx, boolean bPause);
    private native int ntvSdVodSeek(long Cntx, long time);
    private native int ntvSdVodStop(long Cntx);
    private native int ntvSdFileDel(long Cntx, int FType, String FName);
    private native int ntvSdFormat(long Cntx);

    // ---------------------------------------------------------- 录播相关
    private native int ntvRecState(long Cntx);
    private native int ntvRecModel(long Cntx);
    private native long ntvRecTimes(long Cntx);
    private native int ntvRecStart(long Cntx, boolean bAud, String Path);
    private native int ntvSlRecStart(long Cntx, int Sch0, int Sch1, boolean bAud, String Path, int SubTime);
    private native int ntvRecStop(long Cntx);
    private native int ntvRecSpsPps(long Cntx, byte[] sps, byte[] pps);
    private native int ntvRecH264(long Cntx, byte[] buf, long dts, int sch);

    // ---------------------------------------------------------- 配置与抓拍
    private native int ntvGetCfg(long Cntx, int Kid);
    private native int ntvSetCfg(long Cntx, String JSon);
    private native int ntvCapture(long Cntx, int sch, int type, String PktId);

    // ---------------------------------------------------------- 链接与播放控制
    private native int ntvStState(long Cntx);
    private native int ntvPlayState(long Cntx);
    private native int ntvCntState(long Cntx);
    private native int ntvReConnect(long Cntx);
    private native int ntvDisConnect(long Cntx);
    private native int ntvDevUid(long Cntx);
    private native int ntvUidsInit(long Cntx, int[] Uids);
    private native int ntvSetMid(long Cntx, int Mid);
    private native int ntvConnectStr(long Cntx, String Host);
    private native int ntvConnectStr1(long Cntx, String Host, char Ch);
    private native int ntvConnectInt(long Cntx, int Port);
    /**
     * Returns the handle that the constructor stores in lgCntx; the other context-taking methods
     * here receive it back as Cntx.
     */
    private native long ntvCreate(String Host);
    private native int ntvDestroy(long Cntx);
    private native int ntvStPlay(long Cntx, int DecodeType);
    private native int ntvStStop(long Cntx);
    private native int ntvDataForward(long Cntx, byte[] cmd, int type);


    // ---------------------------------------------------------- 开启音频采集
    private native int ntvSetACpt(long Cntx, boolean En);
    private native int ntvSetCptEmpty(long Cntx, boolean En);


    // ---------------------------------------------------------- 配置表ID
    private static native int ntvDevCbkId();
    /**
     * Static ID getters behind the getKId methods of lgStrSet, lgDevCbk and lgSerialPort.
     */
    private static native int ntvStCfgId();
    private static native int ntvSerialCfgId();

    // ---------------------------------------------------------- 关键字
    private static native String ntvkeySpBaudrate();
    /**
     * Static key-name getters behind the nested key classes; the names themselves are defined on
     * the native side, so Java and native agree on them.
     */
    private static native String ntvkeySpDataBit();
    private static native String ntvkeySpStop();
    private static native String ntvkeySpParity();

    private static native String ntvkeySdRecTime();
    private static native String ntvkeySdFCover();
    private static native String ntvkeySdImgFmt();
    private static native String ntvkeySdRecFmt();

    private static native String ntvkeyWiFiChannel();
    private static native String ntvkeyWiFiMode();
    private static native String ntvkeyWiFiPower();
    private static native String ntvkeyWiFiApSsid();
    private static native String ntvkeyWiFiApPwd();
    private static native String ntvkeyWiFiStSsid();
    private static native String ntvkeyWiFiStPwd();

    private static native String ntvkeyStCurRltIdx();
    private static native String ntvkeyStContrasts();
    private static native String ntvkeyStSaturation();
    private static native String ntvkeyStBrightness();
    private static native String ntvkeyStSharpness();
    private static native String ntvkeyStMirror();
    private static native String ntvkeyStBps();
    private static native String ntvkeyStGop();
    private static native String ntvkeyStFps();

    private static native String ntvkeyDevCbkPic();
    private static native String ntvkeyDevCbkRec();

    private static native String ntvkeyCmd();
    private static native String ntvkeyReturn();
    private static native String ntvkeyMsg();
    private static native String ntvkeyKey();
    private static native String ntvkeyValue();

    // ---------------------------------------------------------- 链接状态
    public static final int eCntSteCntDis       = 0;                    ///< 断开，未链接到目标硬件
    public static final int eCntSteCntIng       = 1;                    ///< 正在链接
    public static final int eCntSteCntEd        = 2;                    ///< 链接成功
    public static final int eCntSteCekIng       = 3;                    ///< 校验中
    public static final int eCntSteCekErr       = 4;                    ///< 校验失败
    public static final int eCntSteCekEd        = 5;                    ///< 校验成功
}
