/*
 * Handles taps on the "me" tab: login, the avatar upload dialog, account pages and the support
 * phone dialog. Pages that need an account first check for an empty login user id and, if there is
 * none, open ConfirmMobileActivity instead. Every activity is started from the TabMeFragment, so
 * any result, including the camera or gallery image, returns to that fragment under one of the
 * request codes below.
 */
package com.gardevio.Controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.gardevio.R;
import com.gardevio.activity.AboutActivity;
import com.gardevio.activity.AppliancesManagerActivity;
import com.gardevio.activity.CommentsActivity;
import com.gardevio.activity.ConfirmMobileActivity;
import com.gardevio.activity.MoreSetting;
import com.gardevio.activity.MyOrderList;
import com.gardevio.activity.My_CouponList;
import com.gardevio.fragment.TabMeFragment;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.TelephoneDialog;
import com.gardevio.view.MeFragmentView;

import java.io.File;

/**
 * The Class MeFragController.
 */
public class MeFragController implements View.OnClickListener {
	/**
	 * This is a fragment, not a Context; activities are started through it so that their results
	 * arrive in the fragment.
	 */
	private TabMeFragment mContext;
	private MeFragmentView meFragmentView;
	private ApplicationUtils mUtils;
	/**
	 * Request codes must stay distinct, because the fragment's results are told apart only by
	 * them.
	 */
	private static final int CONFIRM_CODE = 0;
	private static final int MORE_CODE = 1;
	private static final int PHOTO_REQUEST_CAMERA = 2;
	private static final int PHOTO_REQUEST_GALLERY = 3;
	/**
	 * Name of the camera output file, placed at the root of external storage when that storage is
	 * mounted.
	 */
	private static final String PHOTO_FILE_NAME = "myhead.jpg";

	/**
	 * Instantiates a new me frag controller.
	 *
	 * @param meFragmentView
	 *            the me fragment view
	 * @param context
	 *            the context
	 * @param utils
	 *            the utils
	 */
	public MeFragController(MeFragmentView meFragmentView,
			TabMeFragment context, ApplicationUtils utils) {
		this.mContext = context;
		this.meFragmentView = meFragmentView;
		this.mUtils = utils;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_login:// 登录按钮
			mContext.StartConfirmMobile();
			break;
		case R.id.my_head:

			// Passes this controller in as the dialog's click listener, with the fragment's
			// activity as its host.
			meFragmentView.showuploadDialog(mContext.getActivity(), this);
			break;
		case R.id.my_order:// 我的订单
			// An empty user id means no one is logged in, so login is started for a result under
			// CONFIRM_CODE instead of opening the orders page. Coupon, housekeeper, feedback and
			// settings repeat this guard, while about and points do not.
			if (mUtils.getLoginUserId().equals("")) {
				Intent intent = new Intent(mContext.getActivity(),
						ConfirmMobileActivity.class);
				mContext.startActivityForResult(intent, CONFIRM_CODE);
			} else {
				Intent intent = new Intent(mContext.getActivity(),
						MyOrderList.class);
				mContext.startActivity(intent);
			}
			break;
		case R.id.my_integral:// 我的积分
			AlertUtils.toastShort(mContext.getActivity(), "敬请期待!");
			break;
		case R.id.my_coupon:// 我的优惠券
			if (mUtils.getLoginUserId().equals("")) {
				Intent intent = new Intent(mContext.getActivity(),
						ConfirmMobileActivity.class);
				mContext.startActivityForResult(intent, CONFIRM_CODE);
			} else {
				Intent intent = new Intent(mContext.getActivity(),
						My_CouponList.class);
				// The coupon list is opened with tag 2 as an extra.
				intent.putExtra("tag", 2);
				mContext.startActivity(intent);
			}
			break;
		case R.id.my_housekeeper:// 我的管家
			if (mUtils.getLoginUserId().equals("")) {
				Intent intent = new Intent(mContext.getActivity(),
						ConfirmMobileActivity.class);
				mContext.startActivityForResult(intent, CONFIRM_CODE);
			} else {
				Intent intent = new Intent(mContext.getActivity(),
						AppliancesManagerActivity.class);
				mContext.startActivity(intent);
			}
			break;
		case R.id.my_about:// 关于
			Intent intent_about = new Intent(mContext.getActivity(),
					AboutActivity.class);
			mContext.startActivity(intent_about);
			break;
		case R.id.my_question:// 问题反馈
			if (mUtils.getLoginUserId().equals("")) {
				Intent intent = new Intent(mContext.getActivity(),
						ConfirmMobileActivity.class);
				mContext.startActivityForResult(intent, CONFIRM_CODE);
			} else {
				Intent intent_comments = new Intent(mContext.getActivity(),
						CommentsActivity.class);
				// Tag 0 is used here; the order list opens the same activity with tag 1 for a
				// review.
				intent_comments.putExtra("tag", 0);
				mContext.startActivity(intent_comments);
			}
			break;
		case R.id.my_setting:// 设置
			if (mUtils.getLoginUserId().equals("")) {
				Intent intent = new Intent(mContext.getActivity(),
						ConfirmMobileActivity.class);
				mContext.startActivityForResult(intent, CONFIRM_CODE);
			} else {
				Intent intent_setting = new Intent(mContext.getActivity(),
						MoreSetting.class);
				// Settings is the only one of these pages started for a result, under MORE_CODE.
				mContext.startActivityForResult(intent_setting, MORE_CODE);
			}
			break;
		case R.id.ui_btn_camera:// 摄像机
			// The upload dialog is dismissed before the camera or picker starts.
			meFragmentView.DismissDialog();
			camera();
			break;
		case R.id.ui_btn_choose:
			meFragmentView.DismissDialog();
			gallery();
			break;
		case R.id.ui_btn_cancel:
			meFragmentView.DismissDialog();
			break;
		case R.id.ui_btn_execute:
			TelephoneDialog.showTelephoneDialog(mContext.getActivity());
			break;

		default:
			break;
		}
	}

	/**
	 * Gallery.
	 */
	private void gallery() {
		// ACTION_PICK with any image type lets the user choose a picture, which returns under
		// PHOTO_REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		mContext.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * Camera.
	 */
	private void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// With storage mounted, EXTRA_OUTPUT tells the camera to write the full image to
		// myhead.jpg; otherwise no output is set, and camera apps commonly return only a small
		// thumbnail in the result.
		if (hasSdcard()) {
			// 设置指定的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}

		mContext.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * Checks for sdcard.
	 *
	 * @return true, if successful
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false, so the camera is given no
		// output file.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
