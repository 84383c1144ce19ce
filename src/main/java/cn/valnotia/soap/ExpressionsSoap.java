/*
 * Stores, edits, lists and deletes text snippets on the service. Insert and search are tied to the
 * operator id from the "nameid" preference. Modify and delete address a record by id alone. Every
 * method sends its request through ServiceCall.call. The three write methods return the result
 * text unchanged, and search returns the list that SoapTools.AnsysExpressionsData builds from it.
 */
package cn.valnotia.soap;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valnotia.base.BaseURL;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.Expressions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class ExpressionsSoap {
	// 保存
	public static String InsertExpressions(Context context, String strExpressions)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"InsertExpressions");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		// The key is lowercase "operatorid" here, and it is read from preferences with "" as the
		// default.
		request.addProperty("operatorid", strNameId);
		request.addProperty("expressions", strExpressions);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"InsertExpressions", request);
		// The insert result is returned as text, with no parsing done in this class.
		String result = response.getProperty(
				"InsertExpressionsResult").toString();
		return result;
	}

	// 修改
	public static String ModifyExpressions(String strId, String strExpressions)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"ModifyExpressions");
		// No operator id is sent, so the record is picked by id only.
		request.addProperty("id", strId);
		request.addProperty("expressions", strExpressions);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"ModifyExpressions", request);
		// Whatever text the service puts in ModifyExpressionsResult is returned unchanged.
		String result = response.getProperty(
				"ModifyExpressionsResult").toString();
		return result;
	}

	// 查询
	public static List<Expressions> SearchExpressions(Context context)
			throws IOException, XmlPullParserException {
		List<Expressions> list_data = new ArrayList<Expressions>();
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"SearchExpressions");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		request.addProperty("operatorid",strNameId);
		// The condition is always sent empty, so callers cannot narrow the search.
		request.addProperty("condition", "");
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"SearchExpressions", request);
		String result = response.getProperty(
				"SearchExpressionsResult").toString();
		// The list returned is whatever SoapTools.AnsysExpressionsData builds from the raw result.
		list_data = SoapTools.AnsysExpressionsData(result);
		return list_data;
	}

	// 删除
	public static String DeleteExpressions(String strId) throws IOException,
			XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"DeleteExpressions");
		// The record is deleted by id alone, with no operator id attached.
		request.addProperty("id", strId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"DeleteExpressions", request);
		String result = response.getProperty(
				"DeleteExpressionsResult").toString();
		return result;
	}
}
