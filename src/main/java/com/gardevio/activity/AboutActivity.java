/*
 * Shows a fixed about screen. onCreate inflates the layout, init registers the activity with the
 * ApplicationUtils application object and fills in the shared title bar, and setListener wires up
 * the back button. The page name "About" is reported to analytics on resume and closed on pause,
 * so the two calls must stay paired.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.BaseAppInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于页面
 */
public class AboutActivity extends Activity {

	private ApplicationUtils utils;
	private ImageButton ui_btn_back;// 返回按钮
	private ImageView img_morelocation;
	private TextView ui_location_name;
	private TextView ui_text_title;// 标题
	private TextView version_name;// 版本名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("About"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("About");
		MobclickAgent.onPause(this);
	}

	// 初始化控件和对象
	private void init() {
		// The cast works only while the manifest's application class is ApplicationUtils, and both
		// addActivity here and exit in the back handler go through it.
		utils = (ApplicationUtils) this.getApplication();
		utils.addActivity(this);
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		version_name = (TextView) findViewById(R.id.version_name);
		// The title bar layout is shared, so each screen hides the location widgets and shows the
		// back button itself.
		ui_btn_back.setVisibility(View.VISIBLE);
		img_morelocation.setVisibility(View.GONE);
		ui_location_name.setVisibility(View.GONE);
		ui_text_title.setText("关于一修哥");
		// The version name from BaseAppInfo is shown after a fixed platform label.
		version_name.setText("Android版" + BaseAppInfo.getVersionName(this));
	}

	// 初始化监听器
	private void setListener() {
		ui_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁当前页面
				utils.exit(AboutActivity.this);
			}
		});
	}

}
