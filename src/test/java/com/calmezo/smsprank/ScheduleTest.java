/*
 * Robolectric tests for CallActivity and SmsActivity, the screens that schedule a fake call or
 * SMS. Saving writes a DatabaseHandler entry and starts MyService with the delay in milliseconds.
 * The tests also cover the preset and custom delay buttons, refusal of blank fields, and fields
 * filled from a picked contact. The call screen is given TabActivity as its parent where the tab
 * switch after saving is checked. Contacts answers contact queries with one fixed row, so a pick
 * gives a known name and number.
 */
package com.calmezo.smsprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 6: scheduling a fake call or SMS, its delay and the picked contact. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest
{
	DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	@Test
	public void callTabSavesAndSchedulesTheCall()
	{
		TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
		// Uses the intent the Call tab would launch, so the screen starts as the tab would start
		// it.
		Intent callTab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("Call")).getContentAsIntent();
		CallActivity call = Robolectric.buildActivity(CallActivity.class, callTab).setup().get();
		// With a parent set, saving switches the parent's tabs to List, as the last assert
		// expects.
		shadowOf(call).setParent(tabs);
		type(call, R.id.editText1, "Bob");
		call.findViewById(R.id.sec10).performClick();
		// The chosen delay button switches to its pressed picture.
		assertEquals(R.drawable.sec10_pressed, shadowOf(call.findViewById(R.id.sec10).getBackground()).getCreatedFromResId());
		call.findViewById(R.id.save).performClick();

		Contact saved = db.getallContacts().get(0);
		assertEquals("Bob", saved.getName());
		// sec10 means 10 seconds, stored and sent as 10000 ms.
		assertEquals(10000, saved.getcall_time());
		// A call is saved with a null number and body, which is how the list tells it from an SMS.
		assertNull(saved.getm_number());
		assertNull(saved.getm_body());
		Intent service = shadowOf(call).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());
		assertEquals(10000, service.getIntExtra("time", 0));
		assertEquals("Bob", service.getStringExtra("name"));
		assertEquals("New call has been posted.", ShadowToast.getTextOfLatestToast());
		assertEquals("List", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void smsScreenOpensFilledInAndSavesTheSms()
	{
		Intent filled = new Intent().putExtra("name", "Bob").putExtra("number", "555").putExtra("body", "Hi");
		SmsActivity sms = Robolectric.buildActivity(SmsActivity.class, filled).setup().get();
		assertEquals("Bob", text(sms, R.id.editText1));
		assertEquals("555", text(sms, R.id.editText2));
		assertEquals("Hi", text(sms, R.id.editText3));
		// minit5 means five minutes: 5 × 60000 = 300000 ms.
		sms.findViewById(R.id.minit5).performClick();
		assertEquals(R.drawable.min5_pressed, shadowOf(sms.findViewById(R.id.minit5).getBackground()).getCreatedFromResId());
		sms.findViewById(R.id.gotosms).performClick();

		Contact saved = db.getallContacts().get(0);
		assertEquals(300000, saved.getcall_time());
		assertEquals("555", saved.getm_number());
		assertEquals("Hi", saved.getm_body());
		Intent service = shadowOf(sms).getNextStartedService();
		assertEquals(300000, service.getIntExtra("time", 0));
		assertEquals("Bob", service.getStringExtra("name"));
		assertEquals("555", service.getStringExtra("number"));
		assertEquals("Hi", service.getStringExtra("body"));
		assertEquals("New sms has been posted.", ShadowToast.getTextOfLatestToast());
		// With no tab parent, SmsActivity reopens TabActivity at tab 2, the list, and finishes
		// itself.
		Intent list = shadowOf(sms).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("tabno", -1));
		assertTrue(sms.isFinishing());
	}

	@Test
	public void savesWithABlankAreRefused()
	{
		CallActivity call = Robolectric.setupActivity(CallActivity.class);
		type(call, R.id.editText1, "Bob");
		// This first save has no delay chosen and is refused, which is one of the three toasts
		// counted below.
		call.findViewById(R.id.save).performClick();
		type(call, R.id.editText1, "");
		call.findViewById(R.id.sec5).performClick();
		call.findViewById(R.id.save).performClick();
		assertEquals("Fill all blank space.", ShadowToast.getTextOfLatestToast());

		SmsActivity sms = Robolectric.setupActivity(SmsActivity.class);
		type(sms, R.id.editText1, "Bob");
		sms.findViewById(R.id.sec5).performClick();
		sms.findViewById(R.id.gotosms).performClick();
		// The SMS has no number or body, so it is refused as well. The zero count shows that none
		// of the three saves stored anything.
		assertEquals("Please Fill Blanks", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(0, db.getContactsCount());

		// A blank number is allowed.
		type(sms, R.id.editText3, "Hi");
		sms.findViewById(R.id.gotosms).performClick();
		assertEquals(1, db.getContactsCount());
	}

	@Test
	public void customDelayRunsToThePickedTimeOnTheNextDayWhenEarlier() throws Exception
	{
		// The screens read the clock themselves: start well inside a minute.
		while (Calendar.getInstance().get(Calendar.SECOND) > 55)
			Thread.sleep(500);
		// Each pair is minutes from now to pick, then the delay expected in minutes. 90 ahead
		// gives 90. One minute behind wraps to tomorrow: 24 × 60 − 1 = 1439. The current minute
		// gives 0. The exact match shows the delay counts whole minutes and ignores seconds.
		for (Activity screen : new Activity[] { Robolectric.setupActivity(CallActivity.class), Robolectric.setupActivity(SmsActivity.class) })
		{
			int[][] laterAndDelay = { { 90, 90 }, { -1, 24 * 60 - 1 }, { 0, 0 } };
			for (int[] pick : laterAndDelay)
			{
				screen.findViewById(R.id.custom).performClick();
				// The latest dialog is the time picker that the custom button just opened.
				TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
				Calendar at = Calendar.getInstance();
				at.add(Calendar.MINUTE, pick[0]);
				// updateTime sets the hour and minute that OK passes to the screen's listener.
				picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
				picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Each screen keeps the result in its own delay field.
				int delay = screen instanceof CallActivity ? ((CallActivity) screen).delay : ((SmsActivity) screen).delay;
				assertEquals(pick[1] * 60000, delay);
			}
		}
	}

	@Test
	public void pickedContactFillsTheNameAndTheSmsNumber()
	{
		// Registers Contacts under the contacts authority, so ContactsContract URIs resolve to it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// Contacts ignores the id, so any data URI under the authority gives the same row.
		Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1"));
		CallActivity call = Robolectric.setupActivity(CallActivity.class);
		call.findViewById(R.id.contact).performClick();
		Intent request = shadowOf(call).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// The pick asks for a phone number entry, not a whole contact.
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, request.getType());
		shadowOf(call).receiveResult(request, Activity.RESULT_OK, picked);
		assertEquals("Alice", text(call, R.id.editText1));

		SmsActivity sms = Robolectric.setupActivity(SmsActivity.class);
		// SmsActivity's contact button has the id list.
		sms.findViewById(R.id.list).performClick();
		shadowOf(sms).receiveResult(shadowOf(sms).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertEquals("Alice", text(sms, R.id.editText1));
		// Only the SMS screen copies the number as well as the name.
		assertEquals("555-0100", text(sms, R.id.editText2));
	}

	/** The phone's contacts, holding one: Alice, 555-0100. */
	public static class Contacts extends ContentProvider
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Builds one row with exactly the requested columns. The phone number column gets
			// 555-0100 and every other column gets Alice, so any name column the screens ask for
			// reads Alice. The selection, its arguments and the order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int column = 0; column < projection.length; column++)
				row[column] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[column]) ? "555-0100" : "Alice";
			cursor.addRow(row);
			return cursor;
		}

		/**
		 * The tests use only query. The other operations do nothing and return null, 0 or true.
		 */
		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void type(Activity screen, int id, String words)
	{
		((TextView) screen.findViewById(id)).setText(words);
	}

	private static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
