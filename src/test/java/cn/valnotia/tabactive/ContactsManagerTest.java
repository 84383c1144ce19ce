/*
 * Exercises ContactsManager's expandable address book against the platform service. Setup adds two
 * groups and two contacts through ContextOpSoap, copies them into the local DbAdater tables with
 * InitDB and only then opens the screen. Helpers find a group row by its caption, fake a long
 * press with its context menu, type into the dialog's text field and read a contact's group from
 * the local table. Each step then checks that a rename, delete, add, edit or move lands both
 * locally and in the platform's contact list.
 */
package cn.valnotia.tabactive;

import static cn.valnotia.Screens.dialog;
import static cn.valnotia.Screens.find;
import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.open;
import static cn.valnotia.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.db.DbAdater;
import cn.valnotia.menu.CustomMenuItem;
import cn.valnotia.soap.ContextOpSoap;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class ContactsManagerTest {
	private Context context;
	private ContactsManager book;

	@Before
	public void syncedAddressBook() throws Exception {
		// Reset so groups, contacts and ids start empty and the list positions used below hold.
		Start.platform().reset();
		context = RuntimeEnvironment.getApplication();
		Screens.loggedIn(context);
		ContextOpSoap.AddGroup(context, "同事");
		ContextOpSoap.AddGroup(context, "朋友");
		ContextOpSoap.AddLinkMan(context, "张三", "13800000001", "同事");
		// With an empty group name this contact falls under the "未分组" row, which the tests look
		// up.
		ContextOpSoap.AddLinkMan(context, "李四", "13800000002", "");
		DbAdater db = new DbAdater(context);
		db.open();
		// Done before open so the screen has local rows to show.
		db.InitDB(ContextOpSoap.GetAllLinkMan(context), ContextOpSoap.GetGroupByOperator(context));
		db.close();
		book = open(ContactsManager.class);
	}

	/**
	 * Linear search over fresh group views by their cgl_groupName caption; -1 means no row carries
	 * the name, which the tests use to show a group is gone.
	 */
	private int group(String name) {
		ExpandableListAdapter adapter = book.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (name.equals(text(adapter.getGroupView(g, false, null, null), R.id.cgl_groupName))) {
				return g;
			}
		}
		return -1;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Long-presses group g (child -1) or its child c, then picks the menu item. */
	private void longPress(int g, int c, int item) {
		ExpandableListView list = book.getExpandableListView();
		// The row view only fills the menu info; the packed position is what tells a group press
		// from a child press.
		View row = c < 0 ? book.getExpandableListAdapter().getGroupView(g, false, null, list)
				: book.getExpandableListAdapter().getChildView(g, c, false, null, list);
		long packed = c < 0 ? ExpandableListView.getPackedPositionForGroup(g)
				: ExpandableListView.getPackedPositionForChild(g, c);
		final ContextMenu.ContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(row, packed, 0);
		// Calls the same pair a real long press triggers, in the same order: build the menu, then
		// select the item.
		book.onCreateContextMenu(new ContextMenuBuilder(book), list, info);
		// The override hands onContextItemSelected the ContextMenuInfo it would get from a real
		// long press.
		MenuItem menuItem = new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		book.onContextItemSelected(menuItem);
	}

	private void answer(String text) {
		find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	private String groupOf(String name) {
		DbAdater db = new DbAdater(context);
		db.open();
		// checkContactGroup gives an empty string when no row matches, which the delete step
		// relies on.
		String group = db.checkContactGroup("select groupName from contacts where name=?", new String[] { name });
		db.close();
		return group;
	}

	@Test
	public void groupsAreAddedRenamedAndDeletedWithTheirContactsInStep() throws Exception {
		// The bracketed count shows one contact in this group.
		assertEquals("[1]", text(book.getExpandableListAdapter().getGroupView(group("同事"), false, null, null), R.id.cgl_groupCount));
		// Renaming the ungrouped row is refused with a toast.
		longPress(group("未分组"), -1, ContactsManager.MENU_GROUP_MODIFY);
		answer("别名");
		assertEquals("空组无法修改", ShadowToast.getTextOfLatestToast());
		// Renaming onto an existing group name is refused, and the contact keeps its group.
		longPress(group("同事"), -1, ContactsManager.MENU_GROUP_MODIFY);
		answer("朋友");
		assertEquals("朋友已存在", ShadowToast.getTextOfLatestToast());
		assertEquals("同事", groupOf("张三"));

		// A valid rename removes the old caption and moves the contact's group both locally and on
		// the platform.
		longPress(group("同事"), -1, ContactsManager.MENU_GROUP_MODIFY);
		answer("同学");
		assertEquals(-1, group("同事"));
		assertEquals("同学", groupOf("张三"));
		assertEquals("同学", ContextOpSoap.GetAllLinkMan(context).get(0).getGroupName());

		// Deleting a group keeps its contact, moving it to "未分组" in both places.
		longPress(group("同学"), -1, ContactsManager.MENU_GROUP_DELETE);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(-1, group("同学"));
		assertEquals("未分组", groupOf("张三"));
		assertEquals("未分组", ContextOpSoap.GetAllLinkMan(context).get(0).getGroupName());

		// The add-group item goes straight into MenuItemSelectedEvent, then the group counts are
		// checked on the adapter and on the platform; adding the same name again is refused.
		book.MenuItemSelectedEvent(new CustomMenuItem("添加分组", R.drawable.icon3, 7));
		answer("家人");
		assertEquals(3, book.getExpandableListAdapter().getGroupCount());
		assertEquals(3, ContextOpSoap.GetGroupByOperator(context).size());
		book.MenuItemSelectedEvent(new CustomMenuItem("添加分组", R.drawable.icon3, 7));
		answer("家人");
		assertEquals("家人已存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactsAreAddedEditedMovedAndDeleted() throws Exception {
		// A new group takes the platform's next id, so the contact's id is no longer the next row id.
		book.MenuItemSelectedEvent(new CustomMenuItem("添加分组", R.drawable.icon3, 7));
		answer("家人");
		// Spinner position 2 picks the existing second group, as the groupOf check confirms.
		book.MenuItemSelectedEvent(new CustomMenuItem("添加联系人", R.drawable.icon3, 8));
		View form = dialog().getWindow().getDecorView();
		((EditText) form.findViewById(R.id.cec_name)).setText("王五");
		((EditText) form.findViewById(R.id.cec_phoneNumber)).setText("13800000003");
		((Spinner) form.findViewById(R.id.cec_spinner_group)).setSelection(2);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("新建联系人成功", ShadowToast.getTextOfLatestToast());
		assertEquals("朋友", groupOf("王五"));

		// The new contact is the only child of its group, so child 0 addresses it.
		int friends = group("朋友");
		longPress(friends, 0, ContactsManager.MENU_CONTACTS_MODIFY);
		form = dialog().getWindow().getDecorView();
		((EditText) form.findViewById(R.id.cec_name)).setText("王小五");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("联系人更新成功", ShadowToast.getTextOfLatestToast());
		// get(2) is the third platform contact, the one added above.
		assertEquals("王小五", ContextOpSoap.GetAllLinkMan(context).get(2).getName());

		longPress(friends, 0, ContactsManager.MENU_CONTACTS_MOVE);
		// The move dialog lists "未分组" first, and clicking it moves the contact in both places.
		assertEquals("未分组", shadowOf(dialog()).getItems()[0].toString());
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("成功移动联系人到未分组", ShadowToast.getTextOfLatestToast());
		assertEquals("未分组", groupOf("王小五"));
		assertEquals("未分组", ContextOpSoap.GetAllLinkMan(context).get(2).getGroupName());

		// After the move the ungrouped group holds two children, and child 1 is the moved contact.
		longPress(group("未分组"), 1, ContactsManager.MENU_CONTACTS_DELETE);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The local row is gone, and the platform list is back to its two original contacts in
		// order.
		assertEquals("", groupOf("王小五"));
		assertEquals(2, ContextOpSoap.GetAllLinkMan(context).size());
		assertEquals("李四", ContextOpSoap.GetAllLinkMan(context).get(1).getName());

		// The phone-contacts menu item starts the ContentProvider activity.
		book.MenuItemSelectedEvent(new CustomMenuItem("本机联系人", R.drawable.icon3, 9));
		assertEquals(ContentProvider.class.getName(), next(book).getComponent().getClassName());
	}
}
