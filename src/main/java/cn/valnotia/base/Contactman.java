/*
 * Builds PContact lists from two sources: the device's phone contacts, through a ContentResolver
 * query, and the app's own database, through DbAdater. Device numbers lose any "+", pass through
 * SoapTools.doCheckPhonenumber and are kept only when the result has at least 11 characters. Each
 * DbAdater method opens the adapter, reads its cursor to the end, then closes both the cursor and
 * the adapter. Callers therefore get back a finished list or string.
 */
package cn.valnotia.base;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import cn.valnotia.db.DbAdater;
import cn.valnotia.model.PContact;
import cn.valnotia.soap.SoapTools;

import java.util.ArrayList;
import java.util.List;

public class Contactman {
	// 查询的列
		private static final String[] PHONES_PROJECTION = new String[] {
				"display_name", "data1", "contact_id" };
		// 联系人显示名称
		private static final int PHONES_DISPLAY_NAME_INDEX = 0;
		// 电话号码
		private static final int PHONES_NUMBER_INDEX = 1;
		// 联系人的ID
		private static final int PHONES_CONTACT_ID_INDEX = 2;
		
		/**
		 * Phone.CONTENT_URI has one row per phone number, so a contact with two numbers yields two
		 * entries, each unselected.
		 */
		private static List<PContact> getPhoneContacts(
				ContentResolver resolver) {	
			List<PContact> phonelist = new ArrayList<PContact>();
			PContact pc = null;
			Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
			while (phoneCursor.moveToNext()) {
				phoneCursor.getLong(PHONES_CONTACT_ID_INDEX); 
				// 得到联系人名称 
				String contactname = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX); 
				
				// 得到手机号码 
				String phonenumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				Log.e("getacontactName",contactname);
				Log.e("getaphoneNumber",phonenumber);
				// For example, "+8613800000000" becomes "8613800000000" before the check.
				phonenumber = phonenumber.replace("+", "");
				phonenumber = SoapTools.doCheckPhonenumber(phonenumber);
				if (phonenumber.length()>=11) {					
					pc = new PContact(contactname,phonenumber,false);	
					phonelist.add(pc);
					pc = null;		
					
				}
			}
			phoneCursor.close();
			return phonelist;
		}
		
		public static List<PContact> phoneContacts(ContentResolver resolver) {
			return getPhoneContacts(resolver);
		}
	

	/**
	 * Opens dada and builds one unselected PContact per row from the name and telPhone columns,
	 * then closes the cursor and dada.
	 */
	public static List<PContact> smsContacts(DbAdater dada){
		List<PContact> plist = new ArrayList<PContact>();
		PContact pc = null;
		dada.open();
		Cursor cr =  dada.getAllContacts();	
		while (cr.moveToNext()) {
			pc = new PContact(cr.getString(cr.getColumnIndex("name")),
					cr.getString(cr.getColumnIndex("telPhone")),false);			
			plist.add(pc);
			pc = null;
		}
		cr.close();
		if(dada != null){ dada.close();}	
		return plist;
	}
	/**
	 * Builds one unselected PContact per group row, with groupName as its name and an empty phone.
	 */
	public static List<PContact> zuContacts(DbAdater dada){
		List<PContact> plist = new ArrayList<PContact>();
		PContact pc = null;
		dada.open();
		Cursor cr =  dada.getAllGroups();	
		while (cr.moveToNext()) {
			pc = new PContact(cr.getString(cr.getColumnIndex("groupName")),"",false);			
			plist.add(pc);
			pc = null;
		}
		cr.close();
		if(dada != null){ dada.close();}	
		return plist;
	}
	
	/**
	 * Joins the telPhone of each contact in the named group, each followed by a comma. For
	 * example, members "a" and "b" give "a,b,", and an empty group gives "".
	 */
	public static String ContactsByZu(DbAdater dada,String zuname){
		dada.open();
		Cursor cr =  dada.getContactsByGroupName(zuname);
		String ss = "";
		while(cr.moveToNext()){				
			ss+=cr.getString(cr.getColumnIndex("telPhone"))+",";
		}
		cr.close();
		if(dada != null){ dada.close();}	
		return ss;
	}
}
