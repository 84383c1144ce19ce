/*
 * Asks the service for the operator's sent-message history for today. It sends the operator id
 * from the "nameid" preference and today's date in the GMT+8 zone. The result text is handed to
 * SoapTools.AnsysHistorySendData, but the caller gets back the unparsed string.
 */
package cn.valnotia.soap;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import cn.valnotia.base.BaseURL;
import cn.valnotia.dialog.SharedPreferencesClass;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class HistoryMsgSoap {
	public static String QuerySendedHistoryEx(Context context) throws IOException, XmlPullParserException{
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,"QuerySendedHistoryEx");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		request.addProperty("operatorid",strNameId);
		// The date is taken in GMT+8 whatever the device's own zone is.
		Time t=new Time("GMT+8"); 
		t.setToNow(); // 取得系统时间。  
		// Time.month counts from 0 and no field is zero-padded. So month 2, day 5 is written as
		// "<year>-3-5".
		String systime =t.year+"-"+(t.month + 1)+"-"+t.monthDay;
		request.addProperty("datetime",systime);
		SoapObject response = (SoapObject)ServiceCall.call(true, "QuerySendedHistoryEx", request);
		String result = response.getProperty("QuerySendedHistoryExResult").toString();
		// Any value returned by the parser is not kept here, and the method returns the raw text.
		SoapTools.AnsysHistorySendData(result);
		return result;
	}
}
