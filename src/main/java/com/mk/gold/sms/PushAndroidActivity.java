/*
 * Collects the user's name, email and mobile number, saves them to the default shared preferences,
 * and opens DemoActivity with them in a "pushbuundle" extra. On start it checks the GCM setup and
 * fills the fields from saved values. If a registration id already exists, it skips the form and
 * goes straight to DemoActivity. The register button checks the input before saving, and the saved
 * values are what GCMIntentService later sends to the server at registration.
 */
package com.mk.gold.sms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

/**
 * Registration screen of the app.
 */
public class PushAndroidActivity extends Activity {

	private String TAG = "pushAndroidActivity";

	private EditText userNameET;
	private EditText emailET;
	private EditText mobileNumberET;
	private Button regiterBtn;

        /**
         * Static, so the preferences handle set in onCreate is shared by all instances;
         * updatePreferences depends on onCreate having set it first.
         */
        static SharedPreferences sharedPrefs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects a window title view whose parent can take the gradient background.
		View title = getWindow().findViewById(android.R.id.title);
        ((View)title.getParent()).setBackgroundResource(R.drawable.gradient_ttl);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both arguments are constants, so these checks throw only if a constant is changed to
		// null; the error text comes from the error_config string.
		checkNotNull(CommonUtilities.SERVER_URL, "SERVER_URL");
		checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set - comment out this line
		// while developing the app, then uncomment it when it's ready.
		GCMRegistrar.checkManifest(this);
		// An empty id means the device has not registered yet; this value decides at the end of
		// onCreate whether the form stays on screen.
		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.i(TAG, "registration id =====&nbsp; " + regId);
		setContentView(R.layout.register);
		regiterBtn = (Button) findViewById(R.id.btnRegister);
		userNameET = (EditText) findViewById(R.id.reg_username);
		emailET = (EditText) findViewById(R.id.reg_email);
		mobileNumberET = (EditText) findViewById(R.id.reg_mobile_number);
		String userName = sharedPrefs.getString(CommonUtilities.USER_NAME_PREFERENCE,"");
		String mobNo = sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");
		String emailAddress = sharedPrefs.getString(CommonUtilities.EMAIL_PREFERENCE,"");
		
		userNameET.setText(userName);
		emailET.setText(emailAddress);
		mobileNumberET.setText(mobNo);

		regiterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String userName = userNameET.getText().toString();
				String email = emailET.getText().toString();
				String mobNo = mobileNumberET.getText().toString();
				if (userName != null && userName.length() > 2) {
					if (email != null && email.length() > 4
							&& email.contains("@")) {
						if (mobNo != null && mobNo.length() == 10) {
							updatePreferences(
									CommonUtilities.USER_NAME_PREFERENCE,
									userName);
							updatePreferences(
									CommonUtilities.MOBILE_NUMBER_PREFERENCE,
									mobNo);
							updatePreferences(CommonUtilities.EMAIL_PREFERENCE,
									email);
							// finish() only marks this activity to close, so the intent started
							// next still launches DemoActivity.
							finish();
							Intent homeScreenIntent = new Intent(
									v.getContext(), DemoActivity.class);
							Bundle bb = new Bundle();
							bb.putString(CommonUtilities.USER_NAME_PREFERENCE,
									userName);
							bb.putString(
									CommonUtilities.MOBILE_NUMBER_PREFERENCE,
									mobNo);
							bb.putString(CommonUtilities.EMAIL_PREFERENCE,
									email);
							homeScreenIntent.putExtra("pushbuundle", bb);
						    startActivity(homeScreenIntent);
						} else {
							Toast.makeText(getApplicationContext(),
									"Invalid Mobile Number.",
									Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"Invalid Email Id.", Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Invalid User Name.", Toast.LENGTH_LONG).show();
				}

			}

		}
				);
                // With a saved registration the form is bypassed using the values read from
                // preferences above, which are empty strings if nothing was saved.
                if (regId!=null&&!regId.equals("")) {
		 finish();
							Intent homeScreenIntent = new Intent(getApplicationContext(), DemoActivity.class);
							Bundle bb = new Bundle();
							bb.putString(CommonUtilities.USER_NAME_PREFERENCE,
									userName);
							bb.putString(
									CommonUtilities.MOBILE_NUMBER_PREFERENCE,
									mobNo);
							bb.putString(CommonUtilities.EMAIL_PREFERENCE,
									emailAddress);
							homeScreenIntent.putExtra("pushbuundle", bb);
						    startActivity(homeScreenIntent);

		} else {
				Log.i(TAG, "regiterBtn=" + regiterBtn);
			}
		
	}

	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}

	/**
	 * commit() writes synchronously and returns only after the value is stored.
	 */
	private void updatePreferences(String key, String data) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, data);
		editor.commit();
	}

}
