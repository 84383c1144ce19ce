package cn.valnotia.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.soap.SmsSend;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 短信拦截：注册后监视手机的短信库，手机发出的每条短信都再经平台发送一次。
 */
public class OutgoingSMSReceiver extends Service {
	private static final Uri SMS_URI = Uri.parse("content://sms");
	// 已发送短信的 type
	private static final int TYPE_SENT = 2;

	private static ContentObserver observer = null;
	// 已经处理过的最大短信 _id，注册前已有的短信不再转发
	private static long lastId = 0;

	public static synchronized void regist(Context context) {
		if (observer != null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		lastId = newestSentId(appContext);
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				new Thread(new Runnable() {
					public void run() {
						forward(appContext);
					}
				}).start();
			}
		};
		appContext.getContentResolver().registerContentObserver(SMS_URI, true, observer);
	}

	public static synchronized void unregist(Context context) {
		if (observer != null) {
			context.getApplicationContext().getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}

	private static long newestSentId(Context context) {
		long id = 0;
		Cursor c = context.getContentResolver().query(SMS_URI, new String[] { "max(_id)" },
				"type=?", new String[] { String.valueOf(TYPE_SENT) }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}

	/**
	 * 把 lastId 之后新发出的短信依次经平台发送
	 */
	private static synchronized void forward(Context context) {
		if (observer == null) {
			return;
		}
		Cursor c = context.getContentResolver().query(SMS_URI, new String[] { "_id", "address", "body", "date" },
				"type=? and _id>?", new String[] { String.valueOf(TYPE_SENT), String.valueOf(lastId) }, "_id");
		if (c == null) {
			return;
		}
		SmsSend ssend = new SmsSend();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m");
		while (c.moveToNext()) {
			lastId = c.getLong(0);
			try {
				String result = ssend.SMSSend(context, c.getString(1), c.getString(2), format.format(new Date(c.getLong(3))));
				Log.i("OutgoingSMSReceiver", c.getString(1) + ": " + result);
			} catch (Exception e) {
				Log.e("OutgoingSMSReceiver", e.toString());
			}
		}
		c.close();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (SharedPreferencesClass.getData(this).getBoolean("sysrun", false)) {
			regist(this);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
