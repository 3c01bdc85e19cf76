/*
 * Home screen: shows a banner ad, keeps an interstitial loaded and routes each button to a screen.
 * The Call, SMS and list buttons open TabActivity with "tabno" 0, 1 or 2, and the screen button
 * opens ScreenGridActivity. After starting the call or SMS tab the interstitial is shown if one is
 * ready, and closing it starts the next load, so one is usually ready for the next click.
 */
package com.calmezo.smsprank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity implements View.OnClickListener {

	InterstitialAd mInterstitialAd;
	Button Quickcall, Quicksms, list;
	Button screen_grid;
	String deviceid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// for test ad device id
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();

		// deviceid is read before this point and only used by requestNewInterstitial, which marks
		// it as a test device in each request.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full));

		// Loads the first interstitial; the listener below loads another after each close, since a
		// shown interstitial is not reused.
		requestNewInterstitial();

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}

		});

		screen_grid = (Button) findViewById(R.id.screen);
		screen_grid.setOnClickListener(this);

		Quickcall = (Button) findViewById(R.id.CallButton);
		Quicksms = (Button) findViewById(R.id.SmsButton);
		list = (Button) findViewById(R.id.list);

		list.setOnClickListener(this);
		Quickcall.setOnClickListener(this);
		Quicksms.setOnClickListener(this);
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceid)
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CallButton:
		    Intent it = new Intent(MainActivity.this, TabActivity.class);
			it.putExtra("tabno", 0);
			startActivity(it);
			// Shown only when fully loaded, on top of the tab just started; if loading has not
			// finished, no ad appears.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
			break;

		case R.id.SmsButton:

			Intent it_sms = new Intent(MainActivity.this, TabActivity.class);
			it_sms.putExtra("tabno", 1);
			startActivity(it_sms);
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
			break;

		case R.id.list:
			// The list tab opens without an interstitial.
			Intent it_list = new Intent(MainActivity.this, TabActivity.class);
			it_list.putExtra("tabno", 2);
			startActivity(it_list);
			break;
		case R.id.screen:
			Intent it_screen = new Intent(MainActivity.this,
					ScreenGridActivity.class);
			it_screen.putExtra("tabno", 1);
			startActivity(it_screen);
			break;
		}
	}
}
