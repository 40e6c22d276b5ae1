/*
 * Runs the "me" tab: it inflates its layout once in onCreate, wires a MeFragController to the
 * MeFragmentView, and handles the results of the screens it starts. Phone confirmation fills in
 * the logged-in state from a returned "tel" extra. A camera or gallery result stores the picture's
 * path through ApplicationUtils and starts a crop, and the cropped bitmap that comes back is shown
 * as the head image. Each result is routed by its request code in onActivityResult.
 */
package com.gardevio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gardevio.Controller.MeFragController;
import com.gardevio.R;
import com.gardevio.activity.ConfirmMobileActivity;
import com.gardevio.utils.ApplicationUtils;
import com.gardevio.utils.SDCardUtils;
import com.gardevio.view.MeFragmentView;

import java.io.File;

public class TabMeFragment extends Fragment {

    private Context context;
    private View meview;
    private ApplicationUtils utils;
    private File tempFile;
    private MeFragController meFragController;
    private MeFragmentView meFragmentView;

    /**
     * File name of the camera picture, which is looked for in the root of external storage.
     */
    private static final String PHOTO_FILE_NAME ="myhead.jpg";
    private static final int PHOTO_REQUEST_CAMERA = 2; // 拍照
    private static final int PHOTO_REQUEST_GALLERY = 3; // 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 4; // 结果
    /**
     * Request codes: each startActivityForResult call here passes one, and onActivityResult
     * switches on it to route the result.
     */
    private static final int CONFIRM_CODE = 0;// 验证手机
    private static final int MORE_CODE = 1;// 更多

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        utils = (ApplicationUtils) getActivity().getApplication();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        meview = inflater.inflate(R.layout.fragment_me,(ViewGroup)getActivity().findViewById(R.id.main_show),false);
        meFragmentView = (MeFragmentView) meview.findViewById(R.id.me_view);
        meFragmentView.initModule(context);

        // The controller receives the fragment itself, not only the activity, together with the
        // view and the application object.
        meFragController = new MeFragController(meFragmentView,TabMeFragment.this,utils);
        meFragmentView.setListeners(meFragController);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so it is detached from any earlier parent
        // first, because a view that still has a parent cannot be added again.
        ViewGroup parent = (ViewGroup) meview.getParent();
        if(parent != null){
            parent.removeAllViewsInLayout();
        }
        return meview;
    }

    /**
     * 验证手机
     */
    public void StartConfirmMobile() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ConfirmMobileActivity.class);
        // The result comes back under CONFIRM_CODE, where the "tel" extra is read and shown as
        // logged in.
        startActivityForResult(intent, CONFIRM_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CONFIRM_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the returned intent is expected to carry the confirmed phone
                    // number under "tel".
                    String telephone = data.getStringExtra("tel");
                    meFragmentView.showLoggedIn(telephone);
                }
                break;
            case MORE_CODE:
                // Only result code 2 from the MORE_CODE request switches the view back to its
                // head-or-login state; other results leave it unchanged.
                if(resultCode == 2){
                    meFragmentView.showHeadOrLogin();
                }
                break;
            case PHOTO_REQUEST_CAMERA: // 照相机
                // A cancelled camera leaves the stored picture as it was.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                if (hasSdcard()) {
                    // The camera picture is read from a fixed path, external storage root plus
                    // PHOTO_FILE_NAME.
                    tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
                    // The full-size picture's path is saved before cropping, because the crop step
                    // returns only a small bitmap and not a file.
                    utils.savePath(tempFile.toString());
                    crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(context, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_GALLERY: // 相册
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // The gallery content URI is turned into a file-system path through
                    // SDCardUtils, so both picture sources store a path in the same way.
                    utils.savePath(SDCardUtils.getPath(context,selectedImage));
                    crop(selectedImage);
                }
                break;
            case PHOTO_REQUEST_CUT: // 剪切图片
                if (data != null) {
                    // The crop result arrives inline because crop() sets return-data, so the
                    // bitmap is taken from the "data" extra and not from a file.
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                    meFragmentView.setHeadImage(bitmap);
                }
                break;
        }

    }

    private boolean hasSdcard() {
        // External storage counts as available only when its state is exactly MEDIA_MOUNTED; a
        // read-only mount does not pass.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /*
     * 剪切图片
     */
    private void crop(Uri uri) {
        // Launches the camera app's crop action on the given image; the result is handled under
        // PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切图片的宽高
        intent.putExtra("outputX", 250);
        // A 1:1 aspect with a 250 by 250 output gives a square head image of 250 pixels on each
        // side.
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        // 设置是否开启人脸识别功能
        intent.putExtra("noFaceDetection", false);
        // Asks for the cropped bitmap in the result intent, which onActivityResult reads from the
        // "data" extra.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

}
