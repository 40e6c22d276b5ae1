/*
 * Switches the main screen's tabs and checks the server for a newer app build. Radio selections
 * arrive in onCheckedChanged, which uses one transaction to hide the kept home fragment, remove
 * whichever other tab fragment is present, and then show or add the chosen one in main_show. The
 * version check starts in getbaseVersion, which records the installed code and then posts a
 * request. A successful reply becomes webVersion, contrastVersion compares the version codes, and
 * showVersionTip offers to open the download link.
 */
package com.gardevio.Controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.gardevio.R;
import com.gardevio.activity.MainActivity;
import com.gardevio.fragment.TabHomeFragment;
import com.gardevio.fragment.TabMeFragment;
import com.gardevio.fragment.TabSurpriseFragment;
import com.gardevio.fragment.TabSurroundFragment;
import com.gardevio.model.AppVersion;
import com.gardevio.utils.BaseAppInfo;
import com.gardevio.utils.BaseNetworkUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.MainView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class MainController.
 */
public class MainController implements RadioGroup.OnCheckedChangeListener {

	private MainActivity mContext;

	/**
	 * homeFragment lives as long as the controller once it is created; the other three are
	 * non-null only while their tab is on screen.
	 */
	private Fragment homeFragment, surroundFragment, surpriseFragment, meFragment;

	/**
	 * Installed version code, set by getbaseVersion before the request is sent and compared
	 * against the server's code in contrastVersion.
	 */
	private int currentCode;
	private String currentName;

	/**
	 * Last version parsed from the server; the dialog text and the update button both read it at
	 * the moment they run.
	 */
	private AppVersion webVersion;

	private ProgressDialog progressDialog;

	/**
	 * Instantiates a new main controller.
	 *
	 * @param mainView
	 *            the main view
	 * @param activity
	 *            the activity
	 */
	public MainController(MainView mainView, MainActivity activity) {
		this.mContext = activity;
		initview();
	}

	/**
	 * Initview.
	 */
	private void initview() {
		// The home fragment is added at construction, so rb_home finds homeFragment non-null and
		// only shows it rather than adding a second copy.
		FragmentManager fm = mContext.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		homeFragment = new TabHomeFragment();
		transaction.add(R.id.main_show, homeFragment).commit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
	 * .widget.RadioGroup, int)
	 */
	@SuppressLint("CommitTransaction")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fm = mContext.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Clearing the container first keeps two tab fragments from being visible in main_show at
		// once.
		hideFragments(transaction);
		switch (checkedId) {

		case R.id.rb_home:
			if (homeFragment == null) {
				homeFragment = new TabHomeFragment();
				transaction.add(R.id.main_show, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			break;

		case R.id.rb_surround:
			// A fresh fragment is built each time because hideFragments removed and nulled the
			// previous one; for example home, then surround, then surprise adds surround and
			// removes it again when surprise is added, so these tabs keep no state between visits.
			surroundFragment = new TabSurroundFragment();
			transaction.add(R.id.main_show, surroundFragment);
			break;

		case R.id.rb_surprise:
			surpriseFragment = new TabSurpriseFragment();
			transaction.add(R.id.main_show, surpriseFragment);
			break;

		case R.id.rb_me:
			meFragment = new TabMeFragment();
			transaction.add(R.id.main_show, meFragment);
			break;

		// An unknown id only hides or removes what is there, which leaves the container empty.
		default:
			break;
		}
		// Hide, remove and add are committed together, so the swap shows as a single change.
		transaction.commit();
	}

	/**
	 * Hide fragments.
	 *
	 * @param transaction
	 *            the transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Home is only hidden, so its view and state survive tab changes.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (surroundFragment != null) {
			// Removing the fragment and nulling its field means the next selection of this tab
			// builds a new instance.
			transaction.remove(surroundFragment);
			surroundFragment = null;
		}
		if (surpriseFragment != null) {
			transaction.remove(surpriseFragment);
			surpriseFragment = null;
		}
		if (meFragment != null) {
			transaction.remove(meFragment);
			meFragment = null;
		}
	}

	/**
	 * Getbase version.
	 */
	// 获取基本版本参数
	public void getbaseVersion() {
		// This must be filled before getAppVersion's reply arrives, and it is, because the request
		// is sent afterward.
		currentCode = BaseAppInfo.getVersionCode(mContext);
		currentName = BaseAppInfo.getVersionName(mContext);
		getAppVersion();
	}

	/**
	 * Gets the app version.
	 */
	// 获取最新版本信息
	private void getAppVersion() {
		// Without a connection the check is skipped and no message is shown.
		if (BaseNetworkUtils.isNetworkStatus(mContext)) {
			RequestParams params = new RequestParams();
			params.add("channel", BaseAppInfo.getMetaData(mContext));
			YiXiuGeClient.post("getApkVersion", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject jsonObject) {
							L.d("getApkVersion", jsonObject.toString());
							if (statusCode == 200) {
								try {
									if (StringUtils.isNotEmpty(jsonObject)) {
										// A JSONException from a missing "success" or "model" key
										// is caught and only logged, so no dialog appears.
										boolean success = jsonObject
												.getBoolean("success");
										String model = jsonObject
												.getString("model");
										if (success
												&& StringUtils
														.isNotEmpty(model)) {
											// The model string is parsed to AppVersion; a null
											// result or an empty version name stops the chain
											// before any comparison.
											webVersion = GsonUtils
													.jsonToEntity(
															model,
															AppVersion.class);
											if (null != webVersion) {
												if (StringUtils
														.isNotEmpty(webVersion
																.getVersionName())) {
													contrastVersion();
												}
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

	/**
	 * Contrast version.
	 */
	// 比较最新版本信息
	private void contrastVersion() {
		if (webVersion != null) {
			// Example: with installed code 5, a server code of 6 shows the prompt, while a server
			// code of 5 or 4 shows nothing.
			int webCode = webVersion.getVersionCode();
			// The prompt shows only for a higher version code, whatever the names say. It is
			// skipped while progressDialog is showing.
			if (webCode > currentCode
					&& (progressDialog == null || !progressDialog.isShowing())) { // 查看是否有最新版
				showVersionTip(); // 版本更新提示
			}
		}
	}

	@SuppressLint("NewApi")
	private void showVersionTip() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
		alertBuilder.setTitle("新版本提示");
		alertBuilder.setMessage("最新版本号：" + webVersion.getVersionCode()
				+ "\t\n最新版本名称：" + webVersion.getVersionName() + "\t\n是否马上更新？");
		// The positive button has no listener, so it only closes the dialog.
		alertBuilder.setPositiveButton("取消", null);

		alertBuilder.setNegativeButton("更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// ACTION_VIEW with the parsed link lets the system choose an app, such as
						// a browser, to open the download path.
						Uri content_url = Uri.parse(webVersion
								.getVaersionPath());
						intent.setData(content_url);
						mContext.startActivity(intent);
					}
				});

		alertBuilder.create().show();
	}

}
