package cn.valnotia.base;

public class PhoneAnasys {
	/**
	 * 把输入的号码整理成 "a,b," 的形式：逗号（全角或半角）、分号、空格和换行都算分隔符，
	 * 空的片段去掉，号码本身不做校验。
	 */
	public String ansysPhonenumber(String input) {
		StringBuilder sb = new StringBuilder();
		for (String number : input.split("[,，;；\\s]+")) {
			if (number.length() > 0) {
				sb.append(number).append(',');
			}
		}
		return sb.toString();
	}
}
