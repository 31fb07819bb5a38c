/*
 * Robolectric tests for the registration form. Invalid input must show a toast and save nothing.
 * Valid input must store the details in the default preferences and pass them on to DemoActivity.
 * A stored registration must skip the form entirely. The register helper fills the three fields,
 * clicks the button and returns the newest toast text for the assertion.
 */
package com.mk.gold.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushAndroidActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void formChecksEachFieldThenSavesThemAndOpensDemoActivity() {
		PushAndroidActivity activity = Robolectric.buildActivity(PushAndroidActivity.class).setup().get();

		// Each case breaks one field while the others stay valid: a two-letter name, an email
		// without "@", and a nine-digit number; the toast names the field that was rejected.
		assertEquals("Invalid User Name.", register(activity, "Al", "al@example.com", "9876543210"));
		assertEquals("Invalid Email Id.", register(activity, "Alice", "alice.example.com", "9876543210"));
		assertEquals("Invalid Mobile Number.", register(activity, "Alice", "alice@example.com", "987654321"));
		// After the failures no preference is written and no activity is started.
		assertFalse(prefs.contains("username"));
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		register(activity, "Alice", "alice@example.com", "9876543210");
		assertEquals("Alice", prefs.getString("username", ""));
		assertEquals("alice@example.com", prefs.getString("email", ""));
		assertEquals("9876543210", prefs.getString("mobile_number", ""));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DemoActivity.class.getName(), next.getComponent().getClassName());
		// The same name and number also go on the start intent inside a bundle extra.
		Bundle extras = next.getBundleExtra("pushbuundle");
		assertEquals("Alice", extras.getString("username"));
		assertEquals("9876543210", extras.getString("mobile_number"));
		// The form finishes itself, so going back does not return to it.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storedRegistrationSkipsTheForm() {
		// A stored name and a GCM registration id are enough for the skip; email and the on-server
		// flag are not set here.
		prefs.edit().putString("username", "Alice").putString("mobile_number", "9876543210").commit();
		app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "APA91stored").commit();

		PushAndroidActivity activity = Robolectric.buildActivity(PushAndroidActivity.class).setup().get();

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DemoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Alice", next.getBundleExtra("pushbuundle").getString("username"));
		assertTrue(activity.isFinishing());
	}

	private static String register(PushAndroidActivity activity, String name, String email, String mobile) {
		((EditText) activity.findViewById(R.id.reg_username)).setText(name);
		((EditText) activity.findViewById(R.id.reg_email)).setText(email);
		((EditText) activity.findViewById(R.id.reg_mobile_number)).setText(mobile);
		activity.findViewById(R.id.btnRegister).performClick();
		// This returns the last toast of the whole test, so a click that shows no toast would
		// return the previous one.
		return ShadowToast.getTextOfLatestToast();
	}
}
