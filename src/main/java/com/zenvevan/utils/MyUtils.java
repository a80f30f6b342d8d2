/*
 * Static UI helpers. Three methods give a view a fixed pixel size and top-left margins as layout
 * params for a RelativeLayout, LinearLayout or FrameLayout parent. One tests for a tablet-class
 * screen, and one formats milliseconds as minutes and seconds. Each layout helper replaces the
 * view's existing params, so the helper chosen must match the view's parent type.
 */
package com.zenvevan.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

public class MyUtils {


	/** RelativeLayout 设置view 的大小和位置 */
	public static void setRlayout(double x, double y, double w, double h, View view) {
		// The int casts truncate toward zero, e.g. 10.9 becomes 10; the right and bottom margins
		// are set to 0.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) w, (int) h);
		layoutParams.setMargins((int) x, (int) y, 0, 0);
		view.setLayoutParams(layoutParams);
	}

	/** LinearLayout 重新设置view的大小和位置 */
	public static void setLlayout(double x, double y, double w, double h, View view) {
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams((int) w,
				(int) h);
		layoutParams.setMargins((int) x, (int) y, 0, 0);// left, top, right, bottom
		view.setLayoutParams(layoutParams);
	}

	/** FrameLayout--设置控件规格 */
	public static void setFlayout(double x, double y, double w, double h, View view) {
		android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams((int) w,
				(int) h);
		layoutParams.setMargins((int) x, (int) y, 0, 0);
		view.setLayoutParams(layoutParams);
	}

	/**<p>判断是手机规格还是pad规格
	 *@param ctx Activity活动
	 * */
	public static boolean isPad(Context ctx){
		// Masks the screen-size bits and returns true for LARGE and XLARGE classes.
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}


	/**
	 * 毫秒转为标准时间
	 * @param m 毫秒
	 * @return 时间字符串 分:秒
	 */
	public static String lgformatTime(long m) {
		String str = "";
		long l1 = m % 1000;// millisecond
		long diffSeconds = m / 1000 % 60;// second
		// Minutes are not wrapped at 60, e.g. 3,723,000 ms gives 62:03.
		long diffMinutes = m / (60 * 1000);// minute
		long diffHours = m / (60 * 60 * 1000);// hour
		// Values below 10 get a leading zero, so 65,000 ms yields "01:05".
		str += diffMinutes < 10 ? "0" + diffMinutes : diffMinutes;
		str += ":";
		str += diffSeconds < 10 ? "0" + diffSeconds : diffSeconds;
		return str;
	}

}
