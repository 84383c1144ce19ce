package cn.valnotia.menu;

/**
 * 自定义菜单的一项：标题、图标资源和 id
 */
public class CustomMenuItem {
	private String caption;
	private int imageResourceId;
	private int id;

	public CustomMenuItem(String caption, int imageResourceId, int id) {
		this.caption = caption;
		this.imageResourceId = imageResourceId;
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public int getId() {
		return id;
	}
}
