/*
 * Shows a pull-to-refresh list of product models narrowed by both a product type id and a brand
 * id, and returns the tapped model to the caller. init reads all extras and binds the adapter to
 * the productModel list, getListInfos clears and refills that list from the productModel endpoint,
 * and setListener hooks up the back button, row taps and refresh gestures. Every refresh replaces
 * the whole list; there is no paging, and the adapter is bound once to the same list instance.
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
import com.gardevio.adapter.ProductModelAdapter;
import com.gardevio.model.ProductModel;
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

public class ProductModelListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name;
	private TextView ui_text_title;
	private TextView list_title;
	/**
	 * This list is shared with the adapter from init onward. Loads mutate it in place, so
	 * notifyDataSetChanged is enough to show new data.
	 */
	private LinkedList<ProductModel> productModel;
	private ProductModelAdapter productModelAdapter;

	private ListView listView;
	private PullToRefreshListView refreshListView;
	private ApplicationUtils utils;
	private Dialog loadDialog;

	private String type;
	private String ptId;
	private String typename;
	/**
	 * The brand id chosen on the brand screen. Together with ptId it is sent on every request to
	 * narrow the models returned.
	 */
	private String pbId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);
		init();
		getListInfos();
		setListener();
	}

	private void init() {
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		type = getIntent().getStringExtra("type");
		typename = getIntent().getStringExtra("typename");
		ptId = getIntent().getStringExtra("ptId");
		// All extras are read before the title views are set and before getListInfos runs, since
		// both depend on them.
		pbId = getIntent().getStringExtra("pbId");

		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		list_title = (TextView) findViewById(R.id.list_title);

		refreshListView = (PullToRefreshListView) findViewById(R.id.choose_list);
		// Pulling from either end calls onRefresh, and both directions perform the same full
		// reload.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();

		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);

		ui_text_title.setText(type);
		list_title.setText(typename);
		productModel = new LinkedList<ProductModel>();
		productModelAdapter = new ProductModelAdapter(this, productModel);
		listView.setAdapter(productModelAdapter);
	}

	private void getListInfos() {
		// Clearing before the request means a refresh never shows duplicates; the list is rebuilt
		// from the reply alone.
		productModel.clear();
		productModelAdapter.notifyDataSetChanged();
		loadDialog = AlertUtils.dialogWithnewLoad(this, R.string.load_wait);
		loadDialog.show();
		RequestParams param = new RequestParams();
		param.add("ptId", String.valueOf(ptId));
		param.add("pbId", String.valueOf(pbId));
		YiXiuGeClient.get("productModel", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String data = new String(response);
						L.d("productModel", data);
						try {
							// A non-200 status or an empty body leaves the list empty after the
							// clear above.
							if (statusCode == HttpURLConnection.HTTP_OK) {
								if (StringUtils.isNotEmpty(data)) {
									JSONObject json = new JSONObject(data);
									// A missing success, model or callBackName key makes
									// getBoolean or getString throw JSONException. That leads to
									// the data_error toast, even if the other keys were valid.
									boolean success = json
											.getBoolean("success");
									String objects = json.getString("model");
									String callBackName = json
											.getString("callBackName");
									// A false success flag or an empty model shows the
									// server-supplied callBackName text as the error.
									if (success
											&& StringUtils.isNotEmpty(objects)) {
										List<ProductModel> beans = GsonUtils
												.jsonToList(objects,
														ProductModel.class);
										if (beans != null && !beans.isEmpty())
											for (ProductModel bean : beans) {
												productModel.add(bean);
											}
									} else {
										AlertUtils.toastShortError(
												ProductModelListActivity.this,
												callBackName);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AlertUtils.toastShortError(
									ProductModelListActivity.this,
									R.string.data_error);
						} catch (IOException e) {
							// Any IOException from inside the try is shown as a network error
							// rather than a data error.
							e.printStackTrace();
							AlertUtils.toastShortError(
									ProductModelListActivity.this,
									R.string.web_error);
						} finally {
							// Runs whether parsing succeeded or not, so the list view always
							// matches the list's current contents, which may be empty.
							productModelAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						// A connect timeout is detected from the exception's class name text
						// rather than its type.
						if (e != null
								&& e.getClass().getName()
										.contains("ConnectTimeoutException")) {
							AlertUtils.toastShortError(
									ProductModelListActivity.this,
									R.string.web_timed_out_error);
						} else if (String.valueOf(e).contains("SocketTimeoutException")) {
							AlertUtils
									.toastShortError(
											ProductModelListActivity.this,
											R.string.web_timed_out_error);
						} else {
							AlertUtils.toastShortError(
									ProductModelListActivity.this,
									R.string.web_error);
						}
					}

					// onFinish follows both onSuccess and onFailure. It closes the loading dialog
					// and ends the pull-to-refresh animation in every case.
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
		// position is one higher than the list index, because the pull-to-refresh list's header
		// row takes position 0. The first model is reported as position 1.
		if (null != productModel) {
			// Rows without a pmId are not selectable; the tap does nothing.
			if (StringUtils.isNotEmpty(productModel.get(position - 1)
					.getPmId())) {
				Intent data = new Intent();
				data.putExtra("modelName", productModel.get(position - 1)
						.getModelName());
				data.putExtra("pmId", productModel.get(position - 1).getPmId());
				// The caller reads modelName and pmId from this result. QuickServiceActivity takes
				// them when a ProductModel_CODE result comes back.
				setResult(RESULT_OK, data);
				utils.exit(this);
			}

		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh gesture from either end reloads the whole list from scratch.
		getListInfos();
	}
}
