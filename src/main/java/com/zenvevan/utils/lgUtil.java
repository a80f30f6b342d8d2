/*
 * Static helpers that keep no state; each works only on its arguments and the given activity,
 * context or view.
 */
package com.zenvevan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.Locale;

/**
 * Small helpers shared by the screens and the SDK layer: navigation, view background, Wi-Fi name,
 * byte dumps and file suffix checks.
 */
public class lgUtil {

    /** 跳转到另一个页面, bundle 不为空时作为参数传入 */
    public static void GotoActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 设置圆角背景
     *
     * @param color       背景颜色
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框颜色
     * @param radii       四个角的半径,每个角两个值(左上,右上,右下,左下)
     */
    public static void setRadius(int color, int strokeWidth, int strokeColor, float[] radii, View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadii(radii);
        view.setBackground(drawable);
    }

    /**
     * 当前连接的WiFi名称, 不带引号; 没有连接或没有上下文时为空字符串
     */
    public static String getWiFiName(Context context) {
        if (context == null) return "";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager is treated the same as no connection.
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        // UNKNOWN_SSID is what WifiInfo reports when no network name is available, so it also maps
        // to the empty string.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        // getSSID wraps a UTF-8 name in double quotes, and replace drops every quote, e.g.
        // "FLOW_1" with its quotes becomes FLOW_1.
        return info.getSSID().replace("\"", "");
    }

    /**
     * 前 len 个字节的十六进制文本, tag 不为空时同时打印
     */
    public static String lgShowByteArray(String tag, boolean bSpace, byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        // Stops at the smaller of len and data.length, so a null array or a len of 0 gives an
        // empty string.
        for (int i = 0; data != null && i < len && i < data.length; i++) {
            // The & 0xFF keeps negative bytes to two digits, e.g. -1 prints as FF. With bSpace,
            // {0x0A, -1} gives 0A FF.
            sb.append(String.format(Locale.ENGLISH, "%02X", data[i] & 0xFF));
            if (bSpace) sb.append(' ');
        }
        // trim removes the space left after the last byte.
        String str = sb.toString().trim();
        if (!TextUtils.isEmpty(tag)) {
            Log.d(tag, str);
        }
        return str;
    }

    /**
     * 文件后缀是否为给出的类型之一(不区分大小写), 如 checkFType("a.JPG", "jpg") 为 true
     */
    public static boolean checkFType(String path, String... types) {
        if (TextUtils.isEmpty(path) || types == null || path.lastIndexOf('.') < 0) return false;
        // Only the text after the last dot counts: a.tar.gz gives gz, and a. gives an empty
        // extension.
        String ext = path.substring(path.lastIndexOf('.') + 1);
        for (String type : types) {
            if (ext.equalsIgnoreCase(type)) return true;
        }
        return false;
    }
}
