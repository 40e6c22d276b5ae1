/*
 * Drives a grid of picture slots. Each cell shows the bitmap at its index, and the first three
 * cells carry fixed captions asking for an invoice, a warranty card, or another item of the same
 * kind. The bitmap list is held by reference, so changes the owner makes to it appear after the
 * adapter is notified. Cells are recycled through a holder stored in the tag.
 */
package com.gardevio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;

import java.util.List;

public class GridAddPictureAdapter extends BaseAdapter {
	private List<Bitmap> list;
	private ApplicationUtils utils;
	private Context context;

	public GridAddPictureAdapter(ApplicationUtils utils, List<Bitmap> list, Context context) {
		super();
		this.utils = utils;
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list means an empty grid.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_addpicture, parent, false);
			holder = new Holder();
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.camera_result = (ImageView) convertView.findViewById(R.id.camera_result);
			holder.camera = (ImageView) convertView.findViewById(R.id.camera);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each cell's bitmap comes from the same index, so the order of the list decides which
		// caption each picture sits under.
		holder.camera_result.setImageBitmap(list.get(position));
		// Positions 0 to 2 have a caption; from position 3 on, the cell shows none.
		switch (position) {
		case 0:
			holder.txt_content.setText("上传发票");
			break;
		case 1:
			holder.txt_content.setText("上传保修卡");
			break;
		case 2:
			holder.txt_content.setText("继续添加同类");
			break;
		default:
			holder.txt_content.setText("");
			break;

		}
		return convertView;
	}

	class Holder {
		private TextView txt_content;
		private ImageView camera;
		private ImageView camera_result;
	}
}
