/*
 * Binds SortedContact entries to country rows and shows a section letter only where sortKey
 * changes from the row above; setData swaps the list and refreshes.
 */
package com.zalbezo.floats.ctool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

import java.util.List;

/**
 * Rows of countries with their dialling code, under the letter of each new group.
 */
public class CountryAdapter extends BaseAdapter {
	private final Activity activity;
	private List<SortedContact> list;

	public CountryAdapter(Activity activity, List<SortedContact> list) {
		this.activity = activity;
		this.list = list;
	}

	public void setData(List<SortedContact> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/** The row's index in the list. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: View.inflate(activity, MResource.getIdByName(activity, "layout", "item_country"), null);
		SortedContact contact = list.get(position);
		TextView letter = row.findViewById(MResource.getIdByName(activity, "id", "country_item_letter"));
		// Row 0 always starts a group, and so does any row whose sortKey differs from the previous
		// row's. Keys A, A, B show the letter on rows 0 and 2, so the list must arrive sorted by
		// sortKey for each letter to head a single group.
		boolean first = position == 0 || !String.valueOf(contact.sortKey).equals(list.get(position - 1).sortKey);
		letter.setText(contact.sortKey);
		// GONE, not INVISIBLE, so rows without a header take no space for it.
		letter.setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) row.findViewById(MResource.getIdByName(activity, "id", "country_item_name"))).setText(contact.name);
		((TextView) row.findViewById(MResource.getIdByName(activity, "id", "country_item_code"))).setText(contact.phone);
		return row;
	}
}
