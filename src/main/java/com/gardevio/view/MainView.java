package com.gardevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.gardevio.R;

/** Root view of the main screen: the tab content (main_show) above the tab bar (main_radio). */
public class MainView extends LinearLayout {
	private RadioGroup main_radio;

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModule() {
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		main_radio.setOnCheckedChangeListener(listener);
	}
}
