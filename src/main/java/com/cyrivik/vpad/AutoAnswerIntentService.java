package com.cyrivik.vpad;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;

/**
 * 接听正在响铃的来电
 */
public class AutoAnswerIntentService extends IntentService {
	public AutoAnswerIntentService() {
		super("AutoAnswerIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		TelecomManager telecom = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
		telecom.acceptRingingCall();
	}
}
