/*
 * Shows a simulated incoming-call screen for the label passed in the "name" extra. On creation it
 * holds a dim wake lock, vibrates in a repeating pattern and, when the alarm volume is nonzero,
 * loops the default ringtone on the alarm stream. Two seek bars act as slide controls: dragging sb
 * past 80 answers and swaps in the in-call layout with a running mm:ss timer, while dragging sb2
 * below 30 rejects. stopEffect silences the ringing, and putnotification posts a missed-call
 * notification, writes a missed call-log entry and finishes. Touching the end-call area logs an
 * incoming entry whose duration is the elapsed seconds, then finishes.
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
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class IncomingCall_samsung extends Activity implements View.OnTouchListener{

	SeekBar sb,sb2;
	Vibrator v;
	MediaPlayer mMediaPlayer;	
	/**
	 * Vibration pattern: wait 0 ms, vibrate 2000 ms, pause 2000 ms; with repeat index 0 it loops
	 * until cancel() in stopEffect.
	 */
	long[] pattern = { 0, 2000, 2000 };
	String caller_name,operator_name;
	TelephonyManager manager;	
	TextView operator,number,min,sec,slide_text;
	ImageView accept_icon,reject_icon;
	/**
	 * Elapsed call time, advanced by the one-second ticker after answering; onTouch turns it into
	 * seconds, e.g. 1 min 5 s gives 65.
	 */
	int _sec,_min;
	RelativeLayout v_end;
	Button cancel;
	Intent value;	
	/**
	 * Acquired in onCreate and released in stopEffect; whether it is still held is what tells the
	 * 15-second timeout that the call is still ringing.
	 */
	PowerManager.WakeLock mWakeLock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
									
		setContentView(R.layout.incoming_samsung);
		slide_text=(TextView)findViewById(R.id.slide_text);
		accept_icon=(ImageView)findViewById(R.id.accept_icon);
		reject_icon=(ImageView)findViewById(R.id.reject_icon);
		reject_icon.setVisibility(View.INVISIBLE);
		accept_icon.setVisibility(View.INVISIBLE);
		
		// Unanswered after 15 seconds: treat as a missed call
		final Handler handler = new Handler();		
		// The runnable reads mWakeLock only when it fires, by which time onCreate has assigned it
		// a few lines below.
		handler.postDelayed(new Runnable(){
			public void run(){
				// Only while still ringing: answering, rejecting or leaving releases the wake lock.
				// The ringtone may be silent, with the alarm volume at 0.
				if (mWakeLock.isHeld()) {
					putnotification();
					// putnotification has already called finish; onStop here runs stopEffect to
					// end ringtone, vibration and wake lock.
					onStop();
					}	
				}
			}, 15000);
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);		
		// SCREEN_DIM keeps the screen on, dimmed, while ringing; ON_AFTER_RELEASE resets the
		// user-activity timer on release so the screen does not go dark at once.
		mWakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "My Tag");
		mWakeLock.acquire();
				
		value=getIntent();
		// The label comes only from the launching intent; it is shown as the phone number and
		// written to the call log as NUMBER.
		caller_name=value.getStringExtra("name");
	
		
		v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);  
		v.vibrate(pattern, 0);
		
		
		// Any failure setting up the ringtone is swallowed, so the screen still rings by vibration
		// alone.
		try {      
			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		    mMediaPlayer = new MediaPlayer();
		    mMediaPlayer.setDataSource(this, alert);
		    final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		    
		    // Plays on the alarm stream and only when that stream is audible; at volume 0 the
		    // player is created but never prepared or started.
		    if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
		      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		      mMediaPlayer.setLooping(true);
		      mMediaPlayer.prepare();
		      mMediaPlayer.start();
		    }
		  } catch (Exception e) { }
				
		manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);		
		operator_name=manager.getNetworkOperatorName();	    
				
		operator=(TextView)findViewById(R.id.operator_name);
		operator.setText(operator_name);
		number=(TextView)findViewById(R.id.phone_number);
		number.setText(caller_name);
				
		sb = (SeekBar) findViewById(R.id.seekBarDistance); 
		sb2=(SeekBar)findViewById(R.id.seekBar1);
		
		// sb2 is the reject slider: released at 10 or more it snaps back to 100, and any progress
		// below 30 rejects.
		sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			
			 public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser){
				
				// Dropping below 30 counts as rejecting: the call is logged as missed once and the
				// screen closes.
				if(prog<30 && !isFinishing())
				{
					stopEffect();
					putnotification();													
				}
				
			}
			 public void onStartTrackingTouch(SeekBar seekbar){
				 // While dragging reject, hide the hint, the answer slider and the answer icon,
				 // and show the reject icon.
				 slide_text.setVisibility(View.INVISIBLE);
				 sb.setVisibility(View.INVISIBLE);				
				 accept_icon.setVisibility(View.INVISIBLE);
				 reject_icon.setVisibility(View.VISIBLE);
			 }
			 public  void onStopTrackingTouch(SeekBar seekbar)
			  {
			   // Progress below 30 has already rejected the call in onProgressChanged, so this
			   // only restores the idle view.
			   if (seekbar.getProgress()>=10)
			   {
				  seekbar.setProgress(100);
				  slide_text.setVisibility(View.VISIBLE);
				  sb.setVisibility(View.VISIBLE); 
				  accept_icon.setVisibility(View.INVISIBLE);
				  reject_icon.setVisibility(View.INVISIBLE);
			   }			  
			  }
					
		});
		
			
		// sb is the answer slider: progress above 80 answers, and released at 90 or below it
		// springs back to 0.
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
		
			 public void onProgressChanged(SeekBar seekbar, int prog, boolean fromUser)
			 {				
			  if (prog>80)
			  {	
				  stopEffect();	
				  // The new layout replaces the ringing views, so the in-call views are looked up
				  // again from call1_samsung.
				  setContentView(R.layout.call1_samsung);
				  
					v_end=(RelativeLayout)findViewById(R.id.layout_endcall);
					// Touches on the end-call area go to this activity's onTouch, which logs the
					// call and finishes.
					v_end.setOnTouchListener(IncomingCall_samsung.this);	
					operator=(TextView)findViewById(R.id.operatorname);
					operator.setText(operator_name);
					number=(TextView)findViewById(R.id.phonenumber);
					number.setText(caller_name);						
					min=(TextView)findViewById(R.id.call_minit);
					sec=(TextView)findViewById(R.id.call_sec);						
					final Handler mHandler = new Handler();				
					// Ticks once a second by re-posting itself, until the call ends and the
					// activity finishes.
					mHandler.postDelayed(new Runnable() {  
						@Override  
						public void run() {
							// Seconds count to 60, then reset to 00 and carry into minutes; after
							// 65 ticks _min is 1 and _sec is 5, shown as 01 and 05.
							_sec++;
							if(_sec<10)			
								sec.setText("0" + _sec);
							else									
								sec.setText(""+_sec);	
							if(_sec >= 60)
							{
								_sec=0;
								sec.setText("00");
								_min++;
								if(_min< 10)
									min.setText("0" + _min);
								else
									min.setText(""+_min);
							}
							if(!isFinishing())
								mHandler.postDelayed(this,1000);
						}
					}, 1000);
				  			   
			  }
			  
			}
			 public void onStartTrackingTouch(SeekBar seekbar){
				 slide_text.setVisibility(View.INVISIBLE);
				 sb2.setVisibility(View.INVISIBLE);
				 reject_icon.setVisibility(View.INVISIBLE);
				 accept_icon.setVisibility(View.VISIBLE);
			 }
			 public  void onStopTrackingTouch(SeekBar seekbar )
			  {
			   // At 90 or below, spring back to 0 and restore the idle view; above 80 the call was
			   // already answered while dragging.
			   if (seekbar.getProgress() <= 90)
			   {
				slide_text.setVisibility(View.VISIBLE);
				seekbar.setProgress(0);
				sb2.setVisibility(View.VISIBLE); 
				reject_icon.setVisibility(View.INVISIBLE);
				accept_icon.setVisibility(View.INVISIBLE);	   
			   }
			   
			  }
					
		});				
			
	}			
	/**
	 * Posts an auto-cancelling "Missed Call" notification whose tap opens the call log view,
	 * writes a new, zero-duration missed entry with the label as number, then finishes.
	 */
	private void putnotification()
	{
		
		Intent call_intent=new Intent();
		call_intent.setAction(Intent.ACTION_VIEW);
		call_intent.setType(android.provider.CallLog.Calls.CONTENT_TYPE);

		NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification not = new Notification(R.drawable.call, "Missed Call", System.currentTimeMillis());  
		not.flags = Notification.FLAG_AUTO_CANCEL;  
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, call_intent, 0);  
		not.setLatestEventInfo(IncomingCall_samsung.this, "Missed Call", "from " + caller_name, pendingIntent); 	
		// Notification id 0 in this app, also used by MyService's message notification, so each
		// replaces the other.
		notificationManager.notify(0, not);
		
	
		ContentValues values = new ContentValues();				
		values.put(android.provider.CallLog.Calls.NUMBER, caller_name );				
		values.put(android.provider.CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(android.provider.CallLog.Calls.DURATION, 0);
		values.put(android.provider.CallLog.Calls.TYPE,android.provider.CallLog.Calls.MISSED_TYPE);
		values.put(android.provider.CallLog.Calls.NEW, 1);
		values.put(android.provider.CallLog.Calls.CACHED_NAME, "" );
		values.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, 0);
		values.put(android.provider.CallLog.Calls .CACHED_NUMBER_LABEL, "");
		getApplicationContext().getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, values);
		finish();
	}
	
	/**
	 * Stops the player, releases the wake lock only if held, so a second call does not release
	 * twice, and cancels vibration; onStop runs it again after answer or reject.
	 */
	private void stopEffect()
	{		
		mMediaPlayer.stop();		
		if (mWakeLock.isHeld()) 
  		    mWakeLock.release();			
		v.cancel();
	}
		
	@Override
	protected void onStop() {
		super.onStop();
		stopEffect();	
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player's native resources; this is the only place it is released.
		mMediaPlayer.release();
	}
	
	@Override
	public void onBackPressed()
	{}
		
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{		
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		    v_end.setBackgroundColor(getResources().getColor(R.color.orange));

			// Only the background change depends on ACTION_DOWN; this log entry and finish run on
			// the first touch event that arrives. Duration is in seconds, e.g. 2 min 7 s gives
			// 127, logged as incoming.
			int totaltime=(_min*60+_sec);
			ContentValues values = new ContentValues();				
			values.put(android.provider.CallLog.Calls.NUMBER, caller_name);				
			values.put(android.provider.CallLog.Calls.DATE, System.currentTimeMillis());
			values.put(android.provider.CallLog.Calls.DURATION, totaltime);
			values.put(android.provider.CallLog.Calls.TYPE,android.provider.CallLog.Calls.INCOMING_TYPE);
			values.put(android.provider.CallLog.Calls.NEW, 1);
			values.put(android.provider.CallLog.Calls.CACHED_NAME, "" );
			values.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE,0 );
			values.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "");
			getApplicationContext().getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, values);			

			finish();		
		// Returning false leaves the event unconsumed; the activity is already finishing.
		return false;
		
	}
	
	
}
