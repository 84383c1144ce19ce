/*
 * Settings screen that loads saved login options into three checkboxes, changes the account
 * password, saves the options and pulls server data into local databases. Each sync button shows a
 * cancelable progress dialog and starts a worker thread that fetches through one of the soap
 * classes. The worker writes the result with SmsDBAdater or a fresh DbAdater and dismisses the
 * dialog in finally. Any exception posts to loginHandler for a connection-error toast. smsdb is
 * opened in onCreate and closed in onDestroy, and proDialog holds whichever dialog was shown last.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.valnotia.R;
import cn.valnotia.base.OutgoingSMSReceiver;
import cn.valnotia.base.Tools;
import cn.valnotia.db.DbAdater;
import cn.valnotia.db.SmsDBAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.ContactsMan;
import cn.valnotia.model.ContactsZu;
import cn.valnotia.model.Expressions;
import cn.valnotia.model.SmsItem;
import cn.valnotia.soap.ContextOpSoap;
import cn.valnotia.soap.ExpressionsSoap;
import cn.valnotia.soap.HistoryMsgSoap;
import cn.valnotia.soap.LoginSoap;
import cn.valnotia.soap.ReceiveSMS;
import cn.valnotia.soap.SoapTools;

import java.util.List;

//系统设置信息
public class SystemSettingActiviy extends Activity{
	Button bt_sync_revicesms=null;//同步收信箱
	Button bt_sync_sendsms=null;//同步发信箱
	
	
	Button bt_sysm_login=null;//修改普通登录
	Button bt_sysm_out=null;//修改登出
	Button bt_sysm_pwd=null;//修改密码
	CheckBox cb_sysm_auto=null;
	CheckBox cb_sysm_pws=null;
	
	
	EditText et_sysm_newpws=null;//新密码
	EditText et_sysm_newpws1=null;//重复新密码
	EditText et_sysm_oldpws=null;//原密码
	
	/**
	 * Loaded from preferences in onCreate and used only to set the checkboxes; saving reads the
	 * checkboxes themselves.
	 */
	boolean isauto=false;
	boolean isrpws=false;
	private boolean isrun=false;
	private CheckBox cb_sysrun;
	
	/**
	 * Built on the UI thread, so workers post here to show the connection-error toast; the message
	 * code is not checked.
	 */
	Handler loginHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Tools.showToast(SystemSettingActiviy.this, getString(R.string.err_link));
		}
	};
	/**
	 * Each sync click replaces this with its new dialog, and a worker dismisses whichever dialog
	 * the field holds when it finishes.
	 */
	private ProgressDialog proDialog;

	/**
	 * Login values read in onCreate and written back by the save button; only password can change
	 * on this screen.
	 */
	String name="";
	String nameid="";
	String password="";
	String sendpws="";

	SmsDBAdater smsdb=null;
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemsetting);
		
			smsdb=new SmsDBAdater(SystemSettingActiviy.this);
			// Opened for the whole screen and closed in onDestroy(); the message sync workers write
			// through it.
			smsdb.open();
		
			SharedPreferences logindata=SharedPreferencesClass.getData(SystemSettingActiviy.this);
			// Missing keys fall back to empty strings and false.
			nameid=logindata.getString("nameid", "");
			name=logindata.getString("name", "");
			password=logindata.getString("password", "");
			sendpws=logindata.getString("sendpwd", "");
			
			isauto=logindata.getBoolean("auto",false);
			isrpws=logindata.getBoolean("rpws",false);
			isrun=logindata.getBoolean("sysrun",false);
			

			cb_sysm_pws=(CheckBox)findViewById(R.id.sysm_cbpws);
			cb_sysm_auto=(CheckBox)findViewById(R.id.sysm_cbauto);
			cb_sysrun=(CheckBox)findViewById(R.id.sys_run1);
			cb_sysm_pws.setChecked(isrpws);
			cb_sysm_auto.setChecked(isauto);
			cb_sysrun.setChecked(isrun);
			
			et_sysm_oldpws=(EditText)findViewById(R.id.sysm_oldpws);
			et_sysm_newpws=(EditText)findViewById(R.id.sysm_newpws);
			et_sysm_newpws1=(EditText)findViewById(R.id.sysm_tnewpws);
			
			
			
			bt_sysm_pwd=(Button)findViewById(R.id.sysm_pwd);
			bt_sysm_pwd.setOnClickListener(ssms_Listener);
			
			// This id comes from com.cyrivik.vpad.R, while the other ids come from cn.valnotia.R.
			bt_sysm_login=(Button)findViewById(com.cyrivik.vpad.R.id.sysm_mlogin);
			bt_sysm_out=(Button)findViewById(R.id.sysm_out);
			
			bt_sysm_login.setOnClickListener(ssms_Listener);
			bt_sysm_out.setOnClickListener(ssms_Listener);
			
			bt_sync_sendsms=(Button)findViewById(R.id.sync_sendsms);
			bt_sync_revicesms=(Button)findViewById(R.id.sync_revicesms);
			
			bt_sync_sendsms.setOnClickListener(ssms_Listener);
			bt_sync_revicesms.setOnClickListener(ssms_Listener);
			findViewById(R.id.sync_linkman).setOnClickListener(ssms_Listener);
			findViewById(R.id.sync_everyword).setOnClickListener(ssms_Listener);
	}

	 
	 @Override
		protected void onDestroy() {
			// Closed whenever the screen is destroyed, finished or not.
			if(smsdb!=null){
	        	smsdb.close();
	        	smsdb=null;
	        	}	
			super.onDestroy();
		}
	 
	 
	 
	 
	 
	 
	
	/**
	 * One listener serves every button; each if compares the clicked view's id, so only the
	 * matching branch runs.
	 */
	View.OnClickListener ssms_Listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.sync_sendsms){
				// Indeterminate and cancelable are both true: Back can close the dialog while the
				// worker keeps running.
				proDialog=ProgressDialog.show(SystemSettingActiviy.this, "已发短信同步中...", "已发短信同步中..请稍后....", true, true);
				new Thread(new HistoryMsgHandler()).start();//同步发信箱
			}
			if(v.getId()==R.id.sync_linkman){
				proDialog=ProgressDialog.show(SystemSettingActiviy.this, "联系人同步中...", "联系人同步中...请稍后....", true, true);
				new Thread(new ContactsManagerHandler()).start();
			}
			
			if(v.getId()==R.id.sync_revicesms){
				proDialog=ProgressDialog.show(SystemSettingActiviy.this, "收件箱同步中...", "收件箱同步中...请稍后....", true, true);
				new Thread(new ReceiveSMSHandler()).start();//同步收信箱
			}
			if(v.getId()==R.id.sync_everyword){
				proDialog=ProgressDialog.show(SystemSettingActiviy.this, "常用语同步中...", "常用语同步中...请稍后....", true, true);
				new Thread(new EveryWordHandler()).start();//常用语同步
			}
		
			if(v.getId()==R.id.sysm_pwd){//  修改密码
				// Fields are trimmed, so input of only spaces counts as empty.
				String oldpwd=et_sysm_oldpws.getText().toString().trim();
				String newpwd=et_sysm_newpws.getText().toString().trim();
				String tnewpwd=et_sysm_newpws1.getText().toString().trim();

				// Old and new must be non-empty and the new one must match its repeat; each
				// failing case shows the same toast.
				if(oldpwd.length()>0&&newpwd.length()>0){
					if(newpwd.equals(tnewpwd)){
						
					// ModifyPassword is called directly inside onClick, on the UI thread; any
					// exception it throws becomes the connection-error toast.
					try {
								// A result starting with "-" is the platform's refusal, e.g. a
								// wrong old password.
								if(LoginSoap.ModifyPassword(nameid, oldpwd, newpwd).startsWith("-")){
									Tools.showToast(SystemSettingActiviy.this, "请核对密码后再修改！！！");
									return;
								}
								// The new password is kept only in memory until the save button
								// writes it into preferences.
								password=newpwd;
								Tools.showToast(SystemSettingActiviy.this, "密码修改成功！！！");
							} catch (Exception e) {
								Tools.showToast(SystemSettingActiviy.this, getString(R.string.err_link));
							}
					}else{
						Tools.showToast(SystemSettingActiviy.this, "请核对密码后再修改！！！");//新密码不一致
					}					
				}else{
					Tools.showToast(SystemSettingActiviy.this, "请核对密码后再修改！！！");
				}
			}
			
			
			if(v.getId()==R.id.sysm_mlogin){
				//用户登录
				
				SharedPreferencesClass.save(nameid, name, password, sendpws, cb_sysm_auto.isChecked(), cb_sysm_pws.isChecked(),cb_sysrun.isChecked(), SystemSettingActiviy.this);
			
				// The interception receiver follows the run checkbox on every save.
				if(cb_sysrun.isChecked()){
					OutgoingSMSReceiver.regist(getBaseContext());//短信拦截注冊
				}else{
					OutgoingSMSReceiver.unregist(getBaseContext());//短信拦截取消注冊
				}
				
				Tools.showToast(SystemSettingActiviy.this, "修改成功！！！");				
				
			}
			
			// Leaving only finishes the screen; checkbox changes are not written unless saved
			// first.
			if(v.getId()==R.id.sysm_out){
					finish();
			}
		}
	};
	
	/**
	 * Uses its own DbAdater rather than smsdb, opened and closed within this run.
	 */
	class ContactsManagerHandler implements Runnable{//联系人
		@Override
		public void run() {
				try {
					
					contactsManagerDbAdapter = new DbAdater(SystemSettingActiviy.this);
					contactsManagerDbAdapter.open();
					
					// Both lists are fetched before InitDB, so if either fetch throws, nothing is
					// written.
					List<ContactsMan> ll = ContextOpSoap.GetAllLinkMan(SystemSettingActiviy.this);
	    			List<ContactsZu> lz = ContextOpSoap.GetGroupByOperator(SystemSettingActiviy.this);
					
					contactsManagerDbAdapter.InitDB(ll,lz);
					
			
				} catch (Exception e) {
					loginHandler.sendEmptyMessage(1);
				}finally{
					// Closing and clearing the shared field in finally happens on success and
					// failure alike.
					if(contactsManagerDbAdapter!=null){
						contactsManagerDbAdapter.close();
						contactsManagerDbAdapter=null;
					}
					proDialog.dismiss();
				}
			}
		}
	
	
	/**
	 * Fetches the sent history as one string, parses it into SmsItem rows and writes them through
	 * smsdb, which stays open until onDestroy.
	 */
	class HistoryMsgHandler implements Runnable{//历史信息
		@Override
		public void run() {
				try {
					String str=HistoryMsgSoap.QuerySendedHistoryEx(SystemSettingActiviy.this);
					List<SmsItem> ls=SoapTools.AnsysHistorySendData(str);
					
					smsdb.InitHistrySMSDB(ls);
					
			
				} catch (Exception e) {
					loginHandler.sendEmptyMessage(1);
				}finally{
					proDialog.dismiss();
				}
			}
		}
	
	/**
	 * Fetches the inbox directly as a list of SmsItem and writes it through smsdb.
	 */
	class ReceiveSMSHandler implements Runnable{//收件箱信息
		@Override
		public void run() {
				try {
					List<SmsItem>ls=ReceiveSMS.ReceiveSMSEx(SystemSettingActiviy.this);
					smsdb.InitREVICESMSDB(ls);					
				} catch (Exception e) {
					loginHandler.sendEmptyMessage(1);
				}finally{
					proDialog.dismiss();
				}
			}
		}

	/**
	 * Fetches the user's stored phrases and writes them through smsdb.
	 */
	class EveryWordHandler implements Runnable{//用户常用语
		@Override
		public void run() {
				try {
					
					List<Expressions>ls=ExpressionsSoap.SearchExpressions(SystemSettingActiviy.this);
					 smsdb.InitExpressionsDB(ls);	
					
				} catch (Exception e) {
					loginHandler.sendEmptyMessage(1);
				}finally{
					proDialog.dismiss();
				}
			}
		}	
	
	
	/**
	 * Set only while a contact sync is running; the worker opens it and clears it to null in
	 * finally.
	 */
	private DbAdater contactsManagerDbAdapter;
	

	
}
