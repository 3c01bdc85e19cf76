/*
 * Robolectric tests for getting around the app and its settings: MainActivity's buttons,
 * TabActivity's choice of tab and its layout, ScreenGridActivity's style choice as MyService then
 * applies it, and MakeCallActivity's ringtone picker. Most checks read the intents a screen starts
 * from the shadow's queue instead of running the target screens. The style test instead runs
 * MyService through DeliveryTest.deliver to see which call screen it opens.
 */
package com.calmezo.smsprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 2, 10 and 12: the home screen, the tab screen, the style chooser and the ringtone. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	@Test
	public void homeButtonsOpenTheirScreens()
	{
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		// Listed in tab order: button i must open TabActivity with tabno i, so call, SMS and list
		// are tabs 0, 1 and 2.
		int[] buttons = { R.id.CallButton, R.id.SmsButton, R.id.list };
		for (int tab = 0; tab < 3; tab++)
		{
			home.findViewById(buttons[tab]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(tab, next.getIntExtra("tabno", -1));
		}
		home.findViewById(R.id.screen).performClick();
		assertEquals(ScreenGridActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The home layout must hold an AdView under the adView id.
		assertTrue(home.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
	}

	@Test
	public void tabScreenOpensOnTheAskedTabWithIconsPinnedToTheBottom()
	{
		// tabno 1 must select the Message tab.
		TabHost tabs = Robolectric.buildActivity(TabActivity.class, new Intent().putExtra("tabno", 1)).setup().get().getTabHost();
		assertEquals("Message", tabs.getCurrentTabTag());
		for (String tag : new String[] { "Call", "Message", "List" })
			assertTrue(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView() instanceof ImageView);
		// The tab bar must sit on the bottom edge of its RelativeLayout with a height of 50.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabs.getTabWidget().getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(50, params.height);
		// With no tabno extra the screen opens on Call.
		assertEquals("Call", Robolectric.setupActivity(TabActivity.class).getTabHost().getCurrentTabTag());
	}

	@Test
	public void gridCellsChooseTheCallScreenStyle() throws Exception
	{
		// Cell 1 runs first, so the pass for cell 0 proves that choosing htc replaces a saved
		// samsung choice and is not just the default.
		for (int cell : new int[] { 1, 0 })
		{
			ScreenGridActivity grid = Robolectric.setupActivity(ScreenGridActivity.class);
			GridView gv = grid.findViewById(R.id.gridView1);
			assertEquals(2, gv.getAdapter().getCount());
			// getView builds the same cell the grid shows. Its text is the style name, and the
			// test clicks it as the view.
			TextView shown = (TextView) gv.getAdapter().getView(cell, null, gv);
			// The click must save that name under screen_name and finish the grid.
			gv.performItemClick(shown, cell, cell);
			assertTrue(grid.isFinishing());
			String style = PreferenceManager.getDefaultSharedPreferences(grid).getString("screen_name", null);
			assertEquals(shown.getText(), style);
			Class<?> screen = cell == 1 ? IncomingCall_samsung.class : IncomingActivity.class;
			// deliver shows which call screen MyService opens for the saved style.
			assertEquals(screen.getName(), DeliveryTest.deliver(new Intent().putExtra("name", "Bob")).getComponent().getClassName());
		}
	}

	@Test
	public void ringtoneButtonSetsThePickedDefaultRingtone()
	{
		MakeCallActivity screen = Robolectric.setupActivity(MakeCallActivity.class);
		screen.findViewById(R.id.setringtone).performClick();
		// receiveResult needs this same request intent to route the answer back to the screen.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		assertEquals("Choose Default Ringtone", picker.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE));
		assertEquals(RingtoneManager.TYPE_RINGTONE, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
		// The silent choice must be hidden from the picker.
		assertFalse(picker.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true));
		// Any content URI will do. The screen must store it unchanged as the phone's default
		// ringtone.
		Uri picked = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
		assertEquals(picked, RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE));
	}
}
