/*
 * Hosts three tabs, CallActivity, SmsActivity and Listactivity at indexes 0, 1 and 2, each shown
 * by an image-only indicator, and moves the tab strip to the bottom of its RelativeLayout parent.
 * The first tab shown comes from the tabno extra, which defaults to 0.
 */
package com.calmezo.smsprank;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

public class TabActivity extends android.app.TabActivity 
{	
	TabHost tabhost;
	int tab_no;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.tabxml);
		 
		 DisplayMetrics metrics = new DisplayMetrics();
		 // The screen height in pixels selects the tab strip height in setTabheight.
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 int height = metrics.heightPixels;
		 
		 Intent getir = getIntent();
		 tab_no = getir.getIntExtra("tabno", 0);
		 
		 Intent intentCall, intentSms, intentList;
	     Resources r = this.getResources();
	     tabhost = getTabHost();
	     
	     // The cast in setTabheight needs the tab widget's layout params to be RelativeLayout
	     // params.
	     setTabheight(height);
	     
	     intentCall = new Intent().setClass(this, CallActivity.class);
	     TabHost.TabSpec spec_call = tabhost.newTabSpec("Call").setIndicator(makeTabIndicator(r.getDrawable(R.drawable.tab_call))).setContent(intentCall);
	    	 
	     intentSms = new Intent().setClass(this, SmsActivity.class);
	     TabHost.TabSpec spec_msg = tabhost.newTabSpec("Message").setIndicator(makeTabIndicator(r.getDrawable(R.drawable.tab_sms))).setContent(intentSms);
	     	
	     intentList = new Intent().setClass(this,Listactivity.class);
	     TabHost.TabSpec spec_list = tabhost.newTabSpec("List").setIndicator(makeTabIndicator(r.getDrawable(R.drawable.tab_list))).setContent(intentList);
	    		
	     tabhost.addTab(spec_call);
	     tabhost.addTab(spec_msg);
	     tabhost.addTab(spec_list);
	     
	     // The index follows the order of the addTab calls, so the tabs must be added first.
	     tabhost.setCurrentTab(tab_no);
	   
	}
	 
	 private void setTabheight(int height)
	 {
		 TabWidget widget = getTabWidget();
		 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)widget.getLayoutParams();
		 params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		 // Heights from 481 to 799 keep the layout's own height and 480 or less get 50 px; at 800
		 // and above the bottom rule is added but setLayoutParams is not called.
		 if(height>480 && height<800)
		 {
			 widget.setLayoutParams(params);
		 }
		 else if(height<=480)
		 {
			 params.height = 50;
			 widget.setLayoutParams(params);
		 }
		 else if(height<=230)
		 {
			 params.height = 30;
			 widget.setLayoutParams(params);
		 }
	}
	  
	 private View makeTabIndicator(Drawable drawable)
	 {
		ImageView Tabimage = new ImageView(this);
	    // A 30 px base width with weight 1 gives the three indicators equal shares of the strip.
	    LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(30, LinearLayout.LayoutParams.FILL_PARENT, 1f);
	    // A 1 px margin on each side separates neighbouring tab images.
	    LP.setMargins(1, 0, 1, 0);
	    Tabimage.setLayoutParams(LP);
	    Tabimage.setImageDrawable(drawable);
	    return Tabimage;
	}
}
