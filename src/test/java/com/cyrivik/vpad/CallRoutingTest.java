package com.cyrivik.vpad;

import static cn.valnotia.Screens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallRoutingTest {
	private Application app;

	@Before
	public void dialerSetUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Start.webCall().callbacks.clear();
		app.getSharedPreferences(VpadCall.PREFS_NAME, 0).edit().putString("user", "13000000000").putString("ipcode", "883").commit();
		CallState.host = null;
	}

	/** Dials number in mode (0 A, 1 B, 2 C) the way the phone does; returns the number it goes on with. */
	private String dial(int mode, String number) {
		app.getSharedPreferences(VpadCall.PREFS_NAME, 0).edit().putInt("stateindex", mode).commit();
		final String[] result = new String[1];
		BroadcastReceiver phone = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		};
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
				null, phone, null, Activity.RESULT_OK, number, null);
		idle();
		return result[0];
	}

	@Test
	public void outgoingCallsGoThroughAddHashOrBecomeACallBack() throws Exception {
		assertEquals("13900000000", dial(2, "13900000000"));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("883,13900000000#", dial(1, "883,13900000000"));
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(dial(0, "13900000000"));
		Intent callBack = shadowOf(app).getNextStartedService();
		assertEquals(LocalService.class.getName(), callBack.getComponent().getClassName());
		assertEquals("13900000000", callBack.getStringExtra("name"));
		assertEquals(VpadCall.hosts[0] + VpadCall.addtohost, CallState.host);
		assertNull(dial(1, "13900000000"));
		assertEquals(LocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void modeAAsksTheHostForACallBackAndAnswersIt() throws Exception {
		dial(0, "13900000000");
		LocalService service = Robolectric.buildService(LocalService.class).create().get();
		service.onHandleIntent(shadowOf(app).getNextStartedService());
		idle();
		assertArrayEquals(new String[] { "host1.example", "13000000000", "13900000000" }, Start.webCall().callbacks.get(0));
		assertEquals("回拨请求已受理，请等待来电接通 13900000000", ShadowToast.getTextOfLatestToast());
		Intent listen = shadowOf(app).getNextStartedService();
		assertEquals(incomingService.class.getName(), listen.getComponent().getClassName());

		Robolectric.buildService(incomingService.class).create().get().onHandleIntent(listen);
		Robolectric.buildService(incomingService.class).create().get().onHandleIntent(listen);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "075500000000");
		Intent answer = shadowOf(app).getNextStartedService();
		assertEquals(AutoAnswerIntentService.class.getName(), answer.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		Robolectric.buildService(AutoAnswerIntentService.class).create().get().onHandleIntent(answer);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13700000000");
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void modeBDialsTheAccessNumberFirst() throws Exception {
		dial(1, "13900000000");
		Robolectric.buildService(LocalService.class).create().get().onHandleIntent(shadowOf(app).getNextStartedService());
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:883%2C13900000000", call.getDataString());
		assertEquals("883,13900000000#", dial(1, call.getData().getSchemeSpecificPart()));
	}
}
