/*
 * Holds shared constants for the app: server endpoints, preference keys, and the broadcast action
 * and extra name. It also has helpers used by both the activities and the push service.
 * displayMessage wraps either plain text or another intent's extras in a DISPLAY_MESSAGE_ACTION
 * broadcast, so any registered receiver can update the screen. checkInternet reports whether an
 * active network is available and connected. maxRecords and oldCount are mutable static strings
 * shared across the whole process.
 */
package com.mk.gold.sms;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Helper class used to communicate with the demo server.
 */
public final class CommonUtilities {

    /**
     * URLs of the demo server.
     */
	static final String Inviteapplink= "http://www.push-server.example:8080/gcm/ApkUrlAction/getApkUrl.do?clientName=";
	/**
	 * The angle-bracket tokens are literal text in this template; nothing in this class replaces
	 * them.
	 */
	static final String Invitesendlink= "http://www.push-server.example:8080/gcm/SendHttpMsgAction/SendHttpMsg.do?message=<msg>&clientName=<cli>&phNo=<ph>";
	static final String FEEDBACK_URL = "http://www.push-server.example:8080/gcm/sendFeedbackAdminAction/sendFeedbackAdmin.do?message=<msg>&clientName=<clname>&phNo=<ph>";
    static final String SERVER_URL = "http://www.push-server.example:8080/gcm/";
public static final String MESSAGES_URL = "http://www.push-server.example:8080/gcm/androidMessages/getAndroid.do?";
public static final String NEWS_URL = "http://www.push-server.example:8080/gcm/androidNews/getNews.do?";
    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    /**
     * Intent used to display a message in the screen.
     */
   static final String DISPLAY_MESSAGE_ACTION =
            "com.mk.gold.sms.DISPLAY_MESSAGE";
    public static final String USER_NAME_PREFERENCE = "username";
    public static final String  EMAIL_PREFERENCE = "email";
    public static final String MOBILE_NUMBER_PREFERENCE = "mobile_number";
    public static final String MAX_RECORD_PREFERENCE ="max_record";
    public static final String NOTI_MSG_PREFERENCE = "noti_msg";
    public static final String DROP_IN_INBOX_PREFERENCE = "drop_in_inbox";
    public static final String TOAST_MSG_PREFERENCE = "toast_msg";
    public static final String OLD_COUNT_PREFERENCE = "old_count";
    public static final String NewMsg_PREFERENCE = "newmsg";
    /**
     * Static and not final, so every class in the process reads and can overwrite the same value;
     * it starts empty until something assigns it.
     */
    public static String maxRecords = "";
    public static String  oldCount = "";
    /**
     * Intent's extra that contains the message to be displayed.
     */
   static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     * <p>
     * This method is defined in the common helper because it's used both by
     * the UI and the background service.
     * 
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
    
    
    /**
     * Copies every extra from the received intent into a fresh DISPLAY_MESSAGE_ACTION broadcast,
     * so receivers see the original payload keys instead of only EXTRA_MESSAGE.
     */
    static void displayMessage(Context context, Intent recivedintent) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtras(recivedintent);
        context.sendBroadcast(intent);
    }
    
    public static boolean checkInternet(Context mcontext) {
		boolean hasConnected;
		ConnectivityManager connectivitymanager = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// must come first; the call is repeated rather than cached, so each check reads the
		// current state.
		if (connectivitymanager.getActiveNetworkInfo() != null
				&& connectivitymanager.getActiveNetworkInfo().isAvailable()
				&& connectivitymanager.getActiveNetworkInfo().isConnected()) {
			hasConnected = true;
		} else {
			hasConnected = false;
		}
		return hasConnected;
    }
}
