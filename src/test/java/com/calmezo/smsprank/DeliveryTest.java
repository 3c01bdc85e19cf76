/*
 * Robolectric tests that drive MyService and the two incoming-call screens, IncomingActivity and
 * IncomingCall_samsung, and check what they leave behind: started activities, notifications,
 * inserted SMS and call log rows, ringing, vibration and the player state. phoneRings runs before
 * each test, so the shadow phone has a ringtone of known length, a nonzero alarm volume and an
 * operator name. deliver starts the service with no delay and polls until it produces something,
 * and HomeTest reuses it. seconds moves the main looper's clock, and the assert helpers read the
 * last content insert and the ended screen.
 */
package com.calmezo.smsprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 7, 8 and 9: MyService's delivery and the two incoming-call screens. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest
{
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void phoneRings()
	{
		// The phone's default ringtone, alarm volume and operator, as a phone would have them.
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// Registers the default ringtone URI with ShadowMediaPlayer as 30000 ms long and prepared
		// after 0 ms, so the screens' player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(30000, 0));
		// IncomingActivity is expected to show this name in operator_name.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Operator");
	}

	/** Starts MyService as the Call and SMS screens do, with no delay, and waits for its timer. */
	static Intent deliver(Intent intent) throws InterruptedException
	{
		Application app = RuntimeEnvironment.getApplication();
		// putExtra returns the same Intent, so the caller's intent gains time 0 too. startCommand
		// passes flags 0 and start id 1.
		Robolectric.buildService(MyService.class, intent.putExtra("time", 0)).create().startCommand(0, 1);
		// The service delivers in real time, so this polls up to 50 times, 100 ms apart, about
		// five seconds in all.
		for (int wait = 0; wait < 50; wait++)
		{
			// getNextStartedActivity removes what it returns, so a later call sees only newer
			// starts.
			Intent started = shadowOf(app).getNextStartedActivity();
			// An SMS starts no activity, so deliver returns null for it. A notification still
			// posted from earlier in the same test would end the wait at once.
			if (started != null || !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty())
				return started;
			Thread.sleep(100);
		}
		throw new AssertionError("MyService delivered nothing");
	}

	@Test
	public void serviceDeliversTheSmsAndTheCall() throws Exception
	{
		// With only a name the service is expected to open the call screen. The htc one comes when
		// no style was chosen.
		Intent call = deliver(new Intent().putExtra("name", "Bob"));
		assertEquals(IncomingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("Bob", call.getStringExtra("name"));

		// With a number and body it writes an SMS instead. The name, not the number, becomes the
		// inbox row's address.
		deliver(new Intent().putExtra("number", "555").putExtra("body", "Hi there").putExtra("name", "Bob"));
		ShadowContentResolver.InsertStatement sms = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
		assertEquals("content://sms/inbox", sms.getUri().toString());
		assertEquals("Bob", sms.getContentValues().getAsString("address"));
		assertEquals("Hi there", sms.getContentValues().getAsString("body"));
		// The SMS notification is expected under id 0.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("New Message", shown.tickerText);
	}

	@Test
	public void htcScreenRingsAndLogsTheAnsweredCall()
	{
		// setup runs the screen up to resumed and visible, so it rings and vibrates before the
		// first assert.
		ActivityController<IncomingActivity> screen = Robolectric.buildActivity(IncomingActivity.class, new Intent().putExtra("name", "Bob")).setup();
		IncomingActivity call = screen.get();
		assertEquals("Operator", text(call, R.id.operator_name));
		assertEquals("Bob", text(call, R.id.phone_number));
		assertTrue(call.mMediaPlayer.isPlaying());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// Back is expected to be ignored while the call rings.
		call.onBackPressed();
		assertFalse(call.isFinishing());

		// Answering stops the ringtone. Sixty-one one-second steps then show as 01 minutes and 01
		// seconds.
		call.findViewById(R.id.accept).performClick();
		assertFalse(call.mMediaPlayer.isPlaying());
		seconds(61);
		assertEquals("01:01", text(call, R.id.call_minit) + ":" + text(call, R.id.call_sec));
		// Ending logs an incoming call whose duration is the 61 counted seconds.
		call.findViewById(R.id.end_call).performClick();
		assertLogged(call, CallLog.Calls.INCOMING_TYPE, 61);
		assertEndedAndReleased(screen, call.mMediaPlayer);
	}

	@Test
	public void samsungSlidersAnswerAndTheEndAreaLogsTheCall()
	{
		ActivityController<IncomingCall_samsung> screen = Robolectric.buildActivity(IncomingCall_samsung.class, new Intent().putExtra("name", "Bob")).setup();
		IncomingCall_samsung call = screen.get();
		assertEquals("Bob", text(call, R.id.phone_number));
		SeekBar accept = call.findViewById(R.id.seekBarDistance);
		// The listener is taken from the shadow so that a drag can be replayed by hand.
		// setProgress alone fires only onProgressChanged.
		SeekBar.OnSeekBarChangeListener slide = shadowOf(accept).getOnSeekBarChangeListener();
		slide.onStartTrackingTouch(accept);
		// Released at 60, the slide falls short: the bar springs back to 0 and its hint shows
		// again.
		accept.setProgress(60);
		slide.onStopTrackingTouch(accept);
		assertEquals(0, accept.getProgress());
		assertEquals(View.VISIBLE, call.findViewById(R.id.slide_text).getVisibility());

		// 81 answers at once, with no touch start needed, so the answer point lies above 60 and no
		// higher than 81.
		accept.setProgress(81);
		assertFalse(call.mMediaPlayer.isPlaying());
		seconds(2);
		assertEquals("02", text(call, R.id.call_sec));
		// A lone ACTION_DOWN, with no ACTION_UP, must end the call, so the end area acts on touch
		// down and does not wait for a click.
		call.findViewById(R.id.layout_endcall).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertLogged(call, CallLog.Calls.INCOMING_TYPE, 2);
		assertEndedAndReleased(screen, call.mMediaPlayer);
	}

	@Test
	public void rejectedOrUnansweredCallIsMissed()
	{
		// Four ways of missing a call: 0 is the htc reject button, 1 is the samsung reject slider,
		// and 2 and 3 are htc and samsung left ringing. The recorded inserts pile up across the
		// loop, so each way must add exactly one, giving way + 1.
		for (int way = 0; way < 4; way++)
		{
			// The timeouts run with the alarm volume at 0, where the phone vibrates but does not ring.
			if (way == 2)
				((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
			// Even ways use IncomingActivity and odd ways use IncomingCall_samsung.
			Class<? extends Activity> screen = way % 2 == 0 ? IncomingActivity.class : IncomingCall_samsung.class;
			Activity call = Robolectric.buildActivity(screen, new Intent().putExtra("name", "Bob")).setup().get();
			if (way == 0)
				call.findViewById(R.id.reject).performClick();
			else if (way == 1)
			{
				// A drag goes on below 30 after the first step.
				((SeekBar) call.findViewById(R.id.seekBar1)).setProgress(20);
				((SeekBar) call.findViewById(R.id.seekBar1)).setProgress(10);
			}
			else
			{
				// Fourteen seconds must not end the call but the fifteenth must, so an unanswered
				// call gives up after 15 seconds.
				seconds(14);
				assertFalse(call.isFinishing());
				seconds(1);
			}
			// A missed call is logged with duration 0.
			assertLogged(call, CallLog.Calls.MISSED_TYPE, 0);
			assertEquals(way + 1, shadowOf(app.getContentResolver()).getInsertStatements().size());
			// Vibration stops whichever way the call was missed, even at volume 0.
			assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals("Missed Call", shadowOf(manager).getNotification(0).tickerText);
			// Cleared so that the next way's check of notification 0 sees only that way's own
			// notification.
			manager.cancelAll();
		}
	}

	/** Lets the phone's clock run, a second at a time. */
	private static void seconds(int count)
	{
		// Each step moves the main looper's clock one second and runs the tasks that fall due in
		// it.
		for (int second = 0; second < count; second++)
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** The call timer stops once the call ends, and the ringtone player is released with the screen. */
	private static void assertEndedAndReleased(ActivityController<? extends Activity> screen, MediaPlayer player)
	{
		// The first second lets any tick already posted run. The next two must leave the seconds
		// text unchanged.
		seconds(1);
		String stopped = text(screen.get(), R.id.call_sec);
		seconds(2);
		assertEquals(stopped, text(screen.get(), R.id.call_sec));
		// Destroying the screen must release the player, which ShadowMediaPlayer reports as END.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void assertLogged(Activity call, int type, int duration)
	{
		assertTrue(call.isFinishing());
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		// The call log row is the newest insert, because the screen writes it as the call ends.
		ShadowContentResolver.InsertStatement entry = inserts.get(inserts.size() - 1);
		assertEquals(CallLog.Calls.CONTENT_URI, entry.getUri());
		ContentValues values = entry.getContentValues();
		assertEquals("Bob", values.getAsString(CallLog.Calls.NUMBER));
		assertEquals(type, (int) values.getAsInteger(CallLog.Calls.TYPE));
		assertEquals(duration, (int) values.getAsInteger(CallLog.Calls.DURATION));
		// Every logged call is expected to carry CACHED_NUMBER_TYPE 0.
		assertEquals(0, (int) values.getAsInteger(CallLog.Calls.CACHED_NUMBER_TYPE));
	}
}
