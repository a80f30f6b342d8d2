/*
 * Runs a landscape flight-control screen: two touch sticks and three trim sliders drive a craft,
 * buttons set modes, and the SDK's video stream is drawn into video_view. A background CmdThread
 * about every 50 ms packs stick positions, trims and mode flags into a control packet and forwards
 * it through the shared SDK instance. Short commands (stop, calibration, takeoff, landing, roll,
 * flips) are set as flags on the UI thread; CmdThread clears them after fixed timeouts and posts
 * the matching icon reset back with runOnUiThread. onResume attaches this activity as the SDK's
 * stream, command, serial-data and connection listener, and onPause detaches them and stops
 * recording. Photos and recordings can start from the on-screen buttons, from serial key reports
 * or from JSON device callbacks; all of these share takePhoto, startVideo and stopVideo.
 */
package com.renberio.camtechfpv;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welteTo.WeiShengPro;
import com.zenvevan.utils.LgFile;
import com.zenvevan.utils.MyUtils;
import com.zenvevan.utils.SPUtils;
import com.zenvevan.utils.lgUtil;
import com.zenvevan.utils.lxSaveImg;
import com.garsaTro.lgXxhView;
import com.briviLio.lxPro;
import com.garteTra.lxBasicSdk;
import com.garteTra.garteTraUtil;
import com.garteTra.lxUavSdk;
import com.renberio.camtechfpv.myview.LgHraeSlider;
import com.renberio.camtechfpv.myview.lgCarSlider;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Receives events from the sliders, the sticks, the accelerometer helper and the SDK utility. The
 * SDK utility comes from getInstance, so its listener fields are shared state that this class sets
 * in onResume and clears in onPause.
 */
public class NewControlActivity extends Activity implements
        lgCarSlider.SeekbarCallback, LgHraeSlider.LgHraeSliderInterface, garteTraUtil.CntStateListener, garteTraUtil.SrlDataListener,
        garteTraUtil.StreamListener, garteTraUtil.CmdCbkListener, Accelerate.Callback {

    private static final String TAG = "NewControlActivity";


    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CODE_FOR_WRITE_PERMISSION_ID = 0x01;
    private static final int CODE_ACCESS_FINE_LOCATION_ID = 0x02;

    /**
     * Returns true only if the permission is already granted. Otherwise it asks only when bReq is
     * true, and returns false even then, because the grant arrives later in
     * onRequestPermissionsResult.
     */
    public boolean RequestPermission(String permission, int id, boolean bReq) {
        int ret = ContextCompat.checkSelfPermission(this, permission);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            if (bReq) ActivityCompat.requestPermissions(this, new
                    String[]{permission}, id);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request carries one permission, so the loop sets the flag for that request code on
        // the first granted entry and stops.
        for (int n = 0; n < permissions.length; n++) {
            if (grantResults[n] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == CODE_FOR_WRITE_PERMISSION_ID) {
                    WriteExternalEnable = true;
                } else if (requestCode == CODE_ACCESS_FINE_LOCATION_ID) {
                    AccessFineLocation = true;
                }
                break;
            }
        }
    }


    /**
     * Overwritten with the size of every stream frame in onSdkStreamCbk.
     */
    private int frameW = 0, frameH = 0;

    /**
     * 控件
     */
    public static LgHraeSlider show1, show2;
    private LinearLayout rightlayout;
    private LinearLayout toplayout;
    private lgCarSlider mSeekbar1, mSeekbar2, mSeekbar3;
    private ImageView speedbtn, landingbtn, takeoff, turn360, d3btn, turn180, mBack, setting, gravity,
            headbtn, checkout, stop, mFile, hidebtn, record, photo, hight;
    private ImageView topBgImg; // 标题栏背景
    private TextView record_time;

    private lgXxhView video_view; // 视频显示

    /**
     * 定时更新
     */
    private final int TIME_UPDATE = 100;

    private boolean settingBool, gravityBool, revBool, headBool;
    /**
     * Cycles 0, 1, 2 on each speed click and is sent as the Speed field of every control packet.
     */
    private int speedStatus = 0;
    private int takeoffLandFlag = 0;   // 0:无, 1:起飞, 2:降落


    /**
     * Read from the "rightHand" preference; when true, setLayout swaps the two stick halves and
     * moves mSeekbar3 to the left edge.
     */
    private boolean isRight = false;
    private boolean isAutoSaveSeekbar = false;

    /**
     * 其他控制
     */
    public double textsize;
    /**
     * heightBool and hideBool start true to match the first layout; bStopFlag and bGyoCheck are
     * one-second pulses that CmdThread clears.
     */
    private boolean heightBool = true, hideBool = true, bStopFlag = false, bGyoCheck = false;
    /**
     * A process-wide instance, so another screen can change its listeners too; onResume reassigns
     * them.
     */
    private garteTraUtil mSdkUtil = garteTraUtil.getInstance();
    private Accelerate mAccelerate;

    /**
     * Set by startVideo and used by stopVideo to register the finished file with the media store.
     */
    private String mRecordPath = "";


    private boolean AccessFineLocation = false;
    private boolean WriteExternalEnable = false;
    private boolean oldHeightState = true;   // 记录摇杆隐藏前的高度锁定状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //设置屏幕常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come before initView, since findViewById returns null until the layout is inflated.
        setContentView(R.layout.activity_control);

        // The handedness and auto-save settings must be read before setLayout, which positions and
        // fills the sliders from them.
        isRight = (Boolean) SPUtils.get(this, "rightHand", false);
        isAutoSaveSeekbar = (Boolean) SPUtils.get(this, "autoSave", false);
        initView();
        setLayout();

        // The connection listener is attached before Connect so that a state change reaches
        // onSdkCntStateCbk, which starts playback.
        mSdkUtil.InitSdk(this);
        mSdkUtil.onCreate(savedInstanceState);
        mSdkUtil.mCntStateCbk = this;
        mSdkUtil.Connect();

        // The accelerometer callback is attached only in onResume and removed in onPause, so tilt
        // input never arrives while the screen is paused.
        mAccelerate = new Accelerate(this);

        // Runs after initView because onsetRevState updates the turn180 icon and the mirror of
        // video_view.
        revBool = (Boolean) SPUtils.get(this, "turn180", false);
        onsetRevState(revBool);


        // Passes false, so this only checks the grant and never shows a prompt.
        WriteExternalEnable = RequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_FOR_WRITE_PERMISSION_ID, false);


        // The command thread lives from creation until onDestroy, across pause and resume; while
        // paused it sends nothing because onSendManualCtrlCmd needs a connection.
        createCmdThread();
    }


    private void initView() {
        stop = findViewById(R.id.stop);
        d3btn = findViewById(R.id.d3);
        turn180 = findViewById(R.id.rev);
        mFile = findViewById(R.id.file);
        // show1 and show2 are static fields, so each creation of this activity points them at its
        // own views.
        show1 = findViewById(R.id.show1);
        show2 = findViewById(R.id.show2);
        hight = findViewById(R.id.hight);
        record = findViewById(R.id.video);
        hidebtn = findViewById(R.id.hide);
        turn360 = findViewById(R.id.roll);
        mBack = findViewById(R.id.backmain);
        setting = findViewById(R.id.setting);
        headbtn = findViewById(R.id.nohead);
        checkout = findViewById(R.id.checkout);
        photo = findViewById(R.id.takephoto);
        takeoff = findViewById(R.id.takeoff);
        topBgImg = findViewById(R.id.topBgImg);
        gravity = findViewById(R.id.gravity);
        video_view = findViewById(R.id.sView);
        speedbtn = findViewById(R.id.speedbtn);
        landingbtn = findViewById(R.id.landing);
        mSeekbar1 = findViewById(R.id.package1);
        mSeekbar2 = findViewById(R.id.package2);
        mSeekbar3 = findViewById(R.id.package3);
        rightlayout = findViewById(R.id.right_ll);
        toplayout = findViewById(R.id.toplayout);
        record_time = findViewById(R.id.recordTime);
    }

    // 设置布局
    private void setLayout() {


        // All sizes scale from the short screen side. Example on 2400x1080: shortSide 1080 gives
        // BtnWd 140.4, spaceSize 21.6, SeekBarWd 432 and SeekbarHi 86.4.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float ww = dm.widthPixels;
        float hh = dm.heightPixels;
        float shortSide = Math.min(ww, hh);// 屏幕短边

        float BtnWd = shortSide * 0.13f;      // 按钮原始宽高
        float spaceSize = shortSide * 0.02f;  // 边距
        float SeekBarWd = shortSide * 0.4f;     // 遥感:原始值
        float SeekbarHi = hh * 0.08f;     // 遥杆拖动条:原始值


        // Centres a slider in the left half: (1200 - 432) / 2 = 384 on the example screen. sh2X
        // repeats the same offset in the right half, giving 1584.
        float sh1X = (ww / 2 - SeekBarWd) / 2;      // 遥杆1左边
        float sh1Y = hh / 2 - (SeekbarHi / 2);      // 遥杆1顶部
        // Puts the slider's vertical centre level with the bottom button row. Example: 1080 - 21.6
        // - 86.4 - 27 = 945, so the centre is 988.2, and the buttons' top is 918 with centre 918 +
        // 70.2 = 988.2.
        float sh1H = hh - spaceSize - SeekbarHi - (BtnWd - SeekbarHi) / 2;    // 遥杆1底部
        float sh2X = sh1X + ww / 2;                 // 遥杆2左边

        // Buttons in the title bar are 10% taller than wide: 154.44 px in the example.
        float BtnHi = 1.1f * BtnWd;      // 按钮高度

        // 拖动条1:
        MyUtils.setFlayout(sh1X, sh1H, SeekBarWd, SeekbarHi, mSeekbar1);

        // 拖动条2:
        MyUtils.setFlayout(sh2X, sh1H, SeekBarWd, SeekbarHi, mSeekbar2);

        // Both branches give a left edge equal to the wanted centre minus SeekBarWd / 2. The
        // right-hand layout centres mSeekbar3 at SeekbarHi * 2 / 3 from the left edge (57.6 px);
        // otherwise it is centred at 95% of the width (2280 px).
        if (isRight) {
            MyUtils.setFlayout(-SeekBarWd / 2 + SeekbarHi * 2 / 3, sh1Y, SeekBarWd, SeekbarHi, mSeekbar3);
        } else {
            // 左拖动条1:
            MyUtils.setFlayout(ww * 0.95 - SeekBarWd / 2, sh1Y, SeekBarWd, SeekbarHi, mSeekbar3);
        }

        // With auto-save on, the sliders restore their stored values and report changes through
        // currentValue. With it off, the stored values are reset to 32 and no callback is
        // attached.
        if (isAutoSaveSeekbar) {
            // 32 is the default when no value has been stored yet.
            float seekvalue1 = (Float) SPUtils.get(this, "seekvalue1", 32f);
            float seekvalue2 = (Float) SPUtils.get(this, "seekvalue2", 32f);
            float seekvalue3 = (Float) SPUtils.get(this, "seekvalue3", 32f);
            mSeekbar1.setValue(seekvalue1);
            mSeekbar2.setValue(seekvalue2);
            mSeekbar3.setValue(seekvalue3);
            mSeekbar1.setSaveValue(true);
            mSeekbar2.setSaveValue(true);
            mSeekbar3.setSaveValue(true);
            mSeekbar1.mCallback = this;
            mSeekbar2.mCallback = this;
            mSeekbar3.mCallback = this;
        } else {
            mSeekbar1.setSaveValue(false);
            mSeekbar2.setSaveValue(false);
            mSeekbar3.setSaveValue(false);
            // Resets the stored values, so switching auto-save on later starts every slider at 32
            // rather than at an old position.
            SPUtils.put(this, "seekvalue1", 32f);
            SPUtils.put(this, "seekvalue2", 32f);
            SPUtils.put(this, "seekvalue3", 32f);
        }


        // 后退按钮:
        MyUtils.setFlayout(BtnWd / 2, 0, BtnHi, BtnHi, mBack);
        // 标题栏背景
        MyUtils.setFlayout(0, 0, ww, BtnHi, topBgImg);
        // 顶部工具:
        float wWd = (ww - BtnWd * 2) / 8;
        float xwWd = (wWd - BtnWd) / 2;
        MyUtils.setFlayout(BtnWd * 2, 0, ww - BtnWd * 2, BtnWd, toplayout);
        // Only the last four radius values are non-zero, so only part of the bar's corners are
        // rounded.
        lgUtil.setRadius(Color.BLACK, 0, 0, new float[]{0, 0, 0, 0, BtnWd * 0.25f, BtnWd * 0.25f, BtnWd * 0.25f, BtnWd * 0.25f}, toplayout);
        mFile.getLayoutParams().height = (int) BtnHi;
        hight.getLayoutParams().height = (int) BtnHi;
        photo.getLayoutParams().height = (int) BtnHi;
        record.getLayoutParams().height = (int) BtnHi;
        gravity.getLayoutParams().height = (int) BtnHi;
        hidebtn.getLayoutParams().height = (int) BtnHi;
        setting.getLayoutParams().height = (int) BtnHi;
        speedbtn.getLayoutParams().height = (int) BtnHi;

        // 右侧按钮:
        MyUtils.setFlayout(ww - BtnWd - xwWd, BtnHi, BtnWd, BtnWd * 4, rightlayout);
        d3btn.getLayoutParams().width = (int) BtnWd;
        turn180.getLayoutParams().width = (int) BtnWd;
        headbtn.getLayoutParams().width = (int) BtnWd;
        checkout.getLayoutParams().width = (int) BtnWd;

        // 遥感:触摸感应
        show1.setxVlRange(0, 255);
        show1.setyVlRange(0, 255);
        show2.setxVlRange(0, 255);
        show2.setyVlRange(0, 255);
        show2.Interface = this;

        // Each stick covers half the screen. With right-hand mode, show1, which supplies throttle
        // and rudder in onSendManualCtrlCmd, goes on the right.
        if (isRight) {
            MyUtils.setFlayout(0, 0, ww / 2, hh, show2);
            MyUtils.setFlayout(ww / 2, 0, ww / 2, hh, show1);
        } else {
            MyUtils.setFlayout(0, 0, ww / 2, hh, show1);
            MyUtils.setFlayout(ww / 2, 0, ww / 2, hh, show2);
        }

        // 下面的按钮：
        MyUtils.setFlayout((ww - BtnWd) / 2, hh - BtnWd - spaceSize, BtnWd, BtnWd, stop);
        MyUtils.setFlayout((ww - BtnWd) / 2, BtnHi + spaceSize, BtnWd, BtnWd, turn360);
        MyUtils.setFlayout(BtnWd / 2, hh - BtnWd - spaceSize, BtnWd, BtnWd, takeoff);
        MyUtils.setFlayout(ww - BtnWd * 3 / 2, hh - BtnWd - spaceSize, BtnWd, BtnWd, landingbtn);
        // 录像时间
        MyUtils.setFlayout(spaceSize, BtnHi, -2, -2, record_time);
        record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnWd * 0.4f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All four listeners are reattached on every resume because onPause nulls them. If the
        // link is already up, playback restarts here; otherwise onSdkCntStateCbk starts it once
        // connected.
        mSdkUtil.onResume();
        mSdkUtil.mCntStateCbk = this;
        mSdkUtil.mStreamCbk = this;
        mSdkUtil.mCmdCbk = this;
        mSdkUtil.mSrlDataCbk = this;
        if (mSdkUtil.bCntState()) {
            mSdkUtil.StPlay();
        }
        // 防止录制后 拿起设备后黑屏显示，所以添加一次黑画面
        if (!mSdkUtil.bCntState() && video_view != null) {
            video_view.onDrawFrame(video_view.getStartImg());
            // Draws the start image again 80 ms later, from a short-lived thread that posts back
            // to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(80);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NewControlActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (video_view != null) {
                                video_view.onDrawFrame(video_view.getStartImg());
                            }
                        }
                    });
                }
            }).start();
        }
        mAccelerate.mCbk = this;

    }


    @Override
    protected void onPause() {
        // The tilt callback is detached first so no stick updates arrive during teardown. A local
        // recording is finished and registered before the SDK pauses.
        mAccelerate.mCbk = null;
        stopVideo();
        mSdkUtil.onPause();
        mSdkUtil.mCntStateCbk = null;
        mSdkUtil.mStreamCbk = null;
        mSdkUtil.mCmdCbk = null;
        mSdkUtil.mSrlDataCbk = null;

        // Stops the device-side recording and playback even when no local recording was running;
        // turning gravity mode off also releases the landscape orientation lock.
        mSdkUtil.SdRecord(false);
        mSdkUtil.StStop();
        onSetGyoBtnState(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the command thread before disconnecting so no further control packets are
        // forwarded afterwards.
        destroyCmdThread();
        mSdkUtil.DisConnect();
        mSdkUtil.onDestroy();
        super.onDestroy();
    }

    /**
     * 重力感应设置
     */
    private void onSetGyoBtnState(boolean bEn) {
        gravityBool = bEn;
        // Enabling locks the orientation to the current landscape side (reverse landscape when the
        // display is at ROTATION_270), so tilting the phone to steer does not flip the screen.
        if (gravityBool) {
            gravity.setImageResource(R.drawable.gravity_sel);
            int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRotation();
            if (rotation == Surface.ROTATION_270) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            gravity.setImageResource(R.drawable.gravity_nor);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

            // 清除陀螺仪状态重力感应模式后要清除摇杆2的状态
            show2.resetValue();
        }
        // The stick's sensor flag and the accelerometer helper are switched together so tilt input
        // and the stick agree.
        show2.EnableSensor = gravityBool;
        mAccelerate.setEnableGravity(gravityBool);
    }


    /**
     * 事件响应
     */
    public void onControlClick(View view) {
        int id = view.getId();

        // Menu entries such as calibration, VR, headless and flip also close the settings column
        // after acting.
        switch (id) {
            case R.id.backmain:
                finish();
                break;
            case R.id.checkout:     // 陀螺仪校准
                onSetCheckoutState(!bGyoCheck);
                onsetRightOpen(false);
                break;
            case R.id.d3:       // VR模式
                if (video_view != null) {
                    video_view.setEnableVR(!video_view.EnableVR);
                    d3btn.setImageResource(video_view.EnableVR ? R.drawable.d3_sel : R.drawable.d3_nor);
                }
                onsetRightOpen(false);
                break;
            case R.id.file:     // 文件列表
                stopVideo();    // 跳到其他页面停止录像

                lgUtil.GotoActivity(this, FilesActivity.class, null);
                break;
            case R.id.gravity:  // 重力感应
                onSetGyoBtnState(!gravityBool);
                break;
            case R.id.hide:     // 显示隐藏滑动条
                onSetOnOffState(!hideBool);
                break;
            case R.id.hight:    // 高度锁定
                onSetHeightState(!heightBool);
                break;
            case R.id.landing: // 降落
                // A second press while the same command is still pending is ignored; CmdThread
                // clears the flag about one second after it is set.
                if (takeoffLandFlag != 2) {
                    onSetTakeoffLandState(2);
                }
                break;

            case R.id.nohead:   // 无头模式
                onNoHeadState(!headBool);
                onsetRightOpen(false);
                break;
            case R.id.rev:      // 视频翻转
                onsetRevState(!revBool);
                onsetRightOpen(false);
                SPUtils.put(this, "turn180", revBool);
                break;
            case R.id.roll:     // 翻跟斗
                onSetRollState(!bRollFlag);
                break;

            case R.id.setting: // 设置
                onsetRightOpen(!settingBool);
                break;

            case R.id.speedbtn: // 速度
                // Cycles 0 → 1 → 2 → 0, with icons 30, 60 and 100. From state 2, one click gives
                // (2 + 1) % 3 = 0, which shows the 30 icon.
                speedStatus = (speedStatus + 1) % 3;
                if (speedStatus == 1)
                    speedbtn.setImageResource(R.drawable.ctrl_speed_60);
                else if (speedStatus == 2)
                    speedbtn.setImageResource(R.drawable.ctrl_speed_100);
                else
                    speedbtn.setImageResource(R.drawable.ctrl_speed_30);
                break;

            case R.id.stop:
                // Always sets the flag; CmdThread turns it off after about one second, so repeated
                // presses only extend nothing and simply keep it on.
                onSetStopState(true);
                break;

            case R.id.takeoff:  // 起飞
                if (takeoffLandFlag != 1) {
                    onSetTakeoffLandState(1);
                }
                break;
            case R.id.takephoto:    // 拍照
                takePhoto();
                break;
            case R.id.video:    // 录像
                // A recording state of 0 means not recording, so one button toggles between start
                // and stop.
                if (video_view.getRecState() == 0) {
                    startVideo();
                } else {
                    stopVideo();
                }
                break;
        }
    }

    /**
     * 起飞降落 0:无, 1:起飞, 2:降落
     *
     * @param type
     */
    private void onSetTakeoffLandState(int type) {
        // Both icons are redrawn, so selecting one command deselects the other; passing 0 clears
        // both.
        takeoffLandFlag = type;
        takeoff.setImageResource(takeoffLandFlag == 1 ? R.drawable.takeoff_sel : R.drawable.takeoff_nor);
        landingbtn.setImageResource(takeoffLandFlag == 2 ? R.drawable.landing_sel : R.drawable.landing_nor);
    }

    /**
     * 陀螺仪校准 功能设置
     *
     * @param bEn
     */
    private void onSetCheckoutState(boolean bEn) {
        bGyoCheck = bEn;
        checkout.setImageResource(bGyoCheck ? R.drawable.checkout_sel : R.drawable.checkout_nor);
    }

    /**
     * 高度锁定 功能设置
     *
     * @param bState
     */
    private void onSetHeightState(boolean bState) {
        heightBool = bState;
        hight.setImageResource(heightBool ? R.drawable.hl_sel : R.drawable.hl_nor);
        // Takeoff, landing, stop and roll buttons are visible only while height lock is on.
        turn360.setVisibility(bState ? View.VISIBLE : View.GONE);
        landingbtn.setVisibility(bState ? View.VISIBLE : View.GONE);
        takeoff.setVisibility(bState ? View.VISIBLE : View.GONE);
        stop.setVisibility(bState ? View.VISIBLE : View.GONE);

        // Recentres the throttle stick. With height lock its vertical value starts at the middle
        // (128), without it at 0; MiddleEyVl follows the same flag. Throttle is read from show1's
        // Y in onSendManualCtrlCmd.
        show1.setValue(128, heightBool ? 128 : 0);
        show1.MiddleEyVl = heightBool;
    }

    /**
     * 急停按钮 功能设置
     *
     * @param bState
     */
    private void onSetStopState(boolean bState) {
        bStopFlag = bState;
        stop.setImageResource(bStopFlag ? R.drawable.stop_sel : R.drawable.stop_nor);
    }


    /**
     * 无头模式 功能设置
     */
    private void onNoHeadState(boolean bState) {
        headBool = bState;
        headbtn.setImageResource(headBool ? R.drawable.nohead_sel : R.drawable.nohead_nor);
    }

    /**
     * 显示方向状态设置
     *
     * @param bState
     */
    private void onsetRevState(boolean bState) {
        revBool = bState;
        turn180.setImageResource(revBool ? R.drawable.rev_sel : R.drawable.rev_nor);
        if (video_view != null) {
            // Mirror mode 3 is used when flipped and 0 when not; takePhoto and startVideo pass the
            // same value when saving pictures.
            video_view.setMirror(revBool ? 3 : 0);
        }
    }

    /**
     * 摇杆显示状态设置
     *
     * @param bState
     */
    private void onSetOnOffState(boolean bState) {
        hideBool = bState;
        hidebtn.setImageResource(hideBool ? R.drawable.ctrl_on_btn_1 : R.drawable.ctrl_off_btn_1);
        show1.setVisibility(hideBool ? View.VISIBLE : View.GONE);
        show2.setVisibility(hideBool ? View.VISIBLE : View.GONE);
        mSeekbar1.setVisibility(hideBool ? View.VISIBLE : View.GONE);
        mSeekbar2.setVisibility(hideBool ? View.VISIBLE : View.GONE);
        mSeekbar3.setVisibility(hideBool ? View.VISIBLE : View.GONE);
        // Hiding saves the current height lock and then forces it off; showing restores the saved
        // value. Example: lock on, then hide → oldHeightState true, heightBool false; then show →
        // heightBool true again.
        if (hideBool == true) {
            // 恢复的高度
            heightBool = oldHeightState;
        } else {
            // 保存高度
            oldHeightState = heightBool;
        }
        heightBool = oldHeightState && hideBool;
        onSetHeightState(heightBool);
        // Gravity mode is always turned off here, and the quick buttons are dimmed and made
        // unclickable while the sticks are hidden.
        onSetGyoBtnState(false);
        // 快捷按钮状态
        setVEnable(speedbtn, hideBool);
        setVEnable(hight, hideBool);
        setVEnable(gravity, hideBool);
        setVEnable(checkout, hideBool);
        setVEnable(headbtn, hideBool);
    }

    /**
     * 右边主菜单设置
     *
     * @param bOpen
     */
    private void onsetRightOpen(boolean bOpen) {
        settingBool = bOpen;
        setting.setImageResource(settingBool ? R.drawable.ctrl_menu_btn_1 : R.drawable.ctrl_menu_btn_0);
        rightlayout.setVisibility(settingBool ? View.VISIBLE : View.GONE);
    }

    private void setVEnable(View view, boolean bEn) {
        if (view == null) return;
        // A disabled view is drawn at 30% opacity and ignores clicks; a null view is skipped.
        view.setAlpha(bEn ? 1.0f : 0.3f);
        view.setClickable(bEn);
    }

    /**
     * 跟斗状态设置
     *
     * @param bEn
     */
    private void onSetRollState(boolean bEn) {
        // Once set, CmdThread clears roll after 3 s unless a flip direction is chosen first.
        bRollFlag = bEn;
        turn360.setImageResource(bRollFlag ? R.drawable.roll360_sel : R.drawable.roll360_nor);
    }

    private void takePhoto() {
        // Does nothing unless the link is connected.
        if (mSdkUtil != null && mSdkUtil.bCntState()) {
            String filepath = LgFile.getRootPath(this, FileManageSys.DCIM_PATH);
            LgFile.createDir(filepath);
            Date date = new Date();
            filepath += "/" + FileManageSys.y_sformat.format(date) + ".jpg";
            Log.d(TAG, "takePhoto: " + filepath);
            // Uses the last JPEG frame held in mBitmap, saves it at 1280x720 with the current
            // mirror mode, and drops the reference so the next photo needs a fresh frame. The
            // device capture, sound and toast below run even when no frame was held.
            if (mBitmap != null) {
                FileManageSys.savePicture(this, mBitmap, 1280, 720, filepath, revBool ? 3 : 0);
                updateMediaToSys(filepath);
                mBitmap = null;
            }

            mSdkUtil.SdCapture(1);
            MyApplication.playSound(1, 0);
            Toast.makeText(this, getString(R.string.snapshot), Toast.LENGTH_SHORT).show();
        }
    }


    private void stopVideo() {
        // Acts only while recording: it stops the device recording, closes the local file,
        // registers mRecordPath and hides the timer.
        if (video_view.getRecState() != 0) {
            if (mSdkUtil != null) {
                mSdkUtil.SdRecord(false);
            }
            video_view.stopRecord();
            updateMediaToSys(mRecordPath);
            record.setImageResource(R.drawable.record_off);
            record_time.setVisibility(View.GONE);
        }
    }

    private void startVideo() {
        if (mSdkUtil != null && mSdkUtil.bCntState()) {
            // Refuses to start a second recording. The video and its thumbnail share one timestamp
            // name, so they differ only by extension.
            if (video_view.getRecState() != 0)
                return;
            String path = LgFile.getRootPath(this, FileManageSys.VIDEO_PATH);
            LgFile.createDir(path);
            Date date = new Date();
            String timename = FileManageSys.y_sformat.format(date);
            mRecordPath = path + "/" + timename + ".mp4";
            String picpath = path + "/" + timename + ".jpg";


            if (mSdkUtil != null) {
                mSdkUtil.SdRecord(true);
            }
            video_view.startARecord(1280, 720, mRecordPath);

            // Saves the last JPEG frame as the thumbnail when one is held, then releases it like
            // takePhoto does.
            if (mBitmap != null) {
                FileManageSys.savePicture(this, mBitmap, picpath, revBool ? 3 : 0);
                mBitmap = null;
            }


            record.setImageResource(R.drawable.record_press);

            // CmdThread refreshes this label every 250 ms while the recording state is 2.
            record_time.setText("00:00");
            record_time.setVisibility(View.VISIBLE);
        }
    }

    private void updateMediaToSys(String path) {
        // An empty path is skipped, which covers stopVideo before any recording has set
        // mRecordPath.
        if (TextUtils.isEmpty(path)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = new File(path);
            Log.i(TAG, "抓拍: path:[>=29 " + lxSaveImg.SavePictureFile(this, file) + "] " + path);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.parse("file://" + path);
                intent.setData(uri);
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "抓拍: path:[<29]" + path);
        }
    }


    /**
     * 拖动条数值变化回调
     *
     * @param bar
     * @param value
     */
    @Override
    public void currentValue(lgCarSlider bar, float value) {
        /**
         * 在进度拖动过程中,将当前数据保存
         * 当程序重新启动时读取数据
         */
        if (bar == mSeekbar1) {
            // These keys are the ones setLayout reads back. This callback is attached only when
            // auto-save is on.
            SPUtils.put(this, "seekvalue1", value);
        } else if (bar == mSeekbar2) {
            SPUtils.put(this, "seekvalue2", value);
        } else if (bar == mSeekbar3) {
            SPUtils.put(this, "seekvalue3", value);
        }
    }


    /**
     * Remembers the last takeoff or landing flag seen, so the one-second timer restarts when the
     * flag changes, for example landing pressed right after takeoff.
     */
    private int takeoffType = -1;

    private long rollTmsMs = 0;        // 翻跟斗开始计时
    private long rollActionTmsMs = 0;   // 翻滚动作开始计时
    private long sendCmdTimeMs = 0;    // 50ms发一次
    private long recordTmsMs = 0;


    /**
     * Each timestamp follows the current time while its flag is off. When the flag turns on, the
     * elapsed time is therefore counted from the last loop pass, which is at most a few
     * milliseconds earlier.
     */
    private long stopTmsMs = 0;
    private long gyoCheckTmsMs = 0;
    private long takeOffLandTmsMs = 0;

    /**
     * One packet builder is reused for every send; each field is overwritten before getCtrlData.
     */
    private WeiShengPro mWelteTo = new WeiShengPro();
    private CmdThread mCmdThread = null;

    private void createCmdThread() {
        // Destroys any running thread first, so at most one command thread exists.
        destroyCmdThread();
        if (mCmdThread == null) {
            mCmdThread = new CmdThread();
            mCmdThread.start();
        }
    }

    private void destroyCmdThread() {
        if (mCmdThread != null) {
            // Clearing IsRun ends the loop; the interrupt wakes the 2 ms sleep, whose exception
            // also breaks out.
            mCmdThread.IsRun = false;
            mCmdThread.interrupt();
            mCmdThread = null;
        }
    }

    private class CmdThread extends Thread {
        public boolean IsRun = true;

        @Override
        public void run() {
            // Each pass sleeps about 2 ms and then checks every timer. Flags are cleared on this
            // thread, and icon updates are posted to the UI thread.
            while (IsRun) {
                try {
                    Thread.sleep(2);
                } catch (Exception e) {
                    break;
                }
                long nowTimeMs = System.currentTimeMillis();


                // 录像中才有计时数字显示:
                if (video_view.getRecState() == 2) {
                    // 显示录制时间:
                    if (nowTimeMs - recordTmsMs > 250) {
                        recordTmsMs = nowTimeMs;
                        NewControlActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long times = video_view.getRecTimeMs();
                                record_time.setText(lgformatTime(times));
                            }
                        });
                    }
                }

                if (bStopFlag) {
                    // Example: stop pressed when stopTmsMs is t; the first pass after t + 1000 ms
                    // clears the flag, so the Stop bit is sent for about one second.
                    if (nowTimeMs - stopTmsMs > 1000) {
                        bStopFlag = false;
                        NewControlActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSetStopState(false);
                            }
                        });
                    }
                } else {
                    stopTmsMs = nowTimeMs;
                }
                // 陀螺仪校准:
                if (bGyoCheck) {
                    if (nowTimeMs - gyoCheckTmsMs > 1000) {
                        bGyoCheck = false;
                        NewControlActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSetCheckoutState(false);
                            }
                        });
                    }
                } else {
                    gyoCheckTmsMs = nowTimeMs;
                }
                // 起飞降落功能:
                if (takeoffLandFlag != 0) {
                    if (takeoffType != takeoffLandFlag) {
                        takeoffType = takeoffLandFlag;
                        takeOffLandTmsMs = nowTimeMs;
                    }
                    if (nowTimeMs - takeOffLandTmsMs > 1000) {
                        takeoffLandFlag = 0;
                        NewControlActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 清除起飞降落状态
                                onSetTakeoffLandState(takeoffLandFlag);
                            }
                        });
                    }
                } else {
                    takeOffLandTmsMs = nowTimeMs;
                }
                // 旋转功能自动结束:
                if (bRollFlag) {
                    // Roll stays armed for 3 s; if no flip direction is chosen by then, it turns
                    // itself off.
                    if (nowTimeMs - rollTmsMs > 3000) {
                        bRollFlag = false;
                        NewControlActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 清除旋转状态
                                onSetRollState(false);
                            }
                        });
                    }
                } else {
                    rollTmsMs = nowTimeMs;
                }

                // 翻滚动作定时清除:
                if (xyRollFlag != 0) {
                    // Holding rollTmsMs at now stops the 3 s arming timeout while a flip runs.
                    // After 500 ms both the flip and the arming clear, so one flip forces the
                    // stick for about half a second.
                    rollTmsMs = nowTimeMs;
                    if (nowTimeMs - rollActionTmsMs > 500) {
                        xyRollFlag = 0;
                        bRollFlag = false;
                        NewControlActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSetRollState(false);
                            }
                        });
                    }
                } else {
                    rollActionTmsMs = nowTimeMs;
                }

                // 定时发送手动控制命令:
                if (nowTimeMs - sendCmdTimeMs > 50) {
                    sendCmdTimeMs = nowTimeMs;
                    onSendManualCtrlCmd();
                }


            }
        }

    }


    /**
     * Flip direction chosen in lgHraeSliderCallback: -1 left, 1 right, -2 back, 2 forward, 0 none.
     */
    private int xyRollFlag = 0;
    private boolean bRollFlag = false;    // 翻滚更新

    /**
     * Rearmed on each normal send, so hiding the sticks produces exactly one zero packet per hide.
     */
    private boolean disableSendData = true;     // 摇杆隐藏时，只需发一次清空数据的命令。

    private void onSendManualCtrlCmd() {
        // Sends only while connected and while AppCtrlSt reports 1.
        if (mSdkUtil.bCntState() && mSdkUtil.AppCtrlSt() == 1) {
            // 摇杆隐藏 发送清零代码。
            if (!hideBool) {
                // 假如是UAV SDK
                if (mSdkUtil.isUavSdk() && disableSendData) {
                    disableSendData = false;
                    mSdkUtil.DataForward(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
                }
                return;
            }

            disableSendData = true;

            float Aile = show2.getPercentX();
            float Elev = show2.getPercentY();
            // 当翻转时
            switch (xyRollFlag) {
                case 0:
                    break;
                case -1:    // 左翻:
                    Aile = 0;
                    break;
                case 1:     // 右翻:
                    Aile = 1;
                    break;
                case -2:    // 后翻:
                    Elev = 0;
                    break;
                case 2:     // 前翻
                    Elev = 1;
                    break;
            }

            mWelteTo.Thro = show1.getPercentY();
            mWelteTo.Rudd = show1.getPercentX();

            mWelteTo.Aile = Aile;
            mWelteTo.Elev = Elev;

            // 总是0.5油门
            mWelteTo.ThroTim = 0.5f;
            // Throttle trim is fixed at 0.5; the three sliders supply the rudder, aileron and
            // elevator trims.
            mWelteTo.RuddTim = mSeekbar1.getSeekPercent();
            mWelteTo.AileTim = mSeekbar2.getSeekPercent();
            mWelteTo.ElevTim = mSeekbar3.getSeekPercent();

            mWelteTo.TakeOff = (takeoffLandFlag == 1);
            mWelteTo.Landing = (takeoffLandFlag == 2);
            mWelteTo.Stop = bStopFlag;
            mWelteTo.Roll = bRollFlag;
            mWelteTo.ComeBack = false;
            mWelteTo.Headless = headBool;
            mWelteTo.Calibration = bGyoCheck;
            mWelteTo.Height = heightBool;
            mWelteTo.Speed = speedStatus;
            mWelteTo.hFollow = false;
            mWelteTo.pFollow = false;

            // A null packet is not sent. Every sent packet is also logged as bytes.
            byte[] arr = mWelteTo.getCtrlData();
            if (arr != null) {
                lgUtil.lgShowByteArray("Send: ", true, arr, arr.length);
                mSdkUtil.DataForward(arr);   // 数据转发
            }
        }
    }


    public static String lgformatTime(long times) {
        // Returns "" for zero or negative times; otherwise minutes:seconds, with minutes not
        // wrapping at 60. Example: 754000 ms → ss 34, mm 12 → "12:34"; 3725000 ms → "62:05".
        if (times <= 0) return "";
        long ms = times % 1000;
        long ss = times / 1000 % 60;
        long mm = times / (60 * 1000);
        long hh = times / (60 * 60 * 1000);
        return (mm < 10 ? "0" : "") + mm + ":" + (ss < 10 ? "0" + ss : "" + ss);
    }

    /**
     * 摇杆事件回调
     */
    @Override
    public void lgHraeSliderCallback(LgHraeSlider v, LgHraeSlider.Event even) {
        if (v == show2) {
            if (even.equals(LgHraeSlider.Event.MOVE)) {
                // 当没有任何翻转时
                if (xyRollFlag == 0 && bRollFlag) {
                    float percentX = show2.getPercentX() - 0.5f;
                    float percentY = show2.getPercentY() - 0.5f;
                    if (Math.abs(percentX) > 0.25f) {
                        xyRollFlag = percentX > 0 ? 1 : -1; //翻转：1:右翻， -1:左翻
                    } else if (Math.abs(percentY) > 0.25f) {
                        xyRollFlag = percentY > 0 ? 2 : -2; //翻转： 2:前翻， -2:后翻
                    }
                }
            }
        }
    }


    @Override
    public void onAccelerateCallback(float x, float y) {
        // ROTATION_270 is the reversed landscape. The tilt axes are negated so tilting in the
        // same real direction moves the stick the same way.
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_270) {
            x = -x;
            y = -y;
        }
        // Tilt readings between -1 and 1 are zeroed as a dead zone, and the rest is scaled by 18
        // around show2's middle. Example: x 2, y -1.5 → dy 27, dx 36 → setValue(mid - 27, mid -
        // 36).
        if (y < 1 && y > -1) y = 0;
        if (x < 1 && x > -1) x = 0;
        float dy = -y * 18;
        float dx = x * 18;
        float mid = show2.xMidVl();
        Log.d(TAG, String.format(Locale.ENGLISH, "onAccelerateCallback: %4.1f   dx:dy -> %4.1f : %4.1f ", mid, dy, dx));
        show2.setValue(mid - dy, mid - dx);
    }

    /*************************************************************************/

    @Override
    public void onSdkCntStateCbk(lxBasicSdk sdk, lxBasicSdk.State st) {
        // Starts playback on the sender when state Ed is reported.
        if (st == lxBasicSdk.State.Ed) {
            if (sdk != null) sdk.StPlay();
        }
    }


    /**
     * Holds the latest decoded JPEG frame until takePhoto or startVideo consumes it, or until the
     * next JPEG frame replaces and recycles it.
     */
    private Bitmap mBitmap = null;

    @Override
    public void onSdkStreamCbk(lxBasicSdk sender, lxPro.lgFrameInFo data) {
        if (sender == null || data == null) return;

        frameW = data.W;
        frameH = data.H;

        // Frame types: 0 goes to the hardware H.264 decoder with its Pts, 1 is decoded to a
        // Bitmap, 2 is drawn from the raw buffer with its size. Other types are ignored.
        if (data.FrameType == 0) {
            if (video_view != null) {
                video_view.lgHwDecoderH264(data.FrameBuf, 0, data.FrameBuf.length, data.Pts);
            }

        } else if (data.FrameType == 1) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data.FrameBuf, 0, data.FrameBuf.length);
                // 防止曝出异常
                if (video_view != null) {
                    // The old Bitmap is recycled before it is replaced; a frame already consumed
                    // by takePhoto has been set to null and is not recycled here.
                    if (mBitmap != null) mBitmap.recycle();
                    mBitmap = bitmap;
                    video_view.onDrawFrame(bitmap);
                }
            } catch (Exception e) {

            }
        } else if (data.FrameType == 2) {
            if (video_view != null) {
                video_view.onDrawFrame(data.FrameBuf, data.W, data.H);
            }
        }
    }

    @Override
    public void onSdkSwitchCbk(garteTraUtil.SdkType Type) {
    }

    /**
     * 读串口数据
     *
     * @param sender
     * @param buffer
     */
    @Override
    public void onFldSrlDataCbk(lxBasicSdk sender, byte[] buffer) {
    }

    @Override
    public void onJlSrlDataCbk(lxBasicSdk sender, byte[] buffer) {
    }

    @Override
    public void onUavSrlDataCbk(lxBasicSdk sender, byte[] buffer) {
        if (buffer == null || buffer.length < 1) return;
        // The first byte picks the message group (0 or 1), and the second byte picks the command
        // within that group.
        if (buffer[0] == 0 && buffer.length > 1) {
            int sCmd = buffer[1] & 0xFF;
            switch (sCmd) {
                case 0x58:  // 按键值上传
                    if (buffer.length >= 5) {
                        byte[] readBuf = new byte[buffer.length - 1];
                        System.arraycopy(buffer, 1, readBuf, 0, readBuf.length);
                    }
                    break;
                case 0x66:      // SDK版本2.0协议
                    // The key byte at index 5 triggers on its first report only. bRecord and
                    // bPhoto stay set until a report with another value clears them, so a held key
                    // acts once.
                    if (buffer.length > 5 && buffer.length > buffer[2]) {
                        switch (buffer[5]) {
                            default:
                                bPhoto = false;
                                bRecord = false;
                                break;
                            case 4: // 录像
                                if (!bRecord) {
                                    bRecord = true;
                                    if (video_view.getRecState() == 0) {
                                        startVideo();
                                    } else {
                                        stopVideo();
                                    }
                                }
                                break;
                            case 2: // 拍照
                                if (!bPhoto) {
                                    bPhoto = true;
                                    takePhoto();
                                }
                                break;
                        }
                    }
                    break;
                case 0x71:  // 按键 拍照
                    // The 0x71 and 0x72 key reports act only when they are exactly two bytes long.
                    if (buffer.length == 2) {
                        takePhoto();
                        Log.d(TAG, "拍照");
                    }
                    break;
                case 0x72:  // 按键 录像
                    if (buffer.length == 2) {
                        Log.d(TAG, "录像");

                        if (video_view.getRecState() == 0) {
                            startVideo();
                        } else {
                            stopVideo();
                        }
                    }
                    break;
                case 0x88:  // 显示Gps权限
                    // Logs the frame only when it ends with byte 0x99.
                    if (buffer[buffer.length - 1] == (byte) 0x99) {
                        Log.d(TAG, "Gps飞控识别码: " + lgUtil.lgShowByteArray(null, true, buffer, buffer.length));
                    }
                    break;
            }
        } else if (buffer[0] == 1 && buffer.length > 1) {
            switch (buffer[1]) {
                case 0x67: {
                    String modname = new String(buffer, 2, buffer.length - 2);  // 无人机的型号
                    break;
                }
                case 0x65: {
                    String encry = new String(buffer, 2, buffer.length - 2);// 加密的信息
                    break;
                }
            }
        }
    }


    /**
     * Latches for the 0x66 key reports, so repeated identical reports act only once.
     */
    private boolean bPhoto = false;
    private boolean bRecord = false;

    @Override
    public void onTrackPalmCbk(int status, lxUavSdk.hRect rect) {
    }


    @Override
    public void onFldSdkCmdCbk(lxBasicSdk sdk, int CmdID, String msg) {
        // Only command ID 0 with a non-empty JSON message is handled; parse errors are printed and
        // then ignored.
        if (CmdID != 0) return;
        if (TextUtils.isEmpty(msg)) return;
        try {
            JSONObject json = new JSONObject(msg);
            int cmd = json.has(lxPro.lxCmd.keyCmd()) ? json.getInt(lxPro.lxCmd.keyCmd()) : -1;
            if (cmd == lxPro.lgDevCbk.getKId()) {
                if (json.has(lxPro.lgDevCbk.keyDevCbkPic())) {
                    int ret = json.getInt(lxPro.lgDevCbk.keyDevCbkPic());
                    // The presence of the picture key alone triggers a photo.
                    takePhoto();
                }
                if (json.has(lxPro.lgDevCbk.keyDevCbkRec())) {
                    int sdRec = json.getInt(lxPro.lgDevCbk.keyDevCbkRec());
                    // Acts only when the recording value changes: 0 stops recording, any other
                    // value starts it. Because mDevCbkRec starts at -1, the first report always
                    // acts.
                    if (mDevCbkRec != sdRec) {
                        mDevCbkRec = sdRec;
                        if (mDevCbkRec == 0) {
                            stopVideo();
                        } else {
                            startVideo();
                        }
                    }
                }
            } else if (cmd == lxPro.lgStrSet.getKId()) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int mDevCbkRec = -1;

}
