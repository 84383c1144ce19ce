package com.cyrivik.vpad;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * testReceiver 拦下的呼叫：A 模式向服务器申请回拨，B 模式改拨接入号
 */
public class LocalService extends IntentService {
	private Handler handler = new Handler(Looper.getMainLooper());

	public LocalService() {
		super("LocalService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String number = intent.getStringExtra("name");
		if (CallState.getState() == 0) {
			final String answer = CallState.geturlDate(String.format(CallState.host, CallState.user, number));
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), answer, Toast.LENGTH_LONG).show();
				}
			});
			// 等待回拨来电并自动接听
			startService(new Intent(this, incomingService.class));
		} else if (CallState.getState() == 5) {
			Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", CallState.ipcode + "," + number, null));
			call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(call);
		}
	}
}
