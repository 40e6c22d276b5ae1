/*
 * Renders order line items. Each row shows the item name, the total in yuan, and a quantity worked
 * out from the total and the unit price, followed by the unit. Rows use a view holder cached as
 * the tag, and entries are read straight from the LinkedList given at construction.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.FindBreaks;

import java.util.LinkedList;

public class CleanServiceAdapter extends BaseAdapter {
	private LinkedList<FindBreaks> findBreakList;
	private Context context;

	public CleanServiceAdapter(Context context, LinkedList<FindBreaks> findBreakList) {
		super();
		this.context = context;
		this.findBreakList = findBreakList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for an entry.
		return findBreakList != null ? findBreakList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return findBreakList != null ? findBreakList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.confirmorder_item, parent, false);
			holder.txt = (TextView) convertView.findViewById(R.id.txt);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txt.setText(findBreakList.get(position).getBd_name());
		// The total string is wrapped as given, so 120 shows as ￥120元. For the quantity, both
		// price strings must parse as whole integers. All_price 120 with price 40 gives 3, and
		// integer division drops the remainder, so 130 with 40 also gives 3. A zero price or a
		// non-numeric string throws.
		holder.total.setText("￥" + findBreakList.get(position).getAll_price() + "元");
		// 数量 = 总价 / 单价，后接单位
		holder.txt_num.setText(String.valueOf(Integer.parseInt(findBreakList.get(position).getAll_price())
				/ Integer.parseInt(findBreakList.get(position).getPrice()))+findBreakList.get(position).getUnit());
		return convertView;
	}

	class Holder {
		private TextView txt;
		private TextView total;
		private TextView txt_num;
	}
}
