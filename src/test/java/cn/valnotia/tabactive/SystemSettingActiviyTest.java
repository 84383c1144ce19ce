package cn.valnotia.tabactive;

import static cn.valnotia.Screens.dialog;
import static cn.valnotia.Screens.open;
import static cn.valnotia.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.SmsStore;
import cn.valnotia.base.OutgoingSMSReceiver;
import cn.valnotia.db.DbAdater;
import cn.valnotia.db.SmsDBAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.SmsItem;
import cn.valnotia.soap.ContextOpSoap;
import cn.valnotia.soap.ExpressionsSoap;
import cn.valnotia.soap.SmsSend;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import smsws.SmsService;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActiviyTest {
	private SmsService platform;
	private Context context;

	@Before
	public void loggedIn() throws Exception {
		platform = Start.platform();
		platform.reset();
		context = RuntimeEnvironment.getApplication();
		Screens.loggedIn(context);
	}

	private void sync(SystemSettingActiviy screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		final AlertDialog progress = dialog();
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void theFourSyncButtonsFillTheLocalDatabase() throws Exception {
		new SmsSend().SMSSend(context, "13800000001,13800000002", "你好", "2026-1-2 3:4");
		platform.receive("1001", "13800000009", "收到了");
		ContextOpSoap.AddGroup(context, "同事");
		ContextOpSoap.AddLinkMan(context, "张三", "13800000003", "同事");
		ExpressionsSoap.InsertExpressions(context, "晚上好");
		SystemSettingActiviy screen = open(SystemSettingActiviy.class);
		sync(screen, R.id.sync_sendsms);
		sync(screen, R.id.sync_revicesms);
		sync(screen, R.id.sync_linkman);
		sync(screen, R.id.sync_everyword);

		SmsDBAdater smsdb = new SmsDBAdater(context);
		smsdb.open();
		List<SmsItem> sent = smsdb.getAllHistorySMS();
		assertEquals("13800000001,13800000002,", sent.get(0).getPhonenumber());
		assertEquals("2026-01-02", sent.get(0).getStrTime());
		assertEquals("收到了", smsdb.getAllREVICESMS().get(0).getStrContext());
		assertEquals("晚上好", smsdb.getAllExpressions().get(0).getContext());
		smsdb.close();
		DbAdater contacts = new DbAdater(context);
		contacts.open();
		assertEquals(2, contacts.getAllGroups().getCount());
		assertEquals(1, contacts.getCountContactByGroupName("同事"));
		contacts.close();
	}

	@Test
	public void passwordChangeWantsOldAndTwoMatchingNewOnes() throws Exception {
		SystemSettingActiviy screen = open(SystemSettingActiviy.class);
		EditText old = (EditText) screen.findViewById(R.id.sysm_oldpws);
		EditText fresh = (EditText) screen.findViewById(R.id.sysm_newpws);
		EditText repeat = (EditText) screen.findViewById(R.id.sysm_tnewpws);
		fresh.setText("654321");
		repeat.setText("654321");
		screen.findViewById(R.id.sysm_pwd).performClick();
		assertEquals("请核对密码后再修改！！！", ShadowToast.getTextOfLatestToast());
		old.setText("123456");
		repeat.setText("654320");
		screen.findViewById(R.id.sysm_pwd).performClick();
		assertEquals("请核对密码后再修改！！！", ShadowToast.getTextOfLatestToast());
		old.setText("000000");
		repeat.setText("654321");
		screen.findViewById(R.id.sysm_pwd).performClick();
		assertEquals("请核对密码后再修改！！！", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", platform.account("demo").password);
		old.setText("123456");
		repeat.setText("654321");
		screen.findViewById(R.id.sysm_pwd).performClick();
		assertEquals("密码修改成功！！！", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", platform.account("demo").password);

		screen.findViewById(R.id.sysm_out).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void interceptionForwardsWhatThePhoneSendsWhileItIsOn() throws Exception {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		Uri store = Uri.parse("content://sms");
		SharedPreferencesClass.save("1001", "demo", "123456", "8888", false, false, true, context);
		Robolectric.buildService(OutgoingSMSReceiver.class).create().startCommand(0, 1);
		context.getContentResolver().insert(store, row("13800000005", "手机发的", 2));
		waitFor(() -> platform.account("demo").sent.size() == 1);
		assertEquals("13800000005", platform.account("demo").sent.get(0)[0]);
		assertEquals("手机发的", platform.account("demo").sent.get(0)[1]);

		SystemSettingActiviy screen = open(SystemSettingActiviy.class);
		CheckBox interception = (CheckBox) screen.findViewById(R.id.sys_run1);
		assertTrue(interception.isChecked());
		interception.setChecked(false);
		screen.findViewById(R.id.sysm_mlogin).performClick();
		assertEquals(0, shadowOf(context.getContentResolver()).getContentObservers(store).size());
		context.getContentResolver().insert(store, row("13800000006", "不转发", 2));
		Thread.sleep(200);
		Screens.idle();
		assertEquals(1, platform.account("demo").sent.size());

		interception.setChecked(true);
		screen.findViewById(R.id.sysm_mlogin).performClick();
		context.getContentResolver().insert(store, row("13800000007", "草稿", 3));
		context.getContentResolver().insert(store, row("13800000008", "再转发", 2));
		waitFor(() -> platform.account("demo").sent.size() == 2);
		assertEquals("13800000008", platform.account("demo").sent.get(1)[0]);
		Cursor all = context.getContentResolver().query(store, null, null, null, null);
		assertEquals(4, all.getCount());
		all.close();
		OutgoingSMSReceiver.unregist(context);
	}

	private static ContentValues row(String address, String body, int type) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", System.currentTimeMillis());
		values.put("type", type);
		return values;
	}
}
