/*
 * Handles account calls: login, password change and a balance lookup. Login passes the password
 * through MD5.md5 before sending it. ModifyPassword takes the operator id as an argument and sends
 * both passwords exactly as given. GetBalance reads the operator id from the "nameid" preference
 * and catches every exception itself. On failure it shows a toast and returns an empty string
 * rather than throwing.
 */
package cn.valnotia.soap;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valnotia.R;
import cn.valnotia.base.BaseURL;
import cn.valnotia.base.MD5;
import cn.valnotia.base.Tools;
import cn.valnotia.dialog.SharedPreferencesClass;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class LoginSoap {
	// 登入
	public static String Login(String strLoginId, String strPassword)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"Login");
		// Only the MD5.md5 output is placed in the request, never the plain password.
		String pwd = MD5.md5(strPassword);// 进行MD5加密
		request.addProperty("loginId", strLoginId);
		request.addProperty("password", pwd);
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"Login", request);
		String result = response.getProperty("LoginResult")
				.toString();
		return result;
	}

	/**
	 * 修改密码
	 * 
	 * @param strOperatorId
	 * @param strOldPassword
	 * @param strNewPassword
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String ModifyPassword(String strOperatorId,
			String strOldPassword, String strNewPassword) throws IOException,
			XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"ModifyPassword");
		// Unlike Login, no hashing happens here, so callers pass the passwords in whatever form
		// the service expects.
		request.addProperty("operatorId", strOperatorId);
		request.addProperty("oldPassword", strOldPassword);
		request.addProperty("newPassword", strNewPassword);
		
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"ModifyPassword", request);
		String str_response = response.getProperty(
				"ModifyPasswordResult").toString();
		
		return str_response;
	}


	/**
	 * 查询余额
	 */
	public static String GetBalance(Context context){
		// This stays "" on any failure, so an empty return is the caller's only error signal.
		String strBalance = "";
		try {
			SoapObject request = new SoapObject(BaseURL.NAMESPACE,
					"GetBalance");
			SharedPreferences sp = SharedPreferencesClass.getData(context);
			String strNameId = sp.getString("nameid", "");
			String strLoginResult = "";
			request.addProperty("operatorid", strNameId);
			SoapObject response = (SoapObject) ServiceCall.call(true,
					"GetBalance", request);
			strLoginResult = response.getProperty(
					"GetBalanceResult").toString();
			// For example, nameid "1001" and a result of "12.5" give "客户ID：1001, 余额：12.5元".
			strBalance = "客户ID：" + strNameId + ", 余额：" + strLoginResult + "元";
		} catch (Exception e) {
			// The catch takes any Exception, including a failed cast or a missing property, and
			// turns all of them into the same message.
			Tools.showToast(context, context.getString(R.string.err_link));
		}
		return strBalance;
	}

}
