/*
 * Shows engineer reviews. Each row gets the reviewer's name, the review text, the creation date,
 * and an avatar that Universal Image Loader fetches asynchronously using display options from the
 * application object. That object is needed at construction and is consulted on every bind. The
 * review list is kept by reference, and rows are recycled through a holder stored in the tag.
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
import com.gardevio.model.EngineerEvaluate;
import com.gardevio.utils.ApplicationUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class CommentsListAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<EngineerEvaluate> evaluate;
	/**
	 * Supplies the image display options on every bind, so it must not be null when rows are
	 * drawn.
	 */
	private ApplicationUtils utils;

	public CommentsListAdapter(Context context, LinkedList<EngineerEvaluate> evaluate, ApplicationUtils utils) {
		super();
		this.context = context;
		this.evaluate = evaluate;
		this.utils = utils;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem then returns null as well.
		return evaluate != null ? evaluate.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return evaluate != null ? evaluate.get(position) : null;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.comments_item, parent, false);
			holder.item_custom = (ImageView) convertView.findViewById(R.id.item_custom);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_txt = (TextView) convertView.findViewById(R.id.item_txt);
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// All four widgets are rebound on every call, so a recycled row is refilled from the
		// current review.
		holder.item_name.setText(evaluate.get(position).getEvaluateName());
		holder.item_txt.setText(evaluate.get(position).getEvaluationContent());
		holder.item_time.setText(evaluate.get(position).getCreateDate());
		// The picture value is passed as the image URI. Options from the application object decide
		// how the image is shown while it loads and once it has loaded.
		ImageLoader.getInstance().displayImage(evaluate.get(position).getPicture(), holder.item_custom,
				utils.getImageWithMessageOptions());
		return convertView;
	}

	class Holder {
		private ImageView item_custom;
		private TextView item_name;
		private TextView item_txt;
		private TextView item_time;
	}

}
