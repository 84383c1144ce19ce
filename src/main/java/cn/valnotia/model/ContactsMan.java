package cn.valnotia.model;

/**
 * 平台上的联系人
 */
public class ContactsMan {
	private String id;
	private String name;
	private String telPhone;
	private String groupName;

	public ContactsMan(String id, String name, String telPhone, String groupName) {
		this.id = id;
		this.name = name;
		this.telPhone = telPhone;
		this.groupName = groupName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public String getGroupName() {
		return groupName;
	}
}
