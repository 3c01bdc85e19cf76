/*
 * Starts the app's launcher screens inside Robolectric and prints the text they show, with no
 * asserts. start asks the package manager for this package's MAIN and LAUNCHER activities, then
 * builds each one with an intent like the one a launcher sends. print walks each window's view
 * tree depth first. It writes out every TextView that has text, which includes buttons and edit
 * fields because they are TextView subclasses.
 */
package com.calmezo.smsprank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: in Robolectric, the phone's host, it starts each launcher entry that the manifest
 * declares, as a launcher does, and prints the words that each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// setPackage keeps the query to this app's own manifest entries.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		for (ResolveInfo entry : pm.queryIntentActivities(launcher, 0))
		{
			// Copying launcher keeps its action and category, so each screen gets the intent it
			// would get from a home screen.
			Intent intent = new Intent(launcher).setClassName(context, entry.activityInfo.name);
			// Class.forName needs the activity on the test classpath. asSubclass throws
			// ClassCastException for a class that is not an Activity.
			Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
			System.out.println("== " + entry.loadLabel(pm));
			print(Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView());
		}
	}

	private void print(View view)
	{
		// Empty TextViews are skipped so that only visible words are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
