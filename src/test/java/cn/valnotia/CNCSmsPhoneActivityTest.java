package cn.valnotia;

import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.open;
import static cn.valnotia.Screens.waitFor;
import static cn.valnotia.Screens.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.tabactive.SendsmsMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class CNCSmsPhoneActivityTest {
	@Before
	public void freshPlatform() throws Exception {
		Start.platform().reset();
	}

	private CNCSmsPhoneActivity login(String name, String password, boolean remember) throws Exception {
		return login(open(CNCSmsPhoneActivity.class), name, password, remember);
	}

	private CNCSmsPhoneActivity login(CNCSmsPhoneActivity activity, String name, String password, boolean remember) {
		((EditText) activity.findViewById(R.id.login_edit_account)).setText(name);
		((EditText) activity.findViewById(R.id.login_edit_pwd)).setText(password);
		((CheckBox) activity.findViewById(R.id.login_cb_visible)).setChecked(remember);
		((CheckBox) activity.findViewById(R.id.login_cb_openvibra)).setChecked(remember);
		activity.findViewById(R.id.login_btn_login).performClick();
		return activity;
	}

	@Test
	public void rightAccountOpensTheSendScreenAndIsRememberedForAutoLogin() throws Exception {
		final CNCSmsPhoneActivity first = login("demo", "123456", true);
		assertEquals(SendsmsMain.class.getName(), Screens.started(first).getComponent().getClassName());
		SharedPreferences sp = SharedPreferencesClass.getData(first);
		assertEquals("1001", sp.getString("nameid", ""));
		assertEquals("8888", sp.getString("sendpwd", ""));

		final CNCSmsPhoneActivity second = open(CNCSmsPhoneActivity.class);
		assertEquals("123456", ((EditText) second.findViewById(R.id.login_edit_pwd)).getText().toString());
		assertEquals(SendsmsMain.class.getName(), Screens.started(second).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndUnknownAccountShowTheirCodes() throws Exception {
		CNCSmsPhoneActivity activity = login("demo", "654321", false);
		waitForToast(activity.getString(R.string.err_4002));
		activity = login("nobody", "123456", false);
		waitForToast(activity.getString(R.string.err_4001));
	}

	@Test
	public void stoppedServiceShowsTheLinkError() throws Exception {
		CNCSmsPhoneActivity activity = open(CNCSmsPhoneActivity.class);
		Start.stopPlatform();
		try {
			login(activity, "demo", "123456", false);
			waitForToast(activity.getString(R.string.err_link));
		} finally {
			Start.platform();
		}
	}
}
