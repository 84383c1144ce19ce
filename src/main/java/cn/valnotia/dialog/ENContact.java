/*
 * Shows a dialog to create or edit a contact. It fills a group spinner from the local database. On
 * confirm it checks the name and number, sends the change to the remote service through
 * ContextOpSoap, and then mirrors it into the local contacts table. In edit mode, contact holds
 * the name, number and id at indexes 0, 1 and 2.
 */
package cn.valnotia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import cn.valnotia.R;
import cn.valnotia.base.Tools;
import cn.valnotia.db.DbAdater;
import cn.valnotia.model.Contactlist;
import cn.valnotia.soap.ContextOpSoap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建联系人和编辑联系人对话框
 */
public class ENContact {
	/**
	 * Type codes passed to paramDialog_Layout. Any type other than 0 takes the update path in
	 * verifyAllData.
	 */
	private static final int STATE_INSERT = 0;
	private static final int STATE_EDIT = 1;
	DbAdater _contactsManagerDbAdapter = null;
	private AlertDialog.Builder builder = null;
	private EditText name;
	private EditText phoneNumber;
	private Spinner groupSpinner;
	Contactlist contactAllInfoCache = null;
	String _name, _phoneNumber, _groupSpinner;
	/**
	 * Maps each group name to its id and is rebuilt by getAllExistGroup. 未分组 maps to -1, and a
	 * repeated name keeps the last id read.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Id of the contact's group when the edit dialog opened. It is sent as the old group on update
	 * and stays empty for inserts.
	 */
	private String strOLDid ="";

	/**
	 * 获取所有存在数据库中的联系人分组
	 */
	public ArrayList<String> getAllExistGroup(Context context) {
		map.clear();
		Cursor cursor = _contactsManagerDbAdapter.getAllGroups();
		ArrayList<String> groupNames = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String groupName =cursor.getString(cursor
					.getColumnIndexOrThrow("groupName"));
			groupNames.add(groupName);
			if("未分组".equals(groupName)){
				map.put(groupName, "-1");
			}else{
				map.put(groupName, cursor.getString(cursor
						.getColumnIndexOrThrow("_id")));
			}
		}
		cursor.close();
		return groupNames;
	}

	/**
	 * Backs the spinner. Edit mode also uses it to find the position of the contact's current
	 * group.
	 */
	ArrayAdapter<String> adapter;

	public void initGroupSpinnerData(Context context) {
		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, getAllExistGroup(context));

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		groupSpinner.setAdapter(adapter);
	}

	public void paramDialog_Layout(final Context context,
			DbAdater contactsManagerDbAdapter, LayoutInflater inflater,
			final String[] contact, int type) {
		View newLinkPerson = inflater.inflate(R.layout.contacteditcontact,
				null);

		final int state = type;
		_contactsManagerDbAdapter = contactsManagerDbAdapter;
		name = (EditText) newLinkPerson.findViewById(R.id.cec_name);

		phoneNumber = (EditText) newLinkPerson
				.findViewById(R.id.cec_phoneNumber);

		groupSpinner = (Spinner) newLinkPerson
				.findViewById(R.id.cec_spinner_group);

		// Must run after groupSpinner is bound and before edit mode sets a selection, because it
		// builds both adapter and map.
		initGroupSpinnerData(context);

		groupSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						_groupSpinner = adapter.getItem(position).toString();
						parent.setVisibility(View.VISIBLE);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		builder = new AlertDialog.Builder(context);

		builder.setCancelable(false);
		if (state == ENContact.STATE_INSERT) {
			builder.setTitle("新建联系人");
		}

		builder.setView(newLinkPerson);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 提交联系人数据
				if (contact == null) {
					verifyAllData(context, null, state);
				} else {
					verifyAllData(context, contact[2], state);
				}
			}
		}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		if (state == ENContact.STATE_EDIT) {
			builder.setTitle("编辑联系人");

			if (contact != null) {
				String[] selectionArgs = { contact[0] };
				// The current group is looked up by the contact's name, not its id.
				String Strgroup = contactsManagerDbAdapter.checkContactGroup(
						"select groupName from contacts where name=?",
						selectionArgs);

				// This is null when the stored group name is not among the loaded groups.
				strOLDid = (String)map.get(Strgroup);
				name.setText(contact[0]);
				phoneNumber.setText(contact[1]);
				
				// ArrayAdapter.getPosition returns -1 when the name is not in the adapter.
				int position = adapter.getPosition(Strgroup);
				
				groupSpinner.setSelection(position);
			}
		}
		builder.show();
	}

	/**
	 * 验证所有数据 并完成 新建与更新数据
	 * 
	 * @param id
	 */
	protected void verifyAllData(Context context, String id, int type) {
		_name = name.getText().toString().trim();
		_phoneNumber = phoneNumber.getText().toString().trim();
		_groupSpinner = groupSpinner.getSelectedItem().toString();
		if (_name.equals("") || _name == null) {
			Tools.showToast(context, "名字不能为空");
			return;
		}
		if (_phoneNumber.equals("") || _name == null) {
			Tools.showToast(context, "号码 不能为空");
			return;
		}
		contactAllInfoCache = new Contactlist();
		contactAllInfoCache.setName(_name);
		contactAllInfoCache.setTelPhone(_phoneNumber);
		contactAllInfoCache.setGroupName(_groupSpinner);
		if (type == STATE_INSERT) {
			String str = "";
			// The service gets an empty group for 未分组 and the group name otherwise.
			if (!"未分组".equals(_groupSpinner)) {
				str = _groupSpinner;
			} 
			String resultId;
			try {
				resultId = ContextOpSoap.AddLinkMan(context, _name,
						_phoneNumber, str);

				// A result starting with - means the service refused. Any other result is the new
				// id, which becomes the local row's id.
				if (resultId.startsWith("-")) {
					Tools.showToast(context, "新建联系人失败");
					return;
				}
			} catch (Exception e) {
				Tools.showToast(context, context.getString(R.string.err_link));
				return;
			}
			contactAllInfoCache.setId(resultId);
			// The local insert runs only after the remote add succeeded. If it fails, the contact
			// exists remotely but not in the local table.
			if (_contactsManagerDbAdapter
					.inserDataToContacts(contactAllInfoCache) > 0) {
				Tools.showToast(context, "新建联系人成功");
			} else {
				Tools.showToast(context, "新建联系人失败");
			}
		} else {

			try {
				
				// ModifyLinkMan's result is not checked, so only the local row count decides the
				// message. The new group id comes from map and the old one from strOLDid.
				ContextOpSoap.ModifyLinkMan(id, (String)map.get(_groupSpinner),strOLDid, _name, _phoneNumber);
				int result = _contactsManagerDbAdapter.updateDataToContacts(
						contactAllInfoCache, id);
				System.out.println(result);
				if (result > 0) {
					Tools.showToast(context, "联系人更新成功");
					return;
				}
			} catch (Exception e) {
				Tools.showToast(context, context.getString(R.string.err_link));
				return;
			}
			// Reached when the local update changed no rows.
			Tools.showToast(context, "联系人更新失败");
		}
		return;
	}
}
