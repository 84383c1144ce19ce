package cn.valnotia.tabactive;

import static cn.valnotia.Screens.contextItem;
import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.open;
import static cn.valnotia.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.db.SmsDBAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.SmsItem;
import cn.valnotia.soap.ReceiveSMS;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smsws.SmsService;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class ReviceSMSMainTest {
	private SmsService platform;
	private Context context;

	@Before
	public void loggedIn() throws Exception {
		platform = Start.platform();
		platform.reset();
		context = RuntimeEnvironment.getApplication();
		Screens.loggedIn(context);
	}

	@Test
	public void repliesAreListedFilteredAnsweredForwardedAndDeleted() throws Exception {
		platform.receive("1001", "13800000009", "晚上见");
		SmsDBAdater smsdb = new SmsDBAdater(context);
		smsdb.open();
		smsdb.InitREVICESMSDB(ReceiveSMS.ReceiveSMSEx(context));
		smsdb.close();

		ReviceSMSMain screen = open(ReviceSMSMain.class);
		ListView list = (ListView) screen.findViewById(R.id.datalist);
		assertEquals(1, list.getAdapter().getCount());
		((CheckBox) screen.findViewById(R.id.timecb)).setText("2020-1-1");
		screen.findViewById(R.id.sms_query_btn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		((CheckBox) screen.findViewById(R.id.timecb)).setText("本日");
		screen.findViewById(R.id.sms_query_btn).performClick();
		assertEquals(1, list.getAdapter().getCount());

		screen.onContextItemSelected(contextItem(0, list.getAdapter().getView(0, null, list), 0));
		assertEquals(SendsmsMain.class.getName(), next(screen).getComponent().getClassName());
		assertEquals("13800000009", SharedPreferencesClass.getLink(screen)[1]);
		screen.onContextItemSelected(contextItem(1, list.getAdapter().getView(0, null, list), 0));
		assertEquals("晚上见", SharedPreferencesClass.getLink(screen)[2]);

		screen.onContextItemSelected(contextItem(2, list.getAdapter().getView(0, null, list), 0));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(ReceiveSMS.ReceiveSMSEx(context).isEmpty());
	}

	@Test
	public void repliesKeepTheirSpacesAndSignsAndAnEmptyOneIsRead() throws Exception {
		platform.receive("1001", "13800000009", "晚上 见=好;吗");
		platform.receive("1001", "13800000008", "");
		List<SmsItem> inbox = ReceiveSMS.ReceiveSMSEx(context);
		assertEquals(2, inbox.size());
		assertEquals("晚上 见=好;吗", inbox.get(0).getStrContext());
		assertEquals("", inbox.get(1).getStrContext());
		assertEquals(LocalDate.now().toString(), inbox.get(1).getStrTime());
	}
}
