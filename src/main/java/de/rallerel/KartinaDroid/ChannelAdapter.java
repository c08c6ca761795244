/*
 * Fills two-line rows from MediaInfo items, with the name on the first line and the summary on the
 * second, using the platform's simple_list_item_2 layout.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.rallerel.KartinaDroid.base.MediaInfo;

import java.util.ArrayList;

public class ChannelAdapter extends ArrayAdapter<MediaInfo> {

	public ChannelAdapter(Context context, ArrayList<MediaInfo> items) {
		super(context, android.R.layout.simple_list_item_2);
		setItems(items);
	}

	/**
	 * Replaces all content: clear, then add each item in list order, which keeps the order of the
	 * given list.
	 */
	public void setItems(ArrayList<MediaInfo> items) {
		clear();
		for (MediaInfo item : items) {
			add(item);
		}
	}

	@Override
	public MediaInfo getItem(int position) {
		// Out-of-range positions return null instead of throwing, so both -1 and getCount() give
		// null.
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// The position must be in range, since the item is used below without a null check.
		MediaInfo item = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) view.findViewById(android.R.id.text2)).setText(item.getSummary());
		return view;
	}
}
