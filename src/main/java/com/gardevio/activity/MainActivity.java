/*
 * Main tab screen: MainView is set up, MainController receives its checked-change events, and the
 * controller is asked for the base version at startup. Back must be pressed twice within 2000 ms
 * to exit the app.
 */
package com.gardevio.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gardevio.Controller.MainController;
import com.gardevio.R;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.view.MainView;
import com.umeng.analytics.MobclickAgent;

 public class MainActivity extends FragmentActivity{
	private MainView mainView;
	private MainController mMainController;
	private long timestamp;
	private ApplicationUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		mainView = (MainView) findViewById(R.id.mainview);
		mainView.initModule();
		
		mMainController = new MainController(mainView, this);
		mainView.setOnCheckedChangeListener(mMainController);
		mMainController.getbaseVersion();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	//两秒之内连续点击两次退出程序  
	@Override
	public void onBackPressed() {
		// timestamp starts at 0, so the first press always takes the else branch. With presses at
		// t and t+1500 ms the app exits; at t+2500 ms the toast shows again and timestamp is
		// reset.
		if(System.currentTimeMillis() - timestamp < 2000){
			MobclickAgent.onKillProcess(MainActivity.this);
			utils.exit();
		}else{
			timestamp = System.currentTimeMillis();
			AlertUtils.toastLong(this, R.string.back_again);
		}
	}

}
