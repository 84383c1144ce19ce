/*
 * Robolectric tests that drive the VpadCall screen and check what it leaves behind: the mode index
 * saved under stateindex, CallState's state and host, the notification posted for the current
 * mode, toasts, dialogs and the intents it starts. Each test gets a fresh screen from dialer,
 * after hostsUp has emptied the call-back list of the WebCall that Start.webCall returns. The
 * expected messages match the answers WebCall builds, so they follow its data files.
 */
package com.cyrivik.vpad;

import static cn.valnotia.Screens.dialog;
import static cn.valnotia.Screens.idle;
import static cn.valnotia.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cn.valnotia.CNCSmsPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VpadCallTest {
	private Context context;

	@Before
	public void hostsUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Empties the recorded call-back requests so a test sees only those its own steps add.
		Start.webCall().callbacks.clear();
	}

	private VpadCall dialer() throws Exception {
		return (VpadCall) Start.launch(null);
	}

	private int savedMode() {
		// -1 comes back when stateindex was never written, so it can't be mistaken for mode index
		// 0.
		return context.getSharedPreferences(VpadCall.PREFS_NAME, 0).getInt("stateindex", -1);
	}

	@Test
	public void modesSaveTheirStateAndShowTheirNotification() throws Exception {
		VpadCall screen = dialer();
		RadioGroup modes = (RadioGroup) screen.findViewById(R.id.radiogroup);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The screen starts with the first mode's notification posted; a mode's notification is
		// looked up by the id of its radiobutton string.
		assertNotNull(shadowOf(notifications).getNotification(R.string.radiobutton_1));
		// Before any access number is fetched, picking radio2 is expected to be turned down with a
		// toast, leaving radio3 checked, index 2 saved and state 4.
		modes.check(R.id.radio2);
		assertEquals("请在A模式下进行系统更新！！", ShadowToast.getTextOfLatestToast());
		assertEquals(R.id.radio3, modes.getCheckedRadioButtonId());
		assertEquals(2, savedMode());
		assertEquals(4, CallState.getState());
		// Switching mode replaces the notification: radiobutton_1's is cancelled and
		// radiobutton_3's posted.
		assertNull(shadowOf(notifications).getNotification(R.string.radiobutton_1));
		assertNotNull(shadowOf(notifications).getNotification(R.string.radiobutton_3));

		((EditText) screen.findViewById(R.id.edittext)).setText("13000000000");
		screen.findViewById(R.id.huoqu).performClick();
		// The huoqu click is expected to succeed for 13000000000 and store 883 under ipcode.
		assertEquals("获取更新成功！", shadowOf(dialog()).getMessage());
		assertEquals("883", context.getSharedPreferences(VpadCall.PREFS_NAME, 0).getString("ipcode", ""));
		// With that done, the same radio2 choice is accepted: index 1 saved and state 5.
		modes.check(R.id.radio2);
		assertEquals(1, savedMode());
		assertEquals(5, CallState.getState());
		assertNotNull(shadowOf(notifications).getNotification(R.string.radiobutton_2));
		modes.check(R.id.radio1);
		assertEquals(0, CallState.getState());
	}

	@Test
	public void eachCardKeepsItsNumberAndHost() throws Exception {
		VpadCall screen = dialer();
		EditText number = (EditText) screen.findViewById(R.id.edittext);
		Spinner cards = (Spinner) screen.findViewById(R.id.spinner);
		number.setText("13000000000");
		cards.setSelection(1);
		// A Spinner delivers its selection callback through a posted message, so the field is read
		// only after idle().
		idle();
		// Each card keeps its own number: moving to card 1 empties the field, and moving back
		// restores card 0's 13000000000.
		assertEquals("", number.getText().toString());
		number.setText("13100000000");
		// Typing on card 1 sets CallState.host to that card's entry in VpadCall.hosts with
		// addtohost appended.
		assertEquals(VpadCall.hosts[1] + VpadCall.addtohost, CallState.host);
		cards.setSelection(0);
		idle();
		assertEquals("13000000000", number.getText().toString());
		// The users preference lists the cards' numbers in card order, each followed by a comma.
		assertEquals("13000000000,13100000000,", context.getSharedPreferences(VpadCall.PREFS_NAME, 0).getString("users", ""));
	}

	@Test
	public void buttonsOpenPagesFetchTheAccessNumberAndLeave() throws Exception {
		VpadCall screen = dialer();
		((EditText) screen.findViewById(R.id.edittext)).setText("13000000000");
		screen.findViewById(R.id.yuer).performClick();
		Intent page = next(screen);
		// yuer builds the balance URL from the typed number with fun=getBalance and opens it in
		// the browser activity by explicit component; chongzhi does the same with
		// fun=cardRecharge.
		assertEquals("http://host1.example/icpApi/webCallApi.php?callid=13000000000&fun=getBalance", page.getDataString());
		assertEquals("com.android.browser.BrowserActivity", page.getComponent().getClassName());
		screen.findViewById(R.id.chongzhi).performClick();
		assertEquals("http://host1.example/icpApi/webCallApi.php?callid=13000000000&fun=cardRecharge", next(screen).getDataString());

		((EditText) screen.findViewById(R.id.edittext)).setText("13900000000");
		screen.findViewById(R.id.huoqu).performClick();
		// For a number WebCall has no user for, the dialog shows WebCall's answer as it came.
		assertEquals("用户13900000000不存在", shadowOf(dialog()).getMessage());

		screen.findViewById(R.id.sms).performClick();
		assertEquals(CNCSmsPhoneActivity.class.getName(), next(screen).getComponent().getClassName());
		// sms starts CNCSmsPhoneActivity and finishes the dialer, so a new one is launched before
		// save is tried, which also finishes it.
		assertTrue(screen.isFinishing());
		screen = dialer();
		screen.findViewById(R.id.save).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void showToastClosesOnBackPauseAndStop() throws Exception {
		Activity toast = org.robolectric.Robolectric.buildActivity(ShowToast.class).setup().get();
		// The state is set to 5 first, so a later 0 shows that closing ShowToast reset it.
		CallState.setState(5);
		toast.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(0, CallState.getState());
		assertTrue(toast.isFinishing());
		assertNull(ShowToast._instance);

		org.robolectric.android.controller.ActivityController<ShowToast> paused = org.robolectric.Robolectric.buildActivity(ShowToast.class).setup();
		CallState.setState(5);
		// Pausing alone closes ShowToast the same way, with no back key.
		paused.pause();
		assertEquals(0, CallState.getState());
		assertTrue(paused.get().isFinishing());
	}
}
