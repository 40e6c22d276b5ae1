/*
 * Lists the user's coupons. Each row shows the coupon code, its end date and its amount prefixed
 * with ￥. Rows reuse a holder stored in the view tag. The LinkedList passed in is read directly on
 * every bind, so changes to it must be followed by notifyDataSetChanged before the list redraws.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.CouponList;

import java.util.LinkedList;

public class MyCouponListAdapter extends BaseAdapter {
	private LinkedList<CouponList> couponList;
	private Context context;

	public MyCouponListAdapter(Context context, LinkedList<CouponList> couponList) {
		super();
		this.context = context;
		this.couponList = couponList;
	}

	@Override
	public int getCount() {
		// A null list yields no rows, and getItem then returns null.
		return couponList != null ? couponList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return couponList != null ? couponList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not coupon codes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mycouponlist_item, parent, false);
			holder.coupon_id = (TextView) convertView.findViewById(R.id.coupon_id);
			holder.coupon_time = (TextView) convertView.findViewById(R.id.coupon_time);
			holder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The end date string is shown exactly as the model returns it, with no formatting.
		holder.coupon_id.setText(couponList.get(position).getCoupon_code());
		holder.coupon_time.setText(couponList.get(position).getEnd_date());
		// The amount is joined as text, so a value of 20 shows as ￥20.
		holder.coupon_price.setText("￥"+couponList.get(position).getCoupon_account());
		return convertView;
	}

	class Holder {
		private TextView coupon_id;
		private TextView coupon_time;
		private TextView coupon_price;
	}
}
