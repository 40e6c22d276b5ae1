/*
 * Feeds a list of fault descriptions into a list view, one text row per entry, using the shared
 * choice-row layout. Rows are recycled through a holder stored as the view tag. The LinkedList is
 * kept by reference, so edits the owner makes to it appear once the adapter is notified.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.BreakDownInfo;

import java.util.LinkedList;

public class BreakDownInfoAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<BreakDownInfo> breakDownInfo;

	public BreakDownInfoAdapter(Context context, LinkedList<BreakDownInfo> breakDownInfo) {
		super();
		this.context = context;
		this.breakDownInfo = breakDownInfo;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return breakDownInfo != null ? breakDownInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return breakDownInfo != null ? breakDownInfo.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chooselist_item, parent, false);
			holder.choose_name = (TextView) convertView.findViewById(R.id.choose_name);
			holder.img_choose_name = (ImageView) convertView.findViewById(R.id.img_choose_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// LinkedList.get walks the list, so binding a row costs time in proportion to its
		// position.
		holder.choose_name.setText(breakDownInfo.get(position).getBreak_describe());
		return convertView;
	}

	class Holder {
		private TextView choose_name;
		private ImageView img_choose_name;
	}

}
