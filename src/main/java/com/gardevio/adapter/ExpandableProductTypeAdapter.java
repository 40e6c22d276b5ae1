/*
 * The two-level product catalogue: each group map holds type_name, pt_id and a children list of
 * maps with type_name and pt_id. Group rows show the category, child rows the sub-type.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gardevio.R;

import java.util.List;
import java.util.Map;

public class ExpandableProductTypeAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Map<String, Object>> childArray;

	public ExpandableProductTypeAdapter(Context context, List<Map<String, Object>> childArray) {
		super();
		this.context = context;
		this.childArray = childArray;
	}

	private List<?> children(int groupPosition) {
		return (List<?>) childArray.get(groupPosition).get("children");
	}

	@Override
	public int getGroupCount() {
		return childArray != null ? childArray.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<?> children = children(groupPosition);
		return children != null ? children.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return childArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.producttype_title, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name))
				.setText(String.valueOf(childArray.get(groupPosition).get("type_name")));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chooselist_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.choose_name))
				.setText(String.valueOf(((Map<?, ?>) getChild(groupPosition, childPosition)).get("type_name")));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
