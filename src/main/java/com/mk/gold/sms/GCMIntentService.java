/*
 * Receives push events for the app and turns each incoming message into effects the user can see.
 * onMessage raises a notification on the service thread, then posts the rest of the work to the
 * main looper: an optional copy into the SMS inbox, an optional toast, a timestamped row in the
 * local message store, and a direct hand-off to DemoActivity when it is the top activity of a
 * running task. Registration forwards the saved user name, email and mobile number to the server.
 * The error and deleted-message callbacks broadcast a text through CommonUtilities. The data
 * source is opened lazily on the first save and closed in onDestroy, and sharedPrefs is reassigned
 * by whichever callback runs.
 */
package com.mk.gold.sms;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";

	private GcmMessageDataSource gcmMessageDataSource;

    public GCMIntentService() {
        // Passes the project sender id to the base service, which uses it for the registration it
        // handles.
        super(CommonUtilities.SENDER_ID);
    }
    private SharedPreferences sharedPrefs;
    
	@Override
	protected void onRegistered(Context context, String registrationId) {
		System.out.println("@@@@Device registered: regId = " + registrationId);
		
		// Reads the values PushAndroidActivity saved; missing keys fall back to empty strings,
		// which are still sent to the server.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		String userName = sharedPrefs.getString(CommonUtilities.USER_NAME_PREFERENCE,
				"");
		String mobNo = sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");
		String emailAddress = sharedPrefs.getString(CommonUtilities.EMAIL_PREFERENCE,
				"");
		ServerUtilities.register(context, registrationId, userName,
				emailAddress, mobNo);
	}

    /**
     * Method called on device un registered
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

	@Override
	protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message. Extras: " + intent.getExtras());
        final String message = intent.getExtras().getString("message");
        generateNotification(context, message);
        // Toasts and the DemoActivity hand-off need a Looper thread, while onMessage runs on the
        // service's worker thread, so that work is posted to the main looper.
        Handler h = new Handler(Looper.getMainLooper());

        // Posting to the Main Thread using Handler
        h.post(new Runnable() {
        public void run() {
        	System.out.println(".............enter in handler");
        	
        	// Read inside the runnable from the captured intent; either may be null if the payload
        	// lacks that key, and it is stored that way.
        	String sender = intent.getExtras().getString("sender");
        	String title = intent.getExtras().getString("title");
        	sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Each of the three switches (inbox, toast, notification) defaults to true, so a fresh
			// install does all three until the user turns them off.
			boolean inb = sharedPrefs.getBoolean(CommonUtilities.DROP_IN_INBOX_PREFERENCE, true);
			if(inb){
			try {
			System.out.println("sms save in inbox-------------");
			ContentValues my_values = new ContentValues();
			// The message title, not the sender, becomes the inbox address column; any failure
			// here is caught and printed so the toast and database steps still run.
			my_values.put("address", title);
			my_values.put("body", message);
			getContentResolver().insert(Uri.parse("content://sms/inbox"),my_values);
			} catch (Exception e) {
			System.out.println("error in sms-----------------");
			e.printStackTrace();
			}
			}
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			boolean tmsg = sharedPrefs.getBoolean(CommonUtilities.TOAST_MSG_PREFERENCE, true);
			if(tmsg){
			System.out.println("toast gcmintent");
			Toast.makeText(context,"New GCM Message\n" + message, Toast.LENGTH_LONG).show();
			}
        	try {
				
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.US);
				// Locale.US keeps the digits ASCII, so the stored text matches the pattern that
				// GcmMessageDataSource.delete compares with datetime().
				String dateTime = simpleDateFormat.format(new Date());
				// The store is created and opened once per service instance and reused for later
				// messages until onDestroy closes it.
				if (gcmMessageDataSource == null) {
					gcmMessageDataSource = new GcmMessageDataSource(context);
					gcmMessageDataSource.open();
				}
				gcmMessageDataSource.save(dateTime, message,sender , title);
				System.out.println("save msg in database from service--"+message);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        		// The full class name is compared with the class of each task's top activity.
        		if(isForeground("com.mk.gold.sms.DemoActivity"))
        		{
        		DemoActivity.addNotification(title, message, sender , "if demoactivity inforground");
        }
        	
        }
        });
	}
	
	@Override
	public void onDestroy() {
		if (gcmMessageDataSource != null) {
			gcmMessageDataSource.close();
		}
		super.onDestroy();
	}

	public boolean isForeground(String className) {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    // Asks for every running task and stops at the first whose top activity matches; an empty
	    // list gives false.
	    List< ActivityManager.RunningTaskInfo > runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);

	    ComponentName componentInfo = null;
       boolean found = false;
	    for (int i = 0; i < runningTaskInfo.size(); i++) {
	        componentInfo = runningTaskInfo.get(i).topActivity;
	        System.out.println("Activity[" + i + "] : " + componentInfo.getClassName()+ "--" +componentInfo.getPackageName());
	        if(componentInfo.getClassName().equals(className)){
	        	found = true;
	         break;
	        }

	    }
	    return found;
	   
}

    /**
     * Method called on receiving a deleted message
     * */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // total is formatted into the gcm_deleted string resource, and the result is both
        // broadcast and shown as a notification.
        String message = getString(R.string.gcm_deleted, total);
        CommonUtilities.displayMessage(context, message);
        // notifies user
        generateNotification(context, message);
    }

    /**
     * Method called on Error
     * */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,
                errorId));
        // Returns the base class's decision on whether to retry.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
	private void generateNotification(Context context, String message) {
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This switch gates the whole body, including the wake lock and the sound.
        boolean notimsg = sharedPrefs.getBoolean(CommonUtilities.NOTI_MSG_PREFERENCE, true);
        if(notimsg){
        // The wake lock is held while the notification is built and posted and the sound starts,
        // and is released at the end of this branch.
        ServerUtilities.acquireWakeLock(context);
        int icon = R.drawable.ic_stat_gcm;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);

        String title = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, DemoActivity.class);
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and flags 0 make every notification reuse the same PendingIntent for
        // DemoActivity; CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of
        // stacking a new one.
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another; AUTO_CANCEL removes it once tapped.
        notificationManager.notify(0, notification);      
        playSound(context);
        ServerUtilities.releaseWakeLock();
        }
	}
	
	public static void playSound(Context context) {
		// Any exception, including one from a missing default ringtone, is swallowed, so the
		// notification still stands without sound.
		try {
			Uri	notification  = Settings.System.DEFAULT_NOTIFICATION_URI;
			
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();
			
		} catch (Exception e) {
		}
	}
}
