/*
 * Checks the ContentProvider screen, which lists phone contacts from a faked contacts provider ten
 * at a time as the list scrolls. Checked rows are imported into the platform and into the local
 * table under "未分组". Setup fills PhoneContacts.rows with twenty-five rows of name, number and
 * index, then registers PhoneContacts at the ContactsContract authority before the screen opens.
 */
package cn.valnotia.tabactive;

import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.open;
import static cn.valnotia.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.ContactsContract;
import android.widget.ListView;

import cn.valnotia.PhoneContacts;
import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.db.DbAdater;
import cn.valnotia.soap.ContextOpSoap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {
	private Context context;
	private ContentProvider screen;
	private ListView list;

	@Before
	public void phoneWithTwentyFiveContacts() throws Exception {
		Start.platform().reset();
		context = RuntimeEnvironment.getApplication();
		Screens.loggedIn(context);
		// rows is static, so it is cleared first to drop any earlier test's contacts.
		PhoneContacts.rows.clear();
		for (int i = 0; i < 25; i++) {
			PhoneContacts.rows.add(new Object[] { "联系人" + i, String.format("138000000%02d", i), i });
		}
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		screen = open(ContentProvider.class);
		list = (ListView) screen.findViewById(R.id.sms_lv);
	}

	private void importChecked() throws Exception {
		screen.findViewById(R.id.sms_impbtn).performClick();
		// Import always ends by starting ContactsManager.
		assertEquals(ContactsManager.class.getName(), Screens.started(screen).getComponent().getClassName());
	}

	@Test
	public void contactsComeTenAPageAndTheCheckedOnesAreImported() throws Exception {
		assertEquals(10, list.getAdapter().getCount());
		// Reporting the last row visible at the end of a ten-row list asks for the next page; the
		// page arrives later, hence waitFor.
		screen.onScroll(list, 0, 10, 10);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// The all-loaded toast must not show until the final short page of five arrives.
		assertFalse(ShadowToast.showedToast("以全部加载完成！"));
		screen.onScroll(list, 10, 10, 20);
		waitFor(() -> list.getAdapter().getCount() == 25);
		assertTrue(ShadowToast.showedToast("以全部加载完成！"));

		// Item clicks on rows 0 and 2 check them; only those two are imported, in list order.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		importChecked();
		assertEquals(2, ContextOpSoap.GetAllLinkMan(context).size());
		assertEquals("联系人2", ContextOpSoap.GetAllLinkMan(context).get(1).getName());
		DbAdater db = new DbAdater(context);
		db.open();
		assertEquals(2, db.getCountContactByGroupName("未分组"));
		db.close();
	}

	@Test
	public void selectAllImportsEveryContactAndNothingCheckedImportsNone() throws Exception {
		// With nothing checked, import still leaves for ContactsManager but adds no contacts.
		importChecked();
		assertTrue(ContextOpSoap.GetAllLinkMan(context).isEmpty());

		screen = open(ContentProvider.class);
		// sms_btn3 selects all, and idle runs the pending work before import, so all twenty-five
		// contacts arrive, not only the first page.
		screen.findViewById(R.id.sms_btn3).performClick();
		Screens.idle();
		importChecked();
		assertEquals(25, ContextOpSoap.GetAllLinkMan(context).size());
	}
}
