/*
 * Fills each row of a history list with a bold title, a date and an icon, which is the call icon
 * when that entry's message body is null and the message icon otherwise. A row layout is inflated
 * only when no recycled view is passed in. Its views are kept in a RecordHolder stored as the
 * row's tag, so reused rows skip the findViewById lookups.
 */
package com.calmezo.smsprank;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter<String> {

	Context context;
	int textViewResourceId;
	/**
	 * list is newest first. dates and m_body are in database order and read from their end, so
	 * they must have at least as many entries as list.
	 */
	List<String> list,m_body,dates;
	/**
	 * One holder field is shared by all getView calls and is overwritten on each call, so it is
	 * valid only for the row being bound.
	 */
	RecordHolder holder;
	
	

	public CustomListAdapter(Context context, int textViewResourceId,List<String> list,List<String>dates,List<String> m_body) {
		super(context, textViewResourceId, list);
		this.list=list;
		this.dates=dates;
		this.m_body=m_body;
		this.textViewResourceId = textViewResourceId;
		
		this.context = context;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		
		// The title gets size 20 and bold type only here; recycled rows keep that style because
		// they come from this branch.
		if (row == null) 
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(textViewResourceId, parent, false);

			holder = new RecordHolder();
			holder.title = (TextView) row.findViewById(R.id.textView1);
			holder.title.setTextSize(20f);
			holder.title.setTypeface(Typeface.DEFAULT_BOLD);
			holder.time = (TextView) row.findViewById(R.id.textView2);
			holder.iv=(ImageView)row.findViewById(R.id.icon);
			row.setTag(holder);
			
		} 
		
		
		
		else 
		{
			holder = (RecordHolder) row.getTag();
		}
		
		String item = list.get(position);
		holder.title.setText(item);
		
		// Reverse index: with 5 dates, position 0 reads index 4 and position 4 reads index 0.
		String date=dates.get(dates.size()-position-1);
		holder.time.setText(date);
		
		// Entries without a message body are calls
		if(m_body.get(m_body.size()-position-1)==null)
		{
			holder.iv.setImageResource(R.drawable.icon_call_pressed);
		}
		else
		{
			holder.iv.setImageResource(R.drawable.icon_message_pressed);
		}
		

		return row;
	}

	static class RecordHolder {
		TextView title,time;
		ImageView iv;
	}

}
