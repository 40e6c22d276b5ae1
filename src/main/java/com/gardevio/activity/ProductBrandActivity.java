/*
 * Shows a pull-to-refresh list of product brands for the product type passed in as ptId, and
 * returns the tapped brand to the calling activity. onCreate reads the intent extras, init builds
 * the views and binds the adapter to the productBrand list, getProductBrandList fills that list
 * asynchronously, and setListener wires up the back button, row taps and refresh gestures. The
 * list object is created once and afterwards only cleared and refilled, so the adapter stays bound
 * to the same instance for the life of the screen.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.adapter.ProductBrandAdapter;
import com.gardevio.model.ProductBrandInfo;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBrandActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name;
	private TextView ui_text_title;
	private TextView list_title;
	/**
	 * This list is owned by the activity and handed to the adapter in init. Reloads change it in
	 * place rather than replacing it, so the adapter keeps reading current data.
	 */
	private LinkedList<ProductBrandInfo> productBrand;
	private ProductBrandAdapter productBrandAdapter;

	private ListView listView;
	private PullToRefreshListView refreshListView;
	private ApplicationUtils utils;
	private Dialog loadDialog;

	/**
	 * The product type id comes from the caller and is sent as the ptId query parameter on every
	 * load, including pull refreshes.
	 */
	private String ptId = null;
	private String type;
	private String typename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);
		// 取出Intent中附加的数据
		Intent intent = getIntent();
		// The extras are read before init because init copies type and typename into the two title
		// views.
		type = intent.getStringExtra("type");
		typename = intent.getStringExtra("typename");
		ptId = intent.getStringExtra("ptId");
		init();
		getProductBrandList();
		setListener();
	}

	private void init() {
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		list_title = (TextView) findViewById(R.id.list_title);

		refreshListView = (PullToRefreshListView) findViewById(R.id.choose_list);
		// BOTH lets the user pull from either end. Both directions land in onRefresh, which
		// reloads the whole list instead of fetching another page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();

		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);

		ui_text_title.setText(type);
		list_title.setText(typename);
		productBrand = new LinkedList<ProductBrandInfo>();
		productBrandAdapter = new ProductBrandAdapter(this, productBrand);
		listView.setAdapter(productBrandAdapter);
	}

	private void getProductBrandList() {
		// Clearing first makes every load, including a pull refresh, replace the list rather than
		// append to it.
		productBrand.clear();
		productBrandAdapter.notifyDataSetChanged();
		loadDialog = AlertUtils.dialogWithnewLoad(this, R.string.load_wait);
		loadDialog.show();
		RequestParams param = new RequestParams();
		param.add("ptId", String.valueOf(ptId));
		YiXiuGeClient.get("productBrandInfo", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String data = new String(response);
						L.d("productBrandInfo", data);
						try {
							// Parsing happens only for HTTP 200 with a non-empty body. In any
							// other case the list stays empty after the clear above.
							if (statusCode == HttpURLConnection.HTTP_OK) {
								if (StringUtils.isNotEmpty(data)) {
									JSONObject json = new JSONObject(data);
									// getBoolean and getString throw JSONException when a key is
									// missing. So a reply lacking any of success, model or
									// callBackName ends in the data_error toast, even when success
									// was true.
									boolean success = json
											.getBoolean("success");
									String objects = json.getString("model");
									String callBackName = json
											.getString("callBackName");
									// When success is false or model is empty, the server's own
									// callBackName text is shown as the error message.
									if (success
											&& StringUtils.isNotEmpty(objects)) {
										List<ProductBrandInfo> beans = GsonUtils
												.jsonToList(objects,
														ProductBrandInfo.class);
										if (beans != null && !beans.isEmpty())
											for (ProductBrandInfo bean : beans) {
												productBrand.add(bean);
											}
									} else {
										AlertUtils.toastShortError(
												ProductBrandActivity.this,
												callBackName);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AlertUtils.toastShortError(
									ProductBrandActivity.this,
									R.string.data_error);
						} catch (IOException e) {
							// An IOException raised anywhere inside the try is reported with the
							// network-error text rather than the data-error text.
							e.printStackTrace();
							AlertUtils.toastShortError(
									ProductBrandActivity.this,
									R.string.web_error);
						} finally {
							// This runs on every outcome of the parse, so the adapter redraws
							// whatever the list now holds, which is an empty list after an error.
							productBrandAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						// Connection timeouts are recognised by matching the exception's class
						// name, so any exception class whose name contains that text gets the
						// timed-out message.
						if (e != null
								&& e.getClass().getName()
										.contains("ConnectTimeoutException")) {
							AlertUtils.toastShortError(
									ProductBrandActivity.this,
									R.string.web_timed_out_error);
						} else if (String.valueOf(e).contains("SocketTimeoutException")) {
							AlertUtils
									.toastShortError(
											ProductBrandActivity.this,
											R.string.web_timed_out_error);
						} else {
							AlertUtils.toastShortError(
									ProductBrandActivity.this,
									R.string.web_error);
						}
					}

					// onFinish runs after either onSuccess or onFailure. It closes the loading
					// dialog and resets the pull indicator whichever way the request ended;
					// without onRefreshComplete the refresh header would keep spinning.
					@Override
					public void onFinish() {
						utils.dismiss(loadDialog);
						refreshListView.onRefreshComplete();
					}
				});
	}

	private void setListener() {
		ui_btn_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			utils.exit(this);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted by one because the pull-to-refresh list puts its own header row at
		// position 0. Data row n is therefore reported as position n+1.
		if (null != productBrand) {
			// Only rows with a non-empty pbId can be selected. Tapping any other row is ignored
			// and the screen stays open.
			if (StringUtils.isNotEmpty(productBrand.get(position - 1)
					.getPbId())) {
				Intent data = new Intent();
				data.putExtra("brandName", productBrand.get(position - 1)
						.getBrandName());
				data.putExtra("pbId", productBrand.get(position - 1).getPbId());
				// The caller reads brandName and pbId from this result. QuickServiceActivity reads
				// these two extras when a ProductBrand_CODE result arrives.
				setResult(RESULT_OK, data);
				utils.exit(this);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from either end reruns the full load, which clears the list and shows the loading
		// dialog again.
		getProductBrandList();
	}
}
