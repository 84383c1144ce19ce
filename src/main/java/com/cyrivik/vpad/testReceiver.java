/*
 * Handles each outgoing call using the mode VpadCall stored: it reads "stateindex", maps it
 * through VpadCall.states and records the number and state in CallState. In state 4 the call goes
 * through untouched. In state 5 a number containing a comma is dialed with '#' appended; otherwise
 * the call is cancelled and LocalService is started with the number.
 */
package com.cyrivik.vpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class testReceiver extends BroadcastReceiver {
	public static final String PREFS_NAME = "MyPrefsFile";
	private static String phonenbr = "";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL")) { // 如果是拨出的电话

			phonenbr = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER); // 获取拨出的号码

			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			int index = settings.getInt("stateindex", 0);
			int nowState = VpadCall.states[index];

			CallState.setCallphone(phonenbr);
			CallState.setState(nowState);

			// A state 5 number without a comma falls through to the next branch and is cancelled,
			// the same as in state 0.
			if (nowState ==5 && phonenbr.indexOf(',') >= 0){
				Intent results = new Intent();
				intent.replaceExtras(results);
				setResultData(phonenbr + '#');
			}
			 else if (nowState != 4) {
				{
					Intent results = new Intent();
					intent.replaceExtras(results);
					// Null result data cancels the outgoing call.
					setResultData(null);
					setResultExtras(null);
					// CallState.host is null when VpadCall has not run in this process, so the
					// settings are rebuilt from preferences here.
					if (CallState.host == null) {

						VpadCall.cardindex = settings.getInt("cardindex", 0);
						CallState.host = VpadCall.hosts[VpadCall.cardindex]
								+ VpadCall.addtohost;
						CallState.user = settings
								.getString("user", "13000000000");
						CallState.ipcode = settings.getString("ipcode", "000");
					}

					context.startService(new Intent(context,
							LocalService.class).putExtra("name", phonenbr));
				}
			}
		}
	}
}
