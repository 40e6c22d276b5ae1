/*
 * Builds a horizontal counter row from a minus button, the count, a unit label and a plus button,
 * and keeps the count in num. Both buttons send their clicks to onClick, which works out the next
 * count, updates the shown text and tells the registered listener only when the count actually
 * changed.
 */
package com.gardevio.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.R;

/** A counter: "-", the count and its unit, "+". It starts at 0 and never goes below 0. */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {

	public interface OnNumChangeListener {
		/**
		 * The view passed is the whole counter, not the pressed button, so one listener can tell
		 * several counters apart.
		 */
		void onNumChange(View view, int num);
	}

	private final Button subButton;
	private final Button addButton;
	private final TextView numText;
	private int num;
	private OnNumChangeListener listener;

	public AddAndSubView(Context context, String unit) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		subButton = button(context, "-", R.drawable.minus);
		numText = new TextView(context);
		numText.setGravity(Gravity.CENTER);
		numText.setBackgroundResource(R.drawable.number_txt);
		numText.setMinWidth(dp(40));
		numText.setText("0");
		TextView unitText = new TextView(context);
		unitText.setText(unit);
		unitText.setPadding(dp(4), 0, dp(4), 0);
		addButton = button(context, "+", R.drawable.plus);
		addView(subButton);
		addView(numText);
		addView(unitText);
		addView(addButton);
	}

	private Button button(Context context, String text, int background) {
		Button button = new Button(context);
		button.setText(text);
		button.setBackgroundResource(background);
		button.setOnClickListener(this);
		button.setLayoutParams(new LayoutParams(dp(32), dp(32)));
		return button;
	}

	private int dp(int value) {
		// Converts dp to pixels by the screen density and truncates, so 32 dp at density 1.5 gives
		// 48 px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void setOnNumChangeListener(OnNumChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any click that is not from the plus button counts as minus, and at 0 Math.max keeps the
		// count at 0.
		int next = v == addButton ? num + 1 : Math.max(0, num - 1);
		// Minus at 0 leaves the count unchanged, so the listener is not told.
		if (next == num) {
			return;
		}
		num = next;
		numText.setText(String.valueOf(num));
		if (listener != null) {
			listener.onNumChange(this, num);
		}
	}
}
