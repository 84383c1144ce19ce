/*
 * Login screen that restores saved credentials and checkbox states from shared preferences, starts
 * the OutgoingSMSReceiver service, and signs in on a worker thread, either when the login button
 * is pressed or at once when the saved auto flag is set. The worker calls LoginSoap.Login and
 * splits the comma-separated reply. A negative first field posts message 1 so loginHandler shows
 * an error toast on the UI thread. Otherwise the worker saves the session, wipes both local
 * databases if the account changed, registers or unregisters the receiver, opens the SMS screen
 * and finishes. The update path downloads an APK to external storage on a thread, then posts back
 * to the UI thread to launch the installer.
 */
package cn.valnotia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valnotia.base.IntentOP;
import cn.valnotia.base.OutgoingSMSReceiver;
import cn.valnotia.base.Tools;
import cn.valnotia.db.DbAdater;
import cn.valnotia.db.SmsDBAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.soap.LoginSoap;
import cn.valnotia.update.Config;
import cn.valnotia.update.NetworkTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class CNCSmsPhoneActivity extends Activity {

	Button bt_login_login = null;
	CheckBox cb_login_auto = null;
	CheckBox cb_login_pws = null;
	DbAdater contactsManagerDbAdapter = null;

	private ProgressDialog proDialog;
	EditText et_login_name = null;
	EditText et_login_pws = null;

	/**
	 * Set in onCreate to the base context, so the worker thread can register or unregister the
	 * receiver without holding a view.
	 */
	public static Context context;

	/**
	 * Created with the activity on the UI thread, so runnables posted through it by down() run
	 * there.
	 */
	private Handler handler = new Handler();

	/**
	 * Message 1 means the server reply in strr began with a negative code; for example "-4002,..."
	 * splits to "-4002" and shows err_4002, while a negative code not listed here shows nothing.
	 * Message 2 is any connection or download failure.
	 */
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// strr is written by the worker before it sends message 1, so this reads that
				// login's reply.
				String[] strrs = strr.split(",");
				if (strrs.length >= 1) {
					if (strrs[0].equals("-4001")) {
						Tools.showERRToast(CNCSmsPhoneActivity.this, R.string.err_4001);
					} else if (strrs[0].equals("-4002")) {
						Tools.showERRToast(CNCSmsPhoneActivity.this, R.string.err_4002);
					} else if (strrs[0].equals("-4010")) {
						Tools.showERRToast(CNCSmsPhoneActivity.this, R.string.err_4010);
					} else if (strrs[0].equals("-4011")) {
						Tools.showERRToast(CNCSmsPhoneActivity.this, R.string.err_4011);
					} else if (strrs[0].equals("-4013")) {
						Tools.showERRToast(CNCSmsPhoneActivity.this, R.string.err_4013);
					}
				}
			}
			if (msg.what == 2) {
				Tools.showToast(CNCSmsPhoneActivity.this, getString(R.string.err_link));
			}

		};
	};

	private int newVerCode = 0; // 新版本号|
	private String newVerName = ""; // 新版本名称

	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.login_btn_login) {
				// The dialog can be cancelled, but the login thread still runs to the end and
				// dismisses it in its finally block.
				proDialog = ProgressDialog.show(CNCSmsPhoneActivity.this, "连接中..", "连接中..请稍后....", true, true);
				new Thread(new LoginFailureHandler()).start();

			}
		}

	};
	SmsDBAdater smsdb = null;
	/**
	 * Compared with the typed name after a successful login; a different name clears the SMS and
	 * contacts tables.
	 */
	String stroldname = ""; // 判断登陆的用户与上次的用户是否是一个
	String strr = ""; // 登陆返回内容

	public ProgressDialog pBar;

	private void doNewVersionUpdate() {
		// 版本升级提示
		Config.getVerCode(this);
		String verName = Config.getVerName(this);

		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		sb.append(", 是否更新?");
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(sb.toString())
		// 设置内容
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// pBar is only created here, and downFile shows it, so the download must
						// start from this button.
						pBar = new ProgressDialog(CNCSmsPhoneActivity.this);
						pBar.setTitle("正在下载");
						pBar.setMessage("请稍候...");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile("http://updates.example:8052/android/CNCSmsPhone.apk");

					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 关闭对话框
						dialog.dismiss();
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	// 读取服务器上的版本信息，读取成功即返回 true
	private boolean getServerVerCode() {
		// Becomes true once the content parses as a JSON array, even an empty one; any network or
		// parse exception is logged and leaves it false.
		boolean isNewer = false;
		String url = "http://updates.example:8052/android/ver.json";
		try {
			String versionJson = NetworkTool.getContent(url);
			JSONArray array = new JSONArray(versionJson);
			if (array.length() > 0) {
				array.getJSONObject(0);
			}
			isNewer = true;

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return isNewer;
	}

	/**
	 * Called from the download thread; posting moves the dialog cancel and the installer launch
	 * onto the UI thread.
	 */
	void down() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	void downFile(final String url) {
		pBar.show();
		new Thread() {

			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						// Fixed file name that update() reads back; each download overwrites it.
						File file = new File(Environment.getExternalStorageDirectory(), "CNCSmsPhone.apk");

						fileOutputStream = new FileOutputStream(file);
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						byte[] buf = new byte[1024];
						int ch;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
						}
						fileOutputStream.close();
						is.close();
					}
					down();
				}

				catch (Exception e) {
					e.printStackTrace();
					pBar.cancel();
					// Any failure in the request or the copy shows the same connection-error toast
					// used for login.
					loginHandler.sendEmptyMessage(2);
				}

			}

		}.start();
	}

	private static final String TAG = "Update";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginpage);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayoutlogon);
		// Integer division runs first: a height of 1280 gives 128 * 8 = 1024, and 1279 gives 127 *
		// 8 = 1016.
		ll.setMinimumHeight(height / 10 * 8);
		bt_login_login = (Button) findViewById(R.id.login_btn_login);
		bt_login_login.setOnClickListener(ocl);
		et_login_name = (EditText) findViewById(R.id.login_edit_account);
		et_login_pws = (EditText) findViewById(R.id.login_edit_pwd);
		cb_login_pws = (CheckBox) findViewById(R.id.login_cb_visible);
		cb_login_auto = (CheckBox) findViewById(R.id.login_cb_openvibra);
		cb_login_sys = (CheckBox) findViewById(R.id.login_sys);
		// On first run the keys are missing, so name and password default to empty and all flags
		// to false.
		SharedPreferences sp = SharedPreferencesClass.getData(this);
		stroldname = sp.getString("name", "");
		et_login_name.setText(stroldname);
		String pws = sp.getString("password", "");
		boolean auto = sp.getBoolean("auto", false);
		boolean rpws = sp.getBoolean("rpws", false);
		boolean sysrun = sp.getBoolean("sysrun", false);
		cb_login_pws.setChecked(rpws);
		cb_login_auto.setChecked(auto);
		cb_login_sys.setChecked(sysrun);
		context = this.getBaseContext(); // 得到上下文
		// The service is started on every creation, whether or not login succeeds.
		Intent startCNCsmsService = new Intent(context, OutgoingSMSReceiver.class);
		context.startService(startCNCsmsService);
		// The stored password is filled in only when remember-password was saved as true.
		if (rpws) {
			et_login_pws.setText(pws);
		} else {
			et_login_pws.setText("");
		}
		// Auto-login uses the restored name and, only if rpws is set, the restored password.
		if (auto) {
			proDialog = ProgressDialog.show(CNCSmsPhoneActivity.this, "自动连接中..", "连接中..请稍后....，更改登陆设置请按菜单键", true, true);
			new Thread(new LoginFailureHandler()).start();
		}
	}

	private CheckBox cb_login_sys;

	@Override
	protected void onStart() {
		super.onStart();
	}

	void update() {
		// ACTION_VIEW with the package-archive MIME type hands the downloaded file to the system
		// installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "CNCSmsPhone.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	class LoginFailureHandler implements Runnable {
		@Override
		public void run() {
			// 登陆代码;
			String name = et_login_name.getText().toString().trim();
			String password = et_login_pws.getText().toString().trim();
			try {

				// strr is assigned before any message is sent, so the handler always sees this
				// reply.
				strr = LoginSoap.Login(name, password);

				String[] strrs = strr.split(",");
				if (strrs.length >= 1) {
					// A leading minus marks an error code. Otherwise the first two fields are
					// saved as the session; for example "123,abc" saves 123 and abc.
					if (strrs[0].startsWith("-")) {
						loginHandler.sendEmptyMessage(1);
					} else {
						// 保存帐号密码，决定是否删除
						if (!stroldname.equals(name)) {
							// Runs only when the account differs from the last remembered name, so
							// the same user keeps local data.
							smsdb = new SmsDBAdater(CNCSmsPhoneActivity.this);
							smsdb.open();
							smsdb.DeleteAll();
							// 删除数据库所有信息
							contactsManagerDbAdapter = new DbAdater(CNCSmsPhoneActivity.this);
							contactsManagerDbAdapter.open();
							contactsManagerDbAdapter.DeleteAll();
						}

						// Stores the checkbox states as they are at login time, which the next
						// onCreate restores.
						SharedPreferencesClass.save(strrs[0], name, password, strrs[1], cb_login_auto.isChecked(),
								cb_login_pws.isChecked(), cb_login_sys.isChecked(),
								CNCSmsPhoneActivity.this);
						// The sysrun checkbox alone decides the receiver registration, through the
						// static context.
						if (cb_login_sys.isChecked()) {
							OutgoingSMSReceiver.regist(CNCSmsPhoneActivity.context);

						} else {
							OutgoingSMSReceiver.unregist(CNCSmsPhoneActivity.context);
						}

						// The SMS screen opens first, then finish removes the login screen from
						// the back stack.
						IntentOP.sendSMSIntent(CNCSmsPhoneActivity.this, "", "");
						finish();

					}
				}

			} catch (Exception e) {
				Log.e("222220", e.toString());
				// Every exception, including a failed SOAP call, is shown as a connection error;
				// the return still runs the finally block.
				loginHandler.sendEmptyMessage(2);
				return;
			} finally {
				// Runs on every path: it dismisses the progress dialog and closes and nulls only
				// the adapters opened in this attempt.
				proDialog.dismiss();
				// 在此处判断数据库是否打开，注意
				if (contactsManagerDbAdapter != null) {
					contactsManagerDbAdapter.close();
					contactsManagerDbAdapter = null;
				}
				if (smsdb != null) {
					smsdb.close();
					smsdb = null;
				}
			}
		}
	}
}
