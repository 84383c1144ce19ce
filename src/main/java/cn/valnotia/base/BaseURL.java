package cn.valnotia.base;

/**
 * base url
 */
public class BaseURL {
    
    /** 命名空间 */    
    public static final String NAMESPACE = "http://tempuri.org/";
    /** 地址URL */
    public static String URL = "http://sms-service.example:8052/android/smsws.asmx";
 // SharedPreferences 文件  
    public static final String PREFS_NAME = "MyPrefsFile";  
	
	
}
