/*
 * Loads a two-level product type catalogue from the productType endpoint into an expandable list,
 * and returns the tapped child type to the caller. Each group is a map whose "children" entry is a
 * list of maps carrying type_name and pt_id. init creates the Gson instance and an empty
 * childArray, getProductTypeList replaces childArray and builds a new adapter on success, and the
 * child click listener reads the chosen entry back out of childArray. The request starts before
 * setListener runs, but its callbacks arrive later on the main thread, so the listeners are in
 * place by then.
 */
package com.gardevio.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.adapter.ExpandableProductTypeAdapter;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTypeListActivity extends Activity implements
		View.OnClickListener {
	private ExpandableListView choose_list;
	/**
	 * Holds the group maps parsed from the server. It is replaced as a whole on each successful
	 * load, and the child click handler indexes into it directly.
	 */
	private List<Map<String, Object>> childArray;
	private ExpandableProductTypeAdapter productTypeAdapter;
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name;
	private TextView ui_text_title;
	private TextView list_title;
	private ApplicationUtils utils;
	/**
	 * Created in init before the request starts, because onSuccess uses it to turn the model text
	 * into group maps.
	 */
	Gson gson;
	private Dialog loadDialog;

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooselist);
		type = getIntent().getStringExtra("type");
		init();
		getProductTypeList();
		setListener();

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void getProductTypeList() {
		loadDialog = AlertUtils.dialogWithnewLoad(this, R.string.load_wait);
		loadDialog.show();
		YiXiuGeClient.get("productType", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String data = new String(response);
				L.d("productType", data);
				try {
					if (statusCode == HttpURLConnection.HTTP_OK) {
						if (StringUtils.isNotEmpty(data)) {
							JSONObject json = new JSONObject(data);
							boolean success = json.getBoolean("success");
							String objects = json.getString("model");
							if (success && StringUtils.isNotEmpty(objects)) {
								// With Object values, Gson yields its default types: strings,
								// Double for numbers, and List and Map for nested JSON. The casts
								// in onChildClick rely on those types, and they call toString() on
								// the leaf values.
								childArray = gson.fromJson(
										objects,
										new TypeToken<List<Map<String, Object>>>() {
										}.getType());
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AlertUtils.toastShortError(ProductTypeListActivity.this,
							R.string.data_error);
				} finally {
					// setAdapter runs even when parsing failed or success was false. childArray
					// then keeps its previous value, which is initially the empty list from init.
					setAdapter();
				}
			}

			// No adapter is set on failure, so a failed first load leaves the list with no adapter
			// attached.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				if (e != null
						&& e.getClass().getName()
								.contains("ConnectTimeoutException")) {
					AlertUtils.toastShortError(ProductTypeListActivity.this,
							R.string.web_timed_out_error);
				} else if (String.valueOf(e).contains("SocketTimeoutException")) {
					AlertUtils.toastShortError(
							ProductTypeListActivity.this,
							R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(
							ProductTypeListActivity.this, R.string.web_error);
				}
			}

			@Override
			public void onFinish() {
				// Only the dialog is closed here; this screen has no pull-to-refresh to reset.
				utils.dismiss(loadDialog);
			}
		});
	}

	private void setAdapter() {
		productTypeAdapter = new ExpandableProductTypeAdapter(this, childArray);
		choose_list.setAdapter(productTypeAdapter);
	}

	private void setListener() {
		ui_btn_back.setOnClickListener(this);

		choose_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				// Returning false lets ExpandableListView do its default expand or collapse on a
				// group tap.
				return false;
			}
		});

		choose_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition,
					long id) {
					// childPosition indexes into the tapped group's "children" list. That entry's
					// type_name and pt_id are returned as productType and ptId, which
					// QuickServiceActivity reads under ProductType_CODE.
					Intent data = new Intent();
					data.putExtra("productType", ((Map<String, Object>) (((List<?>) (childArray
										.get(groupPosition)).get("children"))).get(childPosition)).get(
										"type_name").toString());
					data.putExtra("ptId", 
	                   ((Map<String, Object>)(((List<?>)(childArray.get(groupPosition)).get("children"))).get(childPosition)).get("pt_id").toString()); 
					setResult(RESULT_OK, data);
					utils.exit(ProductTypeListActivity.this);
				// The result is already set and exit already requested before this return, so
				// returning false does not affect the selection.
				return false;
			}
		});
	}

	private void init() {
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		gson = new Gson();
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		list_title = (TextView) findViewById(R.id.list_title);
		choose_list = (ExpandableListView) findViewById(R.id.choose_list);
		// Starting with an empty list means setAdapter has a list to hand over even when the reply
		// carries no data.
		childArray = new ArrayList<Map<String, Object>>();
		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText(type);
		list_title.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			utils.exit(this);
			break;
		}
	}
}
