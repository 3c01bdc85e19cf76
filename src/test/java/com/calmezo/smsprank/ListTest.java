/*
 * Robolectric tests for DatabaseHandler, the store of scheduled calls and SMS, and for
 * Listactivity, which lists it. Before each test the store holds a call for Bob saved at 9:00 and
 * an SMS for Ann saved at 9:05. The tests rely on ids from the store that start at 1 in each test,
 * so Ann reads back as 2. They cover reading, renaming and deleting, refusal of a repeated save
 * time, row order and icons, reopening an entry in its edit screen, and the clear dialog.
 */
package com.calmezo.smsprank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 11 and 13: the saved list and the schedule store behind it. */
@RunWith(RobolectricTestRunner.class)
public class ListTest
{
	DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	@Before
	public void saveACallThenAnSms()
	{
		// The id 0 is not used as the key, since ids come from the store. A null number and body
		// mark a call, while a number and body mark an SMS. The fourth value is the delay in ms.
		db.addContact(new Contact(0, "Bob", "Dec 15, 2026 9:00:00 AM", 5000, null, null));
		db.addContact(new Contact(0, "Ann", "Dec 15, 2026 9:05:00 AM", 20000, "555", "Hi"));
	}

	@Test
	public void storeReadsRenamesAndDeletesEntries()
	{
		assertEquals(2, db.getContactsCount());
		Contact ann = db.getContact(2);
		assertEquals("Ann", ann.getName());
		assertEquals("Dec 15, 2026 9:05:00 AM", ann.gettime());
		assertEquals(20000, ann.getcall_time());
		assertEquals("555", ann.getm_number());
		assertEquals("Hi", ann.getm_body());
		ann.setName("Anna");
		db.updateContact(ann);
		assertEquals("Anna", db.getContact(2).getName());
		// deleteContact matches on the save time string, not the id, so this removes Bob.
		db.deleteContact("Dec 15, 2026 9:00:00 AM");
		assertEquals(1, db.getContactsCount());
		assertEquals("Anna", db.getallContacts().get(0).getName());
		// deleteall empties the store, leaving a count of 0.
		db.deleteall();
		assertEquals(0, db.getContactsCount());
	}

	@Test
	public void secondEntryWithTheSameSaveTimeIsRefused()
	{
		// Eve repeats Ann's save time, so the store keeps Ann and adds nothing, leaving two rows.
		db.addContact(new Contact(0, "Eve", "Dec 15, 2026 9:05:00 AM", 5000, null, null));
		assertEquals(2, db.getContactsCount());
		// getallContacts lists the oldest save first here, which puts Ann at index 1.
		assertEquals("Ann", db.getallContacts().get(1).getName());
	}

	@Test
	public void listShowsEachEntryNewestFirstWithItsOwnTimeAndReopensIt()
	{
		ActivityController<Listactivity> screen = Robolectric.buildActivity(Listactivity.class).setup();
		// The screen returns, and reloads.
		screen.pause().resume();
		// Still two items each after the second resume, so a reload rebuilds the screen's lists
		// instead of appending to them.
		assertEquals(2, screen.get().dates.size());
		assertEquals(2, screen.get().m_body.size());
		ListView lv = screen.get().findViewById(R.id.listView1);
		// Newest first: Ann's 9:05 SMS in row 0 with the message icon, then Bob's 9:00 call in row
		// 1 with the call icon.
		assertRow(lv, 0, "Ann", "Dec 15, 2026 9:05:00 AM", R.drawable.icon_message_pressed);
		assertRow(lv, 1, "Bob", "Dec 15, 2026 9:00:00 AM", R.drawable.icon_call_pressed);

		// A row with a body reopens SmsActivity with its fields filled in, and a row without one
		// opens CallActivity.
		lv.performItemClick(null, 0, 0);
		Intent sms = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("Ann", sms.getStringExtra("name"));
		assertEquals("555", sms.getStringExtra("number"));
		assertEquals("Hi", sms.getStringExtra("body"));
		lv.performItemClick(null, 1, 1);
		Intent call = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("Bob", call.getStringExtra("name"));
	}

	@Test
	public void clearEmptiesTheListOnOkOnly()
	{
		Listactivity list = Robolectric.setupActivity(Listactivity.class);
		ListView lv = list.findViewById(R.id.listView1);
		// Cancel must leave both entries, and OK must then remove both from the store and from the
		// shown list.
		int[] answers = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE };
		int[] left = { 2, 0 };
		for (int answer = 0; answer < 2; answer++)
		{
			list.findViewById(R.id.clearlist).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Clear Schedule List?", shadowOf(ask).getMessage());
			ask.getButton(answers[answer]).performClick();
			// The dialog's button handler is posted to the main looper, so the looper is idled
			// before counting.
			ShadowLooper.idleMainLooper();
			assertEquals(left[answer], db.getContactsCount());
			// The adapter count proves that the list on screen refreshes as well as the store.
			assertEquals(left[answer], lv.getAdapter().getCount());
		}
	}

	private static void assertRow(ListView lv, int position, String name, String time, int icon)
	{
		View row = lv.getAdapter().getView(position, null, lv);
		assertEquals(name, ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals(time, ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		// getCreatedFromResId tells which drawable resource the icon was loaded from.
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
	}
}
