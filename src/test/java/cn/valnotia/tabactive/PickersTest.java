/*
 * Tests the three recipient pickers that hand chosen numbers to the send screen: SsmsContacts
 * lists cloud contacts, SsmsZu lists groups and yields every number in a checked group, and
 * SsmsPhone lists phone contacts from the faked provider. Setup syncs twelve groups and three
 * contacts from the platform into the local tables, saves a link holding only a message and
 * registers one phone contact. pick taps rows, confirms, then returns the numbers saved at link
 * index 1 after checking the message at index 2 survived.
 */
package cn.valnotia.tabactive;

import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnotia.PhoneContacts;
import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.db.DbAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.soap.ContextOpSoap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
	private Context context;

	@Before
	public void syncedContacts() throws Exception {
		Start.platform().reset();
		context = RuntimeEnvironment.getApplication();
		Screens.loggedIn(context);
		// Twelve groups exceed a ten-row page, so SsmsZu needs a scroll before every group is
		// loaded.
		for (int g = 0; g < 12; g++) {
			ContextOpSoap.AddGroup(context, "组" + g);
		}
		ContextOpSoap.AddLinkMan(context, "张三", "13800000001", "组0");
		ContextOpSoap.AddLinkMan(context, "李四", "13800000002", "组0");
		ContextOpSoap.AddLinkMan(context, "王五", "13800000003", "组1");
		DbAdater db = new DbAdater(context);
		db.open();
		db.InitDB(ContextOpSoap.GetAllLinkMan(context), ContextOpSoap.GetGroupByOperator(context));
		db.close();
		// Both number slots start empty, so whatever appears at index 1 comes from the picker.
		SharedPreferencesClass.saveLink("", "", "你好", context);
		PhoneContacts.rows.clear();
		PhoneContacts.rows.add(new Object[] { "赵六", "13800000009", 1 });
		// Registered after the rows are filled; tests may still add or clear rows before opening a
		// picker.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	/** Taps the rows, confirms, and returns the numbers handed to the send screen. */
	private String pick(Activity picker, int... rows) {
		ListView list = (ListView) picker.findViewById(R.id.sms_lv);
		for (int row : rows) {
			shadowOf(list).performItemClick(row);
		}
		picker.findViewById(R.id.sms_impbtn).performClick();
		assertEquals(SendsmsMain.class.getName(), next(picker).getComponent().getClassName());
		assertEquals("你好", SharedPreferencesClass.getLink(context)[2]);
		return SharedPreferencesClass.getLink(context)[1];
	}

	/** The shown contact rows whose box is checked, as "0,2,". */
	private static String checkedBoxes(ListView list) {
		// idle first, so redraws queued by clicks have happened before the boxes are read.
		Screens.idle();
		StringBuilder rows = new StringBuilder();
		for (int row = 0; row < list.getChildCount(); row++) {
			CheckBox box = (CheckBox) list.getChildAt(row).findViewById(R.id.ctl_cbcontact);
			if (box != null && box.isChecked()) {
				// Only attached child views are checked, so the first visible position turns a
				// child index into a list position.
				rows.append(list.getFirstVisiblePosition() + row).append(',');
			}
		}
		return rows.toString();
	}

	private static void opens(Activity picker, int button, Class<?> other) {
		picker.findViewById(button).performClick();
		assertEquals(other.getName(), next(picker).getComponent().getClassName());
	}

	@Test
	public void cloudContactsGroupsAndPhoneContactsGiveTheirNumbers() throws Exception {
		SsmsContacts contacts = open(SsmsContacts.class);
		ListView shown = (ListView) contacts.findViewById(R.id.sms_lv);
		shadowOf(shown).performItemClick(0);
		shadowOf(shown).performItemClick(2);
		assertEquals("0,2,", checkedBoxes(shown));
		// Numbers follow list order, each followed by a comma.
		assertEquals("13800000001,13800000003,", pick(contacts));

		SsmsZu groups = open(SsmsZu.class);
		ListView list = (ListView) groups.findViewById(R.id.sms_lv);
		// Checking rows 1 and 2 yields the two numbers of 组0 and the one of 组1.
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(2);
		assertEquals("1,2,", checkedBoxes(list));
		// The scroll loads the remaining groups, and the toast marks that loading is done.
		groups.onScroll(list, 0, 10, 10);
		Screens.waitForToast("以全部加载完成！");
		assertEquals("13800000001,13800000002,13800000003,", pick(groups));

		// The phone picker yields the single provider contact.
		assertEquals("13800000009,", pick(open(SsmsPhone.class), 0));
	}

	@Test
	public void rowsRedrawnAfterSelectAllShowTheirOwnContacts() throws Exception {
		SsmsContacts picker = open(SsmsContacts.class);
		ListView list = (ListView) picker.findViewById(R.id.sms_lv);
		// Pressing select-all twice leaves nothing checked, as the single pick afterwards shows;
		// the redrawn rows must still show their own name and number.
		picker.findViewById(R.id.sms_btn3).performClick();
		picker.findViewById(R.id.sms_btn3).performClick();
		Screens.idle();
		for (int row = 0; row < 3; row++) {
			View shown = list.getChildAt(row);
			assertEquals(new String[] { "张三", "李四", "王五" }[row], ((TextView) shown.findViewById(R.id.ctl_contactname)).getText().toString());
			assertEquals("1380000000" + (row + 1), ((TextView) shown.findViewById(R.id.ctl_phonenumber)).getText().toString());
		}
		assertEquals("13800000002,", pick(picker, 1));
	}

	@Test
	public void phoneContactsComeTenAPage() throws Exception {
		// Twenty-four more rows make twenty-five, so the scroll loads a second full page of ten
		// and hides loading_Lin.
		for (int i = 0; i < 24; i++) {
			PhoneContacts.rows.add(new Object[] { "联系人" + i, String.format("139000000%02d", i), i + 2 });
		}
		SsmsPhone picker = open(SsmsPhone.class);
		final ListView list = (ListView) picker.findViewById(R.id.sms_lv);
		assertEquals(10, list.getAdapter().getCount());
		picker.onScroll(list, 0, 10, 10);
		Screens.waitForToast("第2页");
		assertEquals(20, list.getAdapter().getCount());
		assertEquals(View.GONE, picker.findViewById(R.id.loading_Lin).getVisibility());
	}

	@Test
	public void selectAllTakesEveryRowAfterATapAndAnEmptyListToo() throws Exception {
		SsmsContacts contacts = open(SsmsContacts.class);
		// One row is tapped and redrawn before select-all, which must still check all three.
		shadowOf((ListView) contacts.findViewById(R.id.sms_lv)).performItemClick(2);
		checkedBoxes((ListView) contacts.findViewById(R.id.sms_lv));
		contacts.findViewById(R.id.sms_btn3).performClick();
		Screens.idle();
		assertEquals("13800000001,13800000002,13800000003,", pick(contacts));

		// With no phone contacts, select-all yields an empty number string.
		PhoneContacts.rows.clear();
		SsmsPhone phone = open(SsmsPhone.class);
		phone.findViewById(R.id.sms_btn3).performClick();
		Screens.idle();
		assertEquals("", pick(phone));
	}

	@Test
	public void theButtonsSwitchBetweenThePickers() throws Exception {
		// Each picker's two buttons open the other two pickers.
		opens(open(SsmsContacts.class), R.id.sms_btn1, SsmsZu.class);
		opens(open(SsmsContacts.class), R.id.sms_btn2, SsmsPhone.class);
		opens(open(SsmsZu.class), R.id.sms_btn1, SsmsContacts.class);
		opens(open(SsmsZu.class), R.id.sms_btn2, SsmsPhone.class);
		opens(open(SsmsPhone.class), R.id.sms_btn1, SsmsContacts.class);
		opens(open(SsmsPhone.class), R.id.sms_btn2, SsmsZu.class);
	}
}
