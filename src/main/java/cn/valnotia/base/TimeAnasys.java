package cn.valnotia.base;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把日期复选框上的文字变成 sendtime 列（yyyy-MM-dd）的查询条件
 */
public class TimeAnasys {
	private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

	/**
	 * @return 查询条件，"…全部…" 返回 null（全部短信）
	 * @throws IllegalArgumentException 无法识别的文字
	 */
	public String getSqlByTime(String text) {
		if (text.contains("全部")) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		if (text.equals("本日") || text.contains("今天")) {
			return "sendtime = '" + day(c) + "'";
		}
		if (text.equals("本周")) {
			// 周一为一周的第一天
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			String monday = day(c);
			c.add(Calendar.DAY_OF_MONTH, 6);
			return between(monday, day(c));
		}
		if (text.equals("本月")) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			String first = day(c);
			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
			return between(first, day(c));
		}
		Matcher m = DATE.matcher(text);
		if (!m.matches()) {
			throw new IllegalArgumentException("无法识别的日期：" + text);
		}
		c.clear();
		c.setLenient(false);
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
		// 不存在的日期在这里抛出 IllegalArgumentException
		c.getTimeInMillis();
		return "sendtime = '" + day(c) + "'";
	}

	private static String between(String from, String to) {
		return "sendtime >= '" + from + "' and sendtime <= '" + to + "'";
	}

	private static String day(Calendar c) {
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}
}
