/*
 * A screen for writing a text message and sending it to comma-separated mobile numbers, either
 * straight from the phone through SmsManager or through the SmsSend service. A single click
 * listener branches on view id. The service path runs LoginFailureHandler on a worker thread,
 * which posts a numbered message to loginHandler; the handler shows the outcome, may change
 * screen, and closes the progress dialog. Drafts move between screens through
 * SharedPreferencesClass: onCreate loads the saved link into the fields and then clears it, and
 * the screens this one opens save it first.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.valnotia.adapter.MenuAdapter;
import cn.valnotia.base.PhoneAnasys;
import cn.valnotia.base.Tools;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.dialog.TimeSelect;
import cn.valnotia.menu.CustomMenu;
import cn.valnotia.menu.CustomMenuItem;
import cn.valnotia.soap.LoginSoap;
import cn.valnotia.soap.SmsSend;

import com.cyrivik.vpad.R;
import com.quasaren.view.ContactListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 短信发送
 */
public class SendsmsMain extends Activity implements
		CustomMenu.OnMenuItemSelectedListener {

	/**
	 * Request code for the ContactListView screen. onActivityResult matches on it to take back the
	 * chosen numbers.
	 */
	private static final int CONTACT_REQUEST_CODE = 0x02;
	Button bt_ssms_clear = null;
	Button bt_ssms_contact = null;
	Button bt_ssms_contactp = null;
	Button bt_ssms_psend = null;
	Button bt_ssms_send = null;
	AlertDialog.Builder builder = null;
	CheckBox cb_ssms_timecb = null;
	private CustomMenu mMenu;
	private String wNumberStr;
	/**
	 * Raw reply from SmsSend, written on the worker thread. The handler reads only its first
	 * comma-separated field, as a result code, for message 1.
	 */
	String errMsg = "";
	/**
	 * Rejected numbers, each followed by a comma. It is only reset in the handler for message 4,
	 * after they have been saved.
	 */
	String errPhonenumber = "";

	EditText et_ssms_account = null;
	// 短信的内容实体 窗口
	EditText et_ssms_msg = null;
	LayoutInflater inflater = null;
	ArrayList<HashMap<String, String>> listData = null;
	/**
	 * Built with the no-argument constructor during field initialisation, so it runs on the thread
	 * that creates the activity. Codes are: 1 service reply, 2 no usable number, 3 service
	 * failure, 4 invalid numbers, 5 keyword hit.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A reply such as "-4003,..." gives info[0] "-4003" and the err_4003 toast. A
				// reply without a comma is compared whole.
				String[] info = errMsg.split(",");
				if (info[0].equals("-4001")) {
					Tools.showERRToast(SendsmsMain.this, R.string.err_4001);

				} else if (info[0].equals("-4002")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4002);
				} else if (info[0].equals("-4010")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4010);
				} else if (info[0].equals("-4011")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4011);
				} else if (info[0].equals("-4013")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4013);
				} else if (info[0].equals("-4003")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4003);
				} else if (info[0].equals("-4004")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4004);
				} else if (info[0].equals("-4005")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4005);
				} else if (info[0].equals("-4006")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4006);
				} else if (info[0].equals("-4007")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4007);
				} else if (info[0].equals("-4008")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4008);
				} else if (info[0].equals("-4009")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4009);
				} else if (info[0].equals("-4012")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4012);
				} else if (info[0].equals("-4014")) {
					Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_4014);
				} else {
					Tools.showToast(SendsmsMain.this, "发送成功");
				}
			}
			if (msg.what == 2) {
				Tools.showToast(SendsmsMain.this,
						"请输入手机号码，每个号码以‘,’隔开");
			}
			if (msg.what == 3) {
				Tools.showERRToast(SendsmsMain.this, cn.valnotia.R.string.err_link);
			}
			if (msg.what == 4) {
				String strMsg = et_ssms_msg.getText().toString().trim();
				// Stores the bad numbers, the good ones and the text so another screen can show
				// them. onCreate joins the first two back into the number field when this screen
				// reopens.
				SharedPreferencesClass.saveLink(errPhonenumber,
						realPhonenumber, strMsg, SendsmsMain.this);
				errPhonenumber = "";
				Intent intent = new Intent();
				intent.setClass(SendsmsMain.this, ErrPhoneNumbers.class);
				startActivity(intent);
				finish();
			}
			if (msg.what == 5) {
				Tools.showToast(SendsmsMain.this,
						"短信内容中有以下关键词：" + strKeyWord);

			}
			// Runs for every code. The worker that posts these messages is started only after
			// proDialog has been created in the charge-preview branch.
			proDialog.dismiss();
		}
	};
	/**
	 * Turns the raw number field into the comma-separated list that both sending paths check by
	 * length.
	 */
	final PhoneAnasys pa = new PhoneAnasys();
	// 短信发送提示
	private ProgressDialog proDialog;
	String realPhonenumber = "";
	// 短信发送
	final SmsSend ssend = new SmsSend();
	// 短信设置的监听事件
	View.OnClickListener ssms_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Checking the box opens the time dialog. Confirm writes the chosen time into the
			// checkbox text, which getTime sends as the schedule. Cancel unchecks the box so the
			// current time is used.
			if (v.getId() == cn.valnotia.R.id.ssms_timecb) {
				// 选中
				if (cb_ssms_timecb.isChecked()) {
					builder = ts.paramDialog_Layout(SendsmsMain.this, inflater);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									cb_ssms_timecb.setText(ts.getStrmsg());
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									cb_ssms_timecb.setText("");
									cb_ssms_timecb.setChecked(false);
								}
							});
					builder.show();
				}
			} else {
				if (v.getId() == cn.valnotia.R.id.ssms_contactp) {
					// 预览
					Intent cp=new Intent();
					Intent intent = new Intent();
					intent.setClass(SendsmsMain.this, ContactListView.class);
					Bundle bundle=new Bundle();
					// The untrimmed field text is passed to the contact list. The numbers that
					// come back are handled in onActivityResult.
					wNumberStr=et_ssms_account.getText().toString();
					bundle.putString("wNumberStr", wNumberStr);
					intent.putExtras(bundle);
					startActivityForResult(intent, CONTACT_REQUEST_CODE);
				}
				if (v.getId() == cn.valnotia.R.id.ssms_contact) {
					String pnumber = et_ssms_account.getText().toString()
							.trim();
					// Anything shorter than 11 characters cannot hold one full mobile number. For
					// example, "1380000000" (10 characters) gets the hint toast and the screen
					// stays.
					if (pnumber.length() <= 10) {
						Tools.showToast(SendsmsMain.this,
								"请输入手机号码，每个号码以‘,’隔开");
						return;
					}
					String strMsg = et_ssms_msg.getText().toString().trim();
					// An empty first entry means no numbers are flagged as bad. The numbers and
					// text are then available to the next screen through getLink.
					SharedPreferencesClass.saveLink("", pnumber, strMsg,
							SendsmsMain.this);
					Intent intent = new Intent();
					intent.setClass(SendsmsMain.this, QueryPhone.class);
					startActivity(intent);
					finish();
				}

			}
			// 发送
			if (v.getId() == cn.valnotia.R.id.ssms_send) {
				// 是否通过手机短信发送

				AlertDialog.Builder builder = new AlertDialog.Builder(
						SendsmsMain.this);
				builder.setTitle("提示");
				builder.setMessage("确定要通过手机发送么？？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String phonenumberStr = et_ssms_account
										.getText().toString().trim();
								// 解析手机号码
								String resultNumber = pa
										.ansysPhonenumber(phonenumberStr);
								// This path skips the prefix check and keyword query of the
								// service path. Only the length of the parsed list is tested.
								if (resultNumber.length() < 11) {
									Tools.showToast(SendsmsMain.this,
											"请输入手机号码，每个号码以‘,’隔开");

								} else {
									String content = et_ssms_msg.getText()
											.toString().trim();
									sendSMS(resultNumber, content);
									dialog.dismiss();
								}
							}

						});
				builder.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.show();

			}
			// 计费
			if (v.getId() == cn.valnotia.R.id.ssms_psend) {
				String strMsg = et_ssms_msg.getText().toString().trim();
				// Counts characters of the trimmed text, not SMS parts. For example, "你好 abc"
				// shows 6.
				int cont = strMsg.length();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SendsmsMain.this); // 创建一个builder对象并且将参数做为一个对象传递给builde
				builder.setTitle("提示"); // builder对象有一个方法setTitle可以设置创建的一个提示框的标题的显示信息
				builder.setMessage("短信内容共计" + cont + "个字！"); // 设置创建的一个提示框的提示信息
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 创建一个按钮确定
									public void onClick(DialogInterface dialog,
											int which) {
										// 显示进度条
										proDialog = ProgressDialog.show(
												SendsmsMain.this,
												"短信发送中..", "短信发送中..请稍后....",
												true, true);
										new Thread(new LoginFailureHandler())
												.start();
										dialog.dismiss();

									}
								});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() { // 创建一个按钮取消
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

				builder.show();
			}
			// 清空当前信息
			if (v.getId() == cn.valnotia.R.id.ssms_clear) {
				clear();
			} else if (v.getId() == cn.valnotia.R.id.ssms_timecb) {
				// A click on the checkbox blanks the schedule text; that dialog's confirm button
				// runs later and fills it again.
				cb_ssms_timecb.setText("");
			}

		}
	};
	/**
	 * Keywords found by the service query, shown by message 5.
	 */
	String strKeyWord = "";
	/**
	 * Keeps the time picked in the dialog. getStrmsg is read when the user confirms.
	 */
	TimeSelect ts = new TimeSelect();

	/**
	 * Resets both fields and the schedule. With the box unchecked, getTime falls back to the
	 * current time.
	 */
	private void clear() {
		et_ssms_msg.setText("");
		et_ssms_account.setText("");
		menuChoose(true);
		cb_ssms_timecb.setChecked(false);
		cb_ssms_timecb.setText("");
	}

	/**
	 * Toggles the custom menu, anchored on the screen's root layout. It is called from the MENU
	 * key.
	 */
	private void doMenu() {
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(cn.valnotia.R.id.layout_ssms));
		}
	}

	// 时间参数
	private String getTime() {
		// When checked, returns the checkbox text as it is; that is empty if the box was clicked
		// but the dialog was cancelled. Otherwise it builds the current time without zero padding:
		// Calendar months start at 0, hence +1, and hour 9 minute 7 gives "9:7".
		String strReturn = "";
		if (cb_ssms_timecb.isChecked()) {
			strReturn = cb_ssms_timecb.getText().toString();
		} else {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minutes = c.get(Calendar.MINUTE);
			strReturn = year + "-" + month + "-" + day + " " + hour + ":"
					+ minutes;
		}
		return strReturn;
	}

	/**
	 * 菜单选择
	 * 
	 * @param visible
	 */
	private void menuChoose(boolean visible) {
		// Only clear calls this, with true, so the checkbox is made visible again.
		if (!visible) {
			cb_ssms_timecb.setVisibility(View.GONE);
		} else {
			cb_ssms_timecb.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends directly through the phone's radio. Both PendingIntents use request code 0 and flags
	 * 0, and the outcome arrives as broadcasts caught by the two receivers registered here.
	 */
	private void sendSMS(String toPhoneNumber, String smsMessage) {
		SmsManager sms = SmsManager.getDefault();
		Intent nit = new Intent("SENT_SMS_ACTION");
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, nit, 0);

		Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliverIntent, 0);

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Other result codes, such as no service, produce no toast.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), "SMS sent success actions",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(),
							"SMS generic failure actions", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(),
							"SMS radio off failure actions", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(),
							"SMS null PDU failure actions", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter("SENT_SMS_ACTION"));

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Toast.makeText(getBaseContext(), "SMS delivered actions",
						Toast.LENGTH_SHORT).show();
			}
		}, new IntentFilter("DELIVERED_SMS_ACTION"));
		// String.split drops trailing empty strings, so a list ending in a comma yields no blank
		// number.
		String[] phonenumbers = toPhoneNumber.trim().split(",");
		// 发送正文信息
		int length = phonenumbers.length;
		for (int i = 0; i < length; i++) {
			// 70 characters is the single-part limit for UCS-2 text. Longer text is cut by
			// divideMessage, and each part is sent with the same sent and delivery intents.
			if (smsMessage.length() <= 70) {
				sms.sendTextMessage(phonenumbers[i], null, smsMessage, pi,
						deliverPI);
			} else {
				ArrayList<String> msgs = sms.divideMessage(smsMessage);
				for (String msg : msgs) {
					sms.sendTextMessage(phonenumbers[i], null, msg, pi,
							deliverPI);
				}
			}
		}
	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// Ids 2 to 5 replace this screen. Id 6 opens settings without finish, so Back returns
		// here.
		if (selection.getId() == 2) {
			Intent intent = new Intent();
			intent.setClass(SendsmsMain.this, HandSendSMSMain.class);
			startActivity(intent);
			finish();

		}
		if (selection.getId() == 3) {
			Intent intent = new Intent();
			intent.setClass(SendsmsMain.this, ReviceSMSMain.class);
			startActivity(intent);
			finish();

		}
		if (selection.getId() == 4) {
			Intent intent = new Intent();
			intent.setClass(SendsmsMain.this, ContactsManager.class);
			startActivity(intent);
			finish();

		}
		if (selection.getId() == 5) {
			Intent intent = new Intent();
			intent.setClass(SendsmsMain.this, UsMsgMain.class);
			startActivity(intent);
			finish();

		}
		if (selection.getId() == 6) {
			Intent intent = new Intent();
			intent.setClass(SendsmsMain.this, SystemSettingActiviy.class);
			startActivity(intent);

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CONTACT_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The contact list returns its selection under "numberStr". Over 10 characters, it
				// is also saved with the draft text currently stored in the link.
				Bundle extras = data.getExtras();
				String strNumber = null;
				if (extras != null) {
					strNumber = extras.getString("numberStr");
				}
				if(strNumber.length() > 10)
					SharedPreferencesClass.saveLink("", strNumber ,SharedPreferencesClass.getLink(SendsmsMain.this)[2],SendsmsMain.this);
				et_ssms_account.setText(strNumber);
			}
			break;

		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化界面视图

		setContentView(cn.valnotia.R.layout.sendsms_main);
		inflater = LayoutInflater.from(this);
		// The window title shows whatever GetBalance returns.
		this.setTitle(LoginSoap.GetBalance(this));
		mMenu = new CustomMenu(this, this, inflater);
		MenuAdapter.loadMenuItems(mMenu, 1);

		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// 短信内容
		et_ssms_msg = (EditText) findViewById(cn.valnotia.R.id.ssms_msgs);
		// The message box takes 60% of the screen height, for example 480 px on an 800 px screen,
		// and the full width.
		et_ssms_msg.setHeight(height * 6 / 10);
		et_ssms_msg.setWidth(width);

		// 发送账号
		et_ssms_account = (EditText) findViewById(cn.valnotia.R.id.ssms_account);
		// 发送预览
		bt_ssms_contactp = (Button) findViewById(cn.valnotia.R.id.ssms_contactp);
		// 发送列表
		bt_ssms_contact = (Button) findViewById(cn.valnotia.R.id.ssms_contact);
		// 发送
		bt_ssms_send = (Button) findViewById(cn.valnotia.R.id.ssms_send);
		// 清空
		bt_ssms_clear = (Button) findViewById(cn.valnotia.R.id.ssms_clear);
		// 计费
		bt_ssms_psend = (Button) findViewById(cn.valnotia.R.id.ssms_psend);

		// 设置定时时间
		cb_ssms_timecb = (CheckBox) findViewById(cn.valnotia.R.id.ssms_timecb);
		bt_ssms_contactp.setOnClickListener(ssms_Listener);
		bt_ssms_contact.setOnClickListener(ssms_Listener);
		bt_ssms_send.setOnClickListener(ssms_Listener);
		bt_ssms_psend.setOnClickListener(ssms_Listener);
		bt_ssms_clear.setOnClickListener(ssms_Listener);
		cb_ssms_timecb.setOnClickListener(ssms_Listener);

		// Restores a draft saved by another screen, or by this one before it finished. The first
		// two entries are joined into the number field.
		String[] link = SharedPreferencesClass.getLink(this);

		et_ssms_account.setText(link[0] + link[1]);
		et_ssms_msg.setText(link[2]);

		// Cleared right after reading, so a later visit starts empty unless a screen saves again.
		SharedPreferencesClass.saveLink("", "", "", SendsmsMain.this);

	}

	// 按键处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU and BACK are consumed. BACK asks before finishing instead of closing straight away.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SendsmsMain.this); // 创建一个builder对象并且将参数做为一个对象传递给builde
			builder.setTitle("提示"); // builder对象有一个方法setTitle可以设置创建的一个提示框的标题的显示信息
			builder.setMessage("确定要退出程序?"); // 设置创建的一个提示框的提示信息
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 创建一个按钮确定
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() { // 创建一个按钮取消
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});

			builder.show();

		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Worker for the service path. It parses the numbers, checks each one, queries keywords, then
	 * sends. Each return path posts exactly one message to loginHandler.
	 */
	class LoginFailureHandler implements Runnable {
		public void run() {

			// 读取手机号码; numbers accepted by an earlier run are not kept
			realPhonenumber = "";
			String phonenumberStr = et_ssms_account.getText().toString().trim();
			// 解析手机号码
			String resultNumber = pa.ansysPhonenumber(phonenumberStr);
			if (resultNumber.length() < 11) {
				loginHandler.sendEmptyMessage(2);
				return;
			}
			String[] phonenumbers = resultNumber.split(",");
			int i = 0;
			// Every number is checked: bad ones collect in errPhonenumber and valid ones in
			// realPhonenumber, each with a trailing comma. Any bad one posts message 4 and nothing
			// is sent.
			while (i < phonenumbers.length && phonenumbers.length > 0) {
				// The whole string must be 11 digits with an allowed prefix. For example,
				// "13812345678" passes, while "15412345678" (4 not allowed after 15) and
				// "1381234567" (10 digits) fail.
				Pattern p = Pattern
						.compile("(13[0-9]|15[012356789]|18[0236789]|14[57])[0-9]{8}");

				if (phonenumbers[i].length() >= 11
						&& p.matcher(phonenumbers[i]).matches()) {
					realPhonenumber += phonenumbers[i] + ",";
					i++;
					continue;
				}
				// 错误号码记录后，检查完所有号码即跳转到错误号码界面
				errPhonenumber += phonenumbers[i] + ",";
				i++;
			}
			if (errPhonenumber.length() > 0) {
				loginHandler.sendEmptyMessage(4);
				return;
			}

			// 1.读取消息内容
			String content = et_ssms_msg.getText().toString().trim();
			// 2.判断是否短信里面有关键
			try {
				strKeyWord = ssend.QueryKeys(SendsmsMain.this, "1", content);
				// Only the literal "anyType{}" means no keyword. Any other reply stops the send
				// with message 5, and a null reply throws and becomes message 3.
				if (!strKeyWord.equals("anyType{}")) {
					loginHandler.sendEmptyMessage(5);
					return;
				}
			} catch (Exception e) {
				loginHandler.sendEmptyMessage(3);
				return;
			}

			try {
				// 判断定时时间
				String time = getTime();
				// The count comes from the parsed list, all of it valid by this point. For
				// example, 100 numbers use SMSSend and 101 use SMSMultiSend.
				if (phonenumbers.length <= 100) {
					errMsg = ssend.SMSSend(SendsmsMain.this, resultNumber,
							content, time);

				} else {
					errMsg = ssend.SMSMultiSend(SendsmsMain.this, resultNumber,
							content, time);
				}
				// Message 1 lets the handler turn the code in errMsg into a toast.
				loginHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				// 异常错误
				loginHandler.sendEmptyMessage(3);
			}

		}

	}

}
