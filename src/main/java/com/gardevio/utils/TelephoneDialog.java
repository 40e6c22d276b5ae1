/*
 * Shows a dialog with the hotline number; confirming opens the dialer with it filled in, and
 * cancelling only closes the dialog.
 */
package com.gardevio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** 客服热线: offers to dial the customer-service hotline. */
public class TelephoneDialog {
	public static final String HOTLINE = "400-800-1234";

	/**
	 * AlertDialog needs a context that can show windows, such as an activity.
	 */
	public static void showTelephoneDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("客服热线").setMessage(HOTLINE)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills in the dialer and needs no call permission; the
						// user still presses call.
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HOTLINE)));
					}
				}).setNegativeButton("取消", null).show();
	}
}
