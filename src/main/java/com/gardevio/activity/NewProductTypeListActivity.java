/*
 * Loads the product types that belong to the "ptId" extra from the "findTyeByType" endpoint and
 * shows them in a pull-to-refresh list. The title and list header come from the "type" and
 * "typename" extras. Tapping an entry with a non-empty pt_id returns its type name and pt_id with
 * RESULT_OK. onActivityResult passes "priceResult", "price" and "Ids" back from a child started
 * with ToProductBrand_CODE. The list owned by the adapter is appended by each load and cleared
 * only in onRefresh.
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
import com.gardevio.adapter.ChooseListAdapter;
import com.gardevio.model.ProductType;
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
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品分类列表
 * 
 * @File: NewProductTypeListActivity.java
 * @Package com.gardevio.activity
 */
public class NewProductTypeListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private ApplicationUtils utils;
	private ImageButton ui_btn_back; // 返回
	private ImageView img_morelocation;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TextView ui_location_name;
	private TextView ui_text_title;
	private TextView list_title;
	/**
	 * Backs chooseAdapter by reference; findTyeByType only appends to it, so callers must clear it
	 * first to avoid duplicates.
	 */
	private LinkedList<ProductType> productType;
	private ChooseListAdapter chooseAdapter;
	private static final int ToProductBrand_CODE = 0;
	/**
	 * All three start null; ptId is set in onCreate, and type and typename are set in init.
	 */
	private String type,typename,ptId = null;
	private Dialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);
		// ptId is read before init and the first request, which sends it as "pt_id".
		ptId = this.getIntent().getStringExtra("ptId");
		init();
		findTyeByType();
		setListener();
	}
	
	/**
	 * Shows a blocking dialog for every call, including pull-to-refresh reloads, and always
	 * fetches the whole list, because no page parameter is sent.
	 */
	private void findTyeByType(){
		loadDialog = AlertUtils.dialogWithnewLoad(this,
				R.string.load_wait);
		loadDialog.show();
		RequestParams params = new RequestParams();
		params.add("pt_id", ptId);
		YiXiuGeClient.post("findTyeByType", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String result = new String(response);
				L.d("findTyeByType", result);
				if (statusCode == 200) {
					try {
						if (StringUtils.isNotEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							boolean success = jsonObject
									.getBoolean("success");
							String model = jsonObject
									.getString("model");
							// Here the model string itself is the JSON array of types. success
							// false adds nothing, and only the adapter refresh in finally runs.
							if (success) {
								if (StringUtils.isNotEmpty(model)) {
									List<ProductType> shows = GsonUtils
											.jsonToList(
													model,
													ProductType.class);
									if (shows != null
											&& !shows.isEmpty()) {
										for (ProductType useEntity : shows) {
											productType
													.add(useEntity);
	
										}
									}
								}
							} 
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(
								NewProductTypeListActivity.this,
								R.string.data_error);
	
					} catch (IOException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(
								NewProductTypeListActivity.this,
								R.string.web_error);
					} finally {
						// Notifies the adapter even after a parse error, so a cleared list redraws
						// as empty.
						chooseAdapter.notifyDataSetChanged();
					}
				} else {
					chooseAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				if (e != null
						&& e.getClass().getName()
								.contains("ConnectTimeoutException")) {
					AlertUtils.toastShortError(
							NewProductTypeListActivity.this,
							R.string.web_timed_out_error);
				} else if (String.valueOf(e).contains("SocketTimeoutException")) {
					AlertUtils.toastShortError(
							NewProductTypeListActivity.this,
							R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(
							NewProductTypeListActivity.this,
							R.string.web_error);
				}

			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, closing the dialog and ending any pull
				// animation.
				utils.dismiss(loadDialog);
				refreshListView.onRefreshComplete();
			}

		});
	}

	// 设置监听
	private void setListener() {
		ui_btn_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	// 初始化参数
	private void init() {
		utils = (ApplicationUtils) this.getApplication();
		utils.addActivity(this);

		type = this.getIntent().getStringExtra("type");
		typename = this.getIntent().getStringExtra("typename");
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		list_title = (TextView) findViewById(R.id.list_title);
		refreshListView = (PullToRefreshListView) findViewById(R.id.choose_list);
		// Both pull directions lead to onRefresh, which does the same full reload.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText(type);
		list_title.setText(typename);
		productType = new LinkedList<ProductType>();
		chooseAdapter = new ChooseListAdapter(this, productType);
		listView.setAdapter(chooseAdapter);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clears before reloading, because the response handler appends to whatever is already in
		// the list.
		productType.clear();
		chooseAdapter.notifyDataSetChanged();
		findTyeByType();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted by one for the refreshable list's header row. Entries without a
		// pt_id are ignored and the screen stays open.
		if (productType != null && StringUtils.isNotEmpty(productType.get(position-1).getPt_id())) {
			// 返回数据
			Intent data = new Intent();
			data.putExtra("productType", productType.get(position-1).getType_name());
			data.putExtra("ptId", productType.get(position-1).getPt_id());
			setResult(RESULT_OK, data);
			utils.exit(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Passes the child's three extras on unchanged, so this screen's caller gets the child's
		// result and this screen closes.
		case ToProductBrand_CODE:
				if (resultCode == RESULT_OK) {
					String priceResult = data.getStringExtra("priceResult");
					String price = data.getStringExtra("price");
					String Ids = data.getStringExtra("Ids");
					Intent intent = new Intent();
					intent.putExtra("priceResult", priceResult);
					intent.putExtra("price", price);
					intent.putExtra("Ids", Ids);
					setResult(RESULT_OK,intent);
					utils.exit(this);
				}
			break;
		default:
			break;
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			utils.exit(this); // 返回
			break;
		default:
			break;
		}
	}


}
