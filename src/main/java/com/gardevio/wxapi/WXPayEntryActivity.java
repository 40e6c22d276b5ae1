/*
 * Confirms and pays an order. With "tag" 1 it takes a new cleaning or air-treatment booking from
 * the "cleanInfo" bundle: it lists the counted items, lets the user pick a coupon (My_CouponList,
 * result code 1) and a pay method, creates the order at the server (paySuccess) and answers
 * RESULT_OK with "orId" and "orIdtag" (0 when the order stands paid or paid on service, otherwise
 * the payment's error code). With "tag" 2 it pays the existing order "or_id" from its
 * "status_solution", "total_fee" and "couponprice". WeChat pay goes through the WeChat SDK, whose
 * answer comes to onResp; Alipay has no SDK in this app and ends unpaid; 当面付 is paid on service.
 * Back answers result code 3.
 */
package com.gardevio.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.activity.My_CouponList;
import com.gardevio.adapter.CleanServiceAdapter;
import com.gardevio.model.FindBreaks;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.YiXiuGeClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 确认订单与支付
 */
public class WXPayEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {
	/** The WeChat app id, as the registration receiver gives it. */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final int COUPON_CODE = 1;
	/** Pay types as the server keeps them. */
	private static final int WEIXIN = 0, ALIPAY = 1, DANGMIAN = 2;

	private ApplicationUtils utils;
	private IWXAPI api;
	private int tag;
	private Bundle cleanInfo;
	private String orId = "";
	private float total;
	private float couponprice;
	private String couponCode = "";
	private int payType = WEIXIN;
	private RadioButton[] payButtons;
	private TextView txt_coupon, total_exactprice;
	private Dialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.handleIntent(getIntent(), this);
		tag = getIntent().getIntExtra("tag", 1);
		ImageButton ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		ui_btn_back.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.img_morelocation)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.ui_location_name)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.ui_text_title)).setText(tag == 2 ? "订单支付" : "确认订单");
		txt_coupon = (TextView) findViewById(R.id.txt_coupon);
		total_exactprice = (TextView) findViewById(R.id.total_exactprice);
		ListView confirm_item = (ListView) findViewById(R.id.confirm_item);
		if (tag == 2) {
			orId = getIntent().getStringExtra("or_id");
			total = getIntent().getFloatExtra("total_fee", 0);
			couponprice = getIntent().getFloatExtra("couponprice", 0);
			List<Map<String, String>> solutions = new Gson().fromJson(getIntent().getStringExtra("status_solution"),
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			confirm_item.setAdapter(new SimpleAdapter(this, solutions, R.layout.confirmpay_item,
					new String[] { "solution_name", "price" }, new int[] { R.id.txt_scale, R.id.price }));
			findViewById(R.id.to_coupon).setEnabled(false);
		} else {
			cleanInfo = getIntent().getBundleExtra("cleanInfo");
			total = Float.parseFloat(cleanInfo.getString("serviceFee"));
			LinkedList<FindBreaks> items = new LinkedList<FindBreaks>();
			try {
				List<FindBreaks> booked = GsonUtils.jsonToList(cleanInfo.getString("appointmentInfo"), FindBreaks.class);
				if (booked != null) {
					items.addAll(booked);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			confirm_item.setAdapter(new CleanServiceAdapter(this, items));
		}
		((TextView) findViewById(R.id.total_price)).setText("￥" + total + "元");
		payButtons = new RadioButton[] { (RadioButton) findViewById(R.id.rb0), (RadioButton) findViewById(R.id.rb1),
				(RadioButton) findViewById(R.id.rb2) };
		choosePayType(WEIXIN);
		showPrice();
		ui_btn_back.setOnClickListener(this);
		findViewById(R.id.to_coupon).setOnClickListener(this);
		findViewById(R.id.weixin_pay).setOnClickListener(this);
		findViewById(R.id.ali_pay).setOnClickListener(this);
		findViewById(R.id.dangmian_pay).setOnClickListener(this);
		findViewById(R.id.confirm_pay).setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void choosePayType(int type) {
		payType = type;
		for (int i = 0; i < payButtons.length; i++) {
			payButtons[i].setChecked(i == type);
		}
	}

	/** The coupon and the price left to pay, rounded to cents and never below 0. */
	private void showPrice() {
		txt_coupon.setText(couponprice > 0 ? "-￥" + couponprice + "元" : "未使用");
		float exact = new BigDecimal(Math.max(0, total - couponprice)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		total_exactprice.setText("￥" + exact + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_back:
			onBackPressed();
			break;
		case R.id.to_coupon:
			startActivityForResult(new Intent(this, My_CouponList.class), COUPON_CODE);
			break;
		case R.id.weixin_pay:
			choosePayType(WEIXIN);
			break;
		case R.id.ali_pay:
			choosePayType(ALIPAY);
			break;
		case R.id.dangmian_pay:
			choosePayType(DANGMIAN);
			break;
		case R.id.confirm_pay:
			submitOrder();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(3, new Intent());
		utils.exit(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == COUPON_CODE && resultCode == 1) {
			couponprice = data.getFloatExtra("couponprice", 0);
			couponCode = data.getStringExtra("coupon_code");
			showPrice();
		}
	}

	/** Creates the order (tag 1) or records the payment of the order (tag 2), then pays it. */
	private void submitOrder() {
		RequestParams params = new RequestParams();
		params.add("wuId", utils.getLoginUserId());
		params.add("or_id", orId);
		params.add("pay_type", String.valueOf(payType));
		params.add("coupon_code", couponCode);
		if (cleanInfo != null) {
			for (String key : cleanInfo.keySet()) {
				params.add(key, cleanInfo.getString(key));
			}
		}
		loadDialog = AlertUtils.dialogWithnewLoad(this, R.string.load_wait);
		loadDialog.show();
		YiXiuGeClient.post("paySuccess", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result = new String(response);
				L.d("paySuccess", result);
				try {
					JSONObject data = new JSONObject(result);
					if (data.getBoolean("success")) {
						orId = new JSONObject(data.getString("model")).getString("orId");
						pay();
					} else {
						AlertUtils.toastShortError(WXPayEntryActivity.this, data.getString("callBackName"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AlertUtils.toastShortError(WXPayEntryActivity.this, R.string.data_error);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				AlertUtils.toastShortError(WXPayEntryActivity.this, R.string.web_error);
			}

			@Override
			public void onFinish() {
				utils.dismiss(loadDialog);
			}
		});
	}

	private void pay() {
		switch (payType) {
		case WEIXIN:
			PayReq req = new PayReq();
			req.appId = APP_ID;
			req.prepayId = orId;
			if (!api.sendReq(req)) {
				AlertUtils.toastShortError(this, "请先安装微信");
				done(BaseResp.ERR_USER_CANCEL);
			}
			break;
		case ALIPAY:
			AlertUtils.toastShortError(this, "暂不支持支付宝支付");
			done(BaseResp.ERR_USER_CANCEL);
			break;
		default:
			done(BaseResp.ERR_OK);
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/** WeChat's answer to the payment: a paid order is reported to the server. */
	@Override
	public void onResp(final BaseResp resp) {
		if (resp.errCode != BaseResp.ERR_OK) {
			AlertUtils.toastShortError(this, "支付未完成");
			done(resp.errCode);
			return;
		}
		RequestParams params = new RequestParams();
		params.add("or_id", orId);
		YiXiuGeClient.post("wxpaySuccess", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				AlertUtils.toastShortSuccess(WXPayEntryActivity.this, "支付成功");
				done(BaseResp.ERR_OK);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				AlertUtils.toastShortError(WXPayEntryActivity.this, R.string.web_error);
				done(BaseResp.ERR_USER_CANCEL);
			}
		});
	}

	/** Answers the order and how its payment ended (0 when it stands), and closes. */
	private void done(int orIdtag) {
		Intent data = new Intent();
		data.putExtra("orId", orId);
		data.putExtra("orIdtag", orIdtag);
		setResult(RESULT_OK, data);
		utils.exit(this);
	}
}
