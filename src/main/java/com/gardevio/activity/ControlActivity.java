/*
 * Shows a swipeable three-page guide of full-screen images with a row of dot indicators, or goes
 * straight to MainActivity when the application's control flag is false. init() runs first: it
 * registers the activity with ApplicationUtils and checks that flag. initview() then builds one
 * image page and one dot for each drawable and hands the pages to MyPagerAdapter. setListener()
 * wires page events: onPageSelected moves the focused dot, and onPageScrolled, using the state
 * saved by onPageScrollStateChanged, spots a drag past the last page, clears the flag and opens
 * MainActivity.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardevio.R;
import com.gardevio.adapter.MyPagerAdapter;
import com.gardevio.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class ControlActivity extends Activity implements ViewPager.OnPageChangeListener{
	/**
	 * The length of this array sets the number of pages and dots, and res.length - 1 (here 2) is
	 * the index onPageScrolled treats as the last page.
	 */
	private int[] res = {R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3};
	private ViewPager mPager;
	private List<View> viewList;							
	private PagerAdapter pagerAdapter;
	/**
	 * Dots parallel to the pages: images[i] marks page i, so onPageSelected can index it directly.
	 */
	private ImageView[] images;		
	private ViewGroup group;				
	private ApplicationUtils utils;
	/**
	 * Last state from onPageScrollStateChanged.
	 */
	private int pageState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
		init();
		initview();
		setListener();
	}
	private void init(){
		mPager = (ViewPager) findViewById(R.id.view_pager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewList = new ArrayList<View>();
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);
		// A false flag means the guide was already passed once (onPageScrolled clears it), so the
		// user is sent on to MainActivity.
		if(!utils.isFirstIn()){
			Intent intent = new Intent(ControlActivity.this, MainActivity.class);
			startActivity(intent);
			utils.exit(this);
		}
	}
	private void initview(){
		images = new ImageView[res.length];
		for (int i = 0; i < res.length; i++) {
			ImageView image = new ImageView(ControlActivity.this);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			image.setImageBitmap(BitmapFactory.decodeResource(getResources(), res[i]));
			image.setScaleType(ImageView.ScaleType.FIT_XY);  
			viewList.add(image); 
			
			ImageView imageTip = new ImageView(ControlActivity.this);
			// Each dot is 20x20 px with 40 px side padding.
			imageTip.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageTip.setPadding(40, 0, 40, 0);
			if (i == 0) {
				imageTip.setBackgroundResource(R.drawable.pager_indicator_focused);  
				// 默认选中第一张图片  
			} else {
				imageTip.setBackgroundResource(R.drawable.pager_indicator);  
				}
			images[i] = imageTip;
			group.addView(imageTip);
		}
		pagerAdapter = new MyPagerAdapter(viewList); 
		mPager.setAdapter(pagerAdapter); // 设置适配器
		pagerAdapter.notifyDataSetChanged();
	}
	
	private void setListener(){
		mPager.setOnPageChangeListener(this);  
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		pageState = state;
	}
	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		// dragging past the last page leaves the guide
		if(index == images.length - 1 && positionOffsetPixels == 0 && pageState == ViewPager.SCROLL_STATE_DRAGGING){
			// On the last page (index 2 of 3) a drag to the right cannot move, so the pixel offset
			// stays 0 while the state is dragging. pageState is reset first so further scroll
			// callbacks before exit do not start MainActivity again.
			pageState = ViewPager.SCROLL_STATE_IDLE;
			// Clearing the flag makes init() skip the guide on later launches.
			utils.setFirstIn(false);
			Intent intent = new Intent(ControlActivity.this, MainActivity.class);
			startActivity(intent);
			utils.exit(this);
		}
	}
	@Override
	public void onPageSelected(int index) {
		// For example, index 1 focuses images[1] and resets images[0] and images[2] to the plain
		// dot.
		for (int i = 0; i < images.length; i++) {
			if (i == index) {
				images[i].setBackgroundResource(R.drawable.pager_indicator_focused);  
			} else {
				images[i].setBackgroundResource(R.drawable.pager_indicator);  
			}
		}
	}

}
