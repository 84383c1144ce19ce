/*
 * Shows contact groups as expandable rows with their contacts as children, both read from a local
 * database through DbAdater, and lets the user add, rename and delete groups and delete, edit or
 * move contacts. Each group or contact change first calls a remote method in ContextOpSoap and
 * only then updates the local tables and rebuilds the list through initMyAdapter, so a failed
 * remote call leaves local data untouched. onCreateContextMenu picks the menu by row type and
 * stores the pressed contact's fields in strmsg, and onContextItemSelected reads the same hidden
 * row views to act. The menu key toggles a custom menu, and the back key opens SendsmsMain and
 * closes this screen.
 */
package cn.valnotia.tabactive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorTreeAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.adapter.MenuAdapter;
import cn.valnotia.base.Tools;
import cn.valnotia.db.DbAdater;
import cn.valnotia.dialog.ENContact;
import cn.valnotia.menu.CustomMenu;
import cn.valnotia.menu.CustomMenuItem;
import cn.valnotia.model.Contactlist;
import cn.valnotia.soap.ContextOpSoap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own CustomMenu listener, so selections from the custom menu arrive in
 * MenuItemSelectedEvent.
 */
public class ContactsManager extends ExpandableListActivity implements
		CustomMenu.OnMenuItemSelectedListener {
	public static final String TAG = "ContactsManager";
	private CustomMenu mMenu;
	/**
	 * Opened in onCreate before the first initMyAdapter call and closed and nulled in onDestroy;
	 * the tree adapter, the dialogs and the group helpers all query through it.
	 */
	private DbAdater contactsManagerDbAdapter;
	private MyCursrTreeAdapter myCursorTreeAdapter;
	/**
	 * Column positions in the cursors returned by the adapter: contact rows give id, name and
	 * phone at 0, 1 and 2, and group rows give id and name at 0 and 1, so a change in query column
	 * order breaks binding.
	 */
	private static final int name_id_index = 0;
	private static final int name_index = 1;
	private static final int telPhone_index = 2;
	private static final int groupId_index = 0;
	private static final int groupName_index = 1;
	public static final int MENU_GROUP_ADD = Menu.FIRST;// 添加分组 1
	public static final int MENU_GROUP_DELETE = Menu.FIRST + 1;// 删除分组 2
	public static final int MENU_GROUP_MODIFY = Menu.FIRST + 2;// 修改分组 3
	public static final int MENU_GROUP_ADDCONTACT = Menu.FIRST + 3;// 添加联系人 4

	/**
	 * These ids reuse the values of the group ids (1 to 3), so onContextItemSelected must check
	 * the packed position type before switching on the item id.
	 */
	public static final int MENU_CONTACTS_DELETE = Menu.FIRST;// 删除联系人1
	public static final int MENU_CONTACTS_MODIFY = Menu.FIRST + 1;// 修改联系人2
	public static final int MENU_CONTACTS_MOVE = Menu.FIRST + 2;// 移动联系人3

	/**
	 * Group cursor behind the current tree adapter; initMyAdapter closes it and replaces it on
	 * each rebuild.
	 */
	Cursor groupCursor;
	/**
	 * Maps group name to the id sent to the server; getAllGroup fills it, mapping the group named
	 * "未分组" to "-1".
	 */
	Map<String, Object> groupmap = new HashMap<String, Object>();
	Contactlist contactAllInfoCache = null;
	private ENContact encontact = new ENContact();

	LayoutInflater inflater = null;
	String mygroupName;
	int groupNameIndex;
	/**
	 * groups and groupsid are parallel arrays built by getSpecAllGroup, so one index in the move
	 * dialog picks both a name and its server id.
	 */
	String[] groups;
	String[] groupsid;
	View view;
	/**
	 * Set by getSpecAllGroup to the server id of the contact's current group and passed as the old
	 * group in ModifyLinkMan.
	 */
	private String oldgroupid = "";
	private String oldgroupname = "";
	/**
	 * Name, phone and id of the long-pressed contact, filled in onCreateContextMenu and handed to
	 * the edit dialog.
	 */
	private String[] strmsg = new String[3];

	// get data from sqlite and set it into MyListView
	// 从数据库里获得数据，设置到列表里

	/**
	 * MyCursorAadapter to bind right data with views
	 * 
	 */
	public class MyCursrTreeAdapter extends CursorTreeAdapter {

		public MyCursrTreeAdapter(Cursor cursor, Context context,
				boolean autoRequery) {
			super(cursor, context, autoRequery);
		}

		// 绑定组数据到视图中去
		@Override
		protected void bindGroupView(View view, Context context, Cursor cursor,
				boolean isExpanded) {
			// The group id is written to a hidden view; the count shown beside the name costs one
			// database count per bind, looked up by group name.
			TextView tvNameView = (TextView) view
					.findViewById(R.id.cgl_groupName);
			TextView tvIDView = (TextView) view.findViewById(R.id.cgl_groupid);
			tvIDView.setText(cursor.getString(groupId_index));
			tvIDView.setVisibility(View.GONE);
			String name = cursor.getString(groupName_index);
			tvNameView.setText(name);

			TextView tvCountView = (TextView) view
					.findViewById(R.id.cgl_groupCount);
			int count = contactsManagerDbAdapter.getCountContactByGroupName(name);
			tvCountView.setText("[" + count + "]");
		}

		// 绑定子分组数据，就是联系人
		@Override
		protected void bindChildView(View view, Context context, Cursor cursor,
				boolean isLastChild) {
			// The contact id goes into a hidden view so the context menu handlers can read back
			// which contact a row holds.
			TextView tvNameView = (TextView) view.findViewById(R.id.contact_name);
			tvNameView.setText(cursor.getString(name_index));

			TextView tvPhoneView = (TextView) view
					.findViewById(R.id.contact_phone);
			tvPhoneView.setText(cursor.getString(telPhone_index));

			TextView tvPIDView = (TextView) view
					.findViewById(R.id.contact_phone_id);
			tvPIDView.setText(cursor.getString(name_id_index));
			tvPIDView.setVisibility(View.GONE);
		}

		// 获得子分组的游标
		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			// Children are looked up by group name, not id, which is why renaming a group must
			// also rewrite contacts.groupName. The activity manages the returned cursor so it
			// follows the activity lifecycle.
			String groupName = groupCursor.getString(groupName_index);
			Cursor cursor = contactsManagerDbAdapter.getContactsByGroupName(groupName);
			startManagingCursor(cursor);
			return cursor;
		}

		// 初始化组视图
		@Override
		protected View newGroupView(Context context, Cursor cursor,
				boolean isExpanded, ViewGroup parent) {
			// Views are inflated without a parent and bound at once, so a new view is filled
			// before it is returned.
			View view = LayoutInflater.from(ContactsManager.this).inflate(
					R.layout.contactgrouplayout, null);
			bindGroupView(view, context, cursor, isExpanded);
			return view;
		}

		// 初始化子视图
		@Override
		protected View newChildView(Context context, Cursor cursor,
				boolean isLastChild, ViewGroup parent) {
			View view = LayoutInflater.from(ContactsManager.this).inflate(
					R.layout.contactchildlayout, null);
			bindChildView(view, context, cursor, isLastChild);
			return view;
		}

	}

	// 通过对话框添加，删除，修改组名
	private Dialog createDialog(String type, final String names) {
		// The type string picks one of three dialogs; any other value returns null. names is the
		// group acted on and is unused for "addGroup".
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (type.equals("addGroup")) {
			final EditText edittext = new EditText(this);
			builder.setTitle("添加组");
			builder.setView(edittext);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Blank or whitespace-only input does nothing and the dialog closes.
							String text = edittext.getText().toString().trim();
							if (!(text.equals(""))) {
								int ret = contactsManagerDbAdapter.queryGroupsByName(text);
								// A duplicate name is refused with a toast, before the server call.
								if (ret > 0) {
									Tools.showToast(ContactsManager.this,
											text + "已存在");
									return;
								}
								String groupID = "";
								try {
									// The server returns the new group's id; a result starting
									// with "-", such as "-1", counts as failure. Both that and an
									// exception return before the local insert.
									groupID = ContextOpSoap.AddGroup(
											ContactsManager.this, text);
									if (groupID.startsWith("-")) {
										Tools.showToast(ContactsManager.this, "添加失败");
										return;
									}// end if -
								} catch (Exception e) {
									Tools.showToast(ContactsManager.this, getString(R.string.err_link));
									return;
								}
								// The local row keeps the name with the server id, so later
								// deletes and renames can send that id.
								contactsManagerDbAdapter.inserDataToGroups(text, groupID);
								initMyAdapter();
								Tools.showToast(ContactsManager.this, "添加成功");
							}// end if text
						}
					});

			builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();
		} else if (type.equals("deleteGroup")) {
			// groupmap is filled when the dialog is built, so the confirm handler looks up the id
			// from this snapshot.
			getAllGroup();
			builder.setTitle("确定要删除该组吗?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String id = (String) groupmap.get(names);
							try {
								ContextOpSoap.DeleteGroup(id);

								// The local delete and the move of the group's contacts into "未分组"
								// run only if the server call did not throw.
								Object[] params = new Object[] { id };
								contactsManagerDbAdapter.updateSyncData(
										"delete from groups where _id=?",
										params);

								Object[] parms = new Object[] { "未分组", names };
								contactsManagerDbAdapter.updateSyncData(
										"update contacts set groupName=? where groupName=?",
										parms);
								initMyAdapter();
								Tools.showToast(ContactsManager.this, "删除成功");
							} catch (Exception e) {
								Tools.showToast(ContactsManager.this, getString(R.string.err_link));
							}

						}
					});
			builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();
		} else if (type.equals("modifyGroup")) {
			final EditText edittext = new EditText(this);
			edittext.setText(names);
			builder.setTitle("请输入新的组名");
			builder.setView(edittext);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String DefaultGName = "未分组";
							// The default group "未分组" cannot be renamed; this is checked on
							// confirm, not before the dialog opens.
							if (DefaultGName.equals(names)) {
								Tools.showToast(ContactsManager.this, "空组无法修改");
							} else {
								String text = edittext.getText().toString().trim();
								// groupmap is refreshed before the old name is turned into an id
								// below.
								getAllGroup();
								if (!(text.equals(""))) {
									int ret = contactsManagerDbAdapter.queryGroupsByName(text);
									if (ret > 0) {
										Tools.showToast(ContactsManager.this, text + "已存在");
										return;
									}

									String id = (String) groupmap.get(names);

									try {
										// Server first, then the local group row, then every
										// contact holding the old name gets the new one so
										// getChildrenCursor still finds them.
										ContextOpSoap.ModifyGroup(
												ContactsManager.this,
												id, text);

										contactsManagerDbAdapter.updateDataToGroups(
												text, id);

										Object[] params = new Object[] { text,
												names };
										contactsManagerDbAdapter
												.updateSyncData(
														"update contacts set groupName=? where groupName=?",
														params);
										initMyAdapter();
										Tools.showToast(ContactsManager.this,
												"修改成功");
									} catch (Exception e) {
										Tools.showToast(ContactsManager.this, getString(R.string.err_link));
									}
								}// end if text
							}// end if - DefaultGName.equals
						}
					});

			builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();

		}
		return dialog;
	}

	
	// 移动联系人对话框
	private Dialog createMoveContactDialog(final String id, final String name,
			final String phonenumber) {
		Dialog dialog = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ContactsManager.this);
		builder.setTitle("移动联系人到...");
		// getSpecAllGroup supplies the items and, as a side effect, fills groups, groupsid and
		// oldgroupid used by the click handler; -1 preselects no item.
		builder.setSingleChoiceItems(getSpecAllGroup(id), -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							String groupName = groups[which];
							ContextOpSoap.ModifyLinkMan(id, groupsid[which],
									oldgroupid, name, phonenumber);
							// The contact is updated locally by id; the dialog is dismissed only
							// on success and stays open after an exception.
							Object[] params = new Object[] { groupName, id };
							contactsManagerDbAdapter.updateSyncData(
									"update contacts set groupName=? where _id=? ",
									params);
							initMyAdapter();

							Tools.showToast(ContactsManager.this, "成功移动联系人" + "到"
									+ groupName);
							dialog.dismiss();
						} catch (Exception e) {
							Tools.showToast(ContactsManager.this, getString(R.string.err_link));
						}

					}
				});
		dialog = builder.create();
		return dialog;
	}

	//Menu的相关设置
	private void doMenu() {
		// Shows the custom menu anchored on the main layout, or hides it if already open.
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.layout_conmain));
		}
	}
	
	// 获得所有分组
	private void getAllGroup() {
		// Rebuilds groupmap from every group row and closes the cursor.
		Cursor c = contactsManagerDbAdapter.getAllGroups();
		groupmap.clear();
		while (c.moveToNext()) {
			String groupid = c.getString(groupId_index);
			String groupname = c.getString(groupName_index);

			if ("未分组".equals(groupname)) {
				groupmap.put(groupname, "-1");
			} else {
				groupmap.put(groupname, groupid);
			}
		}
		c.close();
	}

	// 获得联系人当前分组以外的所有分组
	private String[] getSpecAllGroup(String id) {
		// First finds the contact's current group name, which is left out of the returned list.
		String[] selectParms = new String[] { id };
		mygroupName = contactsManagerDbAdapter.checkContactGroup(
				"select groupName from contacts where _id=?", selectParms);

		Cursor c = contactsManagerDbAdapter.getAllGroups();
		int mygroupcount = c.getCount();
		// The arrays get a slot for every group row and are cut to the rows kept below, those
		// whose name is not the contact's current group.
		groups = new String[mygroupcount];
		groupsid = new String[mygroupcount];
		int index = 0;
		groupmap.clear();
		while (c.moveToNext()) {
			String groupid = c.getString(groupId_index);
			String groupName = c.getString(groupName_index);
			if (groupName.equals(mygroupName)) {
				// The contact's current group, sent to the platform as the old group id.
				if ("1".compareTo(groupid) == 0) {
					oldgroupid = "-1";
					oldgroupname = groupName;
				} else {
					oldgroupid = groupid;
					oldgroupname = groupName;
				}
			} else {
				// The row whose id is "1" (未分组) goes to the platform as group id "-1". Index
				// `which` in the move dialog relies on the two arrays staying aligned.
				if ("1".compareTo(groupid) == 0) {
					groups[index] = groupName;
					groupsid[index] = "-1";
					index++;
				} else {
					groups[index] = groupName;
					groupsid[index] = groupid;
					index++;
				}

			}
		}
		c.close();
		// Example: with four groups and the contact in one of them, index ends at 3, so both
		// arrays are cut to three entries and the dialog shows no null items.
		groups = Arrays.copyOf(groups, index);
		groupsid = Arrays.copyOf(groupsid, index);
		return groups;
	}
	//菜单设置选项
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// Most choices open another screen and finish this one; 6 opens settings and keeps this
		// screen, 9 starts ContentProvider for a result with an empty "contactslists" extra, 7
		// opens the add-group dialog and 8 the new-contact dialog in mode 0 with no data.
		Intent myIntent = new Intent();
		switch (selection.getId()) {
		case 1:
			myIntent.setClass(ContactsManager.this, cn.valnotia.tabactive.SendsmsMain.class);
			startActivity(myIntent);				
			this.finish();
			break;
		case 2:
			myIntent.setClass(ContactsManager.this, cn.valnotia.tabactive.HandSendSMSMain.class);
			startActivity(myIntent);
			this.finish();
			break;
		case 3:
			myIntent.setClass(ContactsManager.this, cn.valnotia.tabactive.ReviceSMSMain.class);
			startActivity(myIntent);
			this.finish();
			break;	
		case 6:
			Intent mIntent = new Intent();
			mIntent.setClass(this, cn.valnotia.tabactive.SystemSettingActiviy.class);
			startActivity(mIntent);
			break;
		case 5:
			myIntent.setClass(ContactsManager.this, cn.valnotia.tabactive.UsMsgMain.class);
			startActivity(myIntent);
			this.finish();
			break;
		case 9:
			myIntent.setClass(this, ContentProvider.class);
			Bundle mybundle = new Bundle();
			mybundle.putString("contactslists", "");
			myIntent.putExtras(mybundle);
			// 启动
			startActivityForResult(myIntent, 0);
			
			break;
		case 7:
			createDialog("addGroup", "").show();
			break;
		case 8:
			encontact.paramDialog_Layout(this, contactsManagerDbAdapter, inflater, null, 0);
			break;
		}		
	}
	/**
	 * Called after each local change so the list rebuilds from a fresh group cursor with current
	 * counts.
	 */
	public void initMyAdapter() {
		// The old adapter's group cursor is released before the new one takes its place.
		if (groupCursor != null) {
			stopManagingCursor(groupCursor);
			groupCursor.close();
		}
		groupCursor = contactsManagerDbAdapter.getAllGroups();
		startManagingCursor(groupCursor);
		// Throws if the group cursor lacks a groupName column.
		groupNameIndex = groupCursor.getColumnIndexOrThrow("groupName");

		myCursorTreeAdapter = new MyCursrTreeAdapter(groupCursor, this, true);
		setListAdapter(myCursorTreeAdapter);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The pressed row's values come from its views, including the hidden id view set by
		// bindChildView.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

			final String id = ((TextView) info.targetView
					.findViewById(R.id.contact_phone_id)).getText().toString();

			switch (item.getItemId()) {
			case MENU_CONTACTS_DELETE:

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("确定要删除联系人吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									// The local delete and rebuild run only if the server delete
									// did not throw.
									ContextOpSoap.DeleteLinkMan(id);
									contactsManagerDbAdapter
											.deleteDataFromContactsByID(id);
									initMyAdapter();
									Tools.showToast(ContactsManager.this, "删除成功");
								} catch (Exception e) {
									Tools.showToast(ContactsManager.this, getString(R.string.err_link));
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				builder.show();
				initMyAdapter();
				break;

			case MENU_CONTACTS_MODIFY:
				// Mode 1 edits the contact whose name, phone and id onCreateContextMenu stored in
				// strmsg.
				encontact.paramDialog_Layout(this,contactsManagerDbAdapter,inflater,strmsg,1);
				initMyAdapter();
				break;
			case MENU_CONTACTS_MOVE:
				final String name = ((TextView) info.targetView
						.findViewById(R.id.contact_name)).getText().toString();
				final String phonenumber = ((TextView) info.targetView
						.findViewById(R.id.contact_phone)).getText().toString();
				createMoveContactDialog(id, name, phonenumber).show();
				break;
			}// end SWITCH

		}// end type child

		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			final String groupName = ((TextView) info.targetView
					.findViewById(R.id.cgl_groupName)).getText().toString();
			System.out.println(groupName);

			switch (item.getItemId()) {
			case MENU_GROUP_ADD:
				// The pressed group's name goes in, though the add-group branch of createDialog
				// ignores it.
				createDialog("addGroup", groupName).show();
				break;
			case MENU_GROUP_DELETE:
				createDialog("deleteGroup", groupName).show();
				break;
			case MENU_GROUP_MODIFY:
				createDialog("modifyGroup", groupName).show();
				break;
			case MENU_GROUP_ADDCONTACT:
				encontact.paramDialog_Layout(this,contactsManagerDbAdapter,inflater,null,0);
				break;
			}// end SWITCH
		
		}// end type group

		// Returns false for every item.
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = (LayoutInflater.from(ContactsManager.this));

		setContentView(R.layout.contactmain);
		getExpandableListView().setBackgroundResource(R.drawable.default_bg);
		
		// Long-pressing a row then calls onCreateContextMenu with that row's position info.
		registerForContextMenu(this.getExpandableListView());

		mMenu = new CustomMenu(this, this, this.getLayoutInflater());
		MenuAdapter.loadContactMenuItems(mMenu);

		contactsManagerDbAdapter = new DbAdater(this);
		// The database must be open before initMyAdapter runs its first query.
		contactsManagerDbAdapter.open();
		initMyAdapter();
		
		// A transparent cache color hint keeps the background drawable visible while the list scrolls.
		getExpandableListView().setCacheColorHint(Color.TRANSPARENT);
		getExpandableListView().setDivider(null);
		// Sets a folder drawable as the expand indicator on each group row.
		getExpandableListView().setGroupIndicator(getResources().getDrawable(R.drawable.expander_ic_folder)); 
	}

	// 创建上下文菜单,添加组，删除组，修改组名
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuinfo) {
		// Group rows get group actions; contact rows get contact actions and also save their
		// fields into strmsg for the edit action.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuinfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			String groupName = ((TextView) info.targetView
					.findViewById(R.id.cgl_groupName)).getText().toString();
			menu.setHeaderTitle(groupName);
			menu.add(0, MENU_GROUP_ADD, 0, "添加分组");
			menu.add(0, MENU_GROUP_DELETE, 0, "删除分组");
			menu.add(0, MENU_GROUP_MODIFY, 0, "重命名");
			menu.add(0, MENU_GROUP_ADDCONTACT, 0, "添加联系人");

		}

		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

			String contactName = ((TextView) info.targetView
					.findViewById(R.id.contact_name)).getText().toString();
			strmsg[0] =contactName;
			strmsg[1] =((TextView) info.targetView
					.findViewById(R.id.contact_phone)).getText().toString();
			strmsg[2] =((TextView) info.targetView
					.findViewById(R.id.contact_phone_id)).getText().toString();
			Drawable contactIcon =((ImageView) info.targetView
					.findViewById(R.id.contactIcon)).getDrawable();
			
			menu.setHeaderTitle(contactName);
			menu.setHeaderIcon(contactIcon);
			menu.add(0, MENU_CONTACTS_DELETE, 0, "删除联系人");
			menu.add(0, MENU_CONTACTS_MODIFY, 0, "编辑联系人");
			menu.add(0, MENU_CONTACTS_MOVE, 0, "移动联系人到...");

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset keep a second call from closing the adapter again.
		if (contactsManagerDbAdapter != null) {
			contactsManagerDbAdapter.close();
			contactsManagerDbAdapter = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key toggles the custom menu and the back key opens SendsmsMain and finishes;
		// both return true to consume the key, and other keys go to the default handler.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			doMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
			Intent intent=new Intent();
			intent.setClass(ContactsManager.this, SendsmsMain.class);
			this.startActivity(intent);
			this.finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}// end switch

		return true;
	}

}// end class
