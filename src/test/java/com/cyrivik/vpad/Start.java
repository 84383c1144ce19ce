package com.cyrivik.vpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import smsws.SmsService;
import webcall.WebCall;

/**
 * The start: opens an activity the way the phone's launcher (or `am start -n`) does, with the
 * stand-ins of stubs/ running, prints what the screen shows and saves a screenshot under target/.
 *
 *   mvn -q test -Dtest=Start [-Dactivity=cn.valnotia.CNCSmsPhoneActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private static SmsService platform;

	/** The SMS platform stand-in on its port, started once for the JVM. */
	public static synchronized SmsService platform() throws IOException {
		if (platform == null) {
			platform = new SmsService(SmsService.PORT, Paths.get("stubs/smsws"));
		}
		return platform;
	}

	private static WebCall webCall;

	/** The web-call hosts' stand-in on port 80, started once for the JVM. */
	public static synchronized WebCall webCall() throws IOException {
		if (webCall == null) {
			webCall = new WebCall(WebCall.PORT, Paths.get("stubs/webcall"));
		}
		return webCall;
	}

	public static synchronized void stopPlatform() {
		platform.stop();
		platform = null;
	}

	/** Starts the named activity ("pkg/cls", "cls"), or the launcher activity when name is empty. */
	public static Activity launch(String name) throws Exception {
		platform();
		webCall();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		if (name == null || name.isEmpty()) {
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else {
			intent = new Intent().setClassName(app, name.substring(name.indexOf('/') + 1));
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch(System.getProperty("activity"));
		System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof Spinner) {
			System.out.println(indent + "Spinner: " + ((Spinner) view).getSelectedItem());
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
