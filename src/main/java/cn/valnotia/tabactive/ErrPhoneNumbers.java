/*
 * Shows the pending recipient numbers, kept as a comma-terminated string, in a list and lets the
 * user add, edit or delete them through a long-press context menu. linshicontact is the working
 * string: after each change, Tools.getContactList parses it again into list, and message 1 on
 * loginHandler pushes list into the adapter. The confirm button saves the string back with
 * SharedPreferencesClass.saveLink together with the other two stored values; either button returns
 * to SendsmsMain. onKeyDown reports every key as handled.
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

import cn.valnotia.adapter.ErrPhonenumberItemAdapter;
import cn.valnotia.base.PhoneAnasys;
import cn.valnotia.base.Tools;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.Phonenumber;

import com.cyrivik.vpad.R;

import java.util.List;
import java.util.regex.Pattern;

public class ErrPhoneNumbers extends Activity {
	Button bt_cancel = null;

	Button bt_sure = null;

	LayoutInflater inflater = null;

	/**
	 * Each number is followed by a comma. Edit indexes the split of this string by list position,
	 * so its order must match list.
	 */
	String linshicontact = "";

	List<Phonenumber> list = null;

	/**
	 * Message 1 rebinds the adapter to the current list.
	 */
	Handler loginHandler = new Handler() {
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
	 * Holds the three values read by SharedPreferencesClass.getLink; only index 0 is changed here,
	 * while 1 and 2 are saved back unchanged.
	 */
	String[] msgcontact = new String[3];
	ErrPhonenumberItemAdapter myAdapter = null;

	final PhoneAnasys pa = new PhoneAnasys();
	/**
	 * matches() needs the whole string to fit, so only an allowed three-digit prefix followed by
	 * eight digits passes, 11 digits in all.
	 */
	final Pattern pat = Pattern
			.compile("(13[0-9]|15[012356789]|18[0236789]|14[57])[0-9]{8}");

	final String regex = "(13[0-9]|15[012356789]|18[0236789]|14[57])[0-9]{8}";

	/**
	 * Item ids 0, 1 and 2 from the context menu pick add, edit and delete. Each opens a dialog and
	 * applies its change only on the positive button; the superclass result is returned in every
	 * case.
	 */
	public boolean onContextItemSelected(MenuItem item) {

		// 添加
		if (item.getItemId() == 0) {
			final AlertDialog.Builder add_Builder = new AlertDialog.Builder(
					this);
			final EditText addEditText = new EditText(this);
			add_Builder.setTitle("添加");
			add_Builder.setView(addEditText);

			add_Builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String phonenumber = addEditText.getText()
									.toString().trim();

							// "13812345678" passes; a 12-digit string fails matches(), and so does
							// an inner space, since trim removes only spaces at the ends.
							if (phonenumber.length() >= 11
									&& pat.matcher(phonenumber).matches() == true) {
								// Appends at the end, relying on the existing trailing comma; a
								// number already in the list is appended again.
								linshicontact += (phonenumber + ",");

								list = Tools.getContactList(linshicontact);

								loginHandler.sendEmptyMessage(1);

							} else {
								Tools.showToast(ErrPhoneNumbers.this, "号码错误，请核对");
							}

						}
					});

			add_Builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			add_Builder.create();
			add_Builder.show();
		}
		// 编辑
		if (item.getItemId() == 1) {
			final AlertDialog.Builder update_Builder = new AlertDialog.Builder(
					this);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// The old number is read from the pressed row's view and prefilled; position picks
			// which split entry is replaced.
			final String olcphonenumber = ((TextView) info.targetView
					.findViewById(R.id.errphone_phonenumber)).getText()
					.toString();
			final int position = info.position;
			final EditText editEditText = new EditText(this);
			editEditText.setText(olcphonenumber);
			update_Builder.setTitle("编辑");
			update_Builder.setView(editEditText);

			update_Builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String phonenumber = editEditText.getText()
									.toString().trim();

							if (phonenumber.length() >= 11
									&& pat.matcher(phonenumber).matches() == true) {
								// Only the pressed row takes the new number.
								String[] numbers = linshicontact.split(",");
								// Splitting "111,222,333," gives three entries, because split
								// drops the trailing empty string; replacing position 1 and
								// joining gives "111,x,333,".
								numbers[position] = phonenumber;
								linshicontact = TextUtils.join(",", numbers) + ",";

								list = Tools.getContactList(linshicontact);

								loginHandler.sendEmptyMessage(1);
							} else {
								Tools.showToast(ErrPhoneNumbers.this, "号码错误，请核对");
							}
						}
					});

			update_Builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			update_Builder.create();
			update_Builder.show();
		}

		// 删除
		if (item.getItemId() == 2) {
			final AlertDialog.Builder del_Builder = new AlertDialog.Builder(
					this);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			final int position = info.position;
			del_Builder.setTitle("确定要删除该号码吗?");
			del_Builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Removes only the pressed row and rebuilds the comma-terminated numbers.
							list.remove(position);
							linshicontact = "";
							for (Phonenumber number : list) {
								linshicontact += number.getGroupName() + ",";
							}

							// list is parsed again from the rebuilt string so it stays in step
							// with linshicontact.
							list = Tools.getContactList(linshicontact);

							loginHandler.sendEmptyMessage(1);
						}
					});

			del_Builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			del_Builder.create();
			del_Builder.show();
		}

		return super.onContextItemSelected(item);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.errphonenumber);
		inflater = LayoutInflater.from(this);
		mListView = (ListView) findViewById(R.id.errphonelist);
		setTitle("待发手机号码：");
		bt_sure = (Button) findViewById(R.id.errphone_sure);
		bt_sure.setVisibility(View.VISIBLE);
		bt_cancel = (Button) findViewById(R.id.errphone_cancel);
		bt_cancel.setVisibility(View.VISIBLE);
		bt_sure.setOnClickListener(ssms_Listener);
		bt_cancel.setOnClickListener(ssms_Listener);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		myAdapter = new ErrPhonenumberItemAdapter(this);

		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(myAdapter);
		// The minimum height is 80% of the screen height: 800 px gives 640.
		mListView.setMinimumHeight(screenHeight * 8 / 10);
		msgcontact = SharedPreferencesClass.getLink(this);
		// The first stored value goes through pa.ansysPhonenumber before it becomes the working
		// string and the first list.
		msgcontact[0] = pa.ansysPhonenumber(msgcontact[0]);
		linshicontact = msgcontact[0];
		list = Tools.getContactList(linshicontact);
		myAdapter.ReSetListView(list);

		// 为ListView注册上下文菜单
		mListView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.add(0, 0, 0, "添加");
						menu.add(0, 1, 0, "编辑");
						menu.add(0, 2, 0, "删除");
					}
				});

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Both buttons share this listener. Only errphone_sure saves, so cancel leaves the stored
	 * values as they were; both open SendsmsMain and finish.
	 */
	View.OnClickListener ssms_Listener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v.getId() == R.id.errphone_sure) {
				SharedPreferencesClass.saveLink(linshicontact,
						msgcontact[1], msgcontact[2], ErrPhoneNumbers.this);
			}
			Intent intent = new Intent();
			intent.setClass(ErrPhoneNumbers.this, SendsmsMain.class);
			startActivity(intent);
			ErrPhoneNumbers.this.finish();
		}
	};

	/**
	 * Returns true for every key code, so Back does not close the activity and it is left only
	 * through the two buttons.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_BACK: {
			return true;

		}

		}
		return true;
	}
}
