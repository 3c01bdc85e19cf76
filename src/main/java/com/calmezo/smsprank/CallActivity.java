/*
 * Sets up a fake incoming call from a caller name, typed or taken from a picked contact, and a
 * delay from one of five preset buttons or a clock-time picker. Save writes a Contact row through
 * DatabaseHandler, keyed by the formatted save time, and starts MyService with the delay and name
 * as extras. It then shows tab 2 of the parent TabActivity, or opens a new TabActivity on that tab
 * when there is no parent. The picker listener turns the chosen clock time into milliseconds from
 * the hour and minute captured by setCurrentTime.
 */
package com.calmezo.smsprank;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Picks the delay and caller name for a new fake call, stores it, and hands it to MyService. delay
 * is in milliseconds; 0 means no delay is chosen yet, and Save is refused.
 */
public class CallActivity extends Activity implements View.OnClickListener {

	/**
	 * In order, b1 to b6 are the 5 s, 10 s, 30 s, 1 min, 5 min and custom delay buttons; each
	 * click gives one of them its pressed drawable and resets the other five.
	 */
	Button b1, b2, b3, b4, b5, b6, b_save,contact;
	EditText name;
	DatabaseHandler db;
	SharedPreferences prefs;
	/**
	 * current_hour and current_min hold the clock at the last setCurrentTime call; hour and min
	 * are the parts of a custom delay built in onTimeSet.
	 */
	int delay,min,hour,current_min,current_hour,next_min,next_hour,j;
	String s_name;
	Intent getdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callxml);
		
		
		// When present, a "name" extra prefills the caller field; otherwise the field starts as
		// the layout sets it.
		getdata=getIntent();
		String setname=getdata.getStringExtra("name");
		
		name = (EditText) findViewById(R.id.editText1);
		if(setname!=null)
		{
			name.setText(setname);
		}

		b1 = (Button) findViewById(R.id.sec5);
		b2 = (Button) findViewById(R.id.sec10);
		b3 = (Button) findViewById(R.id.sec30);
		b4 = (Button) findViewById(R.id.minit1);
		b5 = (Button) findViewById(R.id.min5);
		b6 = (Button) findViewById(R.id.custom);
		b_save = (Button) findViewById(R.id.save);
		contact=(Button) findViewById(R.id.contact);

		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);
		b4.setOnClickListener(this);
		b5.setOnClickListener(this);
		b6.setOnClickListener(this);
		b_save.setOnClickListener(this);
		contact.setOnClickListener(this);

		db = new DatabaseHandler(this);
		
		// Captured here so the custom dialog first opens at the current time; onTimeSet captures
		// the time again before it computes the delay.
		setCurrentTime();
	}
	
	private void setCurrentTime()
	{
		final Calendar c = Calendar.getInstance();
		current_hour = c.get(Calendar.HOUR_OF_DAY);
		current_min = c.get(Calendar.MINUTE);
	}

	@Override
	public void onClick(View v) {
		

		switch (v.getId()) {
		case R.id.contact:
			getContact();
			break;
		case R.id.sec5:
			// Each preset stores its delay in milliseconds, so 5 s is 5000 and 5 min is 300000.
			delay = 5000;
			b1.setBackgroundResource(R.drawable.sec5_pressed);
			b2.setBackgroundResource(R.drawable.sec10);
			b3.setBackgroundResource(R.drawable.sec30);
			b4.setBackgroundResource(R.drawable.min1);
			b5.setBackgroundResource(R.drawable.min5);
			b6.setBackgroundResource(R.drawable.custom);
			break;
		case R.id.sec10:
			delay = 10000;
			b1.setBackgroundResource(R.drawable.sec5);
			b2.setBackgroundResource(R.drawable.sec10_pressed);
			b3.setBackgroundResource(R.drawable.sec30);
			b4.setBackgroundResource(R.drawable.min1);
			b5.setBackgroundResource(R.drawable.min5);
			b6.setBackgroundResource(R.drawable.custom);
			break;
		case R.id.sec30:
			delay = 30000;
			b1.setBackgroundResource(R.drawable.sec5);
			b2.setBackgroundResource(R.drawable.sec10);
			b3.setBackgroundResource(R.drawable.sec30_pressed);
			b4.setBackgroundResource(R.drawable.min1);
			b5.setBackgroundResource(R.drawable.min5);
			b6.setBackgroundResource(R.drawable.custom);
			break;
		case R.id.minit1:
			delay = 60000;
			b1.setBackgroundResource(R.drawable.sec5);
			b2.setBackgroundResource(R.drawable.sec10);
			b3.setBackgroundResource(R.drawable.sec30);
			b4.setBackgroundResource(R.drawable.min1_pressed);
			b5.setBackgroundResource(R.drawable.min5);
			b6.setBackgroundResource(R.drawable.custom);
			break;
		case R.id.min5:
			delay = 300000;
			b1.setBackgroundResource(R.drawable.sec5);
			b2.setBackgroundResource(R.drawable.sec10);
			b3.setBackgroundResource(R.drawable.sec30);
			b4.setBackgroundResource(R.drawable.min1);
			b5.setBackgroundResource(R.drawable.min5_pressed);
			b6.setBackgroundResource(R.drawable.custom);
			break;
		case R.id.custom:
			
			// Id 123 is built in onCreateDialog, and showDialog creates it only on first use and
			// then reuses it; the delay changes only when a time is set in the picker, so until
			// then the earlier value stays.
			showDialog(123);
			b1.setBackgroundResource(R.drawable.sec5);
			b2.setBackgroundResource(R.drawable.sec10);
			b3.setBackgroundResource(R.drawable.sec30);
			b4.setBackgroundResource(R.drawable.min1);
			b5.setBackgroundResource(R.drawable.min5);
			b6.setBackgroundResource(R.drawable.custom_pressed);
			break;
		case R.id.save:

			if (delay == 0 || name.getText().length() == 0) {
				Toast.makeText(CallActivity.this, "Fill all blank space.", Toast.LENGTH_LONG)
						.show();

			} else {

				s_name = name.getText().toString().trim();
				// The timestamp is the row's key: the time column is UNIQUE, so a second save that
				// formats to the same text is rejected by insert, which returns -1 without
				// throwing, and the service still starts.
				String mydate= DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
				// addContact ignores id 0 and SQLite assigns the id; a null number and body mark
				// the row as a call, which CustomListAdapter shows with the call icon.
				db.addContact(new Contact(0, s_name, mydate, delay, null,null));
				Intent service = new Intent(this, MyService.class);
				// MyService receives the delay in milliseconds under "time" and the trimmed caller
				// name under "name".
				service.putExtra("time", delay);
				service.putExtra("name", s_name);
				startService(service);

				Toast.makeText(getApplicationContext(),
						"New call has been posted.", Toast.LENGTH_LONG).show();
				// getParent is non-null when this screen runs embedded in a tab host, and the cast
				// requires that parent to be a TabActivity.
				TabActivity tab = (TabActivity) getParent();
				
				if(tab==null)
				{
					// Standalone case: this screen closes, and the tab screen opens on tab index 2
					// through the "tabno" extra.
					Intent it=new Intent(this,TabActivity.class);
					it.putExtra("tabno", 2);
					finish();
					startActivity(it);
				}
				else
				{
					tab.getTabHost().setCurrentTab(2);
				}
			}
			break;

		}

	}
	
	private void getContact()
	{
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		// Asks a picker for one phone data item; the chosen item comes back to onActivityResult
		// under request code 1.
		i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		startActivityForResult(i,1);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{

		Dialog dialog=null;
		switch (id) 
		{
		case 123:
			
			// A 24-hour picker that starts at the captured time; any id other than 123 returns
			// null.
			dialog=new TimePickerDialog(CallActivity.this, timepickerListener, current_hour, current_min, true);
			break;
		}

		return dialog;
	}
	
	TimePickerDialog.OnTimeSetListener timepickerListener=new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			
			// Refreshes the clock so the delay counts from the moment the time is confirmed, not
			// from when the dialog opened.
			setCurrentTime();

			next_hour=hourOfDay;
			next_min=minute;
			
			// Work out the delay from now until the picked time
			if(next_hour>current_hour)
			{
				// A later hour is a plain difference, e.g. 14 to 16 gives 2, and the minute step
				// below takes one hour off if the picked minute is not after the current one.
				hour=next_hour-current_hour;
			}
			else
			{
				// Picking the current hour gives 24, which is folded to 0 unless the picked minute
				// is earlier. An earlier time wraps to the next day, e.g. 14:50 to 13:55 gives
				// 23 h 5 min.
				hour=(next_hour-current_hour)+24;
				if(hour>=24 && next_min>=current_min)
				{
					hour=0;
				}
			}
			
			// A later minute is a plain difference; otherwise 60 minutes are borrowed from the
			// hour count, e.g. now :40 and picked :15 gives 35 min and one hour less.
			if(next_min>current_min)
			{
				min=next_min-current_min;
				
			}
			else
			{
				min=(next_min-current_min)+60;
				if(min>=60)
				{
					min=0;
					// This +1 and the -1 below cancel out when the minutes are equal. Example: now
					// 14:50, picked 16:10 gives 1 h 20 min, and delay = 4,800,000 ms.
					hour=hour+1;
				}
				hour=hour-1;
			}
			
			Log.d("tab","hour:"+hour+"\tmin:"+min);
			
			// For example, 23 h 5 min gives 82,800,000 + 300,000 = 83,100,000 ms; the largest
			// value, 23 h 59 min, is 86,340,000 and fits in an int. Picking exactly the current
			// time gives 0, which Save refuses.
			delay=min*60000+hour*3600000;

			
		}
	};
	
	
	
	/**
	 * requestCode and resultCode are not checked: any result with a data URI copies the first
	 * row's display name into the caller field, and the cursor is closed in finally even if
	 * reading fails.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 if (data != null) 
	 {
		 Uri uri = data.getData();
		 if (uri != null) 
		 {
		 Cursor c = null;
		 try 
		 {
			 c = getContentResolver().query(uri, new String[]{ 
			 ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
			 null, null, null);
			 if (c != null && c.moveToFirst()) 
			 {
				 String display_name = c.getString(0);
				 name.setText(display_name);

			 }
		} 
		finally 
		{
			if (c != null) {
			c.close();
			}
		}
		 }
		}
	}

	
	@Override
	public void onBackPressed() 
	{
		// Closes this screen before the default Back handling runs.
		finish();
		super.onBackPressed();
		
	}
}
