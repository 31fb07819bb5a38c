/*
 * Binds a list of GcmMessage objects to list_row views and shows the full message in a dialog when
 * a row is tapped. getView reuses a recycled row if one is given and fills in the title, message,
 * time and sender from the item at that position. It alternates backgrounds between odd and even
 * rows and attaches a click listener that captures that item. The adapter keeps a reference to the
 * caller's list rather than a copy, so getCount and getView always reflect its current contents.
 */
package com.mk.gold.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private List<GcmMessage> data;
    /**
     * Static, so the inflater from the most recently constructed adapter is shared by all
     * instances.
     */
    private static LayoutInflater inflater = null;

    public LazyAdapter(Activity a, LinkedList<GcmMessage> c) {
        activity = a;
        data = c;
        inflater = (LayoutInflater)activity.
            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the message, so callers that need the GcmMessage must read it
        // from their own list.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position,
            View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // A row is inflated only when no recycled view is supplied; a recycled row's listener
            // is replaced further down.
            vi = inflater.inflate(R.layout.list_row, null);
        }

        RelativeLayout rellay_listrow =
        		(RelativeLayout)vi.findViewById(R.id.rellay_listrow);
        TextView titleTV = (TextView)vi.findViewById(R.id.titleTxt);
        TextView messageTV = (TextView)vi.findViewById(R.id.messageTxt);
        TextView dateTimeTV = (TextView)vi.findViewById(R.id.arrivedTime);
        TextView senderTV = (TextView)vi.findViewById(R.id.senderTxt);

        final GcmMessage gcmMessage = data.get(position);

        // alternate row backgrounds
        if ((position % 2) == 1) {
            rellay_listrow.setBackgroundResource(R.drawable.list_selectortwo);
        } else {
            rellay_listrow.setBackgroundResource(R.drawable.list_selector);
        }

        titleTV.setText(gcmMessage.getTitle());
        messageTV.setText(gcmMessage.getMessage());
        // Concatenating with "" turns a null date into the text "null" instead of passing null to
        // setText.
        dateTimeTV.setText(gcmMessage.getDateTime()+"");
        senderTV.setText(gcmMessage.getSender());
        
        rellay_listrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	System.out.println("click on layout==="+position);
            	String msg = gcmMessage.getMessage();
            	System.out.println("click on list"+data.size() +"=="+msg);
            	String title = gcmMessage.getTitle();
            	// A title stored as null or as the literal text "null" is shown as empty, so the
            	// dialog heading becomes " - " followed by the time.
            	if(title == null || title.equalsIgnoreCase("null")){
            		title = "";
            	}
	        	String datetime = gcmMessage.getDateTime()+"";
	        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
 				alertDialogBuilder.setTitle(title+" - "+datetime);
 				alertDialogBuilder
 				.setMessage(msg+"")
 				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog, int id) {
 						dialog.dismiss();
 					}
 				});
 				AlertDialog alertDialog = alertDialogBuilder.create();
 				alertDialog.show();
            }
        });
        
        return vi;
    }

}
