/*
 * Lists the scheduled prank entries stored by DatabaseHandler and lets the user relaunch or clear
 * them. onCreate copies each Contact's name, time, number and body into parallel arrays and into
 * the lists given to CustomListAdapter, with the name list reversed. Tapping a row maps its
 * position back into the arrays and opens SmsActivity when the entry has a body, CallActivity
 * otherwise. The clear button asks before deleting every stored entry, and onResume rebuilds
 * everything by running onCreate again.
 */
package com.calmezo.smsprank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Listactivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener
{

	ListView lv;
	String[] names;
	CustomListAdapter adapter;
	AlertDialog alert;
	Button clear;
	List<Contact> favs;
	DatabaseHandler db;
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> dates = new ArrayList<String>();
	ArrayList<String> m_body = new ArrayList<String>();	
	String[] time;
	String[] number;
	String[] body;
	/**
	 * Write position into the arrays; after the last entry it wraps to 0, so it starts at 0 on the
	 * next rebuild.
	 */
	int index=0;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.listxml);
		clear=(Button)findViewById(R.id.clearlist);
		clear.setOnClickListener(this);
		db=new DatabaseHandler(this);

		lv=(ListView)findViewById(R.id.listView1);
		favs = db.getallContacts();
		
		  names = new String[favs.size()];
          time=new String[favs.size()];
          number=new String[favs.size()];
          body=new String[favs.size()];

	      for (Contact cn : favs)
		  {
		 
			names[index] = cn.getName();
			time[index] = cn.gettime();
			number[index] = cn.getm_number();
			body[index] = cn.getm_body();
			list.add(names[index]);
			dates.add(time[index]);
			m_body.add(body[index]);
			index++;
			if(index >favs.size()-1)
				index=0;
			}
		  // Only the name list is reversed; dates and m_body stay in database order.
		  Collections.reverse(list);
       
			
		adapter= new CustomListAdapter(this, R.layout.list_item, list,dates,m_body);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {

		// The displayed list is reversed, so map the position back to the arrays
		String m_name = names[list.size()-pos-1];
		// With 3 entries, row 0 maps to index 2 and row 2 to index 0; number and body use the same
		// index as the name.
		String m_num = number[list.size()-pos-1];
		String m_body= body[list.size()-pos-1];
		
		Intent it;
		// A null body marks a call entry, which needs only the name; a message entry passes name,
		// number and body.
		if(m_body == null)
		{
		it=new Intent(this,CallActivity.class);
		it.putExtra("name", m_name);     
		}
		else
		{
		it=new Intent(this,SmsActivity.class);
		it.putExtra("name", m_name);
		it.putExtra("number", m_num);
		it.putExtra("body", m_body);
		}		
		   
       	startActivity(it);
		   finish();
	
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	
	@Override
	public void onClick(View v) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Clear Schedule List?");
		builder.setCancelable(false);
		
		builder.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) 
			{	
				// Deletes every stored entry, then empties the adapter so the list shows nothing.
				db.deleteall();
		        adapter.clear();
				adapter.setNotifyOnChange(true);
			}				
		});
	     builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
					
			public void onClick(DialogInterface dialog, int which)
			{
			    alert.dismiss();				
			}	
    });
	alert = builder.create();	
	alert.show();	
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		adapter.clear();
		dates.clear();
		m_body.clear();
		// Clears the lists first so entries are not appended twice, then recreates layout,
		// database handler and arrays; because onResume also follows the first onCreate, data
		// loads twice at launch.
		onCreate(null);
	}

}
