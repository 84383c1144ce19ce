/*
 * Checks how getSqlByTime turns a filter label or a picked day into a sendtime SQL condition.
 * Expected bounds are rebuilt from Calendar in the same yyyy-MM-dd format, so the tests hold on
 * any run day.
 */
package cn.valnotia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class TimeAnasysTest {
	private final TimeAnasys ta = new TimeAnasys();
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

	@Test
	public void defaultsMeanEveryRowOrToday() {
		// The show-all default yields null rather than a condition, while the today default and
		// "本日" give the same equality on today.
		assertNull(ta.getSqlByTime("指定日期（默认查询全部的短信）"));
		String today = "sendtime = '" + day.format(Calendar.getInstance().getTime()) + "'";
		assertEquals(today, ta.getSqlByTime("指定日期（默认查询今天的短信）"));
		assertEquals(today, ta.getSqlByTime("本日"));
	}

	@Test
	public void weekRunsFromMondayAndMonthFromTheFirst() {
		Calendar c = Calendar.getInstance();
		// Monday is made the first weekday before jumping to it, so on a Sunday the jump goes back
		// to this week's Monday instead of forward; the week then ends six days later.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		String monday = day.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 6);
		assertEquals("sendtime >= '" + monday + "' and sendtime <= '" + day.format(c.getTime()) + "'",
				ta.getSqlByTime("本周"));
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		String first = day.format(c.getTime());
		// getActualMaximum gives the month's real length, 28 to 31, so the upper bound is its true
		// last day.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertEquals("sendtime >= '" + first + "' and sendtime <= '" + day.format(c.getTime()) + "'",
				ta.getSqlByTime("本月"));
	}

	@Test
	public void aPickedDateIsPadded() {
		// A single-digit month and day are zero-padded to two digits, for example 3 and 5 become
		// 03 and 05.
		assertEquals("sendtime = '2026-03-05'", ta.getSqlByTime("2026-3-5"));
		assertEquals("sendtime = '2026-03-15'", ta.getSqlByTime("2026-03-15"));
	}

	@Test
	public void unreadableTextThrows() {
		// Unknown labels, an impossible day, text trailing the date and an empty string must each
		// throw IllegalArgumentException; fail is reached only if none was thrown.
		for (String text : new String[] { "昨天", "2026-2-30", "2026-1-1' or '1'='1", "" }) {
			try {
				ta.getSqlByTime(text);
				fail(text);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
