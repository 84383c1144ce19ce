package cn.valnotia.model;

/**
 * 短信列表项：图标、短信id（收件箱）、号码、时间和内容
 */
public class SmsItem {
	private int icon;
	private String strid;
	private String phonenumber;
	private String strTime;
	private String strContext;

	public SmsItem(int icon, String phonenumber, String strTime, String strContext) {
		this(icon, "", phonenumber, strTime, strContext);
	}

	public SmsItem(int icon, String strid, String phonenumber, String strTime, String strContext) {
		this.icon = icon;
		this.strid = strid;
		this.phonenumber = phonenumber;
		this.strTime = strTime;
		this.strContext = strContext;
	}

	public int getIcon() {
		return icon;
	}

	public String getStrid() {
		return strid;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public String getStrTime() {
		return strTime;
	}

	public String getStrContext() {
		return strContext;
	}
}
