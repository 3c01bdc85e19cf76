/*
 * Shows a fake incoming call for the name in the "name" extra: it keeps the screen on with a wake
 * lock, vibrates, and plays the default ringtone on the alarm stream when that stream's volume is
 * not zero. Accept stops these effects and switches to an in-call layout with a running timer. End
 * call then writes an incoming entry to the system call log, with the timer's count as its
 * duration. Reject, or 15 seconds without an answer, posts a missed-call notification and writes a
 * missed entry. onStop also stops the effects and closes the screen, so leaving the screen ends
 * the call.
 */
package com.calmezo.smsprank;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class IncomingActivity extends Activity implements View.OnClickListener 
{

	MediaPlayer mMediaPlayer;
	Vibrator v;
	/**
	 * Vibration waits 0 ms, vibrates 2000 ms and pauses 2000 ms; repeat index 0 in vibrate loops
	 * it until cancel.
	 */
	long pattern[] = { 0, 2000, 2000 };
	Button accept, decline,cancel;
	/**
	 * Count the answered call's length; the timer advances them, and End call turns them into
	 * seconds.
	 */
	int _min,_sec;
	String operator_name,caller_name;
	TextView operator, number,min,sec;
	TelephonyManager manager;
	PowerManager.WakeLock mWakeLock;
	Intent value;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incomingxml);
		
		// Unanswered after 15 seconds: treat as a missed call
		Handler h = new Handler();
		// mWakeLock is assigned further down in this onCreate, long before this runs 15 seconds
		// later.
		h.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
			    // Only while still ringing: answering, rejecting or leaving releases the wake lock.
			    // The ringtone may be silent, with the alarm volume at zero.
			    if(mWakeLock.isHeld())
					{
						putnotification();
						onStop();
					}
			}}, 15000); 
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The screen comes on at full brightness, and ON_AFTER_RELEASE keeps it on for a short
		// time after release.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "My Tag");
		mWakeLock.acquire();

		value=getIntent();
		caller_name=value.getStringExtra("name");
		v= (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(pattern, 0);
		
		// Any failure while setting up the ringtone is caught and ignored, and the call screen
		// continues with vibration only.
		try
		{

			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, alert);
			 final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	
			 if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
			 {
			 mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			 mMediaPlayer.setLooping(true);
			 mMediaPlayer.prepare();
			 mMediaPlayer.start();
			 }	
		} 
		catch (Exception e) 
		{
	
		}

		manager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		operator_name=manager.getNetworkOperatorName();
		
		accept = (Button) findViewById(R.id.accept); 
		decline = (Button) findViewById(R.id.reject);

		decline.setOnClickListener(this);
		accept.setOnClickListener(this);
		
		operator=(TextView)findViewById(R.id.operator_name);
		operator.setText(operator_name);
		
		number=(TextView)findViewById(R.id.phone_number);
		number.setText(caller_name);   
		
	}

	/**
	 * Back is disabled, so the screen ends only by answering, rejecting, the timeout or onStop.
	 */
	@Override
	public void onBackPressed() 
	{
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{

			case R.id.accept:
				
				stopEffect();
				// The in-call layout replaces the ringing one, so the views below are looked up
				// again under their call1 ids.
				setContentView(R.layout.call1);
				
				operator=(TextView)findViewById(R.id.operatorname);
				operator.setText(operator_name);
				
				number=(TextView)findViewById(R.id.phonenumber);
				number.setText(caller_name);
				
				cancel=(Button)findViewById(R.id.end_call);
				cancel.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						// For example, 2 min and 5 s give 125 seconds for DURATION.
						int totaltime = (_min * 60) + _sec;

						ContentValues values = new ContentValues();

						// The caller name goes in the NUMBER column, and the cached name and label
						// are left empty.
						values.put(CallLog.Calls.NUMBER, caller_name);
						values.put(CallLog.Calls.DATE, System.currentTimeMillis());
						values.put(CallLog.Calls.DURATION, totaltime);
						values.put(CallLog.Calls.TYPE,
						CallLog.Calls.INCOMING_TYPE);
						values.put(CallLog.Calls.NEW, 1);
						values.put(CallLog.Calls.CACHED_NAME, "");
						values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
						values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");

						getApplicationContext().getContentResolver().insert(
						CallLog.Calls.CONTENT_URI, values);
						finish();
					}
				});
				
				min=(TextView)findViewById(R.id.call_minit);
				sec=(TextView)findViewById(R.id.call_sec);
				
				// Call timer, ticking once per second
				final Handler mHandler=new Handler();
				// Pads single digits, so 7 s shows "07"; when the count reaches 60 it shows "00"
				// and the minute advances, e.g. 0:59 becomes 1:00.
				Runnable mRunnable=new Runnable() 
				{
					public void run() 
					{
						_sec++;
						if(_sec<10)
						{
							sec.setText("0"+_sec);
						}
						else
						{
							sec.setText(""+_sec);
						}
						
						if(_sec>=60)
						{
							_sec=0;
							sec.setText("00");
							_min++;
							if(_min<10)
							{
								min.setText("0"+_min);
							}
							else
							{
								min.setText(""+_min);
							}
						}
						// Posts itself again each second, until the call ends and the screen
						// finishes.
						if(!isFinishing())
							mHandler.postDelayed(this, 1000);
					}
				};
				
				// The first tick comes one second after answering.
				mHandler.postDelayed(mRunnable, 1000);

				break;
					
				
				
				case R.id.reject:
					stopEffect();
					// Rejecting logs the call just as the 15-second timeout does.
					putnotification();
					break;
				
		}
	
	}
	
	private void putnotification()
	{
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setType(CallLog.Calls.CONTENT_TYPE);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new Notification(R.drawable.call, "Missed Call",
					System.currentTimeMillis());
			n.flags = Notification.FLAG_AUTO_CANCEL;
			PendingIntent pending = PendingIntent.getActivity(
					getApplicationContext(), 0, i, 0);
			n.setLatestEventInfo(IncomingActivity.this, "Missed Call",
					"from " + caller_name, pending);
			// Notification id 0 means a later missed call replaces the earlier one; tapping it
			// opens a call log viewer, and FLAG_AUTO_CANCEL removes it.
			manager.notify(0, n);

			ContentValues values = new ContentValues();

			values.put(CallLog.Calls.NUMBER, caller_name);
			values.put(CallLog.Calls.DATE, System.currentTimeMillis());
			values.put(CallLog.Calls.DURATION, 0);
			values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
			values.put(CallLog.Calls.NEW, 1);
			values.put(CallLog.Calls.CACHED_NAME, "");
			values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
			values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");

			getApplicationContext().getContentResolver().insert(CallLog.Calls.CONTENT_URI,values);
			// Closes the screen only after both the notification and the log entry are written.
			finish();
	}
	
	private void stopEffect() 
	{
		mMediaPlayer.stop(); 
		// stopEffect can run more than once, on accept or reject and again in onStop, so the wake
		// lock is released only while held.
		if (mWakeLock.isHeld())
		{
			mWakeLock.release();
			}
			 v.cancel();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopEffect();
		// Any stop ends the screen, so switching away during an answered call closes it without
		// writing a log entry.
		finish();
				
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped in stopEffect and released only here, when the activity is
		// destroyed.
		mMediaPlayer.release();
	}
}
