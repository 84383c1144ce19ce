package cn.valnotia.tabactive;

import static cn.valnotia.Screens.contextItem;
import static cn.valnotia.Screens.dialog;
import static cn.valnotia.Screens.find;
import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.open;
import static cn.valnotia.Screens.press;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.db.SmsDBAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.soap.ExpressionsSoap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class UsMsgMainTest {
	private UsMsgMain screen;
	private ListView list;

	private void menu(int item, int position, String text) {
		screen.onContextItemSelected(contextItem(item, list.getAdapter().getView(position, null, list), position));
		if (text != null) {
			find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
			press(AlertDialog.BUTTON_POSITIVE);
		}
	}

	private String phrases() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.usmsg_context)).getText()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void phrasesAreEditedOnThePlatformAndLocally() throws Exception {
		Start.platform().reset();
		Context context = RuntimeEnvironment.getApplication();
		Screens.loggedIn(context);
		ExpressionsSoap.InsertExpressions(context, "晚上好");
		SmsDBAdater smsdb = new SmsDBAdater(context);
		smsdb.open();
		smsdb.InitExpressionsDB(ExpressionsSoap.SearchExpressions(context));
		smsdb.close();
		screen = open(UsMsgMain.class);
		list = (ListView) screen.findViewById(R.id.usmsg_listview);

		menu(0, 0, "早上好");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		menu(0, 0, "早上好");
		assertEquals("早上好已存在", ShadowToast.getTextOfLatestToast());
		menu(1, 0, "早上好");
		assertEquals("早上好已存在", ShadowToast.getTextOfLatestToast());
		assertEquals("晚上好;早上好;", phrases());
		menu(1, 0, "晚安");
		menu(2, 1, null);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("晚安;", phrases());
		assertEquals(1, ExpressionsSoap.SearchExpressions(context).size());
		assertEquals("晚安", ExpressionsSoap.SearchExpressions(context).get(0).getContext());

		menu(3, 0, null);
		assertEquals(SendsmsMain.class.getName(), next(screen).getComponent().getClassName());
		assertEquals("晚安", SharedPreferencesClass.getLink(screen)[2]);
	}
}
