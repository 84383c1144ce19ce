/*
 * Shows received SMS messages from a local SmsDBAdater database in a list and lets the user filter
 * them by date, reply to them, forward them or delete them. onCreate opens the database, loads all
 * rows into the shared list and hands them to ReviceItemAdapter through ReSetListView. Every later
 * change (a date query or a delete) reloads the list from the database and resets the adapter the
 * same way. The date filter is carried as the text of the checkbox label, which TimeAnasys turns
 * into SQL. The custom menu and the back key move to other activities.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import cn.valnotia.adapter.ReviceItemAdapter;
import cn.valnotia.base.TimeAnasys;
import cn.valnotia.base.Tools;
import cn.valnotia.db.SmsDBAdater;
import cn.valnotia.dialog.DateSelect;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.menu.CustomMenu;
import cn.valnotia.menu.CustomMenuItem;
import cn.valnotia.model.SmsItem;
import cn.valnotia.soap.LoginSoap;
import cn.valnotia.soap.ReceiveSMS;

import java.util.ArrayList;
import java.util.List;

public class ReviceSMSMain extends Activity implements CustomMenu.OnMenuItemSelectedListener{
	private CustomMenu mMenu;

	/**
	 * Toggles the custom menu, anchoring it to the nomollayout view when it is shown.
	 */
	private void doMenu() {
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.nomollayout));
		}
	}
	
	/**
	 * Ids 1, 2, 4 and 5 replace this screen by calling finish after starting the target. Id 6
	 * opens settings without finishing, so going back returns here. Any other id does nothing.
	 */
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem item) {
		if (item.getId() == 1) {
			Intent i = new Intent();
			i.setClass(ReviceSMSMain.this, SendsmsMain.class);
			startActivity(i);
			finish();
		}
		if (item.getId() == 2) {
			Intent i = new Intent();
			i.setClass(ReviceSMSMain.this, HandSendSMSMain.class);
			startActivity(i);
			finish();
		}
		if (item.getId() == 4) {
			Intent i = new Intent();
			i.setClass(ReviceSMSMain.this, ContactsManager.class);
			startActivity(i);
			finish();

		}
		if (item.getId() == 5) {
			Intent i = new Intent();
			i.setClass(ReviceSMSMain.this, UsMsgMain.class);
			startActivity(i);
			finish();
		}
		if (item.getId() == 6) {
			Intent i = new Intent();
			i.setClass(ReviceSMSMain.this, SystemSettingActiviy.class);
			startActivity(i);
		}
	}
	/**
	 * Takes the message id from the row's rsms_id TextView, so the row layout must contain it.
	 * Reply passes the contact as the second argument of saveLink, and forward passes the message
	 * text as the third, before opening SendsmsMain.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  
		TextView id=(TextView)info.targetView.findViewById(com.cyrivik.vpad.R.id.rsms_id);
		final String smsid=id.getText().toString();
		if (item.getItemId()==0) { // reply
			TextView contact=(TextView)info.targetView.findViewById(com.cyrivik.vpad.R.id.rsms_phonename);
			String sendto=contact.getText().toString();
			SharedPreferencesClass.saveLink("",sendto,"" ,ReviceSMSMain.this);
			Intent i = new Intent();
			i.setClass(ReviceSMSMain.this,SendsmsMain.class);
			startActivity(i);
			finish();
		}
	
		if (item.getItemId()==1) { // forward
			TextView info1=(TextView)info.targetView.findViewById(com.cyrivik.vpad.R.id.rsms_info);
			String content=info1.getText().toString();
			SharedPreferencesClass.saveLink("","",content,ReviceSMSMain.this);
			Intent i = new Intent();
			i.setClass(ReviceSMSMain.this,SendsmsMain.class);
			startActivity(i);
			finish();
		}
		if (item.getItemId()==2) { // delete
			AlertDialog.Builder builder = new AlertDialog.Builder(ReviceSMSMain.this);
			builder.setTitle("\u786e\u5b9a\u8981\u5220\u9664\u8be5\u4fe1\u606f\u5417?");
			builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The remote delete runs first, so if it throws, the local row is kept and
					// only the error toast appears. On success the whole list is re-read from the
					// database rather than dropping one item.
					try {
						ReceiveSMS.DeleteReceiveSMS(smsid);
						smsdb.deleteDataFromREVICESMS(smsid);
						list=smsdb.getAllREVICESMS();
						myAdapter.ReSetListView(list);
						Tools.showToast(ReviceSMSMain.this, "\u5220\u9664\u6210\u529f");
					} catch (Exception e) {
						Tools.showToast(ReviceSMSMain.this, ReviceSMSMain.this.getString(R.string.err_link));
					}
				}
			});
			builder.setNeutralButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
				}
			});
				builder.create();
			    builder.show();
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * One listener serves both the date checkbox and the query button. A checkbox click resets the
	 * label to the default text when it is unchecked, then opens the DateSelect dialog, whose
	 * confirm button writes ds.getStrmsg() into the label. Any other click runs the query.
	 */
	View.OnClickListener bPop = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.timecb)
			{
				if(cb.isChecked()==false)
				{
					cb.setText("\u6307\u5b9a\u65e5\u671f\uff08\u9ed8\u8ba4\u67e5\u8be2\u4eca\u5929\u7684\u77ed\u4fe1\uff09");
				}
				builder = ds.paramDialog_Layout(ReviceSMSMain.this,inflater);
                builder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cb.setText(ds.getStrmsg());
						}});		
                builder.show();
			} else {
				if(view.getId()==R.id.sms_query_btn){
					
				}
				// On failure the stack trace is only printed and the list keeps its previous
				// contents.
				try {
					String sql = ta.getSqlByTime(cb.getText().toString().trim());
					list=smsdb.getREVICESMSbyCondition(sql);
					myAdapter.ReSetListView(list);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database must be opened before getAllREVICESMS is called below. The adapter is given
		// the screen width in pixels.
		setContentView(R.layout.hsendsmsmain);
		inflater=LayoutInflater.from(this);
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		MenuAdapter.loadReviceMenuItems(mMenu);
		this.setTitle(LoginSoap.GetBalance(ReviceSMSMain.this));
		smsdb = new SmsDBAdater(this);
		smsdb.open();
		mListView=(ListView)findViewById(R.id.datalist);
		list=new ArrayList<SmsItem>();
		cb=(CheckBox)findViewById(R.id.timecb);			
        cb.setOnClickListener(bPop);
        bt_rsms_query=(Button)findViewById(R.id.sms_query_btn);
        bt_rsms_query.setOnClickListener(bPop);
		DisplayMetrics dm = new DisplayMetrics();
		ReviceSMSMain.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		myAdapter = new ReviceItemAdapter(this, dm.widthPixels);
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(myAdapter);
		list=smsdb.getAllREVICESMS();
		myAdapter.ReSetListView(list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?>parent,View view,int position,long id){
			}
		});
		// The item ids 0, 1 and 2 added here must match the checks in onContextItemSelected.
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("\u5df2\u53d1\u4fe1\u7bb1");
				menu.add(0,0,0,"\u56de\u590d");
				menu.add(0,1,0,"\u8f6c\u53d1");
				menu.add(0,2,0,"\u5220\u9664");		
			}
		});
	}

	/**
	 * ta and ds are created with the activity. The other fields stay null until onCreate assigns
	 * them.
	 */
	final TimeAnasys ta=new TimeAnasys();
	SmsDBAdater smsdb=null;
	CheckBox cb = null;
	Button bt_rsms_query=null;
	AlertDialog.Builder builder = null;
	DateSelect ds = new DateSelect();
	LayoutInflater inflater=null;
	List<SmsItem>list=null;
	ListView mListView=null;
	ReviceItemAdapter myAdapter=null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsdb != null) {
			smsdb.close();
			smsdb = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
		
			Intent i = new Intent();
			i.setClass(ReviceSMSMain.this, SendsmsMain.class);
			startActivity(i);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
