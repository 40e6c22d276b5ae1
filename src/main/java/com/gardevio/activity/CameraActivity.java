/*
 * Runs a full-screen camera preview, takes one JPEG, rotates it by 90 degrees, saves it under the
 * directory from utils, and lets the user keep or discard it. The surface callbacks control the
 * camera: surfaceCreated opens it and starts the preview, and surfaceDestroyed stops and releases
 * it. A shot stops the preview and opens a non-cancelable dialog. Its save button returns the file
 * path under CAMERA_RESULT, and its delete button removes the file and calls restart. mCamera,
 * isPreviewing, file and pictureDialog are shared by these steps.
 */
package com.gardevio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.gardevio.R;
import com.gardevio.utils.AlertUtils;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.BitmapUtils;
import com.gardevio.utils.CameraParameterUtils;
import com.gardevio.utils.DateUtils;
import com.gardevio.utils.IOUtils;
import com.gardevio.utils.L;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 相机界面
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	// 标识码
	public static final String CAMERA_RESULT = "camera_result";

	private SurfaceHolder mSurfaceHolder = null; // 画布
	private SurfaceView surfaceView = null; // 视图
	private ImageButton cameraBtn = null; // 按钮
	private Camera mCamera = null; // 容器，相机
	private Camera.Parameters mParams = null; // 相机参数
	private Dialog pictureDialog = null;
	/**
	 * Checked by takePicture to ignore presses while no preview is running; cleared in
	 * onPictureTaken and stopCamera, set in startPreview and restart.
	 */
	private boolean isPreviewing = false; // 标识是否进行预览状态
	/**
	 * Screen height divided by width, set in initViewParams and openCamera and reset to -1f in
	 * stopCamera.
	 */
	private float previewRate = -1f; // 预览比例
	private ApplicationUtils utils = null;
	/**
	 * Set only after a photo is written; the save and delete buttons both read it, and delete sets
	 * it back to null.
	 */
	private File file = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_camera);
		init();
		initViewParams();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Camera");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Camera");
		MobclickAgent.onPause(this);
	}

	private void init() {
		utils = (ApplicationUtils) getApplication();
		surfaceView = (SurfaceView) findViewById(R.id.ui_surface_view);
		cameraBtn = (ImageButton) findViewById(R.id.ui_btn_camera);
	}

	private void initViewParams() {
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Point point = new Point(dm.widthPixels, dm.heightPixels);
		params.width = point.x;
		params.height = point.y;
		// For a 1080 x 1920 display this gives 1920 / 1080 ≈ 1.78, the ratio used to pick picture
		// and preview sizes.
		previewRate = (float) point.y / point.x; // 求出预览比例
		surfaceView.setLayoutParams(params);
		mSurfaceHolder = surfaceView.getHolder(); // SurfaceHolder是SurfaceView的控制接口
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT); // translucent半透明 transparent透明
		mSurfaceHolder.addCallback(this); // 因为这个类实现了SurfaceHolder.Callback接口，所以回调参数直接this
		// Push-buffer type is required on older Android releases for a camera preview surface;
		// newer releases ignore it.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	// 监听
	private void setListener() {
		cameraBtn.setOnClickListener(this);
	}

	@Override
	/**
	 * SurfaceHolder被修改的时候回调
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		L.e("surfaceChanged……");
	}

	@Override
	/**
	 * SurfaceHolder被创建的时候回调
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		L.e("surfaceCreated……");
		// The camera is opened only once the surface exists, because startPreview attaches the
		// preview to mSurfaceHolder.
		openCamera();
	}

	@Override
	/**
	 * SurfaceHolder被销毁的时候回调
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera whenever the surface goes away, for example when the
		// activity is hidden.
		stopCamera();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_btn_camera:
			String fileDirPath = utils.getCameraFileDirPath();
			takePicture(fileDirPath);
			break;
		// Reached from the picture dialog, whose buttons share this listener; file is non-null
		// here because the dialog opens only after a successful save.
		case R.id.ui_btn_save:
			utils.dismiss(pictureDialog);
			Intent data = new Intent();
			data.putExtra(CAMERA_RESULT, file.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
			break;
		// Discarding the shot deletes the file and resumes the preview on the still-open camera.
		case R.id.ui_btn_delete:
			file.delete();
			file = null;
			utils.dismiss(pictureDialog);
			restart();
			break;
		}
	}

	@SuppressLint("NewApi")
	/**
	 *  打开相机
	 */
	public void openCamera() {
		try {
			// Camera.open() with no index opens the first back-facing camera.
			mCamera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			// If that throws, the highest-index camera is tried instead, e.g. index 0 on a device
			// with one camera.
			mCamera = Camera.open(Camera.getNumberOfCameras() - 1);
		}
		// Camera.open() answers null on a device without a back-facing camera.
		if (mCamera == null) {
			mCamera = Camera.open(Camera.getNumberOfCameras() - 1);
		}
		// stopCamera resets the rate when the surface goes away, so it is taken from the screen
		// again for a surface that comes back.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		previewRate = (float) dm.heightPixels / dm.widthPixels;
		startPreview(mSurfaceHolder, previewRate);
	}

	/**
	 * Resumes the preview with the parameters and surface already set, without going through
	 * startPreview again.
	 */
	public void restart() {
		mCamera.startPreview();
		isPreviewing = true;
	}

	/**
	 * 启动预览
	 */
	public void startPreview(SurfaceHolder holder, float previewRate) {
		// A second call while previewing stops the preview and returns, without reapplying
		// parameters.
		if (isPreviewing) {
			mCamera.stopPreview(); // 停止预览
			return;
		}
		if (mCamera != null) {
			mParams = mCamera.getParameters(); // 获得相机参数
			mParams.setPictureFormat(PixelFormat.JPEG); // 设置拍照后存储的图片格式
			// 打印调试，设备摄像头所支持的参数信息
			CameraParameterUtils.getInstance().printSupportPreviewSize(mParams);
			CameraParameterUtils.getInstance().printSupportPictureSize(mParams);
			// 设置PreviewSize和PictureSize
			Camera.Size pictureSize = CameraParameterUtils.getInstance().getPropPictureSize(
					mParams.getSupportedPictureSizes(), previewRate, 800);
			// The picture and preview sizes are each chosen by CameraParameterUtils from the
			// device's supported lists, using previewRate and 800.
			mParams.setPictureSize(pictureSize.width, pictureSize.height);
			Camera.Size previewSize = CameraParameterUtils.getInstance().getPropPreviewSize(
					mParams.getSupportedPreviewSizes(), previewRate, 800);
			mParams.setPreviewSize(previewSize.width, previewSize.height);
			// 硬件角度偏移
			mCamera.setDisplayOrientation(90);
			// 打印调试，设备摄像头所支持的模式
			CameraParameterUtils.getInstance().printSupportFocusMode(mParams);
			List<String> focusModes = mParams.getSupportedFocusModes();
			// Continuous-video focus is used only when the device lists it; otherwise the default
			// focus mode stays.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			// All changes to mParams take effect only here, so every setter must run before this
			// call.
			mCamera.setParameters(mParams);
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
			isPreviewing = true;
		}
	}

	/**
	 * 停止预览，释放资源
	 */
	public void stopCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null); // ！！！这个必须在前，不然退出出错
			mCamera.stopPreview();
			isPreviewing = false;
			previewRate = -1f;
			// After release the reference is nulled, so the mCamera != null checks in startPreview
			// and takePicture skip a released camera.
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 拍照
	 */
	public void takePicture(final String fileDirPath) {
		// No shot is taken without a live preview, so a press while the dialog is open or after a
		// shot does nothing.
		if (isPreviewing && mCamera != null) {
			mCamera.takePicture(new Camera.ShutterCallback() {
				@Override
				public void onShutter() {
				}
			}, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					Bitmap bitmap = null;
					if (data != null) {
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						// The preview stays stopped until the user discards the shot and restart
						// runs.
						mCamera.stopPreview();
						isPreviewing = false;
					}
					if (bitmap != null) {
						// The bitmap is rotated by the same 90 degrees as the preview, because
						// setDisplayOrientation turns only the on-screen preview and not the
						// captured image.
						bitmap = BitmapUtils.getRotateBitmap(bitmap, 90.0f);
						FileOutputStream fos = null;
						BufferedOutputStream bos = null;
						try {
							// The name is fourteen digits (year, month, day, hour, minute, second)
							// plus ".jpg", written at quality 100.
							file = IOUtils.createNewFile(fileDirPath, DateUtils.dateToStr("yyyyMMddHHmmss") + ".jpg");
							fos = new FileOutputStream(file);
							bos = new BufferedOutputStream(fos);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();
							// The dialog opens only after the file is flushed and closed; on
							// IOException no dialog appears.
							showImageDialog(file);
						} catch (IOException e) {
							e.printStackTrace();
							// The shot is lost: the user is told and the preview runs again.
							AlertUtils.toastShortError(CameraActivity.this, "照片保存失败，请重拍");
							restart();
						} finally {
							IOUtils.closeQuietly(bos);
							IOUtils.closeQuietly(fos);
						}
					}
				}
			});
		}
	}

	private void showImageDialog(File file) {
		View view = getLayoutInflater().inflate(R.layout.dialog_camera_picture, null);
		pictureDialog = new Dialog(this, R.style.DialogNoTitleStyle);
		pictureDialog.setContentView(view, new ViewGroup.LayoutParams(utils.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		// Both outside taps and back are blocked, so the dialog closes only through the save or
		// delete button.
		pictureDialog.setCanceledOnTouchOutside(false);
		pictureDialog.setCancelable(false);
		pictureDialog.show();
		ImageView imageView = (ImageView) view.findViewById(R.id.ui_image_view);
		// The preview image is read back from the saved file, so it shows exactly what will be
		// returned.
		imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		ImageButton saveBtn = (ImageButton) view.findViewById(R.id.ui_btn_save);
		ImageButton deleteBtn = (ImageButton) view.findViewById(R.id.ui_btn_delete);
		saveBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}

	/**
	 * Declares a single no-argument notification method, cameraHasOpened.
	 */
	public interface CameraOpenOverCallback {
		public void cameraHasOpened();
	}
}
