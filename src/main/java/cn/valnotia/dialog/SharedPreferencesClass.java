/*
 * Static helpers around two private preference files. cncxml holds login and settings values,
 * written by save and read through getData. cncphonexml holds two phone-number strings and a
 * message, written by saveLink and read by getLink. The key names must match what readers expect,
 * such as sendpwd, auto and rpws read in SysMsage.
 */
package cn.valnotia.dialog;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesClass {
	/**
	 * 保存登录与设置信息
	 * 
	 * @param context
	 *            上下文环境
	 */
	public static void save(String nameid, String name, String password,
			String sendwpd, boolean isauto, boolean isrpws, boolean sysrun,
			Context context) {
		// Every call overwrites all seven keys, so callers must pass the current values of any
		// they do not mean to change.
		SharedPreferences sp = context.getSharedPreferences(
				"cncxml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("nameid", nameid);
		editor.putString("name", name);
		editor.putString("password", password);
		editor.putString("sendpwd", sendwpd);
		editor.putBoolean("auto", isauto);
		editor.putBoolean("rpws", isrpws);
		editor.putBoolean("sysrun", sysrun);
		// 提交数据
		editor.commit();
	}

	/**
	 * 获取登录与设置信息
	 * 
	 * @param context
	 *            上下文环境
	 */
	public static  SharedPreferences getData(Context context) {
		return context.getSharedPreferences(
				"cncxml", Context.MODE_PRIVATE);
	}
	
	
	
	public static String[] getLink(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"cncphonexml", Context.MODE_PRIVATE);
		String errPhone = sp.getString("errphonenumbers", "");
		String phone =  sp.getString("phonenumbers", "");
		String msg =  sp.getString("msg", "");
		// The order is fixed: error numbers, numbers, then message. Each one is an empty string
		// when unset.
		String phoneInfo[] = { errPhone,phone, msg };
		return phoneInfo;
	}
	
	public static void saveLink(String errPhone,String phone,String msg,Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"cncphonexml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// 存入数据
		editor.putString("errphonenumbers", errPhone);
		editor.putString("phonenumbers", phone);
		editor.putString("msg", msg);
		// 提交数据
		editor.commit();
	}
}
