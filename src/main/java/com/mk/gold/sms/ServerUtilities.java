/*
 * Sends the device's registration and unregistration to the push server as URL-encoded form POSTs
 * and reports each stage to the UI through CommonUtilities.displayMessage. register and unregister
 * build ordered parameter maps and hand them to post. Only after a 200 answer do they change
 * GCMRegistrar's on-server flag; an IOException is logged and shown instead. One static wake lock
 * is shared by the acquire and release methods, so a new acquire first lets go of the previous
 * lock.
 */
package com.mk.gold.sms;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper class used to communicate with the push server.
 */
public final class ServerUtilities {

	/**
	 * Null whenever no lock is held; acquireWakeLock replaces it and releaseWakeLock clears it.
	 */
	private static PowerManager.WakeLock wakeLock;

	/**
	 * Registers the device with the push server and tells the UI how it went.
	 */
	static void register(final Context context, final String regId, String name, String email, String mobNo) {
		Log.i(CommonUtilities.TAG, "registering device (regId = " + regId + ")");
		// LinkedHashMap keeps insertion order, so the form body lists regId, name, email and mobNo
		// in that order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		params.put("name", name);
		params.put("email", email);
		params.put("mobNo", mobNo);
		CommonUtilities.displayMessage(context, context.getString(R.string.server_registering));
		try {
			post(CommonUtilities.SERVER_URL + "register", params);
			// Reached only when post returned normally, that is after a 200 answer; on failure the
			// flag is left as it was.
			GCMRegistrar.setRegisteredOnServer(context, true);
			CommonUtilities.displayMessage(context, context.getString(R.string.server_registered));
		} catch (IOException e) {
			Log.e(CommonUtilities.TAG, "Failed to register on the push server", e);
			CommonUtilities.displayMessage(context, context.getString(R.string.server_register_error, e.getMessage()));
		}
	}

	/**
	 * Removes the device from the push server and drops its GCM registration.
	 */
	static void unregister(final Context context, final String regId) {
		Log.i(CommonUtilities.TAG, "unregistering device (regId = " + regId + ")");
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		try {
			post(CommonUtilities.SERVER_URL + "unregister", params);
			GCMRegistrar.setRegisteredOnServer(context, false);
			// The GCM registration is dropped only after the server has forgotten the device, so a
			// failed post leaves both registrations in place.
			GCMRegistrar.unregister(context);
			CommonUtilities.displayMessage(context, context.getString(R.string.server_unregistered));
		} catch (IOException e) {
			Log.e(CommonUtilities.TAG, "Failed to unregister from the push server", e);
			CommonUtilities.displayMessage(context, context.getString(R.string.server_unregister_error, e.getMessage()));
		}
	}

	/**
	 * Posts the parameters as a form to the url.
	 *
	 * @throws IOException when the post fails or the server answers an error.
	 */
	private static void post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Only values are encoded; keys go in as given. For example, a value "a b&c" is sent
			// as "a+b%26c".
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			// The byte count is known up front, so it is sent as the content length instead of
			// chunking or buffering the body.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			// Any status but exactly 200, other 2xx codes included, counts as failure.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			conn.disconnect();
		}
	}

	static void acquireWakeLock(Context context) {
		// Releasing first keeps at most one lock held at a time.
		releaseWakeLock();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, CommonUtilities.TAG);
		wakeLock.acquire();
	}

	static void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
