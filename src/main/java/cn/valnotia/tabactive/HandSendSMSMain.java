/*
 * Shows the locally stored history of sent messages in a list and lets the user narrow it by date,
 * resend a message, or forward its text to the compose screen. In onCreate the database is opened,
 * the full history is loaded into the adapter, and the checkbox and the query button both get the
 * listener bPop, which turns the checkbox label into a condition through TimeAnasys and reloads
 * the list. A long press opens a context menu handled by onContextItemSelected. The menu key
 * toggles a CustomMenu whose selections switch to other screens. The database is closed in
 * onDestroy.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.adapter.MenuAdapter;
import cn.valnotia.adapter.SMSItemAdapter;
import cn.valnotia.base.TimeAnasys;
import cn.valnotia.base.Tools;
import cn.valnotia.db.SmsDBAdater;
import cn.valnotia.dialog.DateSelect;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.menu.CustomMenu;
import cn.valnotia.menu.CustomMenuItem;
import cn.valnotia.model.SmsItem;
import cn.valnotia.soap.ExpressionsSoap;
import cn.valnotia.soap.LoginSoap;
import cn.valnotia.soap.SmsSend;

import java.util.List;

/**
 * Implementing the CustomMenu listener lets the menu built in onCreate, with this activity passed
 * as its listener, call back into MenuItemSelectedEvent.
 */
public class HandSendSMSMain extends Activity implements CustomMenu.OnMenuItemSelectedListener{

	private CustomMenu mMenu;
	
	//页面中的时间复选框和查询按钮
	View.OnClickListener bPop = new View.OnClickListener(){
		// Both the date checkbox and the query button share this listener, and the query at the
		// end of it runs for a click on either one.
		public void onClick(View v){
			
			// 打开时间选择窗口
			if (v.getId() == R.id.timecb) {

				// An unchecked box gets its default label back before the dialog opens.
				if (!cb.isChecked()) {
					cb.setText("指定日期（默认查询全部的短信）");
				}
				// 显示 时间 选择对话框
				builder = ds.paramDialog_Layout(HandSendSMSMain.this, inflater);
				// Confirming the dialog copies the date text from DateSelect into the checkbox
				// label, and that label is what getSqlByTime later parses.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cb.setText(ds.getStrmsg());
							}
						});
				builder.show();
			}

			// 条件查询
			if (v.getId() == R.id.sms_query_btn) {
			}

			// The query uses the label as it is at click time, so a date confirmed in the dialog
			// only takes effect on the next click.
			String condition = null;
			try {
				condition = ta
						.getSqlByTime(cb.getText().toString().trim());
				list = smsdb.getHistorySMSByCondition(condition);
				myAdapter.ReSetListView(list);

			} catch (Exception e) {
				e.printStackTrace();
				// If the label cannot be turned into a condition, or the query throws, the label
				// is reset and the list keeps its previous rows.
				cb.setText("指定日期（默认查询今天的短信）");
			}
		}
	};
	
	//页面中的控件
	Button bt_rsms_query = null;
	AlertDialog.Builder  builder = null;
	CheckBox cb = null;		//时间查询
	DateSelect ds = new DateSelect();	//日期选择对话框
	LayoutInflater inflater = null;

	List<SmsItem> list = null;		//查询到的短信集合
	ListView mListView = null;
	SMSItemAdapter myAdapter = null;
	SmsDBAdater smsdb = null;
	SmsSend ssend = new SmsSend();
	final TimeAnasys ta = new TimeAnasys();

	/*
	 * 调用装载菜单的方法
	 */
	private void doMenu() {
		// The same key press shows the menu when it is hidden and hides it when it is shown,
		// anchored to the nomollayout view.
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.nomollayout)); // 显示自定义菜单
		}
	}

	/*
	 * 按下菜单项触发的事件
	 */
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// Ids 1, 3, 4 and 5 replace this screen with another one by finishing it.
		if (selection.getId() == 1) {
			Intent new_sendmsg = new Intent();
			new_sendmsg.setClass(HandSendSMSMain.this, SendsmsMain.class);
			startActivity(new_sendmsg);
			HandSendSMSMain.this.finish();
		}
		if (selection.getId() == 3) {
			Intent new_sendmsg = new Intent();
			new_sendmsg.setClass(HandSendSMSMain.this, ReviceSMSMain.class);
			startActivity(new_sendmsg);
			HandSendSMSMain.this.finish();
		}
		if (selection.getId() == 4) {
			Intent new_sendmsg = new Intent();
			new_sendmsg.setClass(HandSendSMSMain.this, ContactsManager.class);
			startActivity(new_sendmsg);
			HandSendSMSMain.this.finish();
		}
		if (selection.getId() == 5) {
			Intent new_sendmsg = new Intent();
			new_sendmsg.setClass(HandSendSMSMain.this, UsMsgMain.class);
			startActivity(new_sendmsg);
			HandSendSMSMain.this.finish();
		}
		// Settings opens without finish, so going back returns here.
		if (selection.getId() == 6) {
			Intent new_sendmsg = new Intent();
			new_sendmsg.setClass(HandSendSMSMain.this,
					SystemSettingActiviy.class);
			startActivity(new_sendmsg);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// targetView is the long-pressed row, and the number and text are read from its TextViews
		// rather than from the list.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		if (item.getItemId() == 0) {
			try {
				String mnumber = ((TextView) menuInfo.targetView
						.findViewById(R.id.lmsg_phonename)).getText()
						.toString();
				String mcontext = ((TextView) menuInfo.targetView
						.findViewById(R.id.lmsg_info)).getText().toString();
				// The date is built from the current time in the GMT+8 zone.
				Time time = new Time("GMT+8");
				time.setToNow();
				int year = time.year;
				int month = time.month + 1;
				int day = time.monthDay;
				// Only the month is zero-padded, so a 0-based month of 2 becomes "03", while day 5
				// stays "5".
				String monthStr = String.valueOf(month);
				if (month < 10) {
					monthStr = "0" + month;
				}
				String date1 = year + "-" + monthStr + "-" + day;
				// A result starting with "-" is the platform's refusal, e.g. a low balance.
				String result = ssend.SMSSend(HandSendSMSMain.this, mnumber, mcontext,
						date1);
				Tools.showToast(HandSendSMSMain.this, result.startsWith("-") ? "再次发送失败!!" : "再次发送成功!!");
				if (item.getItemId() == 1) {
					SharedPreferencesClass.saveLink("", "",
							((TextView) menuInfo.targetView.findViewById(R.id.lmsg_info))
									.getText().toString(), HandSendSMSMain.this);
					Intent new_sendmsg = new Intent();
					new_sendmsg.setClass(HandSendSMSMain.this, SendsmsMain.class);
					startActivity(new_sendmsg);
					HandSendSMSMain.this.finish();
				}
			} catch (Exception e) {
				// Any exception, whether from reading the row or from sending, ends in the
				// err_link toast.
				Tools.showToast(HandSendSMSMain.this, getString(R.string.err_link));
			}
		}

		/*
		 * 分享到短信界面
		 */
		if (item.getItemId() == 1) {
			//分享
			SharedPreferencesClass.saveLink("", "", 
					((TextView) menuInfo.targetView.findViewById(R.id.lmsg_info))
							.getText().toString(), HandSendSMSMain.this);
			// The row text has already been stored through saveLink with the first two values
			// empty, and this screen is then replaced by the compose screen.
			Intent new_sendmsg = new Intent();
			new_sendmsg.setClass(HandSendSMSMain.this, SendsmsMain.class);
			startActivity(new_sendmsg);
			HandSendSMSMain.this.finish();
		}
		
		if (item.getItemId() == 2) {
			String mcontext = ((TextView) menuInfo.targetView.findViewById(R.id.lmsg_info))
					.getText().toString();
			try {
				// Text that already exists is refused with a toast, before the server call.
				if (smsdb.queryExpressionsByContext(mcontext) > 0) {
					Tools.showToast(this, mcontext + "已存在");
					return super.onContextItemSelected(item);
				}
				// The code returned by the server is saved with the text in the local expressions
				// table.
				String msgCode = ExpressionsSoap.InsertExpressions(this,
						mcontext);
				Log.e("AddGroup",msgCode );
				if (msgCode.startsWith("-")) {
					Tools.showToast(this, "添加失败");
					return super.onContextItemSelected(item);
				} else {
					Tools.showToast(this, getString(R.string.err_link));
					smsdb.inserDataToExpressions(mcontext, msgCode);
					Tools.showToast(this, "添加成功");
				}
			} catch (Exception e) {
				Tools.showToast(this, getString(R.string.err_link));
			}
		}

		// Returning true marks the menu event as handled.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hsendsmsmain);
		
		inflater = LayoutInflater.from(this);
		mListView = (ListView) findViewById(R.id.datalist);
		// The title shows the balance text fetched when the screen is created.
		String balance = LoginSoap.GetBalance(this);	//余额
		setTitle(balance);
		// 创建自定义菜单弹出对话框对象(CustomMenu)，并将当前Activity作为上下文传入
		mMenu = new CustomMenu(this, this, getLayoutInflater());

		//装载已发短信菜单项
		MenuAdapter.loadHistorySmsMenuItems(mMenu);
		smsdb = new SmsDBAdater(this);
		// The database must be open before the history query below and before any query started
		// from bPop.
		smsdb.open();

		//初始化对页面中控件的实例化，和加载监听
		//时间控件初始化
		cb = (CheckBox)findViewById(R.id.timecb);
		cb.setOnClickListener(bPop);
		
		//查询按钮
		bt_rsms_query = (Button)findViewById(R.id.sms_query_btn);
		bt_rsms_query.setOnClickListener(bPop);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The adapter receives the screen width in pixels.
		myAdapter = new SMSItemAdapter(this, dm.widthPixels);
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(myAdapter);
		// Until a query is made, the list shows the whole sent history.
		list = smsdb.getAllHistorySMS();
		myAdapter.ReSetListView(list);
		myAdapter.notifyDataSetChanged();
		// A short tap on a row does nothing, and rows are acted on only through the long-press
		// menu.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The menu offers ids 0 (resend) and 1 (forward).
				menu.setHeaderTitle("已发信箱");
				menu.add(0, 0, 0, "再次发送");
				menu.add(0, 1, 0, "转发");
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null guard and the reset mean close is called at most once.
		if (smsdb != null) {
			smsdb.close();
			smsdb = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back presses return true, which consumes them, and every other key goes to the
		// default handling.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: // 按下菜单键时触发的事件
			doMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
			Intent new_reviceSMS = new Intent();
			new_reviceSMS.setClass(HandSendSMSMain.this, SendsmsMain.class);
			startActivity(new_reviceSMS);
			HandSendSMSMain.this.finish();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
