/*
 * Screen that lists saved phrases, keeps them in step with a remote service, and hosts the app's
 * custom bottom menu. The phrases are read from the local database opened in onCreate, and each
 * add, edit or delete asks the server first, through ExpressionsSoap. Only when the server accepts
 * the change is the local table updated; the list is then reloaded in full and pushed back into
 * the adapter. A long press on a row opens a context menu with add, edit, delete and a shortcut
 * that hands the phrase to SendsmsMain.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.adapter.MenuAdapter;
import cn.valnotia.base.Tools;
import cn.valnotia.db.SmsDBAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.menu.CustomMenu;
import cn.valnotia.menu.CustomMenuItem;
import cn.valnotia.model.Expressions;
import cn.valnotia.model.UsmsgItemAdapter;
import cn.valnotia.soap.ExpressionsSoap;
import cn.valnotia.soap.LoginSoap;

import java.util.List;

/**
 * 常用语界面
 *
 */
public class UsMsgMain extends Activity implements CustomMenu.OnMenuItemSelectedListener {
	LayoutInflater inflater = null;
	/**
	 * Holds the last full result of getAllExpressions; every successful add, edit or delete
	 * replaces it rather than patching it.
	 */
	List<Expressions> list = null;
	private CustomMenu mMenu;
	ListView mListView = null;
	UsmsgItemAdapter myAdapter = null;
	/**
	 * Opened in onCreate and closed and nulled in onDestroy, so dialog callbacks rely on the
	 * activity still being alive when they run.
	 */
	SmsDBAdater smsdb = null;
	/**
	 * Toggles the custom menu, anchoring it to the layout's usmsg_LinearLayout08 view when showing
	 * it.
	 */
	private void doMenu() {
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.usmsg_LinearLayout08));
		}
	}

	/**
	 * Ids 1 to 4 switch to another screen and finish this one, while 6 opens settings without
	 * finishing, so Back from settings returns here; 7 opens the add dialog, and other ids do
	 * nothing.
	 */
	public void MenuItemSelectedEvent(CustomMenuItem mSelecedItem) {
		if (mSelecedItem.getId() == 1) {
			Intent intent=new Intent();
    		intent.setClass(UsMsgMain.this, SendsmsMain.class);
    		startActivity(intent);
    		finish();
		}
		if (mSelecedItem.getId() == 2) {
			Intent intent=new Intent();
    		intent.setClass(UsMsgMain.this, HandSendSMSMain.class);
    		startActivity(intent);
    		finish();
		}
		if (mSelecedItem.getId() == 3) {
			Intent intent=new Intent();
    		intent.setClass(UsMsgMain.this, ReviceSMSMain.class);
    		startActivity(intent);
    		finish();
		}
		if (mSelecedItem.getId() == 4) {
			Intent intent=new Intent();
    		intent.setClass(UsMsgMain.this, ContactsManager.class);
    		startActivity(intent);
    		finish();
		}
		
		if (mSelecedItem.getId() == 6) {
			Intent intent=new Intent();
    		intent.setClass(UsMsgMain.this, SystemSettingActiviy.class);
    		startActivity(intent);
		}
		if (mSelecedItem.getId() == 7) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 final EditText editText = new EditText(this);
			 builder.setTitle("添加常用语");
			 builder.setView(editText);
			 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 	// Kept as a field of the listener, but it is overwritten from the edit box on
			 	// every click.
			 	String addString="";
			 	
			 	public void onClick(DialogInterface dialog, int which) {
			 		addString=editText.getText().toString().trim();
			 		// Input that is empty after trimming is ignored: the dialog closes with no
			 		// toast and no server call.
			 		if(!addString.equals("")){
			 			// The duplicate check runs against the local table before contacting the
			 			// server, so a phrase already stored locally never reaches the service.
			 			int count=smsdb.queryExpressionsByContext(addString);
			 			if(count>0){
			 				Tools.showToast(UsMsgMain.this, addString+"已存在");
			 				return;
			 			}
			 			String addContext = "";
						try {
							// Any exception from the call, such as a network failure, shows the
							// connection-error toast and skips the local insert.
							addContext = ExpressionsSoap.InsertExpressions(UsMsgMain.this, addString);
							Log.e("AddGroup", addContext);
			 		 	if(addContext.startsWith("-")){
			 		 		Tools.showToast(UsMsgMain.this,"添加失败");
			 		 		return;
			 		 	}
						} catch (Exception e) {
							Tools.showToast(UsMsgMain.this,getString(R.string.err_link));
							return ;
						}
			 		 	// The server's returned string is stored next to the phrase. A reply such
			 		 	// as "-1" never gets here, because the prefix check above returns first.
			 		 	smsdb.inserDataToExpressions(addString, addContext);
			 		 	list= smsdb.getAllExpressions();
			 		 	myAdapter.ReSetListView(list);
			 		 	Tools.showToast(UsMsgMain.this,"添加成功");
			 		}
			 	}
			 }); 
			 builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			  //取消按钮事件监听
			  public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
			  }
			 }); 
			 builder.create();
			 builder.show();
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Text is read from the row's own views: usmsg_context gives the phrase and usmsg_id gives
		// the key that the edit and delete paths send to the server and the database.
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final String context=((TextView) mInfo.targetView.findViewById(R.id.usmsg_context)).getText().toString();
		final String id=((TextView) mInfo.targetView.findViewById(R.id.usmsg_id)).getText().toString();
		// Item ids 0 to 3 are the ones added in onCreateContextMenu; 0 repeats the menu's add flow
		// and does not depend on which row was pressed.
		if(item.getItemId()==0){
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			 final EditText editText = new EditText(this);
			 builder2.setTitle("添加常用语");
			 builder2.setView(editText);
			 builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 	String addString="";
			 	public void onClick(DialogInterface dialog, int which) {
			 		addString=editText.getText().toString().trim();
			 		if(!addString.equals("")){
			 			int count=smsdb.queryExpressionsByContext(addString);
			 			if(count>0){
			 				Tools.showToast(UsMsgMain.this, addString+"已存在");
			 				return;
			 			}
			 			String addContext = "";
						try {
							addContext = ExpressionsSoap.InsertExpressions(UsMsgMain.this, addString);
							Log.e("AddGroup", addContext);
			 		 	if(addContext.startsWith("-")){
			 		 		Tools.showToast(UsMsgMain.this,"添加失败");
			 		 		return;
			 		 	}
						} catch (Exception e) {
							Tools.showToast(UsMsgMain.this,getString(R.string.err_link));
							return ;
						}
			 		 	smsdb.inserDataToExpressions(addString, addContext);
			 		 	list= smsdb.getAllExpressions();
			 		 	myAdapter.ReSetListView(list);
			 		 	Tools.showToast(UsMsgMain.this,"添加成功");
			 		}
			 	}
			 }); 
			 builder2.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			  //取消按钮事件监听
			  public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
			  }
			 }); 
			 builder2.create();
			 builder2.show();
		}
		if(item.getItemId()==1){
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			 final EditText editText3 = new EditText(this);
			 // Pre-filled with the current phrase so the user edits it in place.
			 editText3.setText(context);
			 builder3.setTitle("编辑常用语");
			 builder3.setView(editText3);
			 builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 	String modifyString="";
			 	public void onClick(DialogInterface dialog, int which) {
			 		modifyString=editText3.getText().toString().trim();
			 		if(!modifyString.equals("")){
			 			// The same duplicate check as in add applies, so confirming the unchanged
			 			// text reports it as already existing and sends nothing.
			 			int count=smsdb.queryExpressionsByContext(modifyString);
			 			if(count>0){
			 				Tools.showToast(UsMsgMain.this, modifyString+"已存在");
			 				return;
			 			}
			 			String modifyContext="";
			 			try {
			 				modifyContext = ExpressionsSoap.ModifyExpressions(id, modifyString);
			 				Log.e("AddGroup", modifyContext);
				 		 	if(modifyContext.startsWith("-")){
				 		 		Tools.showToast(UsMsgMain.this,"修改失败");
				 		 		return;
				 		 	}
							} catch (Exception e) {
								Tools.showToast(UsMsgMain.this,getString(R.string.err_link));
								return ;
							}
			 			    // The local row is updated by the id taken from the pressed row, only
			 			    // after the server reply passed the prefix check.
			 			    smsdb.updateDataToExpressions(modifyString, id);
			 		 	list= smsdb.getAllExpressions();
			 		 	myAdapter.ReSetListView(list);
			 		 	Tools.showToast(UsMsgMain.this,"修改成功");
			 		}
			 	}
			 }); 
			 builder3.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			  //取消按钮事件监听
			  public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
			  }
			 }); 
			 builder3.create();
			 builder3.show();
		
		}
		if(item.getItemId()==2){
			AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
			 builder4.setTitle("确定要删除该常用语吗?");
			 builder4.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 	public void onClick(DialogInterface dialog, int which) {
			 		try {
			 			// A result starting with "-" is the server's refusal; the local row stays.
			 			if(ExpressionsSoap.DeleteExpressions(id).startsWith("-")){
			 				Tools.showToast(UsMsgMain.this,"删除失败");
			 				return;
			 			}
			 			// Runs inside the same try, so a failure in the local delete or the reload
			 			// also shows the connection-error toast.
			 			smsdb.deleteDataFromExpressions(id);
			 			list= smsdb.getAllExpressions();
			 		 	myAdapter.ReSetListView(list);
			 		 	Tools.showToast(UsMsgMain.this,"删除成功");
						} catch (Exception e) {
							Tools.showToast(UsMsgMain.this,getString(R.string.err_link));
						}	
			 	}
			 }); 
			 builder4.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			  //取消按钮事件监听
			  public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
			  }
			 }); 
			 builder4.create();
			 builder4.show();
		}
		if(item.getItemId()==3){
			// The phrase goes in the third argument with the first two left empty, and then the
			// compose screen is opened and this one finished.
			SharedPreferencesClass.saveLink("","",context,UsMsgMain.this);
			Intent intent=new Intent();
    		intent.setClass(UsMsgMain.this, SendsmsMain.class);
    		startActivity(intent);
    		finish();
		}
		
		// The superclass result is returned for every item, even ones handled above.
		return super.onContextItemSelected(item);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usmsgmain);
		inflater = LayoutInflater.from(this);
		mListView = (ListView) findViewById(R.id.usmsg_listview);
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		MenuAdapter.loadUsmsgMenuItems(mMenu);
		// The title shows the string returned by GetBalance, fetched while the screen is being
		// created.
		setTitle(LoginSoap.GetBalance(UsMsgMain.this));
		smsdb=new SmsDBAdater(this);
		// The database must be opened before the first getAllExpressions call below.
		smsdb.open();
		myAdapter=new UsmsgItemAdapter(this);
		mListView.setVisibility(View.VISIBLE);
		// The adapter is attached before it is filled, so ReSetListView updates a list that is
		// already bound.
		mListView.setAdapter(myAdapter);
		//查询所有常用语
		list = smsdb.getAllExpressions();
		myAdapter.ReSetListView(list);
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("常用语");
				
				menu.add(0, 0, 0, "添加");
				menu.add(0, 1, 0, "编辑");
				menu.add(0,2,0,"删除");
				menu.add(0,3,0,"添加到发件箱");
				
			}	
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset make a second call harmless and keep a closed adapter from
		// being reused.
		if(smsdb!=null){
			smsdb.close();
        	smsdb=null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and Back are reported as handled. Back does not fall through to the default finish;
		// it opens SendsmsMain and then finishes this screen.
		boolean wasHandled = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 显示 画出菜单
			doMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
    		intent.setClass(UsMsgMain.this, SendsmsMain.class);
    		startActivity(intent);
    		finish();
		} else {
			wasHandled = super.onKeyDown(keyCode, event);
		}
		return wasHandled;
	}
}
