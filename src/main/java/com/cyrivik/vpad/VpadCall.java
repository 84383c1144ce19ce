/*
 * Settings screen for the dialing mode: it loads per-card-type user numbers and access codes from
 * the "MyPrefsFile" preferences into CallState, lets the user pick a card type (spinner) and one
 * of three modes (radio group), and writes every change back to those same preferences. The mode
 * is stored as an index into states, and testReceiver reads the same "stateindex" key each time a
 * call is placed. After lastDate has passed, the screen clears the user and code and forces index
 * 2. A status notification shows the current mode and card type, and three buttons ask the
 * selected host for a balance page, a recharge page or a new access code.
 */
package com.cyrivik.vpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.valnotia.CNCSmsPhoneActivity;

import java.util.Date;
import java.util.Formatter;

public class VpadCall extends Activity {

	/**
	 * Query-string template with two %s slots; it is appended to one of hosts to form
	 * CallState.host.
	 */
	public static final String addtohost = "/icpApi/webCallApi.php?callno=%s&calltono=%s";
	public RadioGroup mRadioGroup1;
	/**
	 * Mode values picked by stateindex: index 0 gives 0, index 1 gives 5 and index 2 gives 4. The
	 * arrays radios, icons and msgs use the same index, so all four must keep the same length.
	 */
	public static final int[] states = { 0, 5, 4 };
	public static final int[] radios = { R.id.radio1, R.id.radio2, R.id.radio3 };
	public static final int[] icons = { R.drawable.back1, R.drawable.back2,
			R.drawable.back3 };
	public static final int[] msgs = { R.string.radiobutton_1,
			R.string.radiobutton_2, R.string.radiobutton_3 };
	/**
	 * Card type labels shown in the spinner; cardindex indexes this array and also hosts, users
	 * and ipcodes, so each of them holds three entries.
	 */
	private static final String[] cardtype = { "G0", "G1", "G2" };
	public static final String[] hosts = { "http://host1.example",
			"http://host2.example", "http://host3.example" };
	private static int stateindex;
	public static int cardindex;
	public String[] users;
	/**
	 * One access code per card type; onCreate replaces it with the stored comma-joined list.
	 */
	public String[] ipcodes = { "", "", "" };
	private static EditText edittext;
	private SharedPreferences settings;
	private NotificationManager mNM;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	public ToggleButton runButton;
	TextView dumpLogResult;

	public static final String PREFS_NAME = "MyPrefsFile";
	private static final String LOG_TAG = "PhoneIntent";
	PowerManager.WakeLock wakeLock;
	// 到期时间
	private Date lastDate = new Date(Date.parse("2040/12/30"));

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The default ",," splits into three empty strings, one slot per card type, because
		// TextUtils.split keeps empty entries.
		users = TextUtils.split(settings.getString("users", ",,"), ",");
		ipcodes = TextUtils.split(settings.getString("ipcodes", ",,"), ",");
		// A stored cardindex outside 0..2 would throw on hosts[cardindex] on the next line.
		cardindex = settings.getInt("cardindex", 0);
		CallState.host = hosts[cardindex] + addtohost;
		CallState.user = settings.getString("user", "13000000000");
		CallState.ipcode = settings.getString("ipcode", "883");
		stateindex = settings.getInt("stateindex", 0);

		Date curDate = new Date(System.currentTimeMillis()); // 获取现在时间

		// Once lastDate has passed, the user and code are cleared and index 2 (state 4) is forced;
		// testReceiver lets calls through untouched in state 4.
		if (curDate.after(lastDate)) {
			new AlertDialog.Builder(this)

			.setTitle("到期提示！").setMessage("请联系 发放人").show();
			CallState.user = "";
			CallState.ipcode = "";
			stateindex = 2;
		}

		// Published before the layout is built, so the stored mode takes effect even if the user
		// changes nothing.
		CallState.setState(states[stateindex]);

		setContentView(R.layout.main);

		edittext = (EditText) this.findViewById(R.id.edittext);
		edittext.setText(CallState.user);
		edittext.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Every edit saves the whole set at once: the field text goes into the users slot
				// of the current card, and host and ipcode are rebuilt for that card, so CallState
				// always matches the selected card.
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				CallState.user = edittext.getText().toString();
				CallState.ipcode = ipcodes[cardindex];
				CallState.host = hosts[cardindex] + addtohost;
				users[cardindex] = CallState.user;
				editor.putString("users", TextUtils.join(",", users));
				editor.putInt("cardindex", cardindex);
				editor.putString("user", CallState.user);
				editor.putString("ipcode", CallState.ipcode);
				editor.commit();
				Log.i(LOG_TAG, TextUtils.join(",", users));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(LOG_TAG + "onChanged", TextUtils.join(",", users));
			}

		});

		spinner = (Spinner) findViewById(R.id.spinner);

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cardtype);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// 设置默认值
		spinner.setSelection(cardindex);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// 表示选项选中时调用该方法，parent：该方法的view， view：当前选中的项，position：为从0开始选中的序号，id:表示选中的行号

			public void onItemSelected(AdapterView parent, View view,
					int position, long id) {

				// cardindex must change before setText, because setText fires the text watcher,
				// which writes the field into users[cardindex] and persists cardindex; in the
				// other order the new card's number would overwrite the old card's slot.
				cardindex = position;
				edittext.setText(users[position]);
				parent.setVisibility(View.VISIBLE);
				// Refreshes the notification so its text shows the newly chosen card type.
				showNotification(stateindex);

			}

			public void onNothingSelected(AdapterView parent) {

			}

		});

		dumpLogResult = (TextView) findViewById(R.id.dump_log_result);

		mRadioGroup1 = (RadioGroup) findViewById(R.id.radiogroup);
		// The stored radio is checked before the listener is attached, so this call persists
		// nothing.
		mRadioGroup1.check(radios[stateindex]);
		showNotification(stateindex);

		mRadioGroup1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = -1;

				if (checkedId == R.id.radio1) {
					index = 0;
				} else if (checkedId == R.id.radio2) {
					// Mode index 1 needs an access code; without one the group is pushed to
					// radio3.
					if (CallState.ipcode.length() < 1) {
						Toast.makeText(VpadCall.this, "请在A模式下进行系统更新！！",
								Toast.LENGTH_SHORT).show();
						// check fires this listener again for radio3, which saves index 2 and
						// updates the notification; this outer call then does the same with index
						// 2.
						group.check(R.id.radio3);
						index = 2;

					} else {
						index = 1;
					}
				} else if (checkedId == R.id.radio3) {
					index = 2;
				}
				// Committed so that testReceiver, which reads stateindex from preferences on each
				// outgoing call, sees the new mode.
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("stateindex", index);

				stateindex = index;
				editor.commit();

				CallState.setState(states[index]);
				showNotification(index);

			}
		});

		Button button = (Button) findViewById(R.id.save);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});

		Button sms = (Button) findViewById(R.id.sms);
		sms.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent setIntent = new Intent();
				setIntent.setClass(VpadCall.this,
						CNCSmsPhoneActivity.class);
				startActivity(setIntent);

				finish();
			}
		});
		
		findViewById(R.id.yuer).setOnClickListener(new OnClickListener() {
			public void onClick(View src) {
				Formatter sb = new Formatter();
				// Builds the balance URL for the selected host and the current user, then opens it
				// in the stock browser activity, which is named explicitly.
				sb.format(hosts[cardindex] + "/icpApi/webCallApi.php?callid=%s&fun=getBalance", CallState.user);
				Intent it = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
				it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				startActivity(it);
				Log.e("OutGoingurl", "url is " + sb);
			}
		});
		
		findViewById(R.id.chongzhi).setOnClickListener(new OnClickListener() {
			public void onClick(View src) {
				Formatter sb = new Formatter();
				// Same as the balance button, but for the recharge page.
				sb.format(hosts[cardindex] + "/icpApi/webCallApi.php?callid=%s&fun=cardRecharge", CallState.user);
				Intent it = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
				it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				startActivity(it);
				Log.e("OutGoingurl", "url is " + sb);
			}
		});


		findViewById(R.id.huoqu).setOnClickListener(new OnClickListener() {
			public void onClick(View src) {
				Formatter sb = new Formatter();
				sb.format(hosts[cardindex] + "/icpApi/webCallApi.php?callid=%s&fun=getAccessno", CallState.user);
				// The reply becomes the new access code only when it begins with a digit; any
				// other text is shown to the user as it is.
				String re =CallState.geturlDate(sb.toString());
				if (!Character.isDigit(re.charAt(0)))
				{
					show("G话通参数",re);
				}
				else
				{
				// The code is stored both as the active ipcode and in the slot for the current
				// card, so switching cards later restores it through the text watcher.
				CallState.ipcode = re;
				SharedPreferences.Editor editor = settings.edit();          
				editor.putString("ipcode", CallState.ipcode);
				ipcodes[cardindex] = CallState.ipcode;
				editor.putString("ipcodes", TextUtils.join(",",ipcodes));
				editor.commit();
				show("G话通参数","获取更新成功！");
				Log.e("OutGoingurl", "url is " + sb);
				}
			}
		});
		
	}

	/**
	 * Shows a simple dialog whose single confirm button only dismisses it.
	 */
	public void show(String title, String info) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(title)
				.setMessage(info)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create().show();
	}

	private String savesetting() {
		return null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Runs the same expiry check as onCreate, then saves whatever is in the number field for the
	 * current card, so edits survive leaving the screen.
	 */
	protected void onPause() {
		Date curDate = new Date(System.currentTimeMillis()); // 获取现在时间


		SharedPreferences.Editor editor = settings.edit();
		if (curDate.after(lastDate)) {
			CallState.user = "";
			CallState.ipcode = "";
			// Only the stored stateindex is forced here; the radio group on screen is not changed.
			editor.putInt("stateindex", 2);
			CallState applicationContext = ((CallState) getApplicationContext());
			CallState.setState(states[2]);
		}
		editor.putString("user", edittext.getText().toString());
		CallState.user = edittext.getText().toString();
		users[cardindex] = CallState.user;
		editor.putString("users", TextUtils.join(",", users));

		editor.commit();
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The msgs string ids double as notification ids; all three are cancelled first so that only
	 * the current mode's notification shows. Example: mode index 1 with card 2 shows the msgs[1]
	 * text followed by "-G2", with icons[1].
	 */
	private void showNotification(int msgID) {
		mNM.cancel(msgs[0]);
		mNM.cancel(msgs[1]);
		mNM.cancel(msgs[2]);

		CharSequence text = getText(msgs[msgID]) + "-" + cardtype[cardindex];

		Notification notification = new Notification(icons[msgID], text,
				System.currentTimeMillis());
		// Tapping the notification reopens this activity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, VpadCall.class), 0);
		notification.setLatestEventInfo(this,
				getText(R.string.service_start_arguments_label), text,
				contentIntent);
		mNM.notify(msgs[msgID], notification);

	}

	/**
	 * Sends a broadcast whose action is filter, carrying one int extra under sKey.
	 */
	private void sendBroad(String filter, String sKey, int nValue) {
		Intent i = new Intent(filter);
		i.putExtra(sKey, nValue);
		sendBroadcast(i);
	}

	/**
	 * Any lock already held through this field is released before a new partial lock is taken, so
	 * the field holds at most one; a partial lock keeps the CPU running while the screen is off.
	 */
	private void acquireWakeLock() {

		if (null != wakeLock) {
			wakeLock.release();
		}

		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"wakelock.example.wuliu"); // 获取唤醒锁对象

		if (wakeLock != null) {
			wakeLock.acquire(); // 申请唤醒锁
			Log.e("start process after wl.acquire():", "Wakelock  is lock");
			// With reference counting off, one release call frees the lock however many times it
			// was acquired.
			wakeLock.setReferenceCounted(false);
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Registers mReceiver so that every screen-off event renews the wake lock.
	 */
	private void registerIntentReceivers() {

		Log.e("register ", "***registerIntentReceivers");

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_OFF); // 关闭屏幕
		registerReceiver(mReceiver, filter); // 注册

	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Releasing and then acquiring replaces the lock each time the screen turns off.
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				Log.e("start process:", "Wakelock  is lock");
				releaseWakeLock();
				acquireWakeLock();
			}
		}
	};
	
}
