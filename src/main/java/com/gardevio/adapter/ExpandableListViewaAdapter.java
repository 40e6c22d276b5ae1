/*
 * Backs an expandable list of appliance categories built from a list of maps. Each group map holds
 * type_name, pt_id and a children list, and each child is a map holding product_name. Group rows
 * show the category name and an icon chosen from pt_id; child rows show the product name. Groups
 * and children have separate holders cached as the row tag. The untyped map values are cast on
 * every call, so a value of the wrong type under these keys throws ClassCastException only when
 * the row is displayed.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.R;

import java.util.List;
import java.util.Map;

public class ExpandableListViewaAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Map<String, Object>> childArray;
	/** The owner's group click handler, which binds a group row's add button; run for each bound row. */
	private ExpandableListView.OnGroupClickListener onGroupBound;

	public ExpandableListViewaAdapter(Context context, List<Map<String, Object>> childArray) {
		super();
		this.context = context;
		this.childArray = childArray;
	}

	public void setOnGroupBound(ExpandableListView.OnGroupClickListener onGroupBound) {
		this.onGroupBound = onGroupBound;
	}

	@Override
	public int getGroupCount() {
		// There is no null check, so the list passed in must not be null.
		return childArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The children value must be a List; a group without that key throws NullPointerException
		// here.
		return ((List) childArray.get(groupPosition).get("children")).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return childArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) childArray.get(groupPosition).get("children")).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at zero in each group; hasStableIds returning false tells the list not
		// to rely on them across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.app_manager_layout, parent, false);
			holder.txt_add1 = (TextView) convertView.findViewById(R.id.txt_add1);// 添加更多
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.appliances = (ImageView) convertView.findViewById(R.id.appliances);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// toString is called on the stored value, so a missing type_name throws instead of showing
		// blank text.
		holder.name.setText(childArray.get(groupPosition).get("type_name").toString());

		// pt_id can be any object whose string form parses as an int. For example, "3" picks the
		// phone icon, while a non-numeric value throws NumberFormatException.
		int ptId = Integer.parseInt(childArray.get(groupPosition).get("pt_id").toString());
		switch (ptId) {
		case 1:
			holder.appliances.setImageResource(R.drawable.kitchen_appliances);// 厨电
			break;
		case 2:
			holder.appliances.setImageResource(R.drawable.large_appliances);// 大家电
			break;
		case 3:
			holder.appliances.setImageResource(R.drawable.phone_tablet);// 手机
			break;
		case 4:
			holder.appliances.setImageResource(R.drawable.electrical_life);// 小家电
			break;
		case 5:
			holder.appliances.setImageResource(R.drawable.computer_network);// 电脑
			break;
		// Any unlisted id, such as 6, falls back to the same icon as id 4.
		default:
			holder.appliances.setImageResource(R.drawable.electrical_life);// 小家电
			break;

		}
		// A recycled row is bound again here, so its add button acts for the group it shows now.
		if (onGroupBound != null) {
			onGroupBound.onGroupClick((ExpandableListView) parent, convertView, groupPosition, getGroupId(groupPosition));
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.add_applianceslist_item, parent, false);
			holder.devices_name = (TextView) convertView.findViewById(R.id.devices_name);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// Text is set only when product_name is present; otherwise the row keeps whatever text it
		// already had.
		if (((Map) ((List) childArray.get(groupPosition).get("children")).get(childPosition)).get("product_name") != null) {
			holder.devices_name.setText(((Map) ((List) childArray.get(groupPosition).get("children"))
					.get(childPosition)).get("product_name").toString());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports itself as selectable, so child clicks reach the list's listener for
		// all of them.
		return true;
	}

	class Holder {
		private TextView txt_add1;
		private TextView name;
		private ImageView appliances;
	}

	class ChildHolder {
		private TextView devices_name;
	}
}
