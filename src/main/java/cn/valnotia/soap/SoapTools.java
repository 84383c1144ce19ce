/*
 * Turns the text of SOAP responses into contacts, contact groups, expressions, inbox and outbox
 * messages, or a joined number string, and normalizes one mobile number. Each row parser deletes
 * every "anyType{}" null column, finds rows with the same regex, strips the row wrapper, splits
 * the columns, and keeps the text after each column's first "=" at a fixed index. The methods
 * share no state, so they can be called in any order.
 */
package cn.valnotia.soap;

import android.util.Log;

import cn.valnotia.model.ContactsMan;
import cn.valnotia.model.ContactsZu;
import cn.valnotia.model.Expressions;
import cn.valnotia.model.SmsItem;

import com.cyrivik.vpad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static parsers for SOAP response text in which each row appears as "Table=anyType{k=v; k=v;
 * ...};". Fields are read by their position in the row, not by key name, so the server's column
 * order must stay fixed. A null column ("anyType{}") is read as an empty value.
 */
public class SoapTools {
	/**
	 * 解析手机联系人
	 */

	public static List<ContactsMan> AnsysContactReturnData(String soapObj) {
		ContactsMan model = null;
		// A row ends at its first "}"; the null columns' "anyType{}" are taken out first, so they
		// don't end it.
		String tempStr = "Table=anyType\\{[^}]*\\};";
		Pattern p = Pattern.compile(tempStr);
		// Deleting "anyType{}" before matching turns a null column "k=anyType{}" into "k=", and
		// split("=", 2) then yields an empty value instead of a missing one.
		Matcher m = p.matcher(soapObj.replace("anyType{}", ""));
		List<ContactsMan> listModels = new ArrayList<ContactsMan>();
		while (m.find()) {
			String tempid, name, phone, zu = "";
			String str = m.group();
			// All spaces go, inside values too, so a name "A B" is stored as "AB"; what is left
			// has the form "k=v;k=v;".
			str = str.replace("Table=anyType{", "").replace(" ", "")
					.replace("};", "").replace("}", "");
			String[] arrsgr = str.split(";");
			if (arrsgr.length > 1) {
				// The text after the first "=" is kept.
				tempid = arrsgr[0].split("=", 2)[1];

				name = arrsgr[1].split("=", 2)[1];

				// Columns 0 to 3 are read, so a row needs at least four columns, passed to
				// ContactsMan in column order.
				phone = arrsgr[2].split("=", 2)[1];

				zu = arrsgr[3].split("=", 2)[1];
				// "空".endsWith(zu) holds when zu is "" or "空", so both an empty group column and
				// the text "空" become "未分组".
				if ("空".endsWith(zu))
					zu = "未分组";
				model = new ContactsMan(tempid, name, phone, zu);
				listModels.add(model);
			}
		}

		return listModels;
	}

	/**
	 * 解析表情
	 */
	public static List<Expressions> AnsysExpressionsData(String soapObj) {
		Expressions model = null;
		String tempStr = "Table=anyType\\{[^}]*\\};";
		Pattern p = Pattern.compile(tempStr);
		Matcher m = p.matcher(soapObj.replace("anyType{}", ""));
		List<Expressions> listModels = new ArrayList<Expressions>();
		Log.e("AnsysExpressionsData", soapObj);
		while (m.find()) {
			String code, ex = "";
			String str = m.group();
			str = str.replace("Table=anyType{", "").replace(" ", "")
					.replace("};", "").replace("}", "");
			Log.e("AnsysExpressionsData  str", str);
			String[] arrsgr = str.split(";");
			if (arrsgr.length > 1) {
				code = arrsgr[0].split("=", 2)[1];

				// Column 1 is skipped; columns 0 and 2 become the code and the expression.
				ex = arrsgr[2].split("=", 2)[1];
				Log.e("Ansys  str", ex + code);
				model = new Expressions(code, ex);
				listModels.add(model);
			}
		}

		return listModels;
	}

	/**
	 * 解析号码，返回以 "编号-号码;" 或 "号码;" 拼接的字符串
	 */
	public static String AnsysManReturnData(String soapObj) {
		String tempStr = "Table=anyType\\{[^}]*\\};";
		Pattern p = Pattern.compile(tempStr);
		Matcher m = p.matcher(soapObj.replace("anyType{}", ""));
		String str1 = "";
		while (m.find()) {
			String tempid = "", phone = "";
			String str = m.group();
			str = str.replace("Table=anyType{", "").replace(" ", "")
					.replace("};", "").replace("}", "");
			String[] arrsgr = str.split(";");

			// For example, "ID=5;Phone=139" appends "5-139;", because split drops the empty string
			// after the last ";".
			if (arrsgr.length > 1) {
				tempid = arrsgr[0].split("=", 2)[1];

				phone = arrsgr[1].split("=", 2)[1];
				str1 += tempid + "-" + phone + ";";
			} else {
				str = str.split(";")[0].split("=", 2)[1];
				str1 += str + ";";
			}
		}

		// The result is "" when no row matches.
		return str1;
	}

	/**
	 * 解析联系人分组，首项固定为"未分组"
	 */
	public static List<ContactsZu> AnsysZuReturnData(String soapObj) {
		ContactsZu model = null;
		String tempStr = "Table=anyType\\{[^}]*\\};";
		Pattern p = Pattern.compile(tempStr);
		Matcher m = p.matcher(soapObj.replace("anyType{}", ""));
		List<ContactsZu> listModels = new ArrayList<ContactsZu>();
		// This entry with id "1" comes first, so the list is never empty; each row then adds
		// columns 0 and 2 as the id and the name.
		model = new ContactsZu("1", "未分组");
		listModels.add(model);
		while (m.find()) {
			String tempid, name;
			String str = m.group();
			str = str.replace("Table=anyType{", "").replace(" ", "")
					.replace("};", "").replace("}", "");
			String[] arrsgr = str.split(";");
			if (arrsgr.length > 1) {
				tempid = arrsgr[0].split("=", 2)[1];

				name = arrsgr[2].split("=", 2)[1];

				model = new ContactsZu(tempid, name);
				listModels.add(model);
			}
		}

		return listModels;
	}

	/**
	 * 获取收件箱信息
	 */
	public static List<SmsItem> AnsysReviceData(String soapObj) {
		SmsItem model = null;
		String tempStr = "Table=anyType\\{[^}]*\\};";
		Pattern p = Pattern.compile(tempStr);
		Matcher m = p.matcher(soapObj.replace("anyType{}", ""));
		List<SmsItem> listModels = new ArrayList<SmsItem>();
		Log.e("AnsysReviceData", soapObj);
		while (m.find()) {
			String phone, name, date, content = "";
			String str = m.group();
			// Fields are split at the "; " that ends each one, so the text keeps its spaces and any
			// ";" or "=" inside it.
			str = str.replace("Table=anyType{", "")
					.replace("};", "").replace("}", "");
			Log.e("AnsysReviceData str", str);
			String[] arrsgr = str.split("; ");
			if (arrsgr.length > 1) {
				phone = arrsgr[0].split("=", 2)[1];

				name = arrsgr[1].split("=", 2)[1];
				// The columns arrive as phone, name, content and date, but SmsItem takes the date
				// before the content.
				content = arrsgr[2].split("=", 2)[1];

				date = arrsgr[3].split("=", 2)[1];
				// Only the text before the first "T" is kept, so "YYYY-MM-DDThh:mm:ss" is shown as
				// "YYYY-MM-DD".
				model = new SmsItem(R.drawable.sms_icon, phone, name,
						date.split("T")[0], content);
				listModels.add(model);
			}
		}

		return listModels;
	}

	/**
	 * 查看发件箱
	 */
	public static List<SmsItem> AnsysHistorySendData(String soapObj) {
		SmsItem model = null;
		String tempStr = "Table=anyType\\{[^}]*\\};";
		Pattern p = Pattern.compile(tempStr);
		Matcher m = p.matcher(soapObj.replace("anyType{}", ""));
		List<SmsItem> listModels = new ArrayList<SmsItem>();
		while (m.find()) {
			String phone, date, content = "";
			String str = m.group();
			str = str.replace("Table=anyType{", "").replace("};", "")
					.replace("}", "");
			// Spaces are kept and the split is on ";" alone, so every column after the first
			// starts with a space, which stays in the key part of split("=", 2).
			String[] arrsgr = str.split(";");
			if (arrsgr.length > 1) {

				phone = arrsgr[0].split("=", 2)[1];
				// Numbers separated by spaces become a list with commas and a trailing comma, so
				// "a b" becomes "a,b,".
				phone = phone.replace(" ", ",") + ",";
				content = arrsgr[1].split("=", 2)[1];

				date = arrsgr[3].split("=", 2)[1];
				model = new SmsItem(R.drawable.sms_icon, phone,
						date.split("T")[0], content);
				listModels.add(model);
			}
		}

		return listModels;
	}

	/**
	 * 解析号码核对的返回结果
	 */
	public static List<SmsItem> CheckPhoneNumber(String soapObj) {
		SmsItem model = null;
		String tempStr = "Table=anyType\\{[^}]*\\};";
		Pattern p = Pattern.compile(tempStr);
		Matcher m = p.matcher(soapObj.replace("anyType{}", ""));
		List<SmsItem> listModels = new ArrayList<SmsItem>();
		while (m.find()) {
			String phone, date, content = "";
			String str = m.group();
			str = str.replace("Table=anyType{", "").replace("};", "")
					.replace("}", "");
			String[] arrsgr = str.split(";");
			if (arrsgr.length > 1) {

				// Column 0 holds the numbers, column 1 the content and column 3 the timestamp;
				// column 2 is skipped.
				phone = arrsgr[0].split("=", 2)[1];
				phone = phone.replace(" ", ",") + ",";
				content = arrsgr[1].split("=", 2)[1];

				date = arrsgr[3].split("=", 2)[1];
				model = new SmsItem(R.drawable.sms_icon, phone,
						date.split("T")[0], content);
				listModels.add(model);
			}
		}

		return listModels;
	}

	/**
	 * 验证是否为手机号码，去掉86或0前缀后返回，不符合则返回空串
	 */
	public static String doCheckPhonenumber(String soapObj) {
		// The pattern is an optional "86" or "0", then a three-digit mobile prefix from the listed
		// ranges, then eight digits, which is eleven digits without the prefix.
		String tempStr = "((86)|(0))?(13[0-9]|15[012356789]|18[0236789]|14[57])[0-9]{8}";
		Pattern p = Pattern.compile(tempStr);

		String tempstring = soapObj.replace("-", "").replace(" ", "");
		// matches() needs the whole string to fit the pattern, so any extra character returns "".
		if (tempstring.length() < 11 || !p.matcher(tempstring).matches()) {
			tempstring = "";
			return tempstring;
		} else {
			// The pattern allows at most one prefix, so at most one branch removes text; "86"
			// followed by eleven digits returns just those eleven digits.
			if (tempstring.startsWith("86")) {
				tempstring = tempstring.substring(2);
			}
			if (tempstring.startsWith("0")) {
				tempstring = tempstring.substring(1);
			}
		}
		return tempstring;
	}
}
