/*
 * Wraps a phone-verification screen. initModule looks up the child views, sets the header, and
 * pre-fills the phone number, and setListeners sends every clickable part to one listener supplied
 * by the caller. The caller reads the typed number and code through the getters, and putText
 * writes a code into the code field. openTimer and closeTimer run a 60-second countdown on the
 * code button that blocks new requests until it ends. initModule must run before any other method,
 * because every view field stays null until then.
 */
package com.gardevio.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.R;

public class ConfirmMobileView extends LinearLayout {
	private ImageButton ui_btn_back;
	private ImageView img_morelocation;
	private TextView ui_location_name;
	private EditText mobile, mobile_edittext;
	private TextView ui_text_title, verification_btn, verification_txt, notext;
	/**
	 * Stored by initModule and only handed back through getmTag; nothing in this view reads it.
	 */
	private int mTag;
	private LinearLayout calling_layout, hint_layout;
	/**
	 * At most one countdown exists at a time, and null means none is running, which is the test
	 * openTimer makes.
	 */
	private TimeCount timeCount = null;

	public ConfirmMobileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModule(String userTel, int tag) {
		mTag = tag;
		ui_btn_back = (ImageButton) findViewById(R.id.ui_btn_back);
		img_morelocation = (ImageView) findViewById(R.id.img_morelocation);
		ui_location_name = (TextView) findViewById(R.id.ui_location_name);
		ui_text_title = (TextView) findViewById(R.id.ui_text_title);
		verification_btn = (TextView) findViewById(R.id.verification_btn);
		verification_txt = (TextView) findViewById(R.id.verification_txt);
		notext = (TextView) findViewById(R.id.notext);
		mobile = (EditText) findViewById(R.id.mobile);
		mobile_edittext = (EditText) findViewById(R.id.mobile_edittext);
		hint_layout = (LinearLayout) findViewById(R.id.hint_layout);
		calling_layout = (LinearLayout) findViewById(R.id.calling_layout);
		ui_text_title.setText("手机验证");
		ui_btn_back.setVisibility(VISIBLE);
		img_morelocation.setVisibility(GONE);
		ui_location_name.setVisibility(GONE);

		// With a null number the field keeps whatever text the layout gives it.
		if (userTel != null) {
			mobile.setText(userTel);
		}

	}

	public void setListeners(OnClickListener onClickListener) {
		ui_btn_back.setOnClickListener(onClickListener);
		verification_btn.setOnClickListener(onClickListener);
		verification_txt.setOnClickListener(onClickListener);
		notext.setOnClickListener(onClickListener);
		calling_layout.setOnClickListener(onClickListener);
	}

	/**
	 * 获取编辑框的手机号
	 * 
	 * @return
	 */
	public String getMobileText() {
		return mobile.getText().toString();
	}

	/**
	 * 获取验证码
	 * 
	 * @return
	 */
	public String getMobileEditText() {
		return mobile_edittext.getText().toString();
	}

	public void setVerificationBg() {
		verification_txt.setBackgroundResource(R.drawable.verification_txt);
	}

	public int getmTag() {
		return mTag;
	}

	/**
	 * 填入验证码
	 * 
	 * @param msg
	 */
	public void putText(String msg) {
		mobile_edittext.setText(msg);
	}

	/**
	 * 显示提示布局
	 */
	public void showHintLayout() {
		hint_layout.setVisibility(VISIBLE);
	}

	/**
	 * Inner (non-static) class so its callbacks can change the outer view's verification_txt and
	 * call closeTimer.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button gets its idle background, text and clickability
			// back. The closeTimer call then clears timeCount, so the next openTimer can start a
			// fresh countdown instead of seeing a non-null field and doing nothing.
			verification_txt
					.setBackgroundResource(R.drawable.verification_nofocus);
			verification_txt.setText("获取验证码");
			verification_txt.setClickable(true);
			// 将定时器关闭
			closeTimer();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verification_txt.setClickable(false);
			// Integer division drops the fraction, so 59,400 ms left shows as "59秒". Clickability
			// is set off on every tick, so the button stays disabled for the whole countdown.
			verification_txt.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 打开定时器
	 */
	public void openTimer() {
		// A second call while a countdown is running is ignored, so repeated taps do not restart
		// it.
		if (timeCount == null) {
			// 60000 ms in total with a tick every 1000 ms, which gives about one label update per
			// second.
			timeCount = new TimeCount(60000, 1000);
			timeCount.start();
		}
	}

	/**
	 * 关闭定时器
	 */
	public void closeTimer() {
		// Cancelling stops any further ticks. Resetting to null is what openTimer checks, so the
		// timer can be restarted. Calling this with no running timer does nothing.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}

	}
}
