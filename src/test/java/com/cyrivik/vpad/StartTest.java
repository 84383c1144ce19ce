package com.cyrivik.vpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensTheDialerWithModesCardsAndNumber() throws Exception {
		Activity activity = Start.launch(null);
		assertTrue(activity instanceof VpadCall);
		RadioGroup modes = (RadioGroup) activity.findViewById(R.id.radiogroup);
		assertEquals(3, modes.getChildCount());
		assertEquals(R.id.radio1, modes.getCheckedRadioButtonId());
		assertEquals("G0", ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem());
		assertTrue(activity.findViewById(R.id.edittext).isShown());
	}
}
