/*
 * Builds the two cells of the call screen style grid. getCount and getItem read names, and getView
 * makes a new centred TextView on every call, with the matching picture above the name, and never
 * reuses convertView. names and pictures are parallel arrays, so they must keep the same length
 * and order.
 */
package com.calmezo.smsprank;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The call screen styles for ScreenGridActivity's grid, in the order its onItemClick reads them:
 * position 0 htc, position 1 samsung. Each cell shows the style's picture with its name.
 */
public class CustomAdapter extends BaseAdapter
{
	String[] names = { "htc", "samsung" };
	/**
	 * Read by the same position as names. If names were longer than pictures, getView would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] pictures = { R.drawable.screen_htc, R.drawable.screen_samsung };
	Context context;

	public CustomAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return names.length;
	}

	@Override
	public Object getItem(int position)
	{
		return names[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setText(names[position]);
		// The ids are left, top, right and bottom, so the picture sits above the text.
		cell.setCompoundDrawablesWithIntrinsicBounds(0, pictures[position], 0, 0);
		return cell;
	}
}
