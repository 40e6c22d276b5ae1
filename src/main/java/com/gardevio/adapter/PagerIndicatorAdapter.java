/*
 * Endless banner pager: page n shows view n % size, so the pager can be swiped either way from
 * the middle. With no views it has no pages.
 */
package com.gardevio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerIndicatorAdapter extends PagerAdapter {
	/** Pages on offer while there are views; far more than anyone swipes. */
	private static final int ENDLESS = 10000;
	private List<View> views;

	public PagerIndicatorAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.isEmpty() ? 0 : ENDLESS;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A view serves several pages: it leaves the pager only when no shown page uses it.
	}
}
