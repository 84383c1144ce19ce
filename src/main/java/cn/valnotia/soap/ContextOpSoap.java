/*
 * Wraps the contact-book web methods for groups and contacts: add, batch add, delete, list, rename
 * and modify. Each method builds a SoapObject under BaseURL.NAMESPACE, named after the web method,
 * and adds the parameters that method needs. Most methods also add the signed-in operator's id,
 * read from the "nameid" preference. The request goes through ServiceCall.call with bodyIn true,
 * and the method reads the "<method>Result" property as text. The two list methods pass that text
 * to SoapTools for parsing. Each call is a blocking network round trip.
 */
package cn.valnotia.soap;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valnotia.base.BaseURL;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.ContactsMan;
import cn.valnotia.model.ContactsZu;

import java.io.IOException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

// 通讯录操作
public class ContextOpSoap {
	// 添加组
	public static String AddGroup(Context context,String strGroupName)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"AddGroup");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		// If "nameid" was never stored, an empty string is sent as the operator id instead of
		// failing here.
		String strNameId = sp.getString("nameid", "");
		request.addProperty("operatorId", strNameId);
		request.addProperty("groupName", strGroupName);
		// The description is always sent empty, so callers cannot set one.
		request.addProperty("discription", "");
		// With bodyIn true, ServiceCall returns the whole response body, which is why it can be
		// cast to SoapObject and searched by result name.
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"AddGroup", request);
		// The service's reply text is returned unchanged, and its meaning is left to the caller.
		String result = response.getProperty("AddGroupResult").toString();
		return result;
	}
	
	// 添加联系人
	public static String AddLinkMan(Context context,String strLinkMan, String strMobile,
			String strGroupName) throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"AddLinkMan");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		request.addProperty("operatorId", strNameId);
		request.addProperty("linkMan", strLinkMan);
		request.addProperty("mobile", strMobile);
		request.addProperty("groupName", strGroupName);
		request.addProperty("remark", "");
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"AddLinkMan", request);
		String result = response.getProperty("AddLinkManResult")
				.toString();
		return result;
	}

	// 批量添加联系人
	// 联系人、手机号,|,联系人，手机号,*,第二组，……
	// 传送参数：
	// 联系人、手机号,|,联系人，手机号,*,第二组，……
	public static void AddLinkManMore(Context context,String strMessage) throws IOException,
			XmlPullParserException {
		// An empty message sends nothing at all, while a null message throws NullPointerException
		// here.
		if (strMessage.length() > 0) {
			SoapObject request = new SoapObject(BaseURL.NAMESPACE,
					"AddLinkManEx");
			SharedPreferences sp = SharedPreferencesClass.getData(context);
			String strNameId = sp.getString("nameid", "");
			// This method spells the key as lowercase "operatorid", unlike the "operatorId" used
			// by the other methods in this class.
			request.addProperty("operatorid", strNameId);
			request.addProperty("message", strMessage);
			// The response is discarded, so the caller learns of failure only through a thrown
			// exception.
			ServiceCall.call(true, "AddLinkManEx", request);
		}
	}

	// 删除组
	public static void DeleteGroup(String strId) throws IOException,
			XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"DeleteGroup");
		// Only the group id is sent, with no operator id, so the id alone picks the group.
		request.addProperty("id", strId);
		ServiceCall.call(true,
				"DeleteGroup", request);
	}

	// 删除联系人
	public static void DeleteLinkMan(String strFriendId) throws IOException,
			XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"DeleteLinkMan");
		request.addProperty("friendId", strFriendId);
		ServiceCall.call(true,
				"DeleteLinkMan", request);
	}

	// 获取账户下的联系人
	public static List<ContactsMan> GetAllLinkMan(Context context) throws IOException,
			XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"GetAllLinkMan");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		request.addProperty("operatorId", strNameId);
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"GetAllLinkMan", request);
		String result = response.getProperty(
				"GetAllLinkManResult").toString();
		// The parsing of the raw result text into ContactsMan objects is left entirely to
		// SoapTools.
		List<ContactsMan> ListCM = SoapTools.AnsysContactReturnData(result);
		return ListCM;
	}


	// 获取账户下组
	public static List<ContactsZu> GetGroupByOperator(Context context) throws IOException,
			XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"GetGroupByOperator");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		request.addProperty("operatorId", strNameId);
		SoapObject response = (SoapObject) ServiceCall.call(true,
				"GetGroupByOperator", request);
		String result = response.getProperty(
				"GetGroupByOperatorResult").toString();
        List<ContactsZu> result_data = SoapTools.AnsysZuReturnData(result);
		return result_data;
	}

	// 修改组名
	public static void ModifyGroup(Context context,String strId, String strGroupName)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"ModifyGroup");
		SharedPreferences sp = SharedPreferencesClass.getData(context);
		String strNameId = sp.getString("nameid", "");
		request.addProperty("operatorId", strNameId);
		// Both the operator id and the group id are sent, and only the name is changed.
		request.addProperty("id", strId);
		request.addProperty("groupName", strGroupName);
		ServiceCall.call(true,
				"ModifyGroup", request);
	}

	// 修改联系人
	public static void ModifyLinkMan(String strPhoneId, String strNewGroupId,
			String strOldGroupId, String strLinkMan, String strMobile)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(BaseURL.NAMESPACE,
				"ModifyLinkMan");
		request.addProperty("phoneId", strPhoneId);
		// Both the new and the old group id are sent, so moving a contact needs the caller to know
		// its current group.
		request.addProperty("newGroupID", strNewGroupId);
		request.addProperty("oldGroupID", strOldGroupId);
		request.addProperty("linkMan", strLinkMan);
		request.addProperty("mobile", strMobile);
		// The remark is always sent empty.
		request.addProperty("remark", "");
		ServiceCall.call(true,
				"ModifyLinkMan", request);
	}
}
