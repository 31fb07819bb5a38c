/*
 * Stand-in for Google's GCM client library and the GCM service behind it, which no
 * registry serves: it keeps the registration id and the registered-on-server flag in
 * preferences, and answers register and unregister as the service would, with a
 * registration intent that reaches the app through its GCMBroadcastReceiver.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** GCM needs API level 8 (Froyo) or later. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/** The app must declare its own C2D_MESSAGE permission. */
	public static void checkManifest(Context context) {
		// Only the permission is checked, unlike the GCM library, which also checks the declared
		// receivers.
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	/** The service hands out a new, unique registration id. */
	public static void register(Context context, String... senderIds) {
		// senderIds is ignored and no service is asked; the answer is built here with a random id,
		// unlike the GCM library, which sends the request to the GCM service.
		Intent intent = new Intent(INTENT_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, "APA91" + UUID.randomUUID().toString().replace("-", ""));
		answer(context, intent);
	}

	public static void unregister(Context context) {
		Intent intent = new Intent(INTENT_REGISTRATION);
		intent.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
		answer(context, intent);
	}

	private static void answer(Context context, Intent intent) {
		intent.addCategory(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static String getRegistrationId(Context context) {
		// Nothing clears the id when the app version changes, unlike the GCM library.
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	/** Nothing is held for the activity here. */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
