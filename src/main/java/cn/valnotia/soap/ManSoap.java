/*
 * Fetches the groups of an operator whose id is given explicitly. It returns the raw
 * GetGroupByOperatorResult text without parsing it. ContextOpSoap.GetGroupByOperator, by contrast,
 * reads the id from preferences and parses the result into ContactsZu.
 */
package cn.valnotia.soap;

import cn.valnotia.base.BaseURL;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class ManSoap {
	/**
	 * 根据操作员获取其所加的组
	 * 
	 * @param strOperatorId
	 *            账号
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String GetGroupByOperator(String strOperatorId)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"GetGroupByOperator");
		request.addProperty("operatorId", strOperatorId);
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"GetGroupByOperator", request);
		// The caller must parse this text itself.
		String str_response = response.getProperty(
				"GetGroupByOperatorResult").toString();
		return str_response;
	}
}
