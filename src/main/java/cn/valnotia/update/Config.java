package cn.valnotia.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 当前安装的版本号与版本名
 */
public class Config {
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Config", e.toString());
			return -1;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Config", e.toString());
			return "";
		}
	}
}
