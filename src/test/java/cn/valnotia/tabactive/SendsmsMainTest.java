package cn.valnotia.tabactive;

import static cn.valnotia.Screens.dialog;
import static cn.valnotia.Screens.find;
import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.open;
import static cn.valnotia.Screens.press;
import static cn.valnotia.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import cn.valnotia.PhoneContacts;
import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.dialog.SharedPreferencesClass;

import com.quasaren.view.ContactListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import smsws.SmsService;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class SendsmsMainTest {
	private SmsService platform;
	private SendsmsMain send;

	@Before
	public void loggedInSendScreen() throws Exception {
		platform = Start.platform();
		platform.reset();
		Screens.loggedIn(RuntimeEnvironment.getApplication());
		send = open(SendsmsMain.class);
	}

	private void type(String numbers, String text) {
		((EditText) send.findViewById(R.id.ssms_account)).setText(numbers);
		((EditText) send.findViewById(R.id.ssms_msgs)).setText(text);
	}

	/** 平台发送, then confirm the character count. */
	private void platformSend(String numbers, String text) {
		type(numbers, text);
		send.findViewById(R.id.ssms_psend).performClick();
		assertEquals("短信内容共计" + text.length() + "个字！", shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void platformSendChargesTheAccountAndShowsTheBalance() throws Exception {
		assertEquals("客户ID：1001, 余额：10.00元", send.getTitle());
		platformSend("13800000001，13800000002", "你好");
		waitForToast("发送成功");
		SmsService.Account demo = platform.account("demo");
		assertEquals(1, demo.sent.size());
		assertEquals("13800000001 13800000002", demo.sent.get(0)[0]);
		assertEquals(980, demo.balance);
	}

	@Test
	public void bannedWordSendsNothing() throws Exception {
		platformSend("13800000001", "代开发票");
		waitForToast("短信内容中有以下关键词：发票");
		assertTrue(platform.account("demo").sent.isEmpty());
	}

	@Test
	public void lowBalanceShowsItsCode() throws Exception {
		SharedPreferencesClass.save("1002", "poor", "123456", "8888", false, false, false, send);
		platformSend("13800000001", "你好");
		waitForToast(send.getString(R.string.err_4004));
		assertTrue(platform.account("poor").sent.isEmpty());
	}

	@Test
	public void badNumberIsFixedFirstAndTheRestAreKept() throws Exception {
		platformSend("13800000001,19912345678,13900000002", "你好");
		assertEquals(ErrPhoneNumbers.class.getName(), Screens.started(send).getComponent().getClassName());
		assertEquals("19912345678,", SharedPreferencesClass.getLink(send)[0]);
		assertEquals("13800000001,13900000002,", SharedPreferencesClass.getLink(send)[1]);
		ErrPhoneNumbers fix = open(ErrPhoneNumbers.class);
		Screens.edit(fix, (ListView) fix.findViewById(R.id.errphonelist), 1, 0, "13700000000");
		fix.findViewById(R.id.errphone_sure).performClick();
		send = open(SendsmsMain.class);
		String numbers = ((EditText) send.findViewById(R.id.ssms_account)).getText().toString();
		assertEquals("13700000000,13800000001,13900000002,", numbers);
		platformSend(numbers, "你好");
		waitForToast("发送成功");
		assertEquals(1, platform.account("demo").sent.size());
		assertEquals("13700000000 13800000001 13900000002", platform.account("demo").sent.get(0)[0]);
	}

	@Test
	public void numberListWantsAtLeastElevenCharacters() throws Exception {
		platformSend("1380000", "你好");
		waitForToast("请输入手机号码，每个号码以‘,’隔开");
		Thread.sleep(200);
		Screens.idle();
		assertNull(next(send));
		type("1380000", "你好");
		send.findViewById(R.id.ssms_contact).performClick();
		assertEquals("请输入手机号码，每个号码以‘,’隔开", ShadowToast.getTextOfLatestToast());
		type("13800000001;13800000002", "你好");
		send.findViewById(R.id.ssms_contact).performClick();
		assertEquals(QueryPhone.class.getName(), next(send).getComponent().getClassName());
	}

	@Test
	public void phoneSendSendsToEveryNumber() throws Exception {
		type("13800000001", "你好");
		send.findViewById(R.id.ssms_send).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("13800000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		type("13800000001 13800000002", "你好");
		send.findViewById(R.id.ssms_send).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("13800000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void scheduledTimeGoesToThePlatform() throws Exception {
		CheckBox schedule = (CheckBox) send.findViewById(R.id.ssms_timecb);
		schedule.performClick();
		AlertDialog picker = dialog();
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2027, 0, 2);
		TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
		time.setHour(8);
		time.setMinute(5);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2027-1-2 8:5", schedule.getText().toString());
		platformSend("13800000001", "你好");
		waitForToast("发送成功");
		assertEquals("2027-01-02T08:05:00", platform.account("demo").sent.get(0)[3]);
	}

	@Test
	public void pickedPhoneContactsComeBackIntoTheNumberField() throws Exception {
		PhoneContacts.rows.clear();
		PhoneContacts.rows.add(new Object[] { "张三", "138-0000-0001", 1 });
		PhoneContacts.rows.add(new Object[] { "李四", "+8613800000002", 2 });
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		type("13700000003", "");
		pickPhoneContact(1);
		assertEquals("13700000003,13800000002,", ((EditText) send.findViewById(R.id.ssms_account)).getText().toString());
		pickPhoneContact(0);
		assertEquals("13700000003,13800000002,13800000001,", ((EditText) send.findViewById(R.id.ssms_account)).getText().toString());
	}

	private void pickPhoneContact(int row) {
		send.findViewById(R.id.ssms_contactp).performClick();
		ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
		ContactListView picker = Robolectric.buildActivity(ContactListView.class, started.intent).setup().get();
		shadowOf((ListView) picker.findViewById(com.quasaren.view.R.id.list)).performItemClick(row);
		picker.findViewById(com.quasaren.view.R.id.btn_add).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(send).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void clearEmptiesTheForm() throws Exception {
		type("13800000001", "你好");
		send.findViewById(R.id.ssms_clear).performClick();
		assertEquals("", ((EditText) send.findViewById(R.id.ssms_account)).getText().toString());
		assertEquals("", ((EditText) send.findViewById(R.id.ssms_msgs)).getText().toString());
	}
}
