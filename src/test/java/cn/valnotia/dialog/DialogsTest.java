/*
 * Drives two dialogs over a SendsmsMain screen under Robolectric. SysMsage's settings dialog
 * stores the login checkboxes in SharedPreferencesClass data and changes the password of the
 * platform's demo account. OutDialog finishes its activity only when the positive button is
 * pressed.
 */
package cn.valnotia.dialog;

import static cn.valnotia.Screens.dialog;
import static cn.valnotia.Screens.open;
import static cn.valnotia.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.valnotia.R;
import cn.valnotia.Screens;
import cn.valnotia.tabactive.SendsmsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cyrivik.vpad.Start;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	@Test
	public void sysMsageSavesTheLoginOptionsAndChangesThePassword() throws Exception {
		// Reset before logging in so a password changed by an earlier run does not make the typed
		// old password wrong.
		Start.platform().reset();
		Screens.loggedIn(RuntimeEnvironment.getApplication());
		Activity screen = open(SendsmsMain.class);
		new SysMsage().paramDialog_Layout(screen, screen.getLayoutInflater());
		View content = dialog().getWindow().getDecorView();
		((CheckBox) content.findViewById(R.id.sysm_cbpws)).setChecked(true);
		((CheckBox) content.findViewById(R.id.sysm_cbauto)).setChecked(true);
		// The sysm_mlogin click is what stores the two checkbox states, read back under the keys
		// auto and rpws.
		content.findViewById(R.id.sysm_mlogin).performClick();
		assertTrue(SharedPreferencesClass.getData(screen).getBoolean("auto", false));
		assertTrue(SharedPreferencesClass.getData(screen).getBoolean("rpws", false));

		((EditText) content.findViewById(R.id.sysm_oldpws)).setText("123456");
		((EditText) content.findViewById(R.id.sysm_newpws)).setText("abcdef");
		((EditText) content.findViewById(R.id.sysm_tnewpws)).setText("abcdef");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("密码修改成功！！！", ShadowToast.getTextOfLatestToast());
		// The new password must reach the platform account, not only the dialog.
		assertEquals("abcdef", Start.platform().account("demo").password);

		new SysMsage().paramDialog_Layout(screen, screen.getLayoutInflater());
		content = dialog().getWindow().getDecorView();
		((EditText) content.findViewById(R.id.sysm_oldpws)).setText("123456");
		((EditText) content.findViewById(R.id.sysm_newpws)).setText("xyz");
		((EditText) content.findViewById(R.id.sysm_tnewpws)).setText("xyz");
		// The old password typed is no longer current after the first change; the refusal toast
		// appears and the stored password stays as it was.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("请核对密码后再修改！！！", ShadowToast.getTextOfLatestToast());
		assertEquals("abcdef", Start.platform().account("demo").password);
	}

	@Test
	public void outDialogFinishesTheActivityOnConfirm() throws Exception {
		Activity screen = open(SendsmsMain.class);
		new OutDialog().showOUT(screen);
		// The neutral button only dismisses, and the screen finishes only after the positive one.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(screen.isFinishing());
		new OutDialog().showOUT(screen);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}
}
