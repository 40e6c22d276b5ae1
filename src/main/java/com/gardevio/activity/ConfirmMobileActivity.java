/*
 * Hosts the phone verification screen for three flows picked by the "tag" extra, reading the phone
 * number from a different extra in each flow. The view is initialised with that number and tag,
 * the controller is built around the view, and the view's listeners are routed to the controller.
 * A ContentObserver on the SMS provider rereads the newest inbox message on every change and, when
 * it mentions 一修哥, puts the code extracted by VerificationMobileUtils into the view.
 * onActivityResult passes order ids from later screens back to the caller, and onDestroy
 * unregisters the observer.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.gardevio.Controller.ConfirmMobileController;
import com.gardevio.R;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.L;
import com.gardevio.utils.VerificationMobileUtils;
import com.gardevio.view.ConfirmMobileView;

/**
 * 确认手机验证码Activity
 */
public class ConfirmMobileActivity extends Activity {

	private ApplicationUtils utils;

	private ConfirmMobileView confirmMobileView;
	private ConfirmMobileController confirmMobileController;

	/**
	 * Stays null for tag 0, since only tags 1 and 2 read a number from the intent.
	 */
	private String userTel = null;
	/** tag:0-手机验证，1-预约验证，2-下单验证*/
	private int tag = 0;

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	public Handler smsHandler = new Handler() {

	};
	private SmsObserver smsObserver;

	private final static int PayConfirm_CODE = 5;
	private final static int Res_Price_CODE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mobile_verification);
		utils = (ApplicationUtils) getApplication();
		utils.addActivity(this);

		if (getIntent() != null) {
			tag = getIntent().getIntExtra("tag", 0);
			if (tag == 1) {
				// For tag 1 the number sits inside a Bundle extra named cleanInfo rather than
				// directly on the intent.
				userTel = getIntent().getBundleExtra("cleanInfo").getString("customerPhone");
			} else if (tag == 2) {
				userTel = getIntent().getStringExtra("customerPhone");
			}
		}

		confirmMobileView = (ConfirmMobileView) findViewById(R.id.confirmMobile_view);
		confirmMobileView.initModule(userTel, tag);

		confirmMobileController = new ConfirmMobileController(
				confirmMobileView, this, utils);

		confirmMobileView.setListeners(confirmMobileController);

		smsObserver = new SmsObserver(ConfirmMobileActivity.this, smsHandler);
		// Passing true for notifyForDescendants lets changes under any sms subpath, such as the
		// inbox, reach the observer.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PayConfirm_CODE:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("orId", data.getStringExtra("orId"));
				intent.putExtra("orIdtag", data.getIntExtra("orIdtag", 0));
				// Result code 2, not RESULT_OK, is sent upward with the order id and its orIdtag
				// value, which defaults to 0.
				this.setResult(2, intent);
				utils.exit(ConfirmMobileActivity.this);
			}
			// Result code 3 closes this screen only when the application holds a non-empty user
			// id; otherwise the screen stays open.
			if (resultCode == 3) {
				if (!utils.getLoginUserId().equals("")) {
					utils.exit(ConfirmMobileActivity.this);
				}

			}
			break;
		case Res_Price_CODE:
			if (resultCode == 3) {
				if (!utils.getLoginUserId().equals("")) {
					utils.exit(ConfirmMobileActivity.this);
				}

			}
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("orId", data.getStringExtra("orId"));
				this.setResult(RESULT_OK, intent);
				utils.exit(ConfirmMobileActivity.this);
			}
			break;
		}
	}

	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone();
		}
	}

	public void getSmsFromPhone() {
		ContentResolver cr = ConfirmMobileActivity.this.getContentResolver();
		// Sorting by date descending makes the first row the latest message, so only that one
		// message is examined.
		Cursor cur = cr.query(Uri.parse("content://sms/inbox"), null, null,
				null, "date desc");
		if (cur != null) {
			if (cur.moveToFirst()) {
				int body = cur.getColumnIndex("body");
				String smsBody = cur.getString(body);
				// Messages not containing 一修哥 are ignored, so unrelated SMS never fill the code
				// field.
				if (smsBody.contains("一修哥")) {
					confirmMobileView.putText(VerificationMobileUtils
							.patternCode(smsBody));
					L.d("patternCode",
							VerificationMobileUtils.patternCode(smsBody));
				}

			}
			cur.close();
		}
	}

	@Override
	public void onBackPressed() {
		confirmMobileView.closeTimer();
		Intent intent = new Intent();
		// Back returns result code 5, the same value as PayConfirm_CODE, with an empty intent.
		this.setResult(PayConfirm_CODE, intent);
		utils.exit(ConfirmMobileActivity.this);
	}

	@Override
	protected void onDestroy() {
		confirmMobileView.closeTimer();
		// Unregistering here stops the observer from calling into this activity after it is
		// destroyed.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

}
