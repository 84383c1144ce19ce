/*
 * Lists the device's contacts through PhoneContactAdp a page at a time, lets the user select rows
 * one by one or all at once, and imports the selected ones. Scrolling to the bottom posts message
 * 2 to show the loading footer, then a background thread waits three seconds and posts message 1,
 * which grows adapter.count toward adapter.itotal. The import button runs ContactsManagerHandler
 * on a worker thread: it sends the selections through ContextOpSoap, reloads contacts and groups
 * into the local database with DbAdater, and then opens ContactsManager. Changes to the list and
 * the failure toast go through the one handler, which runs on the main thread.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnotia.R;
import cn.valnotia.adapter.PhoneContactAdp;
import cn.valnotia.base.Tools;
import cn.valnotia.db.DbAdater;
import cn.valnotia.model.ContactsMan;
import cn.valnotia.model.ContactsZu;
import cn.valnotia.model.PContact;
import cn.valnotia.soap.ContextOpSoap;

import java.util.ArrayList;
import java.util.List;

public class ContentProvider extends Activity implements AbsListView.OnScrollListener {
	private PhoneContactAdp adapter = null;
	private Button allbtn = null;
	/**
	 * Select-all is posted as message 4, so the adapter changes and redraws on the handler's
	 * thread.
	 */
	View.OnClickListener allchoose = new View.OnClickListener() {
		public void onClick(View v) {
			Message msgs = new Message();
			msgs.what = 4;
			handler.sendMessage(msgs);
		}
	};
	View.OnClickListener bPop = new View.OnClickListener() {
		public void onClick(View v) {
			// The last argument makes the dialog cancelable; the finally block in
			// ContactsManagerHandler dismisses it whether the import succeeds or fails.
			proDialog = ProgressDialog.show(ContentProvider.this, "联系人导入中...",
					"联系人导入中...请稍后....", true, true);
			new Thread(new ContactsManagerHandler()).start();
		}
	};
	private Button btn1 = null;
	private Button btn2 = null;
	private Button cancel = null;
	View.OnClickListener cancels = new View.OnClickListener() {
		public void onClick(View v) {
			// Cancel returns to ContactsManager and finishes this activity so it is not left on
			// the back stack.
			Intent intent = new Intent();
			intent.setClass(ContentProvider.this, ContactsManager.class);
			startActivity(intent);
			ContentProvider.this.finish();
		}
	};
	private DbAdater contactsManagerDbAdapter;
	private TextView footload_txt = null;
	/**
	 * Message codes: 1 grows the visible page, 2 shows the loading footer, 3 reports an import
	 * failure, and 4 selects every row; other codes are ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				loadingView.setVisibility(View.VISIBLE);
				break;
			}

			case 1: {
				// When count already equals itotal, nothing grows, but the footer is still hidden
				// and the list is refreshed.
				int itotal = adapter.itotal;
				int count = adapter.count;
				int dcount = 0;
				int addsize = 10;// 每次加载条数
				if (count < itotal) {
					dcount = itotal - count;
					// Grows by a full page while at least 10 rows remain, otherwise shows the rest:
					// count 20 of itotal 35 becomes 30 and shows page 3.
					if (dcount >= addsize) {
						adapter.count += addsize;
						int npage = adapter.count / addsize;
						Toast.makeText(getApplicationContext(), "第" + npage + "页",
								Toast.LENGTH_LONG).show();
					} else {
						// Example: count 30 of itotal 35 leaves 5 rows, which is less than a page,
						// so count jumps to 35.
						adapter.count = adapter.itotal;
						Toast.makeText(getApplicationContext(), "以全部加载完成！",
								Toast.LENGTH_LONG).show();
					}
				}
				loadingView.setVisibility(View.GONE);

				adapter.notifyDataSetChanged();
				break;

			}
			case 4:// 全选
			{
				adapter.ChooseAll();
				adapter.notifyDataSetChanged();
				break;
			}
			case 3: {
				Tools.showToast(ContentProvider.this, getString(R.string.err_link));
				break;
			}

			default:
				break;
			}
		};
	};

	Button imp = null;
	ListView list = null;
	private View loadingView;
	String mString = "";
	private Thread mThread;
	/**
	 * The adapter keeps the selection; each tap passes the row view and position to selectSingle.
	 */
	AdapterView.OnItemClickListener onitem = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView adapter, View view, int position,
				long id) {
			ContentProvider.this.adapter.selectSingle(view, position);
		}
	};

	List<PContact> pcontactlist = new ArrayList();
	private ProgressDialog proDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.cyrivik.vpad.R.layout.contactphonemain);
		// 初始化loadingView
		loadingView = this.findViewById(com.cyrivik.vpad.R.id.loading_Lin);
		// The footer stays hidden until onScroll sends message 2.
		loadingView.setVisibility(View.GONE);
		footload_txt = (TextView) findViewById(com.cyrivik.vpad.R.id.footload_txt);
		footload_txt.setText("正在加载本机联系人信息，请稍后...");

		list = (ListView) findViewById(com.cyrivik.vpad.R.id.sms_lv);
		adapter = new PhoneContactAdp(this, getContentResolver());
		list.setAdapter(adapter);
		list.setItemsCanFocus(false);
		// Rows don't let their children take focus, so row taps reach onitem; multiple-choice mode
		// allows several rows to be checked.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(onitem);
		list.setOnScrollListener(this);

		imp = (Button) findViewById(com.cyrivik.vpad.R.id.sms_impbtn);
		imp.setText("导入");
		imp.setOnClickListener(bPop);
		cancel = (Button) findViewById(com.cyrivik.vpad.R.id.sms_canbtn);
		cancel.setOnClickListener(cancels);
		allbtn = (Button) findViewById(com.cyrivik.vpad.R.id.sms_btn3);
		allbtn.setOnClickListener(allchoose);
		btn1 = (Button) findViewById(com.cyrivik.vpad.R.id.sms_btn1);
		// Two buttons of the shared layout are hidden on this screen.
		btn1.setVisibility(View.GONE);
		btn2 = (Button) findViewById(com.cyrivik.vpad.R.id.sms_btn2);
		btn2.setVisibility(View.GONE);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last visible row is the last loaded row and more remain: first 5 + visible
		// 5 = totalItemCount 10, with count 10 < itotal 25.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& adapter.count < adapter.itotal) {
			// 页面已经到显示到最底最，且还有数据，则分页显示
			Message msgs = new Message();// 通过消息 显示加载状态
			msgs.what = 2;
			handler.sendMessage(msgs);

			// onScroll keeps firing at the bottom, but a new delay thread starts only when none is
			// alive, so one page is added per wait; message 2 is still sent on each call.
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread() {
					public void run() {
						try {
							sleep(3000);
							Message msg = new Message();
							msg.what = 1;

							handler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				mThread.start();
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Runs on a worker thread, so it reaches the UI only through handler messages, startActivity
	 * and the dialog.
	 */
	class ContactsManagerHandler implements Runnable {
		public void run() {
			try {

				List<PContact> pc = adapter.getPerson();

				// Builds "name-number," for each contact from getPerson; two contacts give
				// "A-1,B-2," with a trailing comma.
				mString = "";
				for (int i = 0; i < pc.size(); i++) {
					PContact temp = pc.get(i);
					mString += temp.getName() + "-" + temp.getPhonenumber()
							+ ",";

				}
				// The remote add runs first; only then is the database opened and filled with
				// fresh contact and group lists fetched from the server.
				ContextOpSoap.AddLinkManMore(ContentProvider.this, mString);

				// 1.更新通讯录数据库
				contactsManagerDbAdapter = new DbAdater(
						ContentProvider.this);
				contactsManagerDbAdapter.open();
				List<ContactsMan> listman = ContextOpSoap
						.GetAllLinkMan(ContentProvider.this);
				List<ContactsZu> listgroup = ContextOpSoap
						.GetGroupByOperator(ContentProvider.this);
				contactsManagerDbAdapter.InitDB(listman, listgroup);

				// 2.跳转到查询通讯录界面
				Intent intent = new Intent();
				intent.setClass(ContentProvider.this,
						ContactsManager.class);
				startActivity(intent);
				ContentProvider.this.finish();

			} catch (Exception ex) {
				// Any exception in the sequence, including the remote calls, posts message 3 so
				// the toast shows on the handler's thread; the activity stays open.
				handler.sendEmptyMessage(3);
			} finally {
				// The null check covers failures that happen before the database adapter is
				// created; clearing it keeps a later run from reusing a closed instance.
				if (contactsManagerDbAdapter != null) {
					contactsManagerDbAdapter.close();
					contactsManagerDbAdapter = null;
				}
				proDialog.dismiss();
			}
		}
	}

}
