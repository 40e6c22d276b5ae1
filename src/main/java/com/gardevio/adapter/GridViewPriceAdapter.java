/*
 * Fills the reservation price grid. Each cell shows a percentage, a solution name and a deal
 * amount with a ￥ prefix, all taken from one Price_List entry. Cells are reused through a holder
 * kept as the view tag, and entries come from the LinkedList given at construction, which is held
 * by reference.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.Price_List;

import java.util.LinkedList;

public class GridViewPriceAdapter extends BaseAdapter {
	private LinkedList<Price_List> pricelist;
	private Context context;

	public GridViewPriceAdapter(Context context, LinkedList<Price_List> pricelist) {
		super();
		this.pricelist = pricelist;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, and getItem then returns null.
		return pricelist != null ? pricelist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pricelist != null ? pricelist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are only meaningful for the current list contents.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.reservation_grid_item, parent, false);
			holder = new Holder();
			holder.scale = (TextView) convertView.findViewById(R.id.scale);
			holder.txt_scale= (TextView) convertView.findViewById(R.id.txt_scale);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The value is shown as given with % appended, so 35 becomes 35%; nothing is rounded or
		// scaled here.
		holder.scale.setText(pricelist.get(position).getGailv() + "%");
		holder.txt_scale.setText(pricelist.get(position).getSolution_name());
		// The amount gets only the ￥ prefix, unlike the order totals in CleanServiceAdapter, which
		// also append 元.
		holder.price.setText("￥" + pricelist.get(position).getDeal_money());
		return convertView;
	}

	class Holder {
		private TextView scale;
		private TextView price;
		private TextView txt_scale;
	}

}
