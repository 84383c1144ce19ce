/*
 * Sends text messages and checks content against service keywords. Unlike the other classes here,
 * these are instance methods, so callers need a SmsSend object. Each request carries the operator
 * id, and the send methods also carry a send password. Both are read from preferences ("nameid",
 * "sendpwd") with "" as the default. The reply text is returned unparsed.
 */
package cn.valnotia.soap;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valnotia.base.BaseURL;
import cn.valnotia.dialog.SharedPreferencesClass;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class SmsSend {
	// 发送短信 单条
	public String SMSSend(Context context, String strPhone, String strContent,
			String strSendTime) throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"SMSSend");

		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		// The send password must already be stored under "sendpwd", or an empty password is sent.
		String strPwd = sp.getString("sendpwd", "");

		// 获取发送密码
		request.addProperty("password", strPwd);
		
		// 账号
		request.addProperty("operatorId", strNameId);
		// The phone number, content and send time are all passed through exactly as given, with no
		// checks here.
		request.addProperty("phone", strPhone);
		request.addProperty("content", strContent);
		request.addProperty("sendtime", strSendTime);

		SoapObject response = (SoapObject) ServiceCall.call(true,
				"SMSSend", request);
		String strResponse = response.getProperty(
				"SMSSendResult").toString();
		return strResponse;
	}
	
	
	//发送多条短信
	public String SMSMultiSend(Context context, String strPhone, String strContent,
			String strSendTime) throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"SMSMultiSend");

		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		String strPwd = sp.getString("sendpwd", "");

		// 获取发送密码
		request.addProperty("password", strPwd);
		
		// 账号
		request.addProperty("operatorid", strNameId);
		// All numbers travel in one string, and any separator between them is left to the caller.
		request.addProperty("phone", strPhone);
		request.addProperty("content", strContent);
		request.addProperty("sendtime", strSendTime);
		request.addProperty("smsType", "single"); //写死的

		SoapObject response = (SoapObject) ServiceCall.call(true,
				"SMSMultiSend", request);
		// The service's reply text is returned as is, for the caller to interpret.
		String strResponse = response.getProperty(
				"SMSMultiSendResult").toString();
		return strResponse;
	}

	// 查询关键字
	public String QueryKeys(Context context, String strSendType,
			String strContent) throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"QueryKeys");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		// The key is lowercase "operatorid" here as well, read from preferences with "" as the
		// default.
		request.addProperty("operatorid", strNameId);
		request.addProperty("sendtype", strSendType);
		request.addProperty("content", strContent);
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"QueryKeys", request);
		// The keyword check result comes back as raw text, for the caller to interpret.
		String strKeyValue = response.getProperty(
				"QueryKeysResult").toString();
		return strKeyValue;
	}
}
