/*
 * Fetches the operator's received messages for today and deletes received messages by id.
 * ReceiveSMSEx sends the operator id from the "nameid" preference and today's date in GMT+8. It
 * logs the date and the raw response, then returns the SmsItem list that SoapTools.AnsysReviceData
 * builds.
 */
package cn.valnotia.soap;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import cn.valnotia.base.BaseURL;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.SmsItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class ReceiveSMS {
	public static List<SmsItem> ReceiveSMSEx(Context context) throws IOException,
			XmlPullParserException {
		List<SmsItem> list_data = new ArrayList<SmsItem>();
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"ReceiveSMSEx");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		request.addProperty("operatorId", strNameId);
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		// Time.month is 0-based, hence the +1. There is no zero padding, so day 5 of month index 2
		// becomes "<year>-3-5".
		String systime = t.year + "-" + (t.month + 1) + "-" + t.monthDay;
		// Both this log line and the one below write at error level on every call. The second one
		// writes the full response text.
		Log.e("systime", systime);
		request.addProperty("dateTime", systime);
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"ReceiveSMSEx", request);
		String strLoginResult = response.getProperty(
				"ReceiveSMSExResult").toString();
		Log.e("strLoginResult", strLoginResult);
		// The parsed list replaces the empty one created above and is returned as is.
		list_data = SoapTools.AnsysReviceData(strLoginResult);
		return list_data;
	}

	
/**
 * 删除收信
 * @param strSmsId
 * @throws IOException
 * @throws XmlPullParserException
 */
	public static void DeleteReceiveSMS(String strSmsId) throws IOException,
			XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"DeleteReceiveSMS");
		// Only the message id is sent, under the key "sm_id", with no operator id.
		request.addProperty("sm_id", strSmsId);
		ServiceCall.call(true,
				"DeleteReceiveSMS", request);
	}
}
