/*
 * Lists brands by name in the choice-row layout. The LinkedList passed in is kept by reference, not copied.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.ProductBrandInfo;

import java.util.LinkedList;

public class ProductBrandAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the caller, so the caller's changes show here after notifyDataSetChanged.
	 */
	private LinkedList<ProductBrandInfo> productBrand;

	public ProductBrandAdapter(Context context, LinkedList<ProductBrandInfo> productBrand) {
		super();
		this.context = context;
		this.productBrand = productBrand;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return productBrand != null ? productBrand.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return productBrand.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than the brand.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; the name is set on every call, so a reused row never keeps
		// the brand it showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chooselist_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.choose_name)).setText(productBrand.get(position).getBrandName());
		return convertView;
	}
}
