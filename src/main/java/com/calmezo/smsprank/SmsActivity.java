/*
 * Collects a name, number and message body, lets the user choose a delay from three preset buttons
 * or a time picker, then stores the entry and passes it to a background service. onCreate fills
 * the fields from intent extras and records the current hour and minute. Saving writes a Contact
 * row with a formatted timestamp, starts MyService with the same values, and shows tab 2 of the
 * hosting TabActivity, or opens a new one on tab 2 when there is no host.
 */
package com.calmezo.smsprank;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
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

public class SmsActivity extends Activity implements View.OnClickListener
{
	EditText name,number,body;
	String m_number,m_body,m_name;
	DatabaseHandler db;
	Button save,t1,t2,t3,t4,t5;
	/**
	 * delay is the millisecond value that is stored and sent to the service; hour and min hold the
	 * hour and minute differences worked out by the time picker listener.
	 */
	int delay, j,hour,min;
	Intent getdata;
	/**
	 * current_hour and current_min are set by setCurrentTime in onCreate and again inside
	 * onTimeSet.
	 */
	int current_hour,current_min,next_hour,next_min;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smsxml);
		
		getdata = getIntent();
		m_name = getdata.getStringExtra("name");
		m_number = getdata.getStringExtra("number");
		m_body = getdata.getStringExtra("body");
	
		db = new DatabaseHandler(getApplicationContext());
		name = (EditText)findViewById(R.id.editText1);
		number = (EditText)findViewById(R.id.editText2);
		body = (EditText)findViewById(R.id.editText3);
		
		// The fields are filled only when all three extras are present, so partial extras leave
		// every field empty.
		if(m_name!=null && m_number!=null && m_body!=null)
		{
			name.setText(m_name);
			number.setText(m_number);
			body.setText(m_body);
		}
		
		save = (Button)findViewById(R.id.gotosms);
		t1 = (Button)findViewById(R.id.list);
		t2 = (Button)findViewById(R.id.sec5);
		t3 = (Button)findViewById(R.id.sec20);
		t4 = (Button)findViewById(R.id.minit5);
		t5 = (Button)findViewById(R.id.custom);
		
		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		t3.setOnClickListener(this);
		t4.setOnClickListener(this);
		t5.setOnClickListener(this);
		save.setOnClickListener(this);
		
		setCurrentTime();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.list:
				
				getContact();
				break;
				
			case R.id.sec5:
				
				// Each preset case shows its own button as pressed and resets the other three, so
				// one delay button looks selected at a time.
				t2.setBackgroundResource(R.drawable.sec5_pressed);
				t3.setBackgroundResource(R.drawable.sec20);
				t4.setBackgroundResource(R.drawable.min5);
				t5.setBackgroundResource(R.drawable.custom);
				
				// delay is in milliseconds. The field starts at 0, and 0 means no delay has
				// been chosen yet, which blocks saving.
				delay= 5000;
				break;

			case R.id.sec20:
				
				t2.setBackgroundResource(R.drawable.sec5);
				t3.setBackgroundResource(R.drawable.sec20_pressed);
				t4.setBackgroundResource(R.drawable.min5);
				t5.setBackgroundResource(R.drawable.custom);
				
				delay= 20000;
				break;
				
			case R.id.minit5:
				
				t2.setBackgroundResource(R.drawable.sec5);
				t3.setBackgroundResource(R.drawable.sec20);
				t4.setBackgroundResource(R.drawable.min5_pressed);
				t5.setBackgroundResource(R.drawable.custom);
				
				delay= 5*60*1000;
				break;
					
			case R.id.custom:
				
				t2.setBackgroundResource(R.drawable.sec5);
				t3.setBackgroundResource(R.drawable.sec20);
				t4.setBackgroundResource(R.drawable.min5);
				t5.setBackgroundResource(R.drawable.custom_pressed);
				
				// The delay changes only when the picker's onTimeSet fires, so cancelling the
				// dialog keeps the previous delay.
				showDialog(123);
				break;

			case R.id.gotosms:
				
			// Lengths are checked before trimming, so whitespace-only text passes here; the number
			// field is not checked.
			if(delay==0 || name.getText().toString().length()==0 || body.getText().toString().length()==0)
			{
				Toast.makeText(this, "Please Fill Blanks", Toast.LENGTH_LONG).show();
				break;
			}
			else
			{
				String c_name = name.getText().toString().trim();
				String c_number = number.getText().toString().trim();
				String m_body = body.getText().toString().trim();
				// The timestamp uses the default locale's date-time format.
				String mydate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
				
				// The row is written with id 0 before MyService is started with the same values
				// under the keys number, body, name and time.
				db.addContact(new Contact(0,c_name,mydate,delay,c_number, m_body));
				Intent service = new Intent(SmsActivity.this, MyService.class);
				service.putExtra("number", c_number);
				service.putExtra("body", m_body);
				service.putExtra("name", c_name);
				service.putExtra("time", delay);
				startService(service);
				
				Toast.makeText(getApplicationContext(), "New sms has been posted.", Toast.LENGTH_LONG).show();	
				TabActivity tab = (TabActivity)getParent();
				
				if(tab==null)
				{
					// When run outside a tab host, the activity finishes and starts TabActivity
					// with tabno 2, which TabActivity reads to open its third tab.
					Intent it = new Intent(this,TabActivity.class);
					it.putExtra("tabno", 2);
					this.finish();
					startActivity(it);
				}
				else
				{
					// Index 2 is the third tab TabActivity adds, the one hosting Listactivity.
					tab.getTabHost().setCurrentTab(2);
				}
			 }
		}
	}
	
	private void getContact()
	{
		// Asks for a single phone data item; the result comes back in onActivityResult under
		// request code 1.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		startActivityForResult(i, 1);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id) 
		{
			case 123:
			{
				Log.d("tab", current_hour+"  "+ current_min);
				
				// The picker opens at the stored current time in 24-hour mode.
				TimePickerDialog picker = new TimePickerDialog(SmsActivity.this, timepickerListener, current_hour,current_min, true);
				return picker;
			}	
			
			default:
				
				return null;
		}
		
	}
	
	TimePickerDialog.OnTimeSetListener timepickerListener = new TimePickerDialog.OnTimeSetListener()
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			// Refreshing the time here measures the delay from when the user confirms the picker.
			setCurrentTime();
			
			next_hour = hourOfDay;
			next_min = minute;
				
			// Hours wrap past midnight and minutes borrow an hour. At 10:50, picking 11:10 gives
			// hour 1, then min 20 with hour-- to 0, so delay = 1,200,000. Picking the current
			// time gives delay = 0.
			if(next_hour > current_hour)
				hour = next_hour - current_hour;
			else
			{
				// When the picked hour is not later, 24 is added; equal hours with a minute at or
				// after now drop to 0. At 10:05, picking 10:20 gives hour 0, while picking 10:00
				// keeps hour 24 and the minute step then makes it 23 with min 55.
				hour =  next_hour - current_hour +24;
				if(hour >= 24 && next_min >= current_min)
					hour = 0;
			}
			
			if(next_min > current_min)
				min =  next_min - current_min;
			else
			{
				// Borrowing 60 minutes costs one hour; equal minutes give 60, which becomes 0 with
				// the hour restored, so picking 12:30 at 10:30 gives hour 2, min 0.
				min =  next_min - current_min +60;
				if(min >=60)
				{
					min = 0;
					hour++;
				}	
				hour--;
			}
			
			// The largest result is 23 h 59 min, 86,340,000 ms, which fits in an int.
			delay = min*60*1000 + hour*60*60*1000;
		}
	};
	
	private void setCurrentTime()
	{
		Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY runs from 0 to 23, matching the 24-hour picker and the wrap arithmetic.
		current_hour =  c.get(Calendar.HOUR_OF_DAY);
		current_min = c.get(Calendar.MINUTE);
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		// Null data or a null URI leaves the fields as they were; resultCode is not checked.
		if (data != null)
		{
			   Uri uri = data.getData();

		   if (uri != null) 
		   {
		        Cursor c = null;
		        try
		        {
		           // Only the name and number columns are requested, so indexes 0 and 1 below
		           // refer to them in that order.
		           c = getContentResolver().query(uri, new String[]{ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },null, null, null);
		           
		           if (c != null && c.moveToFirst()) 
		           {
		              String display_name = c.getString(0);
		              String display_number = c.getString(1);
		           
		              name.setText(display_name);
		              number.setText(display_number);
		          }
		       }
		        finally
		        {
		         // Closing in finally releases the cursor even if reading a column throws.
		         if (c != null)
		           c.close();
		       }
		    }
		}
	}
}
