/*
 * Settings screen with back, an app-update check and logout. onCreate captures the installed
 * version and init() wires the views, and onClick routes the clicks. The update check posts the
 * channel to getApkVersion, parses the "model" JSON into an AppVersion, and contrastVersion
 * compares it with the installed version. If it is newer, showVersionTip offers to open the
 * download path. Logout blanks the stored user fields and returns result code 2.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardevio.R;
import com.gardevio.model.AppVersion;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.BaseAppInfo;
import com.gardevio.utils.BaseNetworkUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.SharedUtils;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreSetting extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name, ui_text_title, logout;
	private RelativeLayout more_setting4, more_setting5;
	private ToggleButton tb1, tb2, tb3;
	/**
	 * Installed version name and code, read in onCreate before any check can run.
	 */
	private String currentName;
	private int currentCode;
	/**
	 * Set only by a successful getApkVersion response; contrastVersion and the update button's
	 * listener read it later.
	 */
	private AppVersion webVersion;
	private ApplicationUtils utils;
	private ProgressDialog progressDialog;
	private Dialog loadDialog;
	private SharedUtils sharedUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_setting);
		currentCode = BaseAppInfo.getVersionCode(this);
		currentName = BaseAppInfo.getVersionName(this);
		init();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MoreSetting");
		MobclickAgent.onResume(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreSetting");
		MobclickAgent.onPause(this);
	}

	private void init() {
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		more_setting4 = (RelativeLayout) findViewById(R.id.more_setting4);
		more_setting5 = (RelativeLayout) findViewById(R.id.more_setting5);
		logout = (TextView) findViewById(R.id.logout);
		tb1 = (ToggleButton) findViewById(R.id.tb1);
		tb2 = (ToggleButton) findViewById(R.id.tb2);
		tb3 = (ToggleButton) findViewById(R.id.tb3);
		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		// Title text reads "more settings".
		ui_text_title.setText("更多设置");

	}

	private void setListener() {
		ui_btn_back.setOnClickListener(this);
		more_setting4.setOnClickListener(this);
		more_setting5.setOnClickListener(this);
		logout.setOnClickListener(this);
		tb1.setOnCheckedChangeListener(this);
		tb2.setOnCheckedChangeListener(this);
		tb3.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from other registered views fall through without action.
		switch (v.getId()) {
		case R.id.ui_btn_back:
			finish();
			break;
		case R.id.more_setting4:
			getAppVersion();
			break;
		case R.id.logout:
			logout();
			break;
		}
	}
	
	/**
	 * 退出
	 */
	private void logout(){
		// Each of the four stored user fields is overwritten with an empty string rather than
		// removed.
		sharedUtils = SharedUtils.getInstance(this);
		sharedUtils.setString("user_name",
				"");
		sharedUtils.setString("user_address",
				"");
		sharedUtils.setString("user_tel", "");
		sharedUtils.setString("user_id", "");
		Intent intent = new Intent();
		// Result code 2 is the value MyOrderList's onActivityResult answers (for request code 2)
		// by clearing and reloading its list.
		setResult(2, intent);
		utils.exit(this);
	}

	private void getAppVersion() {
		// Without network the method returns with no dialog and no message.
		if(BaseNetworkUtils.isNetworkStatus(this)){
			// The loading dialog is dismissed both in onSuccess's finally and in onFinish, so it
			// closes whatever the outcome.
			loadDialog = AlertUtils.dialogWithnewLoad(this, R.string.load_wait);
			loadDialog.show();
			RequestParams params = new RequestParams();
			// The channel value comes from BaseAppInfo.getMetaData.
			params.add("channel", BaseAppInfo.getMetaData(this));
			YiXiuGeClient.post("getApkVersion", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							L.d("getApkVersion", response.toString());
							try {
								// A prompt is reached only if the status is 200, the response is
								// non-empty, success is true, model is non-empty, and the parsed
								// AppVersion has a version name.
								if (statusCode == 200) {
									boolean isSuccess;
									if (StringUtils.isNotEmpty(response)) {
										// getBoolean and getString throw JSONException when a key
										// is missing; it is caught below and no prompt appears.
										isSuccess = response
												.getBoolean("success");
										String message = response
												.getString("model");
										if (isSuccess
												&& StringUtils
														.isNotEmpty(message)) {
											webVersion = GsonUtils.jsonToEntity(message, AppVersion.class);
											if (webVersion != null
													&& StringUtils.isNotEmpty(webVersion.getVersionName())) {
												contrastVersion();
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
								utils.dismiss(loadDialog);
							}
						}

						@Override
						public void onFinish() {
							utils.dismiss(loadDialog);
						}
					});
		}
	}

	private void contrastVersion() {
		if (webVersion != null) {
			int code = webVersion.getVersionCode();
			// The app counts as current unless the server's version code is higher, whatever the
			// names say: server 4/"2.0" against installed 5/"1.9" is current.
			if (code <= currentCode) {
				AlertUtils.toastShort(MoreSetting.this, "已经是最新版本！");
			} else if (progressDialog == null || !progressDialog.isShowing()) {
				showVersionTip();
			}
		}
	}

	private void showVersionTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("新版本提示");
		builder.setMessage("最新版本号：" + webVersion.getVersionCode() + "\t\n"
				+ "最新版本名称：" + webVersion.getVersionName() + "\t\n" + "是否马上更新？");
		// The positive button is labelled cancel and only closes the dialog. The negative button,
		// labelled update, opens the download path.
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// ACTION_VIEW with this URI hands the download path to whichever app handles it.
				Uri content_url = Uri.parse(webVersion.getVaersionPath());
				intent.setData(content_url);
				MoreSetting.this.startActivity(intent);
			}
		});
		builder.create().show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
