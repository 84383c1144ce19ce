/*
 * Checks the custom popup menu. The menu key opens a PopupWindow whose first table row holds one
 * icon and caption per item; tapping an item closes the popup and starts that item's screen. Which
 * items appear, and whether the current screen finishes, differ by screen.
 */
package cn.valnotia.menu;

import static cn.valnotia.Screens.next;
import static cn.valnotia.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.tabactive.HandSendSMSMain;
import cn.valnotia.tabactive.ReviceSMSMain;
import cn.valnotia.tabactive.SendsmsMain;
import cn.valnotia.tabactive.SystemSettingActiviy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomMenuTest {
	/** Presses the menu key and taps the item with that caption; returns the captions shown. */
	private String tap(Activity screen, String caption) {
		// onKeyDown is called directly, so the activity's own menu handling runs without key
		// dispatch.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The popup is taken as the latest one recorded on the application shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TableRow row = (TableRow) ((TableLayout) popup.getContentView().findViewById(R.id.custom_menu_table)).getChildAt(0);
		StringBuilder captions = new StringBuilder();
		View tapped = null;
		for (int i = 0; i < row.getChildCount(); i++) {
			View item = row.getChildAt(i);
			String text = ((TextView) item.findViewById(R.id.custom_menu_item_caption)).getText().toString();
			// Every item must carry an icon as well as a caption.
			assertNotNull(((ImageView) item.findViewById(R.id.custom_menu_item_icon)).getDrawable());
			captions.append(text).append(';');
			if (text.equals(caption)) {
				tapped = item;
			}
		}
		// When no caption matched, tapped stays null and this line throws, failing the test.
		tapped.performClick();
		assertFalse(popup.isShowing());
		return captions.toString();
	}

	@Test
	public void theMenuKeyShowsTheScreensItemsAndATapOpensItsScreen() throws Exception {
		Screens.loggedIn(RuntimeEnvironment.getApplication());
		SendsmsMain send = open(SendsmsMain.class);
		// The send screen offers no entry for itself, and opening the inbox finishes it.
		assertEquals("已发短信;收件箱;系统配置;", tap(send, "收件箱"));
		assertEquals(ReviceSMSMain.class.getName(), next(send).getComponent().getClassName());
		assertTrue(send.isFinishing());

		HandSendSMSMain sent = open(HandSendSMSMain.class);
		// The sent-box screen stays alive when the settings screen opens, unlike the send screen
		// above.
		assertEquals("发件箱;收件箱;系统配置;", tap(sent, "系统配置"));
		assertEquals(SystemSettingActiviy.class.getName(), next(sent).getComponent().getClassName());
		assertFalse(sent.isFinishing());
	}
}
