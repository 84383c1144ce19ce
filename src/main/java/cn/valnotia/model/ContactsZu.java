package cn.valnotia.model;

/**
 * 平台上的联系人分组
 */
public class ContactsZu {
	private String id;
	private String groupName;

	public ContactsZu(String id, String groupName) {
		this.id = id;
		this.groupName = groupName;
	}

	public String getId() {
		return id;
	}

	public String getGroupName() {
		return groupName;
	}
}
