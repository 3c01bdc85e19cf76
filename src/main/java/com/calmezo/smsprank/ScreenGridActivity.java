/*
 * Grid for choosing which incoming call screen style MyService launches. Tapping position 0 stores
 * "htc" and position 1 stores "samsung" under "screen_name", then the activity closes; any other
 * position does nothing.
 */
package com.calmezo.smsprank;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class ScreenGridActivity extends Activity implements AdapterView.OnItemClickListener {

	GridView gv;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensgridxml);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();

		CustomAdapter adapter = new CustomAdapter(this);

		gv = (GridView) findViewById(R.id.gridView1);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
		switch (pos) {
		case 0:
			edit.putString("screen_name", "htc");
			// commit writes synchronously, so the choice is saved before the activity finishes.
			edit.commit();
			finish();
			break;
		case 1:
			edit.putString("screen_name", "samsung");
			edit.commit();
			finish();
			break;

		}
	}

}
