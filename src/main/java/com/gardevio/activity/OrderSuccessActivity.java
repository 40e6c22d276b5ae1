/*
 * Shows the outcome of a booking: an "orIdtag" of 0 shows the success text and image, and any
 * other value shows the failure versions. The order id from "orId" is displayed in both cases. The
 * "look order" link opens OrderStatusActivity for that id and closes this screen, and the back
 * button only closes it.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;

public class OrderSuccessActivity extends Activity implements View.OnClickListener {
	private ApplicationUtils utils;
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name;
	private TextView ui_text_title;
	private ImageView img_success;
	private TextView look_orderlist;
	private TextView success_orId;
	private TextView txt_success;
	private String or_id = null;
	/**
	 * Defaults to 0 when the extra is absent, so a missing tag is shown as a successful booking.
	 */
	private int orIdtag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		or_id = getIntent().getStringExtra("orId");
		orIdtag = getIntent().getIntExtra("orIdtag", 0);
		init();
		setListener();
	}

	private void init() {
		utils = (ApplicationUtils) this.getApplication();
		utils.addActivity(this);
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		img_success = (ImageView) findViewById(R.id.img_success);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		look_orderlist = (TextView) findViewById(R.id.look_orderlist);
		success_orId = (TextView) findViewById(R.id.success_orId);
		txt_success = (TextView) findViewById(R.id.txt_success);
		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		// Only 0 counts as success; any other value, positive or negative, picks the failure text
		// and image.
		if (orIdtag == 0) {
			txt_success.setText("预约成功了!");
			ui_text_title.setText("预约成功");
			img_success.setImageResource(R.drawable.success_img);

		} else {
			txt_success.setText("预约失败了!");
			ui_text_title.setText("预约失败");
			img_success.setImageResource(R.drawable.image);
		}
		// Reads the same "orId" extra already stored in or_id; a missing extra leaves the text
		// empty.
		success_orId.setText(getIntent().getStringExtra("orId"));
	}

	private void setListener() {
		ui_btn_back.setOnClickListener(this);
		look_orderlist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			utils.exit(this);
			break;
		case R.id.look_orderlist:
			Intent intent = new Intent(OrderSuccessActivity.this,
					OrderStatusActivity.class);
			intent.putExtra("orId", or_id);
			startActivity(intent);
			// utils.exit runs after startActivity, so back from the status screen does not return
			// here.
			utils.exit(this);
			break;
		default:
			break;
		}

	}

}
