/*
 * Robolectric tests that run the app's server jobs against an in-process PushServer: registration,
 * history and news lists, invitations, feedback, unregistration, and the errors seen while the
 * server is down. AsyncTask work goes to one background thread. A replaced default ProxySelector
 * throws NetworkOnMainThreadException for any connection made from the main looper, so a job that
 * touches the network on the UI thread fails the test. finishBackground and runStartedService wait
 * for that thread and then idle the main looper, so results reach the UI before the assertions.
 * Each test starts and stops the server and puts the original selector back.
 */
package com.mk.gold.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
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

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Tests read its devices, invitations, feedback and apkUrls maps directly, both to seed data
	 * and to check which requests arrived.
	 */
	private final PushServer server = new PushServer();
	/**
	 * A single thread runs tasks in submission order, so an empty task submitted later finishes
	 * only after everything queued before it.
	 */
	private final ExecutorService background = Executors.newSingleThreadExecutor();
	/**
	 * Saved before setUp replaces it, so tearDown can restore it.
	 */
	private final ProxySelector proxySelector = ProxySelector.getDefault();

	@Before
	public void startServer() throws Exception {
		server.start();
		// AsyncTask work is routed to the background thread; the selector installed next checks
		// which thread each connection comes from.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Android refuses the network on the main thread; Robolectric leaves that rule to the test.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// URL connections consult the default selector before connecting, which lets this
				// check see the thread of every request.
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				return proxySelector.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxySelector.connectFailed(uri, address, e);
			}
		});
	}

	@After
	public void stopServer() {
		// The selector is restored first, then the background thread is stopped, then the server.
		ProxySelector.setDefault(proxySelector);
		background.shutdownNow();
		server.stop();
	}

	@Test
	public void registrationReachesTheServerFromTheFormOrTheRetry() throws Exception {
		PushAndroidActivity form = Robolectric.buildActivity(PushAndroidActivity.class).setup().get();
		((EditText) form.findViewById(R.id.reg_username)).setText("Alice");
		((EditText) form.findViewById(R.id.reg_email)).setText("alice@example.com");
		((EditText) form.findViewById(R.id.reg_mobile_number)).setText("9876543210");
		// The click starts DemoActivity; building it from that intent triggers GCM registration,
		// and runStartedService runs the resulting service on the background thread, which posts
		// the form details to the server.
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
		// The newest entry of the shared message list is the server's success text.
		assertEquals(app.getString(R.string.server_registered), DemoActivity.notificationListmsg.getFirst().getMessage());

		// With the server's copy and the on-server flag cleared, the next DemoActivity start
		// registers again in the background using the stored id and details.
		server.devices.clear();
		GCMRegistrar.setRegisteredOnServer(app, false);
		Robolectric.buildActivity(DemoActivity.class).setup();
		finishBackground();
		assertEquals("9876543210", server.devices.get(regId).get("mobNo"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void historyAndNewsListWhatTheServerSentToThisNumber() throws Exception {
		registeredPhone();
		// With an age setting of 2 the three-day-old message is left out, and a limit of 2 drops
		// the oldest of the three recent ones, leaving newest and then older.
		prefs.edit().putString("old_count", "2").putString("max_record", "2").commit();
		LocalDateTime now = LocalDateTime.now();
		server.send(PushServer.MESSAGES, "9876543210", "Gold", "Rates", "oldest", now.minusDays(1).minusHours(2));
		server.send(PushServer.MESSAGES, "9876543210", "Gold", "Rates", "older", now.minusDays(1));
		server.send(PushServer.MESSAGES, "9876543210", "Gold", "Rates", "newest", now.minusHours(1));
		server.send(PushServer.MESSAGES, "9876543210", "Gold", "Rates", "too old", now.minusDays(3));
		// Sent to another number, so it must not appear in this phone's list.
		server.send(PushServer.MESSAGES, "9123456789", "Gold", "Rates", "not mine", now);
		server.send(PushServer.NEWS, "9876543210", "Market", "Today", "news", now.minusHours(2));
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();

		activity.findViewById(R.id.btnmainhistory).performClick();
		finishBackground();
		assertEquals(2, activity.notificationListhist.size());
		assertEquals("newest", activity.notificationListhist.get(0).getMessage());
		assertEquals("older", activity.notificationListhist.get(1).getMessage());
		assertEquals("Gold", activity.notificationListhist.get(0).getSender());
		assertEquals(2, activity.listhist.getAdapter().getCount());

		// News is a separate list: only the single NEWS entry shows, with its own title.
		activity.findViewById(R.id.btnmainnews).performClick();
		finishBackground();
		assertEquals(1, activity.listnews.getAdapter().getCount());
		assertEquals("news", activity.notificationListnews.get(0).getMessage());
		assertEquals("Today", activity.notificationListnews.get(0).getTitle());
	}

	@Test
	public void inviteSendsThroughTheServerOrTheSmsApp() throws Exception {
		registeredPhone();
		device("APA91carol", "9123456789");
		// Seeds the link the server puts in the invitation text, which the SMS body below must
		// contain.
		server.apkUrls.put("democlient", "http://www.push-server.example:8080/app.apk");
		// Numbers come in mixed formats; the results below show them normalized, for example "+91
		// 98111 22233" to "9811122233" and "09123456789" to "9123456789".
		contacts(new Object[][] { { "Bob", "+91 98111 22233" }, { "Carol", "09123456789" } });
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		activity.findViewById(R.id.btnmaininvite).performClick();

		activity.findViewById(R.id.BTN_OKIN).performClick();
		// With nothing selected, OK only shows a toast.
		assertEquals("You dont have select any contact to Invite.", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.checkBoxall).performClick();
		((EditText) activity.findViewById(R.id.EditTextph)).setText("0 99887 76655, 12");
		// Typed numbers are comma-separated; "12" is dropped, so the two contacts plus one typed
		// number make 3.
		activity.findViewById(R.id.BTN_OKIN).performClick();
		finishBackground();
		AlertDialog invite = latestDialog();
		assertTrue(shadowOf(invite).getMessage().toString().startsWith("Selected Contacts = 3"));
		click(invite, AlertDialog.BUTTON_POSITIVE);
		finishBackground();
		// The one number that fails is the one seeded above as a device the server already holds,
		// giving 2 of 3.
		assertEquals("Total Success Invitation = 2/3\n\nTotal Failed Invitation = 1\n[9123456789]",
				shadowOf(latestDialog()).getMessage().toString());
		assertEquals("9988776655", server.invitations.get(0).get("phNo"));
		// The typed number is recorded before the contacts.
		assertEquals("9811122233", server.invitations.get(1).get("phNo"));

		activity.findViewById(R.id.BTN_OKIN).performClick();
		finishBackground();
		// Declining the server dialog brings up a second dialog: its positive button opens an SMS
		// view with all numbers joined by "; ", and its negative button a plain-text send intent.
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("9988776655; 9811122233; 9123456789", sms.getStringExtra("address"));
		assertTrue(sms.getStringExtra("sms_body").contains("http://www.push-server.example:8080/app.apk"));

		activity.findViewById(R.id.BTN_OKIN).performClick();
		finishBackground();
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
	}

	@Test
	public void feedbackGoesToTheServer() throws Exception {
		registeredPhone();
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		activity.findViewById(R.id.btnmainfeedback).performClick();
		activity.findViewById(R.id.BTN_OKF).performClick();
		// An empty message is refused with a toast.
		assertEquals("Enter Valid Message !!", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.edtfeedbackmsg)).setText("Great app & fast");
		// The "&" checks that the message survives form encoding.
		activity.findViewById(R.id.BTN_OKF).performClick();
		finishBackground();
		assertEquals("Great app & fast", server.feedback.get(0).get("message"));
		assertEquals("9876543210", server.feedback.get(0).get("phNo"));
		assertEquals("Feedback 1 received from 9876543210. Thank you.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unregisterDropsTheDeviceOnceAndOnlyOnce() throws Exception {
		registeredPhone();
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		activity.findViewById(R.id.btnmainunregi).performClick();
		// finishBackground lets the server call finish; runStartedService then handles the service
		// intent that unregistering from GCM started, after which the stored id is empty.
		activity.findViewById(R.id.BTN_OKU).performClick();
		finishBackground();
		runStartedService();
		assertTrue(server.devices.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertEquals(app.getString(R.string.server_unregistered), DemoActivity.notificationListmsg.getFirst().getMessage());

		activity.findViewById(R.id.btnmainunregi).performClick();
		activity.findViewById(R.id.BTN_OKU).performClick();
		// No background wait is needed: with no stored id the activity refuses on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Can not Unregister. Because you are already Unregisterd.",
				DemoActivity.notificationListmsg.getFirst().getMessage());
	}

	@Test
	public void withTheServerDownEachJobShowsItsError() throws Exception {
		registeredPhone();
		server.stop();
		// An empty contact list leaves only the typed number to invite.
		contacts(new Object[0][]);
		GCMRegistrar.setRegisteredOnServer(app, false);
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// Startup's background registration fails, so the flag stays false and the newest row
		// starts with the error text.
		finishBackground();
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertTrue(DemoActivity.notificationListmsg.getFirst().getMessage().startsWith("Could not register"));

		activity.findViewById(R.id.btnmaininvite).performClick();
		((EditText) activity.findViewById(R.id.EditTextph)).setText("9988776655");
		activity.findViewById(R.id.BTN_OKIN).performClick();
		finishBackground();
		// Each job turns the connection failure into its own toast.
		assertEquals("Server Connection Error.", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btnmainfeedback).performClick();
		((EditText) activity.findViewById(R.id.edtfeedbackmsg)).setText("Hello");
		activity.findViewById(R.id.BTN_OKF).performClick();
		finishBackground();
		assertEquals("Error - Message not sent.", ShadowToast.getTextOfLatestToast());
	}

	/** This phone, registered with GCM and with the push server. */
	private void registeredPhone() {
		// Same seed as the other test class, plus a matching device on the server.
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
		// setCursor hands this two-column cursor back for queries on the phone content URI.
		contacts.setColumnNames(Arrays.asList(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER));
		contacts.setResults(rows);
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
	}

	/** The host runs the service that GCM's intent started, on a worker thread as Android does. */
	private void runStartedService() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, intent).create().get();
		// onHandleIntent is protected, so reflection calls it on the background thread, where
		// network access passes the selector check.
		Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		onHandleIntent.setAccessible(true);
		// get() blocks until the intent is handled and rethrows any failure.
		background.submit(() -> onHandleIntent.invoke(service, intent)).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The work handed to the background thread ends, and its results reach the main thread. */
	private void finishBackground() throws Exception {
		// Because the executor has one thread, waiting on an empty task waits for everything
		// queued before it; the idle then runs the results posted to the main thread.
		background.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		// Idling after the click runs the dialogs or tasks the click queued.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
