/*
 * Rows of the user's orders: number, time and status, with 去评价 (tocomment) on a finished order
 * not yet evaluated. The LinkedList passed in is kept by reference, not copied.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.model.MyOrderLists;
import com.gardevio.utils.ApplicationUtils;

import java.util.LinkedList;

public class MyOrderListAdapter extends BaseAdapter {
	/** The status text of a finished order, and the evaluation flag of one not yet evaluated. */
	private static final String FINISHED = "已完成";
	private static final String NOT_EVALUATED = "0";
	private Context context;
	private LinkedList<MyOrderLists> orders;
	private ApplicationUtils utils;

	public MyOrderListAdapter(Context context, LinkedList<MyOrderLists> orders, ApplicationUtils utils) {
		super();
		this.context = context;
		this.orders = orders;
		this.utils = utils;
	}

	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderlist_item, parent, false);
			holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.orderstatus = (TextView) convertView.findViewById(R.id.orderstatus);
			holder.tocomment = convertView.findViewById(R.id.tocomment);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyOrderLists order = orders.get(position);
		holder.orderid.setText(order.getOr_id());
		holder.order_time.setText(order.getCreate_date());
		holder.orderstatus.setText(order.getOrderStatus());
		boolean commentable = FINISHED.equals(order.getOrderStatus()) && NOT_EVALUATED.equals(order.getIs_evaluated());
		holder.tocomment.setVisibility(commentable ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class Holder {
		private TextView orderid, order_time, orderstatus;
		private View tocomment;
	}
}
