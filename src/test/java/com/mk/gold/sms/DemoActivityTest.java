/*
 * Robolectric tests for the main message screen. Each test starts from a user already registered
 * with GCM and with the push server, builds the activity, then drives it with simulated GCM
 * intents, stored rows and button clicks. A push goes out as a broadcast that starts
 * GCMIntentService; the helpers build and run that service by hand, then idle the main looper so
 * its UI updates land. Assertions read the shared static message list, the list adapters, the
 * notification and content-resolver shadows, the toasts and the database through
 * GcmMessageDataSource.
 */
package com.mk.gold.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

	/**
	 * These default preferences are the store whose switches the tests flip, so a write here
	 * changes how the next push is handled.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void registeredUser() {
		prefs.edit().putString("username", "Alice").putString("email", "alice@example.com")
				.putString("mobile_number", "9876543210").commit();
		// Seeds the preference file that holds the GCM registration id and the on-server flag, so
		// the activity starts as if registration had already finished.
		app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "APA91stored")
				.putBoolean("onServer", true).commit();
	}

	@Test
	public void incomingMessageIsNotifiedDroppedToastedStoredAndListed() {
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// Before any push, the list shows a placeholder row with this text.
		assertEquals("No message.", row(activity, 0).getMessage());
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, DemoActivity.class);
		// Fakes the running task list so its top activity is DemoActivity, as it would be while
		// the screen is open.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());

		// With every switch at its default, one push gives one notification, one SMS inbox insert,
		// one toast, a list row and a stored row.
		push("Gold is up", "Rates", "Admin");
		assertEquals(1, shadowOf(notifications).size());
		// The inbox row takes its body from the message and its address from the title.
		assertEquals("content://sms/inbox", resolver.getInsertStatements().get(0).getUri().toString());
		assertEquals("Gold is up", resolver.getInsertStatements().get(0).getContentValues().getAsString("body"));
		assertEquals("Rates", resolver.getInsertStatements().get(0).getContentValues().getAsString("address"));
		assertEquals("New GCM Message\nGold is up", ShadowToast.getTextOfLatestToast());
		// A count of 1 shows the placeholder row was replaced rather than kept beside the message.
		assertEquals(1, activity.listmsg.getAdapter().getCount());
		assertEquals("Gold is up", row(activity, 0).getMessage());
		assertEquals("Admin", row(activity, 0).getSender());
		assertEquals("Gold is up", stored(1).getMessage());

		// Turning off these three switches must stop the notification, the inbox insert and the
		// toast for the next push, while storing and listing still happen.
		prefs.edit().putBoolean("noti_msg", false).putBoolean("drop_in_inbox", false).putBoolean("toast_msg", false).commit();
		ShadowToast.reset();
		push("Silver is down", "Rates", "Admin");
		// Still 1 because the shadow counts all notifications so far, so none was added; the same
		// holds for the insert count below.
		assertEquals(1, shadowOf(notifications).size());
		assertEquals(1, resolver.getInsertStatements().size());
		assertEquals(0, ShadowToast.shownToastCount());
		// Row 0 is always the newest message.
		assertEquals("Silver is down", row(activity, 0).getMessage());
		// stored(2) checks that the database now holds two rows and returns the first, which is
		// the newest.
		assertEquals("Silver is down", stored(2).getMessage());
	}

	@Test
	public void gcmErrorsShowTheirTextsAndDeletedMessagesNotify() {
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// A registration error intent with ACCOUNT_MISSING gets the plain error text, while
		// SERVICE_NOT_AVAILABLE is shown with the recoverable-error text.
		gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		assertEquals(app.getString(R.string.gcm_error, "ACCOUNT_MISSING"), row(activity, 0).getMessage());
		gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals(app.getString(R.string.gcm_recoverable_error, "SERVICE_NOT_AVAILABLE"), row(activity, 0).getMessage());
		gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")
				.putExtra("total_deleted", "3"));
		// total_deleted arrives as the string "3" but must match the text formatted with the
		// number 3, so the service parses it.
		assertEquals(app.getString(R.string.gcm_deleted, 3), row(activity, 0).getMessage());
		// Only the deleted-messages intent posts a notification; the two errors add none.
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void messageTabListsStoredMessagesNewestFirstAndOpensOne() {
		GcmMessageDataSource dataSource = new GcmMessageDataSource(app);
		dataSource.open();
		// Captured once so the dialog title can be compared with the exact stored timestamp.
		String twoDaysAgo = daysAgo(2);
		// Forty days old falls outside the default age window, so only the two newer rows are
		// listed.
		dataSource.save(daysAgo(40), "Too old", "Admin", "Old");
		dataSource.save(twoDaysAgo, "First", "Admin", "Rates");
		dataSource.save(daysAgo(1), "Second", "Admin", "News");

		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// Newest first: the row from one day ago comes before the one from two days ago.
		assertEquals(2, activity.listmsg.getAdapter().getCount());
		assertEquals("Second", row(activity, 0).getMessage());
		assertEquals("First", row(activity, 1).getMessage());
		// The data source also returns two rows here, so the old row is left out below the
		// activity too, not only in the list.
		assertEquals(2, dataSource.get("10").size());

		// getView with a null convertView inflates a fresh view for position 1, whose clickable
		// layout is then pressed.
		View row = activity.listmsg.getAdapter().getView(1, null, activity.listmsg);
		row.findViewById(R.id.rellay_listrow).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog title joins the stored title and date-time with " - ", and its body is the
		// message text.
		assertEquals("Rates - " + twoDaysAgo, shadowOf(dialog).getTitle().toString());
		assertEquals("First", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void settingsOkSavesAndCancelLeavesThem() {
		// Pressing OK on untouched controls saves the defaults: the first entry of each spinner
		// gives "1" and "10", and the toast switch starts on.
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		activity.findViewById(R.id.btnmainsetting).performClick();
		activity.findViewById(R.id.BTN_OK).performClick();
		assertEquals("1", prefs.getString("old_count", ""));
		assertEquals("10", prefs.getString("max_record", ""));
		assertTrue(prefs.getBoolean("toast_msg", false));
		// After OK the message panel is shown again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linlaymsg).getVisibility());

		activity.findViewById(R.id.btnmainsetting).performClick();
		// Selections are indexes into the spinner entries; the final OK shows that index 5 and
		// index 2 give "10" and "100".
		activity.olderDaysSpinner.setSelection(5);
		activity.maxRecordsSpinner.setSelection(2);
		((CheckBox) activity.findViewById(R.id.chkDropInInbox)).setChecked(false);
		// Cancel discards the spinner and checkbox changes and hides the settings panel.
		activity.findViewById(R.id.BTN_CANCEL).performClick();
		assertEquals("1", prefs.getString("old_count", ""));
		assertTrue(prefs.getBoolean("drop_in_inbox", false));
		assertEquals(View.GONE, activity.findViewById(R.id.linlaysetting).getVisibility());

		activity.findViewById(R.id.btnmainsetting).performClick();
		// Reopening loads the controls from the saved preferences, so the box cleared before
		// Cancel is checked again.
		assertTrue(((CheckBox) activity.findViewById(R.id.chkDropInInbox)).isChecked());
		activity.olderDaysSpinner.setSelection(5);
		activity.maxRecordsSpinner.setSelection(2);
		((CheckBox) activity.findViewById(R.id.chkDropInInbox)).setChecked(false);
		((CheckBox) activity.findViewById(R.id.chkNotiMsg)).setChecked(false);
		activity.findViewById(R.id.BTN_OK).performClick();
		assertEquals("10", prefs.getString("old_count", ""));
		assertEquals("100", prefs.getString("max_record", ""));
		assertFalse(prefs.getBoolean("drop_in_inbox", true));
		// toast_msg stays true because only the inbox and notification boxes were cleared.
		assertTrue(prefs.getBoolean("toast_msg", false));
		assertFalse(prefs.getBoolean("noti_msg", true));
	}

	@Test
	public void clearDeletesEveryStoredMessage() {
		// Clearing needs a confirming OK; afterwards both the list and the database are empty,
		// with no placeholder row counted.
		GcmMessageDataSource dataSource = new GcmMessageDataSource(app);
		dataSource.open();
		dataSource.save(daysAgo(1), "First", "Admin", "Rates");
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		activity.findViewById(R.id.btnmainclear).performClick();
		activity.findViewById(R.id.BTN_OKC).performClick();
		assertEquals(0, activity.listmsg.getAdapter().getCount());
		assertEquals(0, dataSource.get("10").size());
	}

	@Test
	public void exitSendsTheTaskToTheBack() {
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// Exit also asks for confirmation, and its OK moves the task to the back.
		activity.findViewById(R.id.btnmainexit).performClick();
		activity.findViewById(R.id.BTN_OKE).performClick();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	/** GCM delivers a message: the receiver starts the service, which the host runs. */
	private void push(String message, String title, String sender) {
		// The broadcast carries the app's package as its category; idling the main looper lets the
		// receiver run and start the service, which is then taken from the started-services queue.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", message).putExtra("title", title).putExtra("sender", sender));
		shadowOf(Looper.getMainLooper()).idle();
		gcm(shadowOf(app).getNextStartedService());
	}

	private static void gcm(Intent intent) {
		// handleIntent runs the service's work on the test thread, and the idle afterwards
		// delivers whatever it posted to the main thread.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GcmMessage row(DemoActivity activity, int position) {
		// Reads the class-wide list that the service also writes to, with position 0 the newest
		// row.
		return DemoActivity.notificationListmsg.get(position);
	}

	private GcmMessage stored(int count) {
		// Opens a fresh data source each time and checks the row count, with "10" as the record
		// limit, before returning the newest row.
		GcmMessageDataSource dataSource = new GcmMessageDataSource(app);
		dataSource.open();
		assertEquals(count, dataSource.get("10").size());
		return dataSource.get("10").get(0);
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		// Local time to the second with Locale.US, so the digits stay ASCII whatever the default
		// locale is.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
	}
}
