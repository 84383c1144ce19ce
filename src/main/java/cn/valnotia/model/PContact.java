package cn.valnotia.model;

/**
 * 联系人选择项：名称、号码和是否选中
 */
public class PContact {
	private String name;
	private String phonenumber;
	private boolean checked;

	public PContact(String name, String phonenumber, boolean checked) {
		this.name = name;
		this.phonenumber = phonenumber;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public String getPhonenumber() {
		return phonenumber;
	}
}
