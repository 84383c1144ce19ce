/*
 * Lets the user pick message recipients from a paged contact list whose adapter is given a
 * DbAdater, then saves their phone numbers to shared preferences and returns to SendsmsMain.
 * Scrolling to the last row shows a loading footer and starts at most one worker thread, which
 * waits three seconds and posts message 1. On message 1 the UI-thread handler raises adapter.count
 * by up to ten toward adapter.itotal. Other buttons move to SsmsZu or SsmsPhone, or post message 4
 * to select every row. Back and cancel both return to SendsmsMain.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnotia.R;
import cn.valnotia.adapter.SsmsContactAdp;
import cn.valnotia.base.Tools;
import cn.valnotia.db.DbAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.ContactsMan;
import cn.valnotia.model.ContactsZu;
import cn.valnotia.model.PContact;
import cn.valnotia.soap.ContextOpSoap;

import java.util.List;

public class SsmsContacts extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Built in onCreate; every listener, the handler and onScroll read it, so they rely on
	 * onCreate having run first.
	 */
	private SsmsContactAdp adapter = null; // 记录当前列表项

	private Button allbtn = null;

	/**
	 * Joins the phone numbers of every PContact the adapter returns, each followed by a comma, so
	 * numbers A and B give "A,B," with a trailing comma; num stays empty.
	 */
	View.OnClickListener bPop = new View.OnClickListener() {

		public void onClick(View v) {
			String num = "";
			String str = "";

			List<PContact> persons = adapter.getPerson();
			for (int i = 0; i < persons.size(); i++) {
				PContact person = persons.get(i);

				str += person.getPhonenumber() + ",";
			}
			// The third argument is reread from the stored link values, so that slot keeps its
			// earlier value while num and str are replaced.
			SharedPreferencesClass.saveLink(num, str, SharedPreferencesClass
					.getLink(SsmsContacts.this)[2], SsmsContacts.this);
			Intent intent = new Intent();
			intent.setClass(SsmsContacts.this, SendsmsMain.class);
			startActivity(intent);
			SsmsContacts.this.finish();

		}
	};
	private Button btn1 = null;
	private Button btn2 = null;
	/**
	 * Dispatches on the clicked view's id; the two navigation branches finish this activity, and
	 * select-all goes through handler case 4 instead of calling the adapter directly.
	 */
	View.OnClickListener btnlistener = new View.OnClickListener() {

		public void onClick(View v) {

			if (v.getId() == R.id.sms_btn1) {
				Intent intent = new Intent();

				intent.setClass(SsmsContacts.this, SsmsZu.class);
				startActivity(intent);
				SsmsContacts.this.finish();
			}
			if (v.getId() == R.id.sms_btn2) {
				Intent intent = new Intent();
				intent.setClass(SsmsContacts.this, SsmsPhone.class);
				startActivity(intent);
				SsmsContacts.this.finish();
			}
			if (v.getId() == R.id.sms_btn3) {
				Message tempmessage = new Message();
				tempmessage.what = 4;
				handler.sendMessage(tempmessage);
			}

		}
	};

	// 线程有关
	private Thread mThread;

	private Button cancel = null;

	View.OnClickListener cancels = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SsmsContacts.this, SendsmsMain.class);
			startActivity(intent);
			SsmsContacts.this.finish();

		}
	};

	private View loadingView;
	private TextView footload_txt = null;

	/**
	 * Message codes: 1 reveals the next page, 2 shows the loading footer, 3 shows a connection
	 * error, 4 selects all rows; each UI change happens on the thread that owns this handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1: {

				// Example with itotal 25: count 10 becomes 20 and "page 2" is shown; the next time
				// 25 - 20 = 5 is under 10, so count jumps to 25 and the all-loaded toast appears.
				// At count == itotal only the footer hides and the list refreshes.
				if (adapter.count < adapter.itotal) {
					if (adapter.itotal - adapter.count >= 10) {

						adapter.count += 10;
						// Integer division, so count 20 gives page 2 and count 25 would give 2 as
						// well.
						int page = adapter.count / 10;
						Toast.makeText(getApplicationContext(), "第" + page
								+ "页", Toast.LENGTH_LONG).show();
					} else {
						adapter.count = adapter.itotal;

						Toast
								.makeText(getApplicationContext(), "以全部加载完成！",
										Toast.LENGTH_LONG).show();

					}
				}
				// Runs on every case-1 path, including when nothing was left to load.
				loadingView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();

			}
				break;
			case 2:
				loadingView.setVisibility(View.VISIBLE);
				break;

			case 3:

				Tools.showToast(SsmsContacts.this, getString(R.string.err_link));
				break;
			case 4:
				adapter.selectAll();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

	Button imp = null;

	ListView list = null;

	AdapterView.OnItemClickListener onitem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Selection state is tracked by the adapter by row position, not by the ListView's own
			// checked items.
			adapter.selectSingle(position);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactphonemain);
		loadingView = findViewById(R.id.loading_Lin);
		loadingView.setVisibility(View.GONE);
		this.footload_txt = (TextView) findViewById(R.id.footload_txt);
		this.footload_txt.setText("正在加载云联系人信息，请稍后...");
		// The same field is replaced, closed and set to null by ContactsManagerHandler.
		contactsManagerDbAdapter = new DbAdater(this);
		list = (ListView) findViewById(R.id.sms_lv);
		adapter = new SsmsContactAdp(this, contactsManagerDbAdapter);
		list.setAdapter(adapter);
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		list.setOnItemClickListener(onitem);

		list.setOnScrollListener(this);
		imp = (Button) findViewById(R.id.sms_impbtn);
		imp.setOnClickListener(bPop);

		cancel = (Button) findViewById(R.id.sms_canbtn);
		cancel.setOnClickListener(cancels);

		btn1 = (Button) findViewById(R.id.sms_btn1);
		btn1.setText("云通讯组");
		btn1.setOnClickListener(btnlistener);

		btn2 = (Button) findViewById(R.id.sms_btn2);
		btn2.setText("本机联系人");
		btn2.setOnClickListener(btnlistener);

		allbtn = (Button) findViewById(R.id.sms_btn3);
		allbtn.setOnClickListener(btnlistener);

	}

	/**
	 * 提示联系人尚未与云同步；取消时返回短信发送页面。
	 */
	public void showTip() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("您的联系人信息尚未与云同步，是否云同步？");

		dialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setNeutralButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(SsmsContacts.this, SendsmsMain.class);
						startActivity(intent);
						SsmsContacts.this.finish();
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back leaves for SendsmsMain and is consumed; other keys keep their usual meaning.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent();
		intent.setClass(this, SendsmsMain.class);
		startActivity(intent);
		this.finish();
		return true;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible and rows remain, e.g. first 5 + visible 10 == total
		// 15. onScroll can fire many times at the bottom, so message 2 may repeat, but a new
		// thread starts only when none is alive.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& adapter.count < adapter.itotal) {
			Message tempmessage = new Message();
			tempmessage.what = 2;
			handler.sendMessage(tempmessage);
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread() {
					@Override
					public void run() {
						try {
							// Fixed delay before the page grows; if interrupted, this thread posts
							// no message 1, so the footer is not hidden by it.
							Thread.sleep(3000);
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				};
				mThread.start();
			}
		}

	}

	/**
	 * Left empty; loading is driven only by onScroll.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Opens a new DbAdater, fetches all link men and operator groups through ContextOpSoap and
	 * passes both to InitDB. On success it restarts this screen; any exception posts message 3
	 * instead. The finally block closes and clears the shared adapter field and dismisses
	 * proDialog on both paths.
	 */
	class ContactsManagerHandler implements Runnable {

		public void run() {
			try {
				contactsManagerDbAdapter = new DbAdater(SsmsContacts.this);
				contactsManagerDbAdapter.open();
				List<ContactsMan> allContactsMan = ContextOpSoap
						.GetAllLinkMan(SsmsContacts.this);
				List<ContactsZu> allcontactsZu = ContextOpSoap
						.GetGroupByOperator(SsmsContacts.this);
				contactsManagerDbAdapter.InitDB(allContactsMan, allcontactsZu);
				Intent intent = new Intent();
				// Starting a fresh SsmsContacts and finishing this one runs onCreate again after
				// InitDB has filled the database.
				intent.setClass(SsmsContacts.this, SsmsContacts.class);
				startActivity(intent);
				SsmsContacts.this.finish();
			} catch (Exception e) {
				// The error toast is posted through handler so it is shown on the handler's thread
				// rather than the one running this Runnable.
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			} finally {
				if (contactsManagerDbAdapter != null) {
					contactsManagerDbAdapter.close();
					contactsManagerDbAdapter = null;
				}
				proDialog.dismiss();
			}
		}
	}

	/**
	 * Shared between onCreate and ContactsManagerHandler, which may replace it and set it back to
	 * null.
	 */
	private DbAdater contactsManagerDbAdapter;
	private ProgressDialog proDialog;

}
