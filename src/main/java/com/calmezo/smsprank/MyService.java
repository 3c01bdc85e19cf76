/*
 * Started service that schedules one simulated event after a delay. onStart reads the delay in
 * milliseconds from the "time" extra plus the name, number and body, hands a TimerTask to a new
 * Timer and stops itself at once, while the Timer's own thread runs the task later. When it fires,
 * an entry with both number and body becomes a message inserted into the SMS inbox with a sound
 * and vibration notification. Anything else launches the incoming call screen chosen by the
 * "screen_name" preference that ScreenGridActivity stores.
 */
package com.calmezo.smsprank;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {


	String c_number,c_name,body;
	Intent call;
	SharedPreferences prefs;
	long delay;
	DatabaseHandler db;

	public MyService() {
		db=new DatabaseHandler(this);
	
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart(Intent intent, int startId) {
	
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// A missing "time" extra gives 0, which fires the task at once; Timer.schedule takes the
		// value as milliseconds.
		delay = intent.getIntExtra("time", 0);
		 c_name = intent.getStringExtra("name");
		 c_number = intent.getStringExtra("number");
		 body = intent.getStringExtra("body");
	    	 
		// After the delay, either fake an incoming SMS or show the incoming call screen
		TimerTask task = new TimerTask()
		{
		@Override
		public void run() {
		  
			// A call entry has no body, so a null number or body takes the call path.
			if(c_number != null &&  body != null)
			{
			    ContentValues values = new ContentValues();
			    // The sender address stored is the name; the number only decides which path runs.
			    values.put("address", c_name);
			    values.put("body", body);
			    getContentResolver().insert(Uri.parse("content://sms/inbox"), 				     values);
			    NotificationManager  manager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		        Notification not = new Notification(R.drawable.sms, "New Message",System.currentTimeMillis());
		        not.flags = Notification.FLAG_AUTO_CANCEL;
		        not.defaults|=Notification.DEFAULT_SOUND;
		        not.defaults|=Notification.DEFAULT_VIBRATE;
		        final String SMS_MIME_TYPE = "vnd.android-dir/mms-sms";
				Intent defineIntent = new Intent(Intent.ACTION_MAIN);
				defineIntent.setType(SMS_MIME_TYPE);
				// NEW_TASK lets the messaging app start from a notification outside any task;
				// SINGLE_TOP with CLEAR_TOP reuses an existing instance.
				int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
				defineIntent.setFlags(flags);
		    
		        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, defineIntent, 0);
		        not.setLatestEventInfo(getApplicationContext(), "New message", c_name + "  " + body,pending);
		        manager.notify(0, not);
			}
			else
			{
				
			// The default "htc" makes IncomingActivity the screen until ScreenGridActivity stores
			// "samsung".
			if("htc".equals(prefs.getString("screen_name","htc")))			  
				call = new Intent(MyService.this, IncomingActivity.class);				 								
			else				
				call = new Intent(MyService.this, IncomingCall_samsung.class);
			
			 // Starting an activity from a service context requires NEW_TASK.
			 call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			 call.putExtra("name", c_name);
			 startActivity(call);						
			}			
		
		}
		};
	
		Timer timer = new Timer();
		timer.schedule(task, delay);
		// Runs right after scheduling, not after the task; the scheduled task still fires on the
		// Timer thread.
		stopSelf();


}

	@Override
	public void onDestroy() {
	
	}


}
