package com.mk.gold.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final PushServer server = new PushServer();

	@Before
	public void startServer() throws Exception {
		server.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void registrationReachesTheServerFromTheFormOrTheRetry() {
		PushAndroidActivity form = Robolectric.buildActivity(PushAndroidActivity.class).setup().get();
		((EditText) form.findViewById(R.id.reg_username)).setText("Alice");
		((EditText) form.findViewById(R.id.reg_email)).setText("alice@example.com");
		((EditText) form.findViewById(R.id.reg_mobile_number)).setText("9876543210");
		form.findViewById(R.id.btnRegister).performClick();
		Robolectric.buildActivity(DemoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		runStartedService();

		String regId = GCMRegistrar.getRegistrationId(app);
		assertNotEquals("", regId);
		Map<String, String> device = server.devices.get(regId);
		assertEquals("Alice", device.get("name"));
		assertEquals("alice@example.com", device.get("email"));
		assertEquals("9876543210", device.get("mobNo"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(app.getString(R.string.server_registered), DemoActivity.notificationListmsg.getFirst().getMessage());

		server.devices.clear();
		GCMRegistrar.setRegisteredOnServer(app, false);
		Robolectric.buildActivity(DemoActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("9876543210", server.devices.get(regId).get("mobNo"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void historyAndNewsListWhatTheServerSentToThisNumber() {
		registeredPhone();
		prefs.edit().putString("old_count", "2").putString("max_record", "2").commit();
		LocalDateTime now = LocalDateTime.now();
		server.send(PushServer.MESSAGES, "9876543210", "Gold", "Rates", "oldest", now.minusDays(1).minusHours(2));
		server.send(PushServer.MESSAGES, "9876543210", "Gold", "Rates", "older", now.minusDays(1));
		server.send(PushServer.MESSAGES, "9876543210", "Gold", "Rates", "newest", now.minusHours(1));
		server.send(PushServer.MESSAGES, "9876543210", "Gold", "Rates", "too old", now.minusDays(3));
		server.send(PushServer.MESSAGES, "9123456789", "Gold", "Rates", "not mine", now);
		server.send(PushServer.NEWS, "9876543210", "Market", "Today", "news", now.minusHours(2));
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();

		activity.findViewById(R.id.btnmainhistory).performClick();
		assertEquals(2, activity.notificationListhist.size());
		assertEquals("newest", activity.notificationListhist.get(0).getMessage());
		assertEquals("older", activity.notificationListhist.get(1).getMessage());
		assertEquals("Gold", activity.notificationListhist.get(0).getSender());
		assertEquals(2, activity.listhist.getAdapter().getCount());

		activity.findViewById(R.id.btnmainnews).performClick();
		assertEquals(1, activity.listnews.getAdapter().getCount());
		assertEquals("news", activity.notificationListnews.get(0).getMessage());
		assertEquals("Today", activity.notificationListnews.get(0).getTitle());
	}

	@Test
	public void inviteSendsThroughTheServerOrTheSmsApp() {
		registeredPhone();
		device("APA91carol", "9123456789");
		server.apkUrls.put("democlient", "http://www.push-server.example:8080/app.apk");
		contacts(new Object[][] { { "Bob", "+91 98111 22233" }, { "Carol", "09123456789" } });
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		activity.findViewById(R.id.btnmaininvite).performClick();

		activity.findViewById(R.id.BTN_OKIN).performClick();
		assertEquals("You dont have select any contact to Invite.", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.checkBoxall).performClick();
		((EditText) activity.findViewById(R.id.EditTextph)).setText("0 99887 76655, 12");
		activity.findViewById(R.id.BTN_OKIN).performClick();
		AlertDialog invite = latestDialog();
		assertTrue(shadowOf(invite).getMessage().toString().startsWith("Selected Contacts = 3"));
		click(invite, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Total Success Invitation = 2/3\n\nTotal Failed Invitation = 1\n[9123456789]",
				shadowOf(latestDialog()).getMessage().toString());
		assertEquals("9988776655", server.invitations.get(0).get("phNo"));
		assertEquals("9811122233", server.invitations.get(1).get("phNo"));

		activity.findViewById(R.id.BTN_OKIN).performClick();
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("9988776655; 9811122233; 9123456789", sms.getStringExtra("address"));
		assertTrue(sms.getStringExtra("sms_body").contains("http://www.push-server.example:8080/app.apk"));

		activity.findViewById(R.id.BTN_OKIN).performClick();
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
	}

	@Test
	public void feedbackGoesToTheServer() {
		registeredPhone();
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		activity.findViewById(R.id.btnmainfeedback).performClick();
		activity.findViewById(R.id.BTN_OKF).performClick();
		assertEquals("Enter Valid Message !!", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.edtfeedbackmsg)).setText("Great app & fast");
		activity.findViewById(R.id.BTN_OKF).performClick();
		assertEquals("Great app & fast", server.feedback.get(0).get("message"));
		assertEquals("9876543210", server.feedback.get(0).get("phNo"));
		assertEquals("Feedback 1 received from 9876543210. Thank you.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unregisterDropsTheDeviceOnceAndOnlyOnce() {
		registeredPhone();
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		activity.findViewById(R.id.btnmainunregi).performClick();
		activity.findViewById(R.id.BTN_OKU).performClick();
		runStartedService();
		assertTrue(server.devices.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertEquals(app.getString(R.string.server_unregistered), DemoActivity.notificationListmsg.getFirst().getMessage());

		activity.findViewById(R.id.btnmainunregi).performClick();
		activity.findViewById(R.id.BTN_OKU).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Can not Unregister. Because you are already Unregisterd.",
				DemoActivity.notificationListmsg.getFirst().getMessage());
	}

	@Test
	public void withTheServerDownEachJobShowsItsError() {
		registeredPhone();
		server.stop();
		contacts(new Object[0][]);
		GCMRegistrar.setRegisteredOnServer(app, false);
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertTrue(DemoActivity.notificationListmsg.getFirst().getMessage().startsWith("Could not register"));

		activity.findViewById(R.id.btnmaininvite).performClick();
		((EditText) activity.findViewById(R.id.EditTextph)).setText("9988776655");
		activity.findViewById(R.id.BTN_OKIN).performClick();
		assertEquals("Server Connection Error.", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btnmainfeedback).performClick();
		((EditText) activity.findViewById(R.id.edtfeedbackmsg)).setText("Hello");
		activity.findViewById(R.id.BTN_OKF).performClick();
		assertEquals("Error - Message not sent.", ShadowToast.getTextOfLatestToast());
	}

	/** This phone, registered with GCM and with the push server. */
	private void registeredPhone() {
		prefs.edit().putString("username", "Alice").putString("email", "alice@example.com")
				.putString("mobile_number", "9876543210").commit();
		app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "APA91stored")
				.putBoolean("onServer", true).commit();
		device("APA91stored", "9876543210");
	}

	/** A device that the push server holds. */
	private void device(String regId, String mobNo) {
		Map<String, String> device = new HashMap<String, String>();
		device.put("regId", regId);
		device.put("mobNo", mobNo);
		server.devices.put(regId, device);
	}

	/** The phone's contacts, as the host's contacts provider gives them. */
	private void contacts(Object[][] rows) {
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER));
		contacts.setResults(rows);
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
	}

	/** The host runs the service that GCM's intent started. */
	private void runStartedService() {
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
