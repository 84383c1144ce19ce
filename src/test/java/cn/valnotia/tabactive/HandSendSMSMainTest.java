/*
 * Tests the sent-message history screen. Setup resets the platform, stores one sent message per
 * day in DAYS through SmsDBAdater.InitHistrySMSDB and opens HandSendSMSMain. Date tests write a
 * filter label onto the timecb checkbox, press query and compare the shown row count with a
 * java.time count over the same days, so they hold whatever day they run. Context-menu tests act
 * on row 6 and read results from toasts, the platform's demo account and SharedPreferencesClass.
 */
package cn.valnotia.tabactive;

import static cn.valnotia.Screens.contextItem;
import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.open;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.db.SmsDBAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.SmsItem;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import smsws.SmsService;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class HandSendSMSMainTest {
	private static final LocalDate TODAY = LocalDate.now();
	/**
	 * The days sit on and around the edges: today, this week's Monday and Sunday, the month's
	 * first day and the day before it, the Sunday before this week, and a fixed day in an earlier
	 * year that no relative filter can include.
	 */
	private static final LocalDate[] DAYS = { TODAY, TODAY.with(DayOfWeek.MONDAY), TODAY.with(DayOfWeek.SUNDAY),
			TODAY.withDayOfMonth(1), TODAY.withDayOfMonth(1).minusDays(1), TODAY.with(DayOfWeek.MONDAY).minusDays(1),
			LocalDate.of(2020, 2, 3) };
	private SmsService platform;
	private HandSendSMSMain screen;
	private ListView list;

	@Before
	public void syncedSentBox() throws Exception {
		platform = Start.platform();
		platform.reset();
		Context context = RuntimeEnvironment.getApplication();
		Screens.loggedIn(context);
		List<SmsItem> rows = new ArrayList<SmsItem>();
		for (LocalDate day : DAYS) {
			// Each body names its day, so later asserts can tell which row was acted on.
			rows.add(new SmsItem(R.drawable.sms_icon, "13800000001,", day.toString(), "发于" + day));
		}
		SmsDBAdater smsdb = new SmsDBAdater(context);
		smsdb.open();
		smsdb.InitHistrySMSDB(rows);
		smsdb.close();
		screen = open(HandSendSMSMain.class);
		list = (ListView) screen.findViewById(R.id.datalist);
	}

	/**
	 * The filter is chosen by writing the checkbox caption that the query button reads.
	 */
	private int shown(String filter) {
		((CheckBox) screen.findViewById(R.id.timecb)).setText(filter);
		screen.findViewById(R.id.sms_query_btn).performClick();
		return list.getAdapter().getCount();
	}

	/**
	 * Counts the DAYS kept by the predicate; a day appearing twice, such as today being Monday,
	 * counts twice, as two rows were stored for it.
	 */
	private static int count(java.util.function.Predicate<LocalDate> keep) {
		int n = 0;
		for (LocalDate day : DAYS) {
			n += keep.test(day) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void dateFiltersKeepTheirRows() throws Exception {
		assertEquals(DAYS.length, list.getAdapter().getCount());
		LocalDate monday = TODAY.with(DayOfWeek.MONDAY);
		assertEquals(count(d -> d.equals(TODAY)), shown("本日"));
		assertEquals(count(d -> !d.isBefore(monday) && !d.isAfter(monday.plusDays(6))), shown("本周"));
		assertEquals(count(d -> d.getYear() == TODAY.getYear() && d.getMonth() == TODAY.getMonth()), shown("本月"));
		// A typed day matches only the fixed earlier row, and the show-all label brings back every
		// row.
		assertEquals(1, shown("2020-2-3"));
		assertEquals(DAYS.length, shown("指定日期（默认查询全部的短信）"));

		// Clicking the checkbox opens the period dialog; the radio choice is applied with the
		// negative button and written back onto the checkbox.
		screen.findViewById(R.id.timecb).performClick();
		Screens.find(Screens.dialog().getWindow().getDecorView(), android.widget.RadioGroup.class).check(R.id.radio_week);
		Screens.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(count(d -> !d.isBefore(monday) && !d.isAfter(monday.plusDays(6))), shown("本周"));
		assertEquals("本周", ((CheckBox) screen.findViewById(R.id.timecb)).getText().toString());
	}

	@Test
	public void resendGoesThroughThePlatformAndForwardFillsTheSendScreen() throws Exception {
		// Menu item 0 on position 6 resends the fixed-day row: the platform records the number
		// without its trailing comma, and the body.
		screen.onContextItemSelected(contextItem(0, list.getAdapter().getView(6, null, list), 6));
		assertEquals("再次发送成功!!", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", platform.account("demo").sent.get(0)[0]);
		assertEquals("发于2020-02-03", platform.account("demo").sent.get(0)[1]);

		// Item 1 forwards: the body goes to index 2 of the saved link and SendsmsMain is started.
		screen.onContextItemSelected(contextItem(1, list.getAdapter().getView(6, null, list), 6));
		assertEquals(SendsmsMain.class.getName(), next(screen).getComponent().getClassName());
		assertEquals("发于2020-02-03", SharedPreferencesClass.getLink(screen)[2]);
	}

	@Test
	public void aRefusedResendAndAPhraseAlreadyKeptSaySo() throws Exception {
		// Item 2 keeps the body as a phrase; keeping the same text again is refused with an
		// already-exists toast.
		screen.onContextItemSelected(contextItem(2, list.getAdapter().getView(6, null, list), 6));
		screen.onContextItemSelected(contextItem(2, list.getAdapter().getView(6, null, list), 6));
		assertEquals("发于2020-02-03已存在", ShadowToast.getTextOfLatestToast());

		// With another account's login saved, the resend is reported as failed.
		SharedPreferencesClass.save("1002", "poor", "123456", "8888", false, false, false, screen);
		screen.onContextItemSelected(contextItem(0, list.getAdapter().getView(6, null, list), 6));
		assertEquals("再次发送失败!!", ShadowToast.getTextOfLatestToast());
	}
}
