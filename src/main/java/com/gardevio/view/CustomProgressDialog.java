/*
 * Shows a dialog with the given message and a picture that runs the given animation resource; a
 * touch outside the dialog does not close it.
 */
package com.gardevio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.R;

/** Loading dialog: a turning picture above a message. */
public class CustomProgressDialog extends Dialog {
	private final ImageView loadingIv;
	private final int animResId;

	public CustomProgressDialog(Context context, String msg, int animResId) {
		super(context, R.style.DialogNoTitleStyle);
		this.animResId = animResId;
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
		loadingIv = (ImageView) findViewById(R.id.loadingIv);
		((TextView) findViewById(R.id.loadingTv)).setText(msg);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The animation starts only once the window has focus, which is once the dialog is on
		// screen, and it restarts each time focus comes back.
		if (hasFocus) {
			loadingIv.startAnimation(AnimationUtils.loadAnimation(getContext(), animResId));
		}
	}
}
