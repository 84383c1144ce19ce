/*
 * Tests two number-editing screens, ErrPhoneNumbers for bad numbers and QueryPhone for typed ones.
 * Both read the link saved in SharedPreferencesClass, show one row per number and let edit change
 * or remove rows. The sure button writes the numbers back and starts SendsmsMain, which then shows
 * them with the message.
 */
package cn.valnotia.tabactive;

import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.edit;
import static cn.valnotia.Screens.open;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.dialog.SharedPreferencesClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NumberListsTest {
	private ListView list;

	private String row(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.errphone_phonenumber)).getText().toString();
	}

	@Test
	public void badNumbersAreEditedAndGoBackToTheSendScreen() throws Exception {
		Screens.loggedIn(RuntimeEnvironment.getApplication());
		// Index 0 holds the bad numbers, split on the full-width comma into two rows; index 1
		// holds the good ones and index 2 the message.
		SharedPreferencesClass.saveLink("123，456", "13800000001,", "你好", RuntimeEnvironment.getApplication());
		ErrPhoneNumbers screen = open(ErrPhoneNumbers.class);
		list = (ListView) screen.findViewById(R.id.errphonelist);
		assertEquals(2, list.getAdapter().getCount());
		edit(screen, list, 0, 0, "12");
		// A too-short replacement is refused with a toast.
		assertEquals("号码错误，请核对", ShadowToast.getTextOfLatestToast());
		edit(screen, list, 0, 0, "13900000000");
		edit(screen, list, 1, 0, "13700000000");
		edit(screen, list, 2, 1, null);
		// Two rows remain, and row 0 now shows the number edited at position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("13700000000", row(0));
		assertEquals("13900000000", row(1));

		screen.findViewById(R.id.errphone_sure).performClick();
		assertEquals(SendsmsMain.class.getName(), next(screen).getComponent().getClassName());
		SendsmsMain send = open(SendsmsMain.class);
		// The send screen gets the edited numbers first and the good ones after, each
		// comma-terminated, with the message unchanged.
		assertEquals("13700000000,13900000000,13800000001,", ((EditText) send.findViewById(R.id.ssms_account)).getText().toString());
		assertEquals("你好", ((EditText) send.findViewById(R.id.ssms_msgs)).getText().toString());
	}

	@Test
	public void typedNumbersAreEditedAndPutBack() throws Exception {
		Screens.loggedIn(RuntimeEnvironment.getApplication());
		// The typed numbers are joined by a semicolon, and the bad-number slot is empty.
		SharedPreferencesClass.saveLink("", "13800000001;13800000002", "你好", RuntimeEnvironment.getApplication());
		QueryPhone screen = open(QueryPhone.class);
		list = (ListView) screen.findViewById(R.id.errphonelist);
		edit(screen, list, 1, 0, "13900000000");
		edit(screen, list, 2, 1, null);
		edit(screen, list, 0, 0, "13700000000");
		assertEquals("13900000000", row(0));
		assertEquals("13700000000", row(1));

		screen.findViewById(R.id.errphone_sure).performClick();
		assertEquals(SendsmsMain.class.getName(), next(screen).getComponent().getClassName());
		SendsmsMain send = open(SendsmsMain.class);
		// Only the typed numbers come back, comma-terminated, in the order the list shows.
		assertEquals("13900000000,13700000000,", ((EditText) send.findViewById(R.id.ssms_account)).getText().toString());
	}
}
