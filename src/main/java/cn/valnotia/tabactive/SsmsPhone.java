/*
 * Lets the user pick message recipients from a paged list of on-device contacts, read through the
 * content resolver, then saves their numbers to shared preferences and returns to SendsmsMain.
 * Scrolling to the last row shows a footer and starts at most one thread that posts message 1
 * after three seconds, and the handler then raises adapter.count by up to ten toward
 * adapter.itotal. Unlike SsmsContacts, the handler refreshes the list only for messages 1 and 4
 * and has no error case. Other buttons move to SsmsContacts or SsmsZu, or select every row.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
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
import cn.valnotia.adapter.PhoneContactAdp;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.PContact;

import java.util.ArrayList;
import java.util.List;

public class SsmsPhone extends Activity implements AbsListView.OnScrollListener {
	private PhoneContactAdp adapter = null; // 记录当前列表项

	private Button allbtn = null;

	/**
	 * Builds a comma-terminated list of the adapter's phone numbers, e.g. "A,B," for two contacts,
	 * and stores it with an empty num.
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
			// The third stored link value is read back and saved unchanged.
			SharedPreferencesClass.saveLink(num, str, SharedPreferencesClass
					.getLink(SsmsPhone.this)[2], SsmsPhone.this);
			Intent intent = new Intent();
			intent.setClass(SsmsPhone.this, SendsmsMain.class);
			startActivity(intent);
			SsmsPhone.this.finish();

		}
	};
	private Button btn1 = null;
	private Button btn2 = null;
	/**
	 * The first button leads to SsmsContacts and the second to SsmsZu; the third posts message 4
	 * so select-all runs in the handler.
	 */
	View.OnClickListener btnlistener = new View.OnClickListener() {

		public void onClick(View v) {

			if (v.getId() == R.id.sms_btn1) {
				Intent intent = new Intent();

				intent.setClass(SsmsPhone.this, SsmsContacts.class);
				startActivity(intent);
				SsmsPhone.this.finish();
			}
			if (v.getId() == R.id.sms_btn2) {
				Intent intent = new Intent();
				intent.setClass(SsmsPhone.this, SsmsZu.class);
				startActivity(intent);
				SsmsPhone.this.finish();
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
			intent.setClass(SsmsPhone.this, SendsmsMain.class);
			startActivity(intent);
			SsmsPhone.this.finish();

		}
	};

	private View loadingView;
	private TextView footload_txt = null;

	/**
	 * Cases 1 and 4 break out to the shared notifyDataSetChanged below; case 2 and unknown codes
	 * return without refreshing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1: {

				// Hidden before the count check, so it also hides when everything is already
				// loaded.
				loadingView.setVisibility(View.GONE);
				if (adapter.count < adapter.itotal) {
					// Example with itotal 7 and count 0: 7 is under 10, so count becomes 7 and the
					// all-loaded toast appears. With itotal 30, count 10 becomes 20 and "page 2"
					// is shown.
					if (adapter.itotal - adapter.count >= 10) {

						adapter.count += 10;
						int page = adapter.count / 10;
						Toast.makeText(getApplicationContext(), "第" + page
								+ "页", Toast.LENGTH_LONG).show();
					} else {

						adapter.count = adapter.itotal;
						Toast.makeText(getApplicationContext(), "全部加载完成！",
								Toast.LENGTH_LONG).show();

					}
				}
			}

				break;
			case 2:
				loadingView.setVisibility(View.VISIBLE);
				// Only the footer changes here, so no list refresh is needed.
				return;
			case 4:

				adapter.selectAll();

				break;
			default:
				return;
			}
			// Reached only after case 1 or case 4.
			adapter.notifyDataSetChanged();

		}
	};

	Button imp = null;

	ListView list = null;

	AdapterView.OnItemClickListener onitem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// This adapter takes the clicked row view as well as its position.
			adapter.selectSingle(view, position);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactphonemain);
		loadingView = findViewById(R.id.loading_Lin);
		loadingView.setVisibility(View.GONE);
		this.footload_txt = (TextView) findViewById(R.id.footload_txt);
		this.footload_txt.setText("正在加载本机联系人，请稍后...");
		list = (ListView) findViewById(R.id.sms_lv);
		// Rows come from the content resolver rather than a database adapter.
		adapter = new PhoneContactAdp(this, this.getContentResolver());
		list.setAdapter(adapter);
		list.setItemsCanFocus(true);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(onitem);

		list.setOnScrollListener(this);
		imp = (Button) findViewById(R.id.sms_impbtn);
		imp.setOnClickListener(bPop);

		cancel = (Button) findViewById(R.id.sms_canbtn);
		cancel.setOnClickListener(cancels);

		btn1 = (Button) findViewById(R.id.sms_btn1);
		btn1.setText("云联系人");
		btn1.setOnClickListener(btnlistener);

		btn2 = (Button) findViewById(R.id.sms_btn2);
		btn2.setText("云通讯组");
		btn2.setOnClickListener(btnlistener);

		allbtn = (Button) findViewById(R.id.sms_btn3);
		allbtn.setOnClickListener(btnlistener);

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
		// Last row visible and rows remaining, e.g. 0 + 12 == 12 with count 12 below itotal 20. A
		// new timer thread starts only when none is alive.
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
							// After three seconds message 1 reveals the next page; an interrupt
							// skips the message.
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
	 * Left empty; only onScroll triggers loading.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	List<PContact> pcontactlist = new ArrayList<PContact>();

}
