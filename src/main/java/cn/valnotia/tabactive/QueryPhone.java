/*
 * Edits the list of phone numbers waiting to be sent before returning to the compose screen. In
 * onCreate the saved link is read as three strings, its second entry is normalized by PhoneAnasys,
 * and the result is kept in linshicontact as comma-terminated numbers, from which
 * Tools.getContactList builds the list rows. The context-menu actions add, edit or delete a number
 * by rewriting linshicontact and rebuilding the list. The confirm button saves linshicontact with
 * the saved text back through saveLink, while cancel leaves without saving. Both buttons open
 * SendsmsMain and finish.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.adapter.ErrPhonenumberItemAdapter;
import cn.valnotia.base.PhoneAnasys;
import cn.valnotia.base.Tools;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.Phonenumber;

import java.util.List;
import java.util.regex.Pattern;

public class QueryPhone extends Activity {
	
	Button bt_cancel = null;
	Button bt_sure = null;
	LayoutInflater inflater = null;
	String linshicontact = "";
	List<Phonenumber> list = null;
	/**
	 * The handler is created on the UI thread with the activity, and a message with what 1
	 * refreshes the adapter from the current list.
	 */
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				myAdapter.ReSetListView(list);
				break;
			}
		}
	};
	ListView mListView = null;
	/**
	 * The three entries are replaced by the array from getLink in onCreate: index 1 holds the
	 * numbers and index 2 the message text.
	 */
	String[] msgcontact = new String[3];
	ErrPhonenumberItemAdapter myAdapter = null;
	final PhoneAnasys pa = new PhoneAnasys();
	/**
	 * Because matches() needs the whole string, only 11-digit numbers pass: a two-digit prefix
	 * such as 13x, 15x without 4, 18x, 145 or 147, then eight digits.
	 */
	final Pattern pat = Pattern.compile("(13[0-9]|15[012356789]|18[0236789]|14[57])[0-9]{8}");
	final String regex = "(13[0-9]|15[012356789]|18[0236789]|14[57])[0-9]{8}";
	//页面中的确定和取消按钮
	View.OnClickListener ssms_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			
			//发送  
			if(v.getId() == R.id.errphone_sure){
				// Only the confirm button writes the edited numbers back, so cancel drops the
				// changes.
				SharedPreferencesClass.saveLink("",linshicontact, 
						msgcontact[2], QueryPhone.this);
			}
			
			//切换到发送界面
			Intent new_sendmsg = new Intent();
			new_sendmsg.setClass(QueryPhone.this, SendsmsMain.class);
			startActivity(new_sendmsg);
			QueryPhone.this.finish();
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Read before the branch, because the edit dialog uses it after this method has returned.
		final String number = ((TextView) menuInfo.targetView
				.findViewById(R.id.errphone_phonenumber)).getText().toString();
		// The row position is captured so that the edit and delete dialogs apply to the pressed
		// row.
		final int position = menuInfo.position;

		// 添加
		if (item.getItemId() == 0) {
			final AlertDialog.Builder addBuilder = new AlertDialog.Builder(this);
			final EditText addInput = new EditText(this);
			addBuilder.setTitle("添加");
			addBuilder.setView(addInput);

			// 确定
			addBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							String addNumber = addInput.getText().toString()
									.trim();
							if (addNumber.length() >= 11
									&& (pat.matcher(addNumber).matches())) {
								// Appending keeps the trailing comma, so "a," becomes "a,b,".
								linshicontact = linshicontact + addNumber + ",";
								list = Tools.getContactList(linshicontact);
								// Adding refreshes through the handler, while edit and delete
								// reset the adapter directly.
								loginHandler.sendEmptyMessage(1);
							} else {
								Tools.showToast(QueryPhone.this, "号码错误，请核对");
							}
						}
					});
			// 取消
			addBuilder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			addBuilder.create();
			addBuilder.show();
		}

		// 编辑
		if (item.getItemId() == 1) {
			final AlertDialog.Builder editBuilder = new AlertDialog.Builder(this);
			final EditText editInput = new EditText(this);
			editInput.setText(number);
			editBuilder.setTitle("编辑");
			editBuilder.setView(editInput);

			// 确定
			editBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							String addNumber = editInput.getText().toString()
									.trim();
							if (addNumber.length() >= 11
									&& (pat.matcher(addNumber).matches())) {
								// Only the pressed row takes the new number.
								String[] numbers = linshicontact.split(",");
								// split drops the trailing empty entry, so "a,b," gives [a, b],
								// replacing position 1 with c gives "a,c," once the comma is added
								// back.
								numbers[position] = addNumber;
								linshicontact = TextUtils.join(",", numbers) + ",";
								list = Tools.getContactList(linshicontact);
								myAdapter.ReSetListView(list);
							} else {
								Tools.showToast(QueryPhone.this, "号码错误，请核对");
							}
						}
					});
			// 取消
			editBuilder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			editBuilder.create();
			editBuilder.show();
		}

		// 删除
		if (item.getItemId() == 2) {
			final AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
			deleteBuilder.setTitle("确定要删除该号码吗?");

			// 确定
			deleteBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Removes only the pressed row and rebuilds the comma-terminated numbers.
							list.remove(position);
							linshicontact = "";
							for (Phonenumber phonenumber : list) {
								// getGroupName supplies the number text for each remaining row.
								linshicontact += phonenumber.getGroupName() + ",";
							}
							list = Tools.getContactList(linshicontact);
							myAdapter.ReSetListView(list);
						}
					});
			// 取消
			deleteBuilder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			deleteBuilder.create();
			deleteBuilder.show();
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.errphonenumber);
		inflater = LayoutInflater.from(this);
		mListView = (ListView) findViewById(R.id.errphonelist);
		setTitle("待发手机号码：");

		// 初始化控件
		//按钮
		bt_sure = (Button) findViewById(R.id.errphone_sure);
		bt_sure.setVisibility(View.VISIBLE);
		bt_cancel = (Button) findViewById(R.id.errphone_cancel);
		bt_cancel.setVisibility(View.VISIBLE);
		bt_sure.setOnClickListener(ssms_Listener);
		bt_cancel.setOnClickListener(ssms_Listener);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;

		myAdapter = new ErrPhonenumberItemAdapter(this);
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(myAdapter);

		// The list is at least 80% of the screen height, for example 640 px on an 800 px screen.
		mListView.setMinimumHeight(height*8/10);
		msgcontact = SharedPreferencesClass.getLink(this);
		// The stored numbers are normalized by PhoneAnasys before they are split into rows.
		msgcontact[1] = pa.ansysPhonenumber(msgcontact[1]);
		linshicontact = msgcontact[1];
		list = Tools.getContactList(linshicontact);
		myAdapter.ReSetListView(list);
		Log.e("111111111",list.size()+"d");
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {

				menu.add(0, 0, 0, "添加");
				menu.add(0, 1, 0, "编辑");
				menu.add(0, 2, 0, "删除");
			}
		});
	}

	// 屏蔽所有按键，只能通过按钮离开
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key as well, so only the two buttons leave this screen.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
