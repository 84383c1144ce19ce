package cn.valnotia.model;

/**
 * 常用语
 */
public class Expressions {
	private String id;
	private String context;

	public Expressions(String id, String context) {
		this.id = id;
		this.context = context;
	}

	public String getId() {
		return id;
	}

	public String getContext() {
		return context;
	}
}
