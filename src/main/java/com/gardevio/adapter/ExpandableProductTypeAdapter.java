/*
 * The two-level product catalogue: each group map holds type_name, pt_id and a children list of
 * maps with type_name and pt_id. Group rows show the category, child rows the sub-type. Groups and
 * children are found as in ExpandableListViewaAdapter, which holds the same shape of data; a
 * missing list or children counts as empty here.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevio.R;

import java.util.List;
import java.util.Map;

public class ExpandableProductTypeAdapter extends ExpandableListViewaAdapter {
	private List<Map<String, Object>> childArray;

	public ExpandableProductTypeAdapter(Context context, List<Map<String, Object>> childArray) {
		super(context, childArray);
		this.childArray = childArray;
	}

	@Override
	public int getGroupCount() {
		return childArray != null ? childArray.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<?> children = (List<?>) childArray.get(groupPosition).get("children");
		return children != null ? children.size() : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.producttype_title, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name))
				.setText(String.valueOf(childArray.get(groupPosition).get("type_name")));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chooselist_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.choose_name))
				.setText(String.valueOf(((Map<?, ?>) getChild(groupPosition, childPosition)).get("type_name")));
		return convertView;
	}
}
