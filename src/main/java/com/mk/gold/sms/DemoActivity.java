/*
 * Runs a push-message client screen whose nine panels share one layout and are switched by
 * toggling visibility, with the title text naming the panel on show. onCreate wires every button,
 * opens the local message store, purges old entries, loads stored messages into a static list
 * shown by adaptermsg, registers the receiver, and then registers with GCM or the app server if
 * needed. Incoming broadcasts go through mHandleMessageReceiver to addNotification, which prepends
 * to that same static list. History and news panels pull JSON lists from the server on background
 * tasks. The invite panel gathers numbers from typed text and checked contacts before sending
 * invitations, and onDestroy releases the task, receiver and store that onCreate set up.
 */
package com.mk.gold.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps panel references as fields so every click listener can toggle them. The static members are
 * shared with addNotification, which has no instance to work through.
 */
public class DemoActivity extends Activity {
	/**
	 * Exactly one of these panels is VISIBLE at a time, and every panel-switching listener sets
	 * all nine, so a new panel has to be added to each of those blocks.
	 */
	private   LinearLayout linlaymsg,linlayhistory,linlaynews,linlayinvite,linlayfeedback,linlaysetting,linlayunregister,linlayclear,linlayexit;
	private   TextView titlelay;

	// asynctask
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Static so addNotification can refresh the message list; it stays null until onCreate builds
	 * it, which is why addNotification checks it before use.
	 */
	static LazyAdapter adaptermsg;
	ListView listmsg,listhist,listnews;
	/**
	 * Backing list of adaptermsg with the newest message first, because addNotification prepends.
	 * Being static it outlives any one activity instance, so onCreate clears and refills it
	 * instead of replacing it.
	 */
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();

	/**
	 * Opened in onCreate and closed in onDestroy; the Clear panel calls deleteall on it in
	 * between.
	 */
	private static GcmMessageDataSource gcmMessageDataSource;
	/**
	 * Shared timestamp format: the purge cutoff in onCreate and the time of each new message in
	 * addNotification both use it, so stored and cutoff times are written the same way.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);

	//for sharedpreference 
	static SharedPreferences sharedPrefs;
	LazyAdapter adapterhist,adapternews; 

	/**
	 * Filled from preferences in onCreate, or from the launch bundle when one is present, and
	 * reread from preferences before each invite text is built.
	 */
	String userName="",mobNo="";
	/**
	 * Age limit for the purge in onCreate: the cutoff is now minus this many days.
	 */
	int olderDeleteDays=30;
	String emailAddress="";
	
	public static Context context;
	Spinner olderDaysSpinner,maxRecordsSpinner;
	
	/**
	 * Choices for the Older(Days) spinner. Saved preference values are matched against these
	 * strings with indexOf, so a saved value has to be one of them to be selected.
	 */
	private String[] daysArr = { "1", "2", "3", "4", "5", "10", "20", "30", "40", "50", "60" };
	/**
	 * Choices for the Max Records spinner; the default "10" used when nothing is saved is in this
	 * list, as "1" is in daysArr.
	 */
	private String[] recordCountArr = { "10", "50", "100", "200", "300", "400", "500", "1000", "2000", "3000", "4000", "5000" };

	
	/**
	 * These two are replaced wholesale by each fetch rather than appended to.
	 */
	LinkedList<GcmMessage> notificationListhist = new LinkedList<GcmMessage>();
	LinkedList<GcmMessage> notificationListnews = new LinkedList<GcmMessage>();
	
	//for contact
	private ListView listViewcontact;
	ArrayAdapter<String> adapter ;
	private EditText EditTextph;
	private CheckBox checkBoxall;

	/**
	 * list holds ContactBean records and nameList the display strings "name\nnumber" built in the
	 * same loop; the invite handler reads nameList by checked position.
	 */
	private List<ContactBean> list = new ArrayList<ContactBean>();
	private List<String> nameList = new ArrayList<String>();
	
	/**
	 * cnumber is the value FetchFromContact returns.
	 */
	String fetchednumber="",cnumber="";
	/**
	 * Builds the whole UI once: panel lookups, then the invite, settings, feedback, unregister,
	 * clear and exit handlers, then the store, receiver and registration steps, and last the menu
	 * buttons that switch panels.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Colors the window title bar by reaching its parent through android.R.id.title, before
		// setContentView replaces the content.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View)title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_ttl);

		setContentView(R.layout.main);
		// Stored statically; the toasts and helper calls inside the inner classes and background
		// task callbacks use it.
		context = this;
		Button btnmainmsg=(Button)findViewById(R.id.btnmainmsg);
		Button btnmainhistory=(Button)findViewById(R.id.btnmainhistory);
		Button btnmainnews=(Button)findViewById(R.id.btnmainnews);
		Button btnmaininvite=(Button)findViewById(R.id.btnmaininvite);
		Button btnmainfeedback=(Button)findViewById(R.id.btnmainfeedback);
		Button btnmainsetting=(Button)findViewById(R.id.btnmainsetting);
		Button btnmainunregi=(Button)findViewById(R.id.btnmainunregi);
		Button btnmainclear=(Button)findViewById(R.id.btnmainclear);
		Button btnmainexit=(Button)findViewById(R.id.btnmainexit);

		titlelay=(TextView)findViewById(R.id.titlelay);
		
		// The Message panel is the default; the other eight start hidden.
		linlaymsg=(LinearLayout)findViewById(R.id.linlaymsg);
		linlayhistory=(LinearLayout)findViewById(R.id.linlayhistory);
		linlaynews=(LinearLayout)findViewById(R.id.linlaynews);
		linlayinvite=(LinearLayout)findViewById(R.id.linlayinvite);
		linlayfeedback=(LinearLayout)findViewById(R.id.linlayfeedback);
		linlaysetting=(LinearLayout)findViewById(R.id.linlaysetting);
		linlayunregister=(LinearLayout)findViewById(R.id.linlayunregister);
		linlayclear=(LinearLayout)findViewById(R.id.linlayclear);
		linlayexit=(LinearLayout)findViewById(R.id.linlayexit);
		//default layout
		linlaymsg.setVisibility(View.VISIBLE);
		linlayhistory.setVisibility(View.GONE);
		linlaynews.setVisibility(View.GONE);
		linlayinvite.setVisibility(View.GONE);
		linlayfeedback.setVisibility(View.GONE);
		linlaysetting.setVisibility(View.GONE);
		linlayunregister.setVisibility(View.GONE);
		linlayclear.setVisibility(View.GONE);
		linlayexit.setVisibility(View.GONE);
		titlelay.setText("Message");
		
		
		listmsg=(ListView)findViewById(R.id.listmsg);
		listhist=(ListView)findViewById(R.id.listhist);
		listnews=(ListView)findViewById(R.id.listnews);

		// Multi-choice contact list, filled by FetchFromContact each time the Invite panel opens.
		listViewcontact = (ListView) findViewById(R.id.ListView01);
		
		EditTextph = (EditText)findViewById(R.id.EditTextph);

		checkBoxall = (CheckBox)findViewById(R.id.checkBoxall);
		
		Button BTN_OKIN=(Button)findViewById(R.id.BTN_OKIN);
		// Invite submit: collects target numbers, asks the server for a download link, then offers
		// sending by web request, SIM text message or share.
		BTN_OKIN.setOnClickListener(new View.OnClickListener() {
			private String editboxcontact="";
			private List<String> listcontno = new ArrayList<String>();
			
			@Override
			public void onClick(final View v) {
				
				// Cleared on every press because this listener object, and so its list, lives as
				// long as the button.
				listcontno.clear();
				editboxcontact=EditTextph.getText().toString().trim();
				// All spaces are removed first, so "98 765 43210" becomes "9876543210" before the
				// length checks.
				editboxcontact=editboxcontact.replace(" ","");
				// Typed text of 9 characters or fewer is ignored entirely, even when it holds
				// commas.
				if(editboxcontact.length()>9)
				{
					if(editboxcontact.contains(","))
					{
						// Each comma-separated piece is kept only if it has at least 10
						// characters; shorter pieces are dropped silently.
						StringTokenizer st=new StringTokenizer(editboxcontact,",");
						while(st.hasMoreTokens())
						{
							String n=st.nextToken().trim();
							if(n.length()>=10)
							{
								// Keeps the last 10 characters by reversing, taking the first 10
								// and reversing back; for "+919876543210" this yields
								// "9876543210", so any leading country prefix is dropped.
								String rev=new StringBuffer(n).reverse().toString().trim();
								String fir=rev.substring(0,10).trim();
								String sec=new StringBuffer(fir).reverse().toString().trim();
								listcontno.add(sec);
							}
						}
					}
					else
					{
						if(editboxcontact.length()>=10){
							String rev=new StringBuffer(editboxcontact).reverse().toString().trim();
							String fir=rev.substring(0,10).trim();
							String sec=new StringBuffer(fir).reverse().toString().trim();
							listcontno.add(sec);
						}
					}
				}

				// Adds the numbers of every checked contact row to the typed ones; the same number
				// can end up in the list twice.
				int len = listViewcontact.getCount();
				SparseBooleanArray checked = listViewcontact.getCheckedItemPositions();
				for (int i = 0; i < len; i++)
				{
					if (checked.get(i)) 
					{
						String item = nameList.get(i);
						// Takes the text from the newline on, that is the number half of
						// "name\nnumber", and trim removes the newline itself.
						String secondnumber=item.substring(item.indexOf("\n")).trim();
						secondnumber=secondnumber.replace(" ","");
						// Same last-10-characters rule as for typed numbers; contact numbers
						// shorter than 10 characters after removing spaces are skipped.
						if(secondnumber.length()>=10){
							String rev=new StringBuffer(secondnumber).reverse().toString().trim();
							String fir=rev.substring(0,10).trim();
							String sec=new StringBuffer(fir).reverse().toString().trim();
							listcontno.add(sec);
						}

					}
				}
				
				
				
				
				// An empty list means no typed or checked number passed the 10-character rule.
				if(listcontno.size()<=0)
				{
					Toast.makeText(context, "You dont have select any contact to Invite.", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Ask the server for the APK link, but not on the UI thread.
					new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
					// The empty string is the failure signal read by onPostExecute. Each response
					// line is parsed as a JSON object, so the url of the last line wins, and any
					// exception resets the result to empty.
					String inviteresp="";
					try {
						URL url = new URL("http://www.notify-host.example:8080/gcm/ApkUrlAction/getApkUrl.do?clientName=democlient");
						URLConnection tc = url.openConnection();
						BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream())); 
						String line; 
						while ((line = in.readLine()) != null) {
							JSONObject jsonObj = new JSONObject(line);
							inviteresp = jsonObj.getString("url");
						}
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
						inviteresp="";
					} 
					return inviteresp;
					}

					@Override
					protected void onPostExecute(String inviteresp) {
					// Only a non-empty link leads to the invite dialog; otherwise a connection
					// error is shown and nothing is sent.
					if(inviteresp.equalsIgnoreCase(""))
					{
						Toast.makeText(context, "Server Connection Error.", Toast.LENGTH_LONG).show();
					}
					else
					{
						final String downurl=inviteresp;
						userName = sharedPrefs.getString(CommonUtilities.USER_NAME_PREFERENCE, "");
						mobNo    = sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");
						// This text is only the preview in the dialog; each send path below
						// rebuilds it from fresh preference values.
						final String msg="Checkout Android App LiveDemoSmS.\n"+downurl+'\n'+"From: "+userName+" ("+mobNo+")";

						System.out.println("contact num = "+listcontno);
						//show dialog
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DemoActivity.this);
						alertDialogBuilder.setTitle("Invite To Download App");
						alertDialogBuilder.setIcon(R.drawable.invite);
						
						// The dialog shows the count of numbers collected, including duplicates,
						// above the message preview.
						alertDialogBuilder.setMessage("Selected Contacts = "+listcontno.size()+'\n'+'\n'+msg)
						.setPositiveButton("Invite via Web-SMS\n(Free)",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,int id) 
							{
								dialog.dismiss();


								userName = sharedPrefs.getString(CommonUtilities.USER_NAME_PREFERENCE, "");
								mobNo    = sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");
								// Numbers that failed. It is filled on the worker thread and read
								// in onPostExecute, which runs only after doInBackground returns.
								List<String> listnotsend = new ArrayList<String>();
								listnotsend.clear();
								// Send the invitations, but not on the UI thread.
								new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
								// One request per number, in list order; a failure on one number
								// does not stop the others.
								for(int i=0;i<listcontno.size();i++)
								{

									String phno=listcontno.get(i).trim();
									System.out.println(i+" ph = "+phno);
									String respstatus="";
									String respnotsendph="";

									String msg="Checkout Android App LiveDemoSmS.\n"+downurl+"\nFrom: "+userName+" ("+mobNo+")";
									System.out.println("msg="+msg);
									// Placeholders are swapped with replaceAll. URLEncoder escapes
									// $ and backslash, so the encoded values go in literally; the
									// one-argument encode uses the platform default charset.
									String seturl="http://www.notify-host.example:8080/gcm/SendHttpMsgAction/SendHttpMsg.do?message=<msg>&clientName=<cli>&phNo=<ph>"
											.replaceAll("<msg>",URLEncoder.encode(msg)).replaceAll("<cli>","democlient").replaceAll("<ph>", URLEncoder.encode(phno));
									try {
										URL url = new URL(seturl);
										URLConnection tc = url.openConnection();
										BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
										String line;
										while ((line = in.readLine()) != null) {
											JSONObject jsonObj = new JSONObject(line);
											respstatus = jsonObj.getString("status");
											respnotsendph=jsonObj.getString("phNo");
										}
										in.close();
									} catch (Exception e) {
										e.printStackTrace();
										respstatus="";
									} 
									// An empty status, from a failed request or bad JSON, counts
									// the dialled number as failed. The already-registered status
									// counts the number the server sent back in phNo. Any other
									// status counts as success.
									if(respstatus.equalsIgnoreCase(""))
									{
										listnotsend.add(phno);
									}
									else if(respstatus.equalsIgnoreCase("User Already Registar."))
									{
										listnotsend.add(respnotsendph);
									}
									System.out.println("resp="+respstatus);
								}
								return null;
								}

								@Override
								protected void onPostExecute(Void result) {
								// Success count is total minus failures, so 5 numbers with 2
								// failures shows 3/5 followed by the failed list.
								int sent=listcontno.size()-listnotsend.size();
								AlertDialog.Builder alertDialo = new AlertDialog.Builder(DemoActivity.this);
								alertDialo.setTitle("Invite To Download App");
								alertDialo.setIcon(R.drawable.invite);
								alertDialo.setMessage("Total Success Invitation = "+sent+"/"+listcontno.size()+'\n'+'\n'+"Total Failed Invitation = "+listnotsend.size()+'\n'+listnotsend)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) 
									{
										dialog.dismiss();
									}
								});
								alertDialo.create().show();
								}
								}.execute();
								
							}});
						// SIM path: asks for confirmation before handing the text to the device's
						// messaging app or to a share chooser.
						alertDialogBuilder.setNegativeButton("Invite via SIM-SMS\n(Chargeable)",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();


								//dialog for msg
								AlertDialog.Builder alertDialo = new AlertDialog.Builder(DemoActivity.this);
								alertDialo.setTitle("Invite via SIM-SMS");
								alertDialo.setIcon(R.drawable.invite);
								alertDialo.setMessage("Are you sure want to Invite via SIM-SMS?\nIt is chargeable as per your telecome SMS rate.")
								.setPositiveButton("Send SMS", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) 
									{
										System.out.println("===============send sms====================");

										userName = sharedPrefs.getString(CommonUtilities.USER_NAME_PREFERENCE, "");
										mobNo    = sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");
										String msg="Checkout Android App LiveDemoSmS.\n"+downurl+"\nFrom: "+userName+" ("+mobNo+")";
										// List.toString gives "[a, b]"; removing the brackets and
										// turning commas into semicolons yields "a; b" for the
										// address extra.
										String numb=listcontno.toString().replace("[", "").replace("]", "").replace(",",";").trim();
										System.out.println("numbers===="+numb);
										dialog.dismiss();
										// Opens the messaging app with recipients and body filled
										// in; the user still sends it there.
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.putExtra("address", numb);
										i.putExtra("sms_body", msg);
										i.setType("vnd.android-dir/mms-sms");
										startActivity(i);



									}
								})
								.setNegativeButton("Share", new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int which) 
									{
										System.out.println("===============share text====================");

										userName = sharedPrefs.getString(CommonUtilities.USER_NAME_PREFERENCE, "");
										mobNo    = sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");
										String msg="Checkout Android App LiveDemoSmS.\n"+downurl+"\nFrom: "+userName+" ("+mobNo+")";
										dialog.dismiss();
										// Plain-text send intent; it carries only the message, no
										// recipients.
										Intent sendIntent = new Intent();
										sendIntent.setAction(Intent.ACTION_SEND);
										sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
										sendIntent.setType("text/plain");
										startActivity(sendIntent);
									}
								});

								AlertDialog alertDial = alertDialo.create();
								alertDial.show();
							}
						});
						alertDialogBuilder.create().show();
					}
					}
					}.execute();

				}

				
			}
		});

		//setting
		TableRow tableRow1 = (TableRow) findViewById(R.id.tableRow1);
		// The settings rows get their label and spinner added in code, not from the layout.
		tableRow1.addView(getTextView("Older(Days)"));

		olderDaysSpinner = getSpinner(daysArr);
		tableRow1.addView(olderDaysSpinner);

		TableRow tableRow2 = (TableRow) findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Max Records"));

		maxRecordsSpinner = getSpinner(recordCountArr);
		tableRow2.addView(maxRecordsSpinner);
		
		// Assigned here, before any handler that reads it can be clicked. The three checkboxes
		// default to checked when no value is saved.
		sharedPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		boolean drpmsg=sharedPrefs.getBoolean(CommonUtilities.DROP_IN_INBOX_PREFERENCE, true);
		boolean tstmsg=sharedPrefs.getBoolean(CommonUtilities.TOAST_MSG_PREFERENCE, true);
		boolean notimsg=sharedPrefs.getBoolean(CommonUtilities.NOTI_MSG_PREFERENCE, true);
		final CheckBox cb= (CheckBox)findViewById(R.id.chkDropInInbox);
		cb.setChecked(drpmsg);

		final CheckBox cbtoast= (CheckBox)findViewById(R.id.chkToastMsg);
		cbtoast.setChecked(tstmsg);

		final CheckBox chkNotiMsg= (CheckBox)findViewById(R.id.chkNotiMsg);
		chkNotiMsg.setChecked(notimsg);
		
		// Loads the saved spinner values into the shared CommonUtilities fields, which the history
		// and news fetches also read.
		CommonUtilities.oldCount = sharedPrefs.getString(CommonUtilities.OLD_COUNT_PREFERENCE, "1");
		CommonUtilities.maxRecords = sharedPrefs.getString(CommonUtilities.MAX_RECORD_PREFERENCE, "10");

		olderDaysSpinner.setSelection(Arrays.asList(daysArr).indexOf(CommonUtilities.oldCount));
		maxRecordsSpinner.setSelection(Arrays.asList(recordCountArr).indexOf(CommonUtilities.maxRecords));
		
		Button BTN_OK=(Button)findViewById(R.id.BTN_OK);
		Button BTN_CANCEL=(Button)findViewById(R.id.BTN_CANCEL);
		// Saves both spinner choices and the three flags, then returns to the Message panel.
		BTN_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The static fields are updated as well as the preferences, so code reading
				// CommonUtilities sees the new values at once.
				CommonUtilities.oldCount =olderDaysSpinner.getSelectedItem().toString();
				CommonUtilities.maxRecords = maxRecordsSpinner.getSelectedItem().toString();
				updatePreferences(CommonUtilities.OLD_COUNT_PREFERENCE, CommonUtilities.oldCount);
				updatePreferences(CommonUtilities.MAX_RECORD_PREFERENCE, CommonUtilities.maxRecords);
				updatePreferences(CommonUtilities.DROP_IN_INBOX_PREFERENCE, cb.isChecked());
				updatePreferences(CommonUtilities.TOAST_MSG_PREFERENCE, cbtoast.isChecked());
				updatePreferences(CommonUtilities.NOTI_MSG_PREFERENCE, chkNotiMsg.isChecked());
				
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");
			}
		});
		BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");
			}
		});

		//feedback
		final EditText edtfeedbackmsg=(EditText)findViewById(R.id.edtfeedbackmsg);
		Button BTN_OKF=(Button)findViewById(R.id.BTN_OKF);
		Button BTN_CANCELF=(Button)findViewById(R.id.BTN_CANCELF);
		// Sends non-empty feedback text, tagged with the stored mobile number, to the server in a
		// background task.
		BTN_OKF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String value=edtfeedbackmsg.getText().toString().trim();
				if(value.length()>0)
				{
					// The text and number are URL-encoded; as above, the encoded values contain no
					// $ or backslash, so replaceAll inserts them unchanged.
					String s="http://www.notify-host.example:8080/gcm/sendFeedbackAdminAction/sendFeedbackAdmin.do?message=<msg>&clientName=<clname>&phNo=<ph>"
							.replaceAll("<clname>","democlient").replaceAll("<ph>", URLEncoder.encode(mobNo))
							.replaceAll("<msg>",URLEncoder.encode(value));
					// Send it, but not on the UI thread.
					new AsyncTask<Void, Void, String>() {
						@Override
						protected String doInBackground(Void... params) {
							try {
								// A null return, produced by any exception, is how onPostExecute
								// tells failure from a server reply, which is toasted as is.
								return CustomHttpClient.executeHttpGet(s);
							} catch (Exception e) {
								e.printStackTrace();
								return null;
							}
						}

						@Override
						protected void onPostExecute(String res) {
							if (res != null) {
								Toast.makeText(context, ""+res, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context, "Error - Message not sent.", Toast.LENGTH_LONG).show();
							}
						}
					}.execute();
				}
				else
				{
					Toast.makeText(context, "Enter Valid Message !!", Toast.LENGTH_LONG).show();
				}
					
			}
		});
		BTN_CANCELF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");
			}
		});

		//unregi
		Button BTN_OKU=(Button)findViewById(R.id.BTN_OKU);
		Button BTN_CANCELU=(Button)findViewById(R.id.BTN_CANCELU);
		BTN_OKU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.i("demo", "options_unregister");
				// An empty registration id means the device holds no GCM registration, so there is
				// nothing to unregister.
				final String regId = GCMRegistrar.getRegistrationId(DemoActivity.this);
				if (regId.equals("")) {
					System.out.println("unregi if");
					// Device is not registered
					CommonUtilities.displayMessage(context, 
							"Can not Unregister. Because you are already Unregisterd.");
				} else {
					System.out.println("unregi else");
					// Try to unregister the device, but not on the UI thread.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// Runs off the UI thread; the switch back to the Message panel below
							// happens at once without waiting for it.
							ServerUtilities.unregister(context,regId);
							return null;
						}
					}.execute();
				}
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");

			}
		});
		BTN_CANCELU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");
			}
		});

		//clear
		Button BTN_OKC=(Button)findViewById(R.id.BTN_OKC);
		Button BTN_CANCELC=(Button)findViewById(R.id.BTN_CANCELC);
		BTN_OKC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Removes every stored row, then empties the static list and refreshes the adapter
				// so the Message panel shows nothing.
				gcmMessageDataSource.deleteall();
				notificationListmsg.clear();
				adaptermsg.notifyDataSetChanged();
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");

			}
		});
		BTN_CANCELC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");
			}
		});

		//exit
		Button BTN_OKE=(Button)findViewById(R.id.BTN_OKE);
		Button BTN_CANCELE=(Button)findViewById(R.id.BTN_CANCELE);
		BTN_OKE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");
				// Sends the whole task to the background; the activity is not finished, so
				// onDestroy does not run here.
				moveTaskToBack(true);
			}
		});
		BTN_CANCELE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");
			}
		});
		// Must be opened before the purge and read below, and stays open until onDestroy.
		gcmMessageDataSource = new GcmMessageDataSource(this);
		gcmMessageDataSource.open();
		// The cutoff is the current time minus olderDeleteDays days, formatted with the shared
		// pattern and passed to delete.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -olderDeleteDays);
		gcmMessageDataSource.delete(simpleDateFormat.format(c.getTime()));

		List<GcmMessage> gMessagesList = gcmMessageDataSource.get("1000");

		System.out.println("gMessagesList===="+gMessagesList.size());

		// Refills the existing static list rather than assigning a new one, because
		// addNotification and the adapter work on that same object.
		notificationListmsg.clear();
		notificationListmsg.addAll(gMessagesList);
		adaptermsg = new LazyAdapter(this, notificationListmsg);
		listmsg.setAdapter(adaptermsg);
		adaptermsg.notifyDataSetChanged();
		//for broadcast receiver, from this app only
		registerReceiver(mHandleMessageReceiver,new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION), Manifest.permission.C2D_MESSAGE, null);

		userName = sharedPrefs.getString(CommonUtilities.USER_NAME_PREFERENCE, "");
		mobNo = sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");
		emailAddress = sharedPrefs.getString(CommonUtilities.EMAIL_PREFERENCE, "");

		// Values from the launch bundle, when present, override the preference values read just
		// above.
		Bundle extras = getIntent().getBundleExtra("pushbuundle");
		if(extras!=null)
		{
			userName = extras.getString(CommonUtilities.USER_NAME_PREFERENCE);
			mobNo = extras.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE);
			emailAddress = extras.getString(CommonUtilities.EMAIL_PREFERENCE);
			System.out.println("bundle extra != null\nuserName="+userName+"\nmobNo="
					+mobNo+"\nemail="+emailAddress);
		}
		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Check if regid already presents
		System.out.println("regid="+regId);
		// Three cases: with no id, request one from GCM; with an id already known to the server,
		// only show the placeholder when the list is empty; with an id the server lacks, register
		// it in a background task kept in mRegisterTask so onDestroy can cancel it.
		if (regId.equals("")) {
			// Registration is not present, register now with GCM 			
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		} else {
			// Device is already registered on GCM
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.				
				if(notificationListmsg.size()==0)
				{
					// Placeholder entry; addNotification removes it when a real message arrives.
					addNotification("","No message.","","no message");
				}
			} else {
				// Try to register again, but not on the UI thread.
				// It's also necessary to cancel the task in onDestroy().
				final Context activity=this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Register on our server
						ServerUtilities.register(activity, regId.trim(), userName,emailAddress,mobNo);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Cleared once the task finishes so onDestroy only cancels a task that is
						// still running.
						mRegisterTask = null;
					}
					

				};
				mRegisterTask.execute(null, null, null);
			}
		}


		
		// Menu buttons: each shows its own panel, hides the other eight and sets the title.
		btnmainmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.VISIBLE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Message");
			}
		});

		btnmainhistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.VISIBLE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("History");
				
				// Rereads the saved values so the fetch uses the last settings saved with OK.
				CommonUtilities.oldCount = sharedPrefs.getString(CommonUtilities.OLD_COUNT_PREFERENCE, "1");
				CommonUtilities.maxRecords = sharedPrefs.getString(CommonUtilities.MAX_RECORD_PREFERENCE, "10");
				// Fetch it, but not on the UI thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// The field is assigned on the worker thread and read in onPostExecute on
						// the UI thread after the task ends; a fresh adapter is built each time.
						notificationListhist = fetchHistory(CommonUtilities.maxRecords,CommonUtilities.oldCount);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						adapterhist = new LazyAdapter(DemoActivity.this, notificationListhist);
						listhist.setAdapter(adapterhist);
					}
				}.execute();

			}
		});

		btnmainnews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.VISIBLE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				
				titlelay.setText("News");

				CommonUtilities.oldCount = sharedPrefs.getString(CommonUtilities.OLD_COUNT_PREFERENCE, "1");
				CommonUtilities.maxRecords = sharedPrefs.getString(CommonUtilities.MAX_RECORD_PREFERENCE, "10");
				// Fetch them, but not on the UI thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Same pattern as History: replaced on the worker thread, shown through a
						// new adapter once the task ends.
						notificationListnews = fetchNews(CommonUtilities.maxRecords,CommonUtilities.oldCount);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						adapternews = new LazyAdapter(DemoActivity.this, notificationListnews);
						listnews.setAdapter(adapternews);
					}
				}.execute();

			}
		});

		btnmaininvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.VISIBLE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Invite");
				// Queries the contacts provider on the UI thread each time this panel opens and
				// resets the select-all box.
				FetchFromContact();
			}
		});

		btnmainfeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.VISIBLE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Feedback");
			}
		});

		btnmainsetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.VISIBLE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Settings");

				// Reloads the checkboxes and spinners from preferences, so changes left unsaved on
				// an earlier visit are discarded.
				sharedPrefs=PreferenceManager.getDefaultSharedPreferences(DemoActivity.this);
				boolean drpmsg=sharedPrefs.getBoolean(CommonUtilities.DROP_IN_INBOX_PREFERENCE, true);
				boolean tstmsg=sharedPrefs.getBoolean(CommonUtilities.TOAST_MSG_PREFERENCE, true);
				boolean notimsg=sharedPrefs.getBoolean(CommonUtilities.NOTI_MSG_PREFERENCE, true);
				cb.setChecked(drpmsg);
				cbtoast.setChecked(tstmsg);
				chkNotiMsg.setChecked(notimsg);
				CommonUtilities.oldCount = sharedPrefs.getString(CommonUtilities.OLD_COUNT_PREFERENCE, "1");
				CommonUtilities.maxRecords = sharedPrefs.getString(CommonUtilities.MAX_RECORD_PREFERENCE, "10");
				olderDaysSpinner.setSelection(Arrays.asList(daysArr).indexOf(CommonUtilities.oldCount));
				maxRecordsSpinner.setSelection(Arrays.asList(recordCountArr).indexOf(CommonUtilities.maxRecords));
			}

		});

		btnmainunregi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.VISIBLE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Unregister");
			}
		});
		btnmainclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.VISIBLE);
				linlayexit.setVisibility(View.GONE);
				titlelay.setText("Clear");
			}
		});

		btnmainexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayexit.setVisibility(View.VISIBLE);
				titlelay.setText("Exit");
			}
		});
	}
	/**
	 * Receives display broadcasts and turns each into a new entry at the top of the message list.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Bundle.getString returns null for a missing key, so a missing extra becomes a null
			// field in the new message.
			String newMessage = intent.getExtras().getString("message");
			String newSender = intent.getExtras().getString("sender");
			String newTitle = intent.getExtras().getString("title");
			//<<wake lock
			ServerUtilities.acquireWakeLock(context);
			addNotification(newTitle,newMessage, newSender,"broadcast receiver");
			//releasewakelock
			ServerUtilities.releaseWakeLock();

		}
	};
				
	/**
	 * Rebuilds the contact list from the phone-number rows of the contacts provider and attaches a
	 * multi-choice adapter.
	 */
	public String FetchFromContact() {
		list.clear();
		nameList.clear();
		checkBoxall.setChecked(false);

		
        // One row per phone number, so a contact with two numbers appears twice in the list.
        Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);
        while (cur.moveToNext()) {
            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String phoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    	            
    	    ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(phoneNumber);
			list.add(contact);
			nameList.add(name + "\n" + phoneNumber);
			
			if(checkBoxall.isChecked())
			{
				for(int i=0;i<listViewcontact.getCount();i++)
				{
					listViewcontact.setItemChecked(i, true);
				}
			}
			else
			{
				for(int i=0;i<listViewcontact.getCount();i++)
				{
					listViewcontact.setItemChecked(i, false);
				}
			}
			
			
			checkBoxall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Checks or unchecks every row, depending on the box's new state.
					if(((CheckBox)v).isChecked())
					{
						for(int i=0;i<listViewcontact.getCount();i++)
						{
							listViewcontact.setItemChecked(i, true);
						}
					}
					else
					{
						for(int i=0;i<listViewcontact.getCount();i++)
						{
							listViewcontact.setItemChecked(i, false);
						}
					}
						
				}
			});
        }
        cur.close();
		// nameList keeps cursor order, and the checked positions read by the invite handler index
		// into it.
		adapter = new ArrayAdapter<String>(this,R.layout.multiplechoicelist, nameList);
		listViewcontact.setAdapter(adapter); 
		listViewcontact.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 
		listViewcontact.setTextFilterEnabled(true); 

		if (list!=null && list.size()!=0) {
			// Sorts the ContactBean list by name with case-sensitive String.compareTo; nameList is
			// a separate list and keeps its own order.
			Collections.sort(list, new Comparator<ContactBean>() {
				public int compare(ContactBean c1, ContactBean c2) {
					return c1.getName().compareTo(c2.getName());
				}
			});
		}
	
		// Returns the value of cnumber, which this class does not change.
		return cnumber;

	}

	/**
	 * Strips every non-digit, so "+91 (98) 765" becomes "9198765".
	 */
	public String SplRemoverInt(String paramString)
	{
		return paramString.replaceAll("[^\\d]", "");
	}

	/**
	 * Does network I/O, so callers must run it off the UI thread, as the History button does. It
	 * returns an empty list when the device has no GCM id, and on a caught failure it keeps
	 * whatever was parsed before that.
	 */
	public LinkedList<GcmMessage> fetchHistory(String maxRec,String olderCount)
	{
		LinkedList<GcmMessage> listItems = new LinkedList<GcmMessage>();
		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		System.out.println("regid history="+regId);
		if(!regId.equals(""))
		{
			try {

				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
				String mobNo=sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");

				// The query carries the record limit, the age setting and the stored mobile
				// number, URL-encoded.
				URL url = new URL("http://www.notify-host.example:8080/gcm/androidMessages/getAndroid.do?maxRecords="+maxRec+"&olderRecords="+olderCount+"&clientName=democlient&phNo="+URLEncoder.encode(mobNo));
				System.out.println("history url=="+url);
				URLConnection tc = url.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream())); 
				String line; 
				// Each response line must be a JSON object holding a "gcmSentMessages" array;
				// every element becomes one GcmMessage in server order.
				while ((line = in.readLine()) != null) {
					JSONObject jsonObj = new JSONObject(line);
					JSONArray ja = jsonObj.getJSONArray("gcmSentMessages");
					GcmMessage gcmMessage;
					for(int i = 0; i < ja.length(); i++)
					{
						JSONObject jo=(JSONObject) ja.get(i);
						gcmMessage = new GcmMessage();
						// The 'T' between date and time becomes a space to match the local display
						// format, and groupName is shown as the sender.
						gcmMessage.setDateTime(jo.getString("dateTime").replace('T', ' '));	
						gcmMessage.setMessage(jo.getString("message"));
						gcmMessage.setSender(jo.getString("groupName"));
						gcmMessage.setTitle(jo.getString("title"));
						listItems.add(gcmMessage);
					}
				} 	
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		return listItems;
	}

	/**
	 * Same as fetchHistory, but against the news endpoint and without logging the URL.
	 */
	public LinkedList<GcmMessage> fetchNews(String maxRec,String olderCount)
	{
		LinkedList<GcmMessage> listItems = new LinkedList<GcmMessage>();
		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		System.out.println("regid="+regId);
		if(!regId.equals(""))
		{
			try {

				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
				String mobNo=sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");

				URL url = new URL("http://www.notify-host.example:8080/gcm/androidNews/getNews.do?maxRecords="+maxRec+"&olderRecords="+olderCount+"&clientName=democlient&phNo="+URLEncoder.encode(mobNo));
				URLConnection tc = url.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream())); 
				String line; 
				while ((line = in.readLine()) != null) {

					JSONObject jsonObj = new JSONObject(line);
					JSONArray ja = jsonObj.getJSONArray("gcmSentMessages");
					GcmMessage gcmMessage;
					for(int i = 0; i < ja.length(); i++)
					{
						JSONObject jo=(JSONObject) ja.get(i);
						gcmMessage = new GcmMessage();
						gcmMessage.setDateTime(jo.getString("dateTime").replace('T', ' '));
						gcmMessage.setMessage(jo.getString("message"));
						gcmMessage.setSender(jo.getString("groupName"));
						gcmMessage.setTitle(jo.getString("title"));
						listItems.add(gcmMessage);
					}
				} 
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		return listItems;
	}
	
	/**
	 * Static so the receiver and onCreate can both call it. It runs on the main thread in both
	 * uses, since receivers registered without a handler are called there, which keeps list and
	 * adapter updates on one thread.
	 */
	public static void addNotification(String title,String message, String sender,String bywhom) {
		System.out.println("add notification method enter");
		System.out.println("addnotifaction called by="+bywhom);		

		String dateTime = simpleDateFormat.format(new Date());
		GcmMessage gcmMessage = new GcmMessage();
		gcmMessage.setMessage(message);
		gcmMessage.setTitle(title);
		gcmMessage.setSender(sender);
		gcmMessage.setDateTime(dateTime);
		// Drop the "No message." placeholder once a real message arrives
		if(notificationListmsg.size()==1 && notificationListmsg.get(0).getMessage()!=null && notificationListmsg.get(0).getMessage().indexOf("No message")>=0)
		{
			// The check needs exactly one entry, so the placeholder is only dropped while it is
			// the only item.
			notificationListmsg.remove(0);
		}

		// New messages go to the front, so the list shows newest first.
		notificationListmsg.addFirst(gcmMessage);
		// The adapter is null until onCreate has built it.
		if(adaptermsg != null) {
			adaptermsg.notifyDataSetChanged();
		}
	}

	/**
	 * Label for a settings row, sized at 20sp.
	 */
	private TextView getTextView(String label) {
		TextView textView = new TextView(this);
		textView.setText(label);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		return textView;
	}

	/**
	 * Builds a spinner over the given array using the spinner item layout.
	 */
	private Spinner getSpinner(String[] values) {
		Spinner commonSpinner = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner, values);
		commonSpinner.setAdapter(adapter);
		return commonSpinner;
	}

	/**
	 * Cancels a register task that is still running, then undoes the receiver registration, GCM
	 * state and store opening from onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancel AsyncTask
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
	
		unregisterReceiver(mHandleMessageReceiver);
		GCMRegistrar.onDestroy(getApplicationContext());
		gcmMessageDataSource.close();

	}
	/**
	 * commit writes synchronously on the calling thread, so the saved value is in place before the
	 * panel switches.
	 */
	private void updatePreferences(String key,String data)
	{
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, data);
		editor.commit();
	}
	
	private void updatePreferences(String key,boolean data)
	{
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(key, data);
		editor.commit();
	}
}
