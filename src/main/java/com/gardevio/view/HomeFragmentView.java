/*
 * Binds the home tab's banner pager, its indicator strip, and three entry tiles. initModule must
 * run first to look up the views. setListeners then sends tile, header-button and location-name
 * clicks to one listener from the caller, while the pager's adapter and page-change listener are
 * also supplied by the caller.
 */
package com.gardevio.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.R;

public class HomeFragmentView extends LinearLayout {
	private ViewPager viewPager;
	private ViewGroup viewGroup;
	private LinearLayout clean_layout, airclean_layout, fault_layout;
	private ImageButton ui_btn_execute;
	private TextView ui_text_title, ui_location_name;

	public HomeFragmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModule() {
		viewPager = (ViewPager) findViewById(R.id.ui_view_pager_control);
		viewGroup = (ViewGroup) findViewById(R.id.ui_layout_pager_indicator);
		clean_layout = (LinearLayout) findViewById(R.id.clean_layout);
		airclean_layout = (LinearLayout) findViewById(R.id.airclean_layout);
		fault_layout = (LinearLayout) findViewById(R.id.fault_layout);
		ui_btn_execute = (ImageButton) findViewById(R.id.ui_btn_execute);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title.setText("首页");
	}

	public void setListeners(OnClickListener onClickListener) {
		ui_btn_execute.setOnClickListener(onClickListener);
		clean_layout.setOnClickListener(onClickListener);
		airclean_layout.setOnClickListener(onClickListener);
		fault_layout.setOnClickListener(onClickListener);
		ui_location_name.setOnClickListener(onClickListener);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}

	public void setAdapter(PagerAdapter pagerAdapter) {
		viewPager.setAdapter(pagerAdapter);
		// Opens at position 300 rather than 0, which leaves 300 positions to swipe back through.
		// The adapter must report more than 300 items for that page to exist; otherwise ViewPager
		// clamps to its last page.
		viewPager.setCurrentItem(300);
	}

	/**
	 * Overloads addView for ImageView arguments, sending them to the indicator group instead of
	 * this layout. It is chosen only when the argument's static type is ImageView; other views
	 * still go through LinearLayout.addView.
	 */
	public void addView(ImageView imageView) {
		viewGroup.addView(imageView);
	}
}
