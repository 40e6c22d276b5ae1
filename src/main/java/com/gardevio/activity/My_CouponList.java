/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, paged from the "findAllCoupon"
 * endpoint, and lets the user redeem a code through "activeCoupon". A radio group switches between
 * valid coupons (flag 0) and the other group (flag 1), and each switch reloads from page 1. Every
 * load path shares the fields page, rows, flag and isFirstEnter, and appends into couponList,
 * which the adapter reads directly. When opened with the "tag" extra at 1, tapping a valid coupon
 * returns its amount and code to the caller with result code 1. onCreate must run init before the
 * first load and attach listeners last.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.adapter.MyCouponListAdapter;
import com.gardevio.model.CouponList;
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
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表
 */
public class My_CouponList extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ApplicationUtils utils;
	private PullToRefreshListView coupon_list;
	private RelativeLayout nocoupon_layout;
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name;
	private TextView ui_text_title;
	private TextView btn_coupon;
	private EditText coupon_code;
	private RadioGroup mycoupon_type;
	private MyCouponListAdapter myCouponAdapter;
	/**
	 * Shared by reference with myCouponAdapter, so each clear or add must be followed by
	 * notifyDataSetChanged for the list to redraw.
	 */
	private LinkedList<CouponList> couponList;
	private ListView listView;
	private Dialog loadDialog;
	private String status = null;
	/**
	 * 0 asks the server for valid coupons and 1 for the other tab. It is sent as the "type"
	 * parameter and also gates returning a coupon in onItemClick.
	 */
	private int flag = 0;// 标记优惠券状态
	/**
	 * 1-based page number; pull-up adds one and pull-down or a tab switch resets it to 1.
	 */
	private int page = 1;
	private int rows = 10;
	/**
	 * True marks a load that shows the blocking dialog instead of the pull-to-refresh indicator.
	 * onFinish clears it, and tab switches and redemptions set it again.
	 */
	private boolean isFirstEnter = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponlist);
		// init must run first because it creates couponList and the adapter, which the load
		// callbacks use.
		init();
		getMyCouponList();
		// Listeners are attached after init has already checked the first radio button, so that
		// programmatic check never reaches onCheckedChanged and no second load starts.
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("My_CouponList");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_CouponList");
		MobclickAgent.onPause(this);
	}

	private void init() {
		utils = (ApplicationUtils) this.getApplication();
		utils.addActivity(this);
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		coupon_code = (EditText) findViewById(R.id.coupon_code);
		btn_coupon = (TextView) findViewById(R.id.btn_coupon);
		nocoupon_layout = (RelativeLayout) findViewById(R.id.nocoupon_layout);
		mycoupon_type = (RadioGroup) findViewById(R.id.mycoupon_type);
		coupon_list = (PullToRefreshListView) findViewById(R.id.coupon_list);
		// With nocoupon_layout as the empty view, it shows whenever couponList is empty after
		// notifyDataSetChanged.
		coupon_list.setEmptyView(nocoupon_layout);
		// BOTH allows pull-down (refresh) and pull-up (next page); getMyCouponList tells them
		// apart by which end is showing.
		coupon_list.setMode(PullToRefreshBase.Mode.BOTH);
		listView = coupon_list.getRefreshableView();

		couponList = new LinkedList<CouponList>();
		myCouponAdapter = new MyCouponListAdapter(this, couponList);
		listView.setAdapter(myCouponAdapter);

		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText("优惠券");
		RadioButton mycoupons = (RadioButton) mycoupon_type.getChildAt(0);
		mycoupons.setChecked(true);
		// Records the label of the first tab; flag keeps its default of 0, so the first request
		// asks for valid coupons.
		status = mycoupons.getText().toString();
	}

	// 动态获取我的优惠
	private void getMyCouponList() {
		// Clamps page to at least 1 and rows to 10 when non-positive, so the request never carries
		// a zero or negative page size.
		page = page < 1 ? 1 : page;
		rows = rows < 1 ? 10 : rows;
		// Neither end is showing on the first load or a tab switch, so page stays as set by the
		// caller. For example, after page 1 has loaded ten rows, a pull-up sends page 2 and
		// appends the rows beyond the first ten.
		if (coupon_list.isHeaderShown()) {// 判断是否是下拉刷新
			page = 1;
			couponList.clear();
			myCouponAdapter.notifyDataSetChanged();
		} else if (coupon_list.isFooterShown()) {// 判断是否是上拉加载
			page++;
		}
		if (isFirstEnter) {
			loadDialog = AlertUtils
					.dialogWithnewLoad(this, R.string.load_wait);
			loadDialog.show();
		}
		RequestParams params = new RequestParams();
		params.add("wu_id", utils.getLoginUserId());
		params.add("type", String.valueOf(flag));
		params.add("page", String.valueOf(page));
		params.add("rows", String.valueOf(rows));

		// The response handler appends only; clearing happens before the request, here or in the
		// callers.
		YiXiuGeClient.post("findAllCoupon", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
							Throwable e) {
						// A failed pull-up leaves the page where it was, so the next pull asks for it
						// again.
						if (coupon_list.isFooterShown()) {
							page--;
						}
						// A connect timeout is spotted by the exception's class name and shown as
						// a timeout message.
						if (e != null
								&& e.getClass().getName()
										.contains("ConnectTimeoutException")) {
							AlertUtils
									.toastShortError(My_CouponList.this,
											R.string.web_timed_out_error);
						} else if (String.valueOf(e).contains("SocketTimeoutException")) {
							AlertUtils
									.toastShortError(My_CouponList.this,
											R.string.web_timed_out_error);
						} else {
							AlertUtils.toastShortError(My_CouponList.this,
									R.string.web_error);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// Decodes the body with the platform default charset before logging and
						// parsing.
						String result = new String(response);
						L.d("findAllCoupon", result);
						if (statusCode == 200) {
							try {
								if (StringUtils.isNotEmpty(result)) {
									JSONObject jsonObject = new JSONObject(
											result);
									boolean success = jsonObject
											.getBoolean("success");
									String model = jsonObject
											.getString("model");
									String callBackName = jsonObject
											.getString("callBackName");
									// success false, or an empty model, shows the server's
									// callBackName text as the error toast.
									if (success && StringUtils.isNotEmpty(model)) {
										JSONObject o = new JSONObject(model);
										// This local string holds the JSON array of coupons and
										// hides the rows field, which stays the requested page
										// size.
										String rows = o.getString("rows");
										if (StringUtils.isNotEmpty(rows)) {
											List<CouponList> shows = GsonUtils
													.jsonToList(
															rows,
															CouponList.class);
											if (shows != null
													&& !shows.isEmpty()) {
												for (CouponList useEntity : shows) {
													couponList
															.add(useEntity);

												}
											}
										}
									} else {
										AlertUtils.toastShortError(
												My_CouponList.this, callBackName);
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Runs even after a parse failure, so rows appended before the
								// failure still appear.
								myCouponAdapter.notifyDataSetChanged();
							}
						} else {
							myCouponAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFinish() {
						// The first load (or a reload after a tab switch or redemption) closes the
						// dialog; pull loads end the refresh animation instead.
						if (isFirstEnter) {
							isFirstEnter = false;
							utils.dismiss(loadDialog);
						} else {
							coupon_list.onRefreshComplete();
						}
					}
				});

	}

	// 设置监听
	private void setListener() {
		ui_btn_back.setOnClickListener(this);
		btn_coupon.setOnClickListener(this);
		coupon_list.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		mycoupon_type.setOnCheckedChangeListener(this);// 设置选择监听
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		status = rb.getText().toString();
		// Only the exact label "有效" selects flag 0; any other tab text selects 1.
		if (status.equals("有效")) {
			L.d("status", status);
			flag = 0;
		} else {
			flag = 1;
		}
		// Resetting page and isFirstEnter before the load makes it start at page 1 behind the
		// loading dialog. Clearing here is needed because no list end is showing on a tab switch.
		page = 1;
		isFirstEnter = true;
		couponList.clear();
		myCouponAdapter.notifyDataSetChanged();
		getMyCouponList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A missing "tag" extra counts as 1, so returning a coupon is on by default. It happens
		// only on the valid tab (flag 0).
		int tag = getIntent().getIntExtra("tag", 1);
		if (tag == 1 && flag == 0) {
			Intent data = new Intent();
			// The refreshable list puts a header row at position 0, so list position n maps to
			// couponList index n - 1.
			data.putExtra("couponprice", couponList.get(position - 1)
					.getCoupon_account());
			data.putExtra("coupon_code",
					couponList.get(position - 1).getCoupon_code());
			// Result code 1 is what the caller receives along with the "couponprice" and
			// "coupon_code" extras; the activity then closes through utils.exit.
			setResult(1, data);
			utils.exit(this);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getMyCouponList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_coupon:
			// Only an empty field is rejected; any other text, including spaces, goes to the
			// server as typed.
			if (coupon_code.getText().toString().equals("")) {
				AlertUtils.toastShort(My_CouponList.this, "请输入优惠券号!");
			} else {
				activeCoupon(coupon_code.getText().toString());
			}
			break;
		case R.id.ui_btn_back:
			utils.exit(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Redeems a coupon code for the current user and refreshes the list so the new coupon shows.
	 */
	private void activeCoupon(String code) {
		RequestParams params = new RequestParams();
		params.add("wu_id", utils.getLoginUserId());
		params.add("coupon_code", code);
		YiXiuGeClient.post("activeCoupon", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
							Throwable e) {
						if (e != null
								&& e.getClass().getName()
										.contains("ConnectTimeoutException")) {
							AlertUtils
									.toastShortError(My_CouponList.this,
											R.string.web_timed_out_error);
						} else if (String.valueOf(e).contains("SocketTimeoutException")) {
							AlertUtils
									.toastShortError(My_CouponList.this,
											R.string.web_timed_out_error);
						} else {
							AlertUtils.toastShortError(My_CouponList.this,
									R.string.web_error);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String result = new String(response);
						L.d("activeCoupon", result);
						if (statusCode == 200) {
							try {
								if (StringUtils.isNotEmpty(result)) {
									JSONObject jsonObject = new JSONObject(
											result);
									boolean success = jsonObject
											.getBoolean("success");
									String model = jsonObject
											.getString("model");
									// An empty model shows nothing. Otherwise the "msg" field is
									// the toast text for both success and failure.
									if (StringUtils.isNotEmpty(model)) {
										JSONObject o = new JSONObject(model);
										String msg = o.getString("msg");
										if (success) {
											AlertUtils.toastShortSuccess(
													My_CouponList.this, msg);
											// On the valid tab the list reloads directly. On the
											// other tab, checking the first radio button fires
											// onCheckedChanged, which sets flag 0 and reloads.
											if (flag == 0) {
												page = 1;
												isFirstEnter = true;
												couponList.clear();
												myCouponAdapter.notifyDataSetChanged();
												getMyCouponList();
											} else {
												((RadioButton) mycoupon_type
														.getChildAt(0))
														.setChecked(true);
											}
										} else {
											AlertUtils.toastShortError(
													My_CouponList.this, msg);
										}
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

}
