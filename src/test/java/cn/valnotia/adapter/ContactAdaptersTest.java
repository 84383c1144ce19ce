package cn.valnotia.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnotia.PhoneContacts;
import cn.valnotia.db.DbAdater;
import cn.valnotia.model.ContactsMan;
import cn.valnotia.model.ContactsZu;
import cn.valnotia.model.PContact;

import com.cyrivik.vpad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact list adapters' own rules: counts, rows, selection and reloads. */
@RunWith(RobolectricTestRunner.class)
public class ContactAdaptersTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static String names(List<PContact> people) {
		String names = "";
		for (PContact person : people) {
			names += person.getName() + ",";
		}
		return names;
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.ctl_contactname)).getText().toString();
	}

	@Test
	public void contactAdapterShowsSelectsAndReloadsItsList() {
		List<PContact> people = new ArrayList<PContact>(Arrays.asList(new PContact("张三", "13800000001", false),
				new PContact("李四", "13800000002", false), new PContact("王五", "13800000003", false)));
		ContactAdapter adapter = new ContactAdapter(context);
		adapter.ReSetListView(people);
		adapter.ReSetListView(people);
		assertEquals(3, people.size());
		assertEquals(3, adapter.getCount());
		adapter.selectSingle(0);
		adapter.selectSingle(2);
		assertEquals("张三,王五,", names(adapter.getPerson()));

		ListView parent = new ListView(context);
		View row = adapter.getView(1, null, parent);
		assertEquals("李四", name(row));
		assertEquals("王五", name(adapter.getView(2, row, parent)));

		adapter.DelectAll();
		assertEquals("", names(adapter.getPerson()));
		adapter.selectAll();
		assertEquals("张三,李四,王五,", names(adapter.getPerson()));
		adapter.ReSetListView(people.subList(0, 1));
		assertEquals("", names(adapter.getPerson()));
	}

	@Test
	public void cloudContactsReloadedShorterKeepNoOldRowsOrFlags() {
		DbAdater db = new DbAdater(context);
		db.open();
		List<ContactsZu> groups = Arrays.asList(new ContactsZu("1", "未分组"));
		db.InitDB(Arrays.asList(new ContactsMan("1", "张三", "13800000001", "未分组"),
				new ContactsMan("2", "李四", "13800000002", "未分组")), groups);
		db.close();
		SsmsContactAdp adapter = new SsmsContactAdp(context, db);
		adapter.selectAll();
		db.open();
		db.InitDB(Arrays.asList(new ContactsMan("1", "张三", "13800000001", "未分组")), groups);
		db.close();
		adapter.ReSetListView();
		assertEquals(1, adapter.getCount());
		assertEquals("", names(adapter.getPerson()));
	}

	@Test
	public void phoneContactsClearAllClearsEveryRow() {
		PhoneContacts.rows.clear();
		PhoneContacts.rows.add(new Object[] { "赵六", "13800000009", 1 });
		PhoneContacts.rows.add(new Object[] { "孙七", "13800000008", 2 });
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		PhoneContactAdp adapter = new PhoneContactAdp(context, context.getContentResolver());
		adapter.selectAll();
		assertEquals("赵六,孙七,", names(adapter.getPerson()));
		adapter.DelectAll();
		assertTrue(adapter.getPerson().isEmpty());
	}
}
