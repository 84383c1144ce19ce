package cn.valnotia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.valnotia.dialog.SharedPreferencesClass;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.cyrivik.vpad.Start;

/** Test helpers: open screens as the phone does, wait for worker threads, read dialogs and toasts. */
public class Screens {
	public static <T extends Activity> T open(Class<T> cls) throws Exception {
		return open(cls, new Intent());
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
		Start.platform();
		T activity = Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls))
				.setup().get();
		idle();
		return activity;
	}

	/** The account as a successful login of demo (stubs/smsws/accounts.txt) saves it. */
	public static void loggedIn(Context context) {
		SharedPreferencesClass.save("1001", "demo", "123456", "8888", false, false, false, context);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	public static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next activity started (by any screen), taken off the list. */
	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for a worker thread to start the next activity. */
	public static Intent started(final Activity activity) throws InterruptedException {
		final Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = next(activity)) != null);
		return intent[0];
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest dialog. */
	public static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** A context menu item as a long press on the row target of an adapter view gives it. */
	public static MenuItem contextItem(int id, final View target, final int position) {
		RoboMenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(target, position, -1);
			}
		};
		return item;
	}

	/** Long-presses row position of list, picks the menu item and answers its dialog with text. */
	public static void edit(Activity screen, ListView list, int item, int position, String text) {
		screen.onContextItemSelected(contextItem(item, list.getAdapter().getView(position, null, list), position));
		if (text != null) {
			find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
		}
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** The first view of that type under root. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
