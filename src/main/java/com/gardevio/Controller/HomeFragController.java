/*
 * Runs the home screen. Tile clicks open service screens or the phone dialog, and a banner pager
 * is filled from the server's "indexPage" list. getIndexpage appends the parsed entries to
 * indexPage and then calls initview. initview makes one full-size image page and one indicator dot
 * per entry, then installs a new PagerIndicatorAdapter. As the page listener, the controller keeps
 * the dots matched to the selected page, which works only once initview has built the images
 * array.
 */
package com.gardevio.Controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevio.R;
import com.gardevio.activity.CleanMachineActivity;
import com.gardevio.activity.QuickServiceActivity;
import com.gardevio.adapter.PagerIndicatorAdapter;
import com.gardevio.model.IndexPage;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.GsonUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.StringUtils;
import com.gardevio.utils.TelephoneDialog;
import com.gardevio.utils.YiXiuGeClient;
import com.gardevio.view.HomeFragmentView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HomeFragment Controller
 *
 */
public class HomeFragController  implements ViewPager.OnPageChangeListener,View.OnClickListener {
	
	private Context mContext;
	private HomeFragmentView mHomeview;

	/**
	 * Pages handed to the adapter; initview appends to this list and nothing in this class clears
	 * it.
	 */
	private List<View> viewList;
	/**
	 * Indicator dots, one per banner entry at the same index as in indexPage; null until the first
	 * initview.
	 */
	private ImageView[] images;
	private PagerAdapter adapter;

	private ApplicationUtils mUtils;
	
	/**
	 * Banner entries from the server in response order; each load appends to this list.
	 */
	private LinkedList<IndexPage> indexPage;
	
	

	public HomeFragController(HomeFragmentView mFragmentView,
			Context context,ApplicationUtils mUtils) {
		this.mContext = context;
		this.mHomeview=mFragmentView;
		this.mUtils=mUtils;
		// Creates the lists here so that a response arriving later can append to them.
		setViewPager();
	}

	/**
	 * 初始化广告栏数据
	 */
	private void setViewPager() {
		indexPage=new LinkedList<IndexPage>();
		viewList = new ArrayList<View>();
	}

	@Override
	public void onClick(final View mview) {
		switch (mview.getId()) {
		case R.id.ui_btn_execute:
			TelephoneDialog.showTelephoneDialog(mContext);
			
			break;
		case R.id.clean_layout://清洗保养
			// Both service tiles open the same CleanMachineActivity and differ only in their tag,
			// title and tagName extras.
			Intent clean=new Intent(mContext,CleanMachineActivity.class);
			clean.putExtra("tag", 1);//1：清洗保养 2：空气治理 3：维修项目 传值
			clean.putExtra("title", "清洗保养");
			clean.putExtra("tagName", "findBreakList");
			mContext.startActivity(clean); 
			break;
			
		case R.id.airclean_layout://空气治理
			Intent clean_sky=new Intent(mContext,CleanMachineActivity.class);
			clean_sky.putExtra("tag", 2);//1：清洗保养 2：空气治理 3：维修项目 传值
			clean_sky.putExtra("title", " 空气治理");
			clean_sky.putExtra("tagName", "findSkyList");
			mContext.startActivity(clean_sky); 
			break;
			
		case R.id.fault_layout://立即预约
			Intent fault=new Intent(mContext, QuickServiceActivity.class);
			fault.putExtra("type", "预约/详情");
			mContext.startActivity(fault);
			break;

		default:
			break;
		}
	}

	
	@Override
	public void onPageScrollStateChanged(final int arg0) {

	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

	}

	@Override
	public void onPageSelected(final int position) {
		// The modulo maps any page position onto a dot; for example, with 3 dots, position 4
		// selects dot 1. images must already be built and non-empty.
		setImagesBackground(position % images.length);
	}

	private void setImagesBackground(final int selectItems) {
		// Exactly one dot gets the focused drawable and every other dot gets the plain one.
		for (int i = 0; i < images.length; i++) {
			if (i == selectItems) {
				images[i].setBackgroundResource(R.drawable.pager_indicator_focused);
			} else {
				images[i].setBackgroundResource(R.drawable.pager_indicator);
			}
		}
	}
	
	/**
	 * 获取首页数据
	 */
	public void getIndexpage() {
		// No query parameters are sent; the banner list comes back under model.
		YiXiuGeClient.get("indexPage", null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(final int statusCode, final Header[] headers,
					final byte[] errorResponse, final Throwable e) {
				if (e != null && e.getClass().getName().contains("ConnectTimeoutException")) {
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else if (String.valueOf(e).contains("SocketTimeoutException")) {
					AlertUtils.toastShortError(mContext, R.string.web_timed_out_error);
				} else {
					AlertUtils.toastShortError(mContext, R.string.web_error);
				}
			}
			
			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final byte[] response) {
				String result = new String(response);
				L.d("indexPage", result);
				// A 200 reply reaches initview through finally, and a non-200 reply calls it
				// directly, so the pager is rebuilt even when nothing was parsed.
				if (statusCode == 200) {
					try {
						if (StringUtils.isNotEmpty(result)) {
							JSONObject data = new JSONObject(result);
							boolean isSuccess = data.getBoolean("success");
							String model = data.getString("model");
							if (isSuccess && StringUtils.isNotEmpty(model)) {
								// jsonToList can throw IOException, which is caught below with the
								// network error toast rather than the data error.
								List<IndexPage> shows=GsonUtils.jsonToList(model, IndexPage.class);
								if (shows != null && !shows.isEmpty()) {
									for (IndexPage entity : shows) {
										// Entries are appended, not replaced, so a second load
										// keeps the entries from earlier loads.
										indexPage.add(entity);
									}
								}
							}
						}

					} catch (final JSONException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(mContext, R.string.data_error);
					} catch (IOException e) {
						e.printStackTrace();
						AlertUtils.toastShortError(mContext, R.string.web_error);
					} finally {
						initview();
					}
				}else {
					initview();
				}
			}
		});
	}
	
	private void initview(){
		//滚动栏
		images = new ImageView[indexPage.size()];
		// Each entry gets a page and a dot at the same index, so page i and dot i refer to the
		// same banner.
		for (int i = 0; i < indexPage.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT
					, LinearLayout.LayoutParams.FILL_PARENT));
			// Loads the picture through the shared ImageLoader, using display options from
			// ApplicationUtils.
			ImageLoader.getInstance().displayImage(
					indexPage.get(i).getPicUrl(),imageView,mUtils.getIndexPageImage());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			viewList.add(imageView);
			
			ImageView img = new ImageView(mContext);
			// Dots are 20 by 20 in the units LayoutParams takes. The first dot starts focused so
			// it matches page 0 before any page event arrives.
			img.setLayoutParams(new LinearLayout.LayoutParams(20,20));
			img.setPadding(40, 0, 40, 0);
			if (i == 0) {
				img.setBackgroundResource(R.drawable.pager_indicator_focused);
			} else {
				img.setBackgroundResource(R.drawable.pager_indicator);
			}
			images[i] = img;
			mHomeview.addView(img);
		}
		
		// A new adapter is built over the whole viewList each time and then set on the pager.
		adapter = new PagerIndicatorAdapter(viewList);
		mHomeview.setAdapter(adapter);
		// 刷新广告栏
		adapter.notifyDataSetChanged();
	}
}
