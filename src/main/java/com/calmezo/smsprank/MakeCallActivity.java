/*
 * Lets the user choose the device's default ringtone, which IncomingCall_samsung plays, and shows
 * interstitial ads. The button opens the system ringtone picker with a media item preselected, and
 * a successful pick is written back as the default ringtone through RingtoneManager. An
 * interstitial is loaded on creation, reloaded after each close and shown whenever this activity
 * stops while one is ready.
 */
package com.calmezo.smsprank;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MakeCallActivity extends Activity implements View.OnClickListener {

	Button ringtone;
	Intent chooser;
	InterstitialAd mInterstitialAd;
	String deviceid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makecallxml);
		ringtone = (Button) findViewById(R.id.setringtone);
		ringtone.setOnClickListener(this);

		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full));

		requestNewInterstitial();

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}

		});

	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceid)
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any stop of this screen shows a ready interstitial.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	@Override
	public void onClick(View v) {
		chooser = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		chooser.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				"Choose Default Ringtone");
		// Preselects the external audio item with id 1 in the picker; the toast shows that URI.
		Uri uri = ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
		Toast.makeText(this, uri + "", Toast.LENGTH_LONG).show();
		chooser.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
		chooser.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_RINGTONE);
		// Hides the Silent entry from the picker list.
		chooser.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		// select from list
		startActivityForResult(chooser, 123);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK changes the ringtone; a cancelled picker leaves it unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:

			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			try {
				Toast.makeText(this, uri + "", Toast.LENGTH_LONG).show();
				// Failures, such as lacking permission to write system settings, are logged under
				// tag "tab" and otherwise ignored.
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,uri);
			} catch (Exception e) {
				Log.d("tab", "error:- " + e.toString());
			}
			break;
		default:
			break;
		}
	}
}
