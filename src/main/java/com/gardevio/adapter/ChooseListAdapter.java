/*
 * Lists product types by name, using the same choice-row layout as the fault list. Each row's
 * widgets are looked up once and kept in a holder set as the row's tag, then rebound when the row
 * is recycled. The LinkedList passed in is kept by reference, not copied.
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
import com.gardevio.model.ProductType;

import java.util.LinkedList;

public class ChooseListAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<ProductType> productType;

	public ChooseListAdapter(Context context, LinkedList<ProductType> productType) {
		super();
		this.context = context;
		this.productType = productType;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, and getItem likewise returns null instead of indexing into
		// it.
		return productType != null ? productType.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return productType != null ? productType.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not anything stored in ProductType.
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
		// The name is set on every call because a recycled row may still show another entry's
		// text.
		holder.choose_name.setText(productType.get(position).getType_name());
		return convertView;
	}

	class Holder {
		private TextView choose_name;
		private ImageView img_choose_name;
	}

}
