/*
 * Shows a settings dialog seeded from the cncxml preferences. It has two check boxes for
 * remembering the password and auto login, a button that saves those flags, and fields for
 * changing the password through LoginSoap. paramDialog_Layout first loads the stored values into
 * fields. The save button then writes those back with the new check box states, and a password
 * change replaces only the stored password.
 */
package cn.valnotia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.valnotia.base.Tools;
import cn.valnotia.soap.LoginSoap;

import com.cyrivik.vpad.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SysMsage {
	AlertDialog.Builder builder = null;

	CheckBox cb_sysm_pws = null;
	CheckBox cb_sysm_auto = null;
	EditText et_sysm_oldpws = null;
	EditText et_sysm_newpws = null;
	EditText et_sysm_newpws1 = null;
	boolean isauto = false;
	boolean isrpws = false;
	String name = "";
	String password = "";
	String sendpws = "";
	String nameid = "";
	Context pcontext = null;
	/**
	 * Rewrites all the stored login values together with both check box states, and always writes
	 * sysrun as false.
	 */
	View.OnClickListener settingsClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == R.id.sysm_mlogin) {
				SharedPreferencesClass.save(nameid, name, password, sendpws,
						cb_sysm_auto.isChecked(), cb_sysm_pws.isChecked(),
						false, pcontext);
				Tools.showToast(pcontext, "修改成功！！！");
			}
		}
	};

	public void paramDialog_Layout(final Context context, LayoutInflater inflater)
			throws IOException, XmlPullParserException {
		View sysmsgLayout = inflater.inflate(cn.valnotia.R.layout.sysmessage, null);
		// Kept for settingsClickListener, which runs later and has no context of its own.
		pcontext = context;
		SharedPreferences sp = SharedPreferencesClass.getData(pcontext);
		nameid = sp.getString("nameid", "");
		name = sp.getString("name", "");
		password = sp.getString("password", "");
		sendpws = sp.getString("sendpwd", "");
		isauto = sp.getBoolean("auto", false);
		isrpws = sp.getBoolean("rpws", false);
		
		cb_sysm_pws = (CheckBox) sysmsgLayout.findViewById(cn.valnotia.R.id.sysm_cbpws);
		cb_sysm_auto = (CheckBox) sysmsgLayout.findViewById(cn.valnotia.R.id.sysm_cbauto);
		cb_sysm_pws.setChecked(isrpws);
		cb_sysm_auto.setChecked(isauto);

		((Button) sysmsgLayout.findViewById(R.id.sysm_mlogin))
				.setOnClickListener(settingsClickListener);
		
		et_sysm_oldpws = (EditText) sysmsgLayout.findViewById(cn.valnotia.R.id.sysm_oldpws);
		et_sysm_newpws = (EditText) sysmsgLayout.findViewById(cn.valnotia.R.id.sysm_newpws);
		et_sysm_newpws1 = (EditText) sysmsgLayout.findViewById(cn.valnotia.R.id.sysm_tnewpws);
		this.builder = new AlertDialog.Builder(context);
		this.builder.setCancelable(false);
		this.builder.setTitle("系统配置信息");
		this.builder.setView(sysmsgLayout);

		// The service is called only when the old password is non-empty and both new entries are
		// non-empty and equal, because && stops at the first false test.
		this.builder.setPositiveButton("修改密码",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							String oldStr = et_sysm_oldpws.getText().toString()
									.trim();
							String newStr = et_sysm_newpws.getText().toString()
									.trim();
							String newStr1 = et_sysm_newpws1.getText().toString()
									.trim();
							// A result starting with "-" is the platform's refusal, e.g. a wrong old
							// password. The new password is stored for the next login.
							if(oldStr.length()>0&&newStr.length()>0&&newStr.equals(newStr1)
									&&!LoginSoap.ModifyPassword(nameid, oldStr, newStr).startsWith("-")){
								password = newStr;
								// Only the password key changes here, and the field is updated as
								// well, so a later save keeps the new password.
								SharedPreferencesClass.getData(context).edit().putString("password", password).commit();
								Tools.showToast(context, "密码修改成功！！！");
							}else{
								Tools.showToast(context, "请核对密码后再修改！！！");
							}
						} catch (IOException e) {
							e.printStackTrace();
							Tools.showToast(context, context.getString(cn.valnotia.R.string.err_link));
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							Tools.showToast(context, context.getString(cn.valnotia.R.string.err_link));
						}
					}
				}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		this.builder.show();
	}
}
