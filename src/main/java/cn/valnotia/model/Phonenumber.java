package cn.valnotia.model;

/**
 * 号码列表项：id 是该行的图标资源，groupName 是显示的号码
 */
public class Phonenumber {
	private int id;
	private String groupName;

	public Phonenumber(int id, String groupName) {
		this.id = id;
		this.groupName = groupName;
	}

	public int getId() {
		return id;
	}

	public String getGroupName() {
		return groupName;
	}
}
