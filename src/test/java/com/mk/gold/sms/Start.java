/*
 * Launches the app's launcher activity under Robolectric while the loopback push server runs, then
 * walks the window's view tree depth first and prints the text of every shown TextView, or its
 * hint when the text is empty; stop runs in finally so the proxy settings are put back even if
 * launching fails.
 */
package com.mk.gold.sms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushserver.PushServer;

/**
 * The start: Robolectric plays Android, the push server stand-in runs on a loopback port, and
 * the app is launched as the launcher launches it; what the screen shows is printed.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		PushServer server = new PushServer();
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start, postCreate, resume and visible, so the views exist
			// before printing.
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			System.out.println("== " + launcher.getSimpleName() + " ==");
			print(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// isShown is false if any ancestor is hidden too, so a hidden view skips its whole
		// subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			System.out.println(view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
