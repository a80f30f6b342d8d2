/*
 * Home screen: lays out its views by scaling positions from a 960×540 reference design to the real
 * landscape size, sends button taps to the control, help and settings activities, and asks for
 * external storage write access through AndPermission on every resume. If access was refused
 * before, a dialog lets the user retry or cancel.
 */
package com.renberio.camtechfpv;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.utils.MyUtils;
import com.zenvevan.utils.lgUtil;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate from MyApplication's landscape size before viewLocation reads them.
     */
    public static int mScreenHeight;
    public static int mScreenWidth;

    private ImageView mainHbnt;
    private ImageView mainMonitor;
    private ImageView mainhelp;
    private ImageView mainSet;
    private TextView VersionText;

    public static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mScreenWidth = MyApplication.width;
        mScreenHeight = MyApplication.height;

        setContentView(R.layout.activity_main);
        VersionText = findViewById(R.id.MainVersionText);
        mainHbnt = findViewById(R.id.mainHbnt);
        mainhelp = findViewById(R.id.mainHelp);
        mainSet = findViewById(R.id.mainSet);
        mainMonitor = findViewById(R.id.mainStart);

        viewLocation();

        mainhelp.setOnClickListener(this);
        mainSet.setOnClickListener(this);
        mainHbnt.setOnClickListener(this);
    }

    /**
     * Numbers are reference pixels on a 960×540 design. On 1920×1080 the monitor square is
     * 1920*465/960 = 930, centred at left 495 and top 75. The H button is 318×280 at top
     * 75+930*155/465 = 385. Set and help are 160 px squares at y 870, with x 160 and 1598.
     */
    private void viewLocation() {
        double monitorSize_buliliang = 465;  //摇操按钮背景尺寸

        double buttonSize_buliliang = 80;   //底部设置按钮尺寸

        double set_show_buliliang = 435;   //设置按钮纵坐标
        float versionTextDesliang = 0.2f;

        double monitorSize = MyApplication.width * (monitorSize_buliliang / MyApplication.w);

        double monitorLeft = (MyApplication.width - monitorSize) / 2;
        double monitorTop = (MyApplication.height - monitorSize) / 2;

        double set_show = MyApplication.height * (set_show_buliliang / MyApplication.h);
        // Uses mScreenHeight, so onCreate must assign it before calling this method.
        double buttonSize = mScreenHeight * (buttonSize_buliliang / MyApplication.h);

        double hbnt_width = monitorSize * 159 / 465;
        double hbnt_height = monitorSize * 140 / 465;

        // Margin is 2% of the short side, the text box spans the width minus two margins and is
        // 20% of the height, and the text size is 4% of the height.
        double version_text_top = MyApplication.height * 0.02f;
        double version_text_width = MyApplication.width - version_text_top * 2;
        double version_text_height = MyApplication.height * versionTextDesliang;

        MyUtils.setRlayout(version_text_top, version_text_top, version_text_width, version_text_height, VersionText);
        MyUtils.setRlayout(monitorLeft, monitorTop, monitorSize, monitorSize, mainMonitor);
        // Centred horizontally, shifted one pixel left, and placed 155/465 of the way down the
        // monitor square.
        MyUtils.setRlayout((MyApplication.width - hbnt_width) / 2 - 1, monitorTop + monitorSize * 155 / 465, hbnt_width, hbnt_height, mainHbnt);
        MyUtils.setRlayout(MyApplication.width * (80.0 / MyApplication.w), set_show, buttonSize, buttonSize, mainSet);
        MyUtils.setRlayout(MyApplication.width * (799.0 / MyApplication.w), set_show, buttonSize, buttonSize, mainhelp);

        VersionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.height * versionTextDesliang * 0.2f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainHbnt:
                // Dimmed on tap; onResume restores full alpha when the user comes back.
                mainHbnt.setAlpha(0.7f);
                lgUtil.GotoActivity(this, NewControlActivity.class, null);
                break;
            case R.id.mainHelp:
                lgUtil.GotoActivity(this, HelpActivity.class, null);
                break;
            case R.id.mainSet:
                lgUtil.GotoActivity(this, SetActivity.class, null);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mainHbnt.setAlpha(1f);

        // Runs on every resume with request code 100. If the user refused before, the rationale
        // dialog's positive button resumes the request and the negative one cancels it.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode,final Rationale rationale) {
                        AlertDialog.newBuilder(MainActivity.this)
                                .setTitle("友好提醒")
                                .setMessage("你已拒绝过存储权限！再次拒绝您将无法存储照片录像，请慎重选择")
                                .setPositiveButton("再次尝试授权 ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        rationale.resume();
                                    }
                                })
                                .setNegativeButton("我拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        rationale.cancel();
                                    }
                                }).show();
                    }
                })
                .callback(listener).start();
    }

    /**
     * Both callbacks act only when the request code is 200. On a permanent denial the settings
     * dialog is built with code 400, then execute and cancel are called.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 200) {
                Toast.makeText(MainActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 200) {

                if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                    SettingService settingService =
                            AndPermission.defineSettingDialog(MainActivity.this,400);
                    settingService.execute();
                    settingService.cancel();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
