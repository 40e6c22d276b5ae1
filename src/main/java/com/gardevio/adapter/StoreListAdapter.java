/*
 * Rows of the engineers a user may choose: picture, shop, contact, address, distance, 靠谱指数
 * and popularity. The LinkedList passed in is kept by reference, not copied.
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
import com.gardevio.model.EngineerListInfos;
import com.gardevio.utils.ApplicationUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class StoreListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; the list's order is the row order.
	 */
	private LinkedList<EngineerListInfos> engineers;
	private ApplicationUtils utils;

	public StoreListAdapter(Context context, LinkedList<EngineerListInfos> engineers, ApplicationUtils utils) {
		super();
		this.context = context;
		this.engineers = engineers;
		this.utils = utils;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not called with a position.
		return engineers != null ? engineers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return engineers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, not the engineer's wsId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its seven views are looked up once and kept on the row as a
		// Holder tag; a reused row takes them from the tag instead of searching again.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.storelist_item, parent, false);
			holder.item_imghead = (ImageView) convertView.findViewById(R.id.item_imghead);
			holder.popular_num = (TextView) convertView.findViewById(R.id.popular_num);
			holder.kp_num = (TextView) convertView.findViewById(R.id.kp_num);
			holder.item_engineerid = (TextView) convertView.findViewById(R.id.item_engineerid);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
			holder.item_distance = (TextView) convertView.findViewById(R.id.item_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every field is set on each call, so a reused row shows nothing left from the engineer it
		// held before.
		EngineerListInfos engineer = engineers.get(position);
		holder.popular_num.setText(engineer.getPopularity());
		holder.kp_num.setText(engineer.getStarLevel());
		// Labels follow the layout ids, not the model's names: item_engineerid shows the shop name
		// and item_name the contact.
		holder.item_engineerid.setText(engineer.getShopName());
		holder.item_name.setText(engineer.getContact());
		holder.item_address.setText(engineer.getShopAddress());
		holder.item_distance.setText(engineer.getDistance());
		// The picture request is made each time a row is bound, so a reused row asks for this
		// engineer's URL with the display options from ApplicationUtils.
		ImageLoader.getInstance().displayImage(engineer.getPictureUrl(), holder.item_imghead,
				utils.getImageWithMessageOptions());
		return convertView;
	}

	/**
	 * Holds one row's views so getView skips the lookups after the row is first inflated.
	 */
	class Holder {
		private ImageView item_imghead;
		private TextView popular_num, kp_num, item_engineerid, item_name, item_address, item_distance;
	}
}
