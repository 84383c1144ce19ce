package com.cyrivik.vpad;

import android.app.Application;

import cn.valnotia.update.NetworkTool;

/**
 * 应用对象，保存呼叫相关的全局状态
 */
public class CallState extends Application {
	// 回拨地址，含用户号码和被叫号码两个 %s
	public static String host;
	public static String user;
	public static String ipcode;
	// 拨号模式：0 回拨(A)，5 接入号(B)，4 直拨(C)
	private static int state = 0;
	private static String callphone = "";

	public static int getState() {
		return state;
	}

	public static void setState(int newState) {
		state = newState;
	}

	public static void setCallphone(String phone) {
		callphone = phone;
	}

	/**
	 * HTTP GET 的返回内容；失败时返回失败原因，不会是空串
	 */
	public static String geturlDate(String url) {
		try {
			String body = NetworkTool.getContent(url).trim();
			return body.length() > 0 ? body : "服务器没有返回内容";
		} catch (Exception e) {
			return "连接失败：" + e;
		}
	}
}
