/*
 * Holds a content URI string and two type strings as constants, with no logic.
 */
package cn.valnotia.db;

/**
 * 该文档定义接口常量
 */
public class MyConstant {
	//返回URI 调用这个地址
	public static final String CONTENT_URI = "content://com.android.contactsmanager";
	public static final String CONTENT_TYPE_EDIT = "com.android.contactsmanager/android.edit";
	public static final String CONTENT_TYPE_INSERT = "com.android.contactsmanager/android.insert";
}
