/*
 * Static helpers for short user feedback: loading dialogs built from dialog_with_load, and toasts
 * centred on screen. Most helpers come in pairs, one taking message text and one taking a string
 * resource id. The toastWithLoad and toastWithResid methods do the real work of inflating a layout
 * and filling it. The short, long, success and error variants only fix the duration or the icon
 * drawable and forward to those methods or to toast.
 */
package com.gardevio.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevio.R;
import com.gardevio.view.CustomProgressDialog;

/**
 * 弹出框工具类
 *
 */
public class AlertUtils {

    /**
     * Builds a dialog from dialog_with_load with msg in its ui_text_msg view, but does not show
     * it. Because setCancelable(false) stops the back key from closing it, the caller must call
     * show() and later dismiss(), for example through ApplicationUtils.dismiss.
     */
    public static Dialog dialogWithLoad(Context context, String msg) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_with_load, null);

        Dialog dialog = new Dialog(context, R.style.DialogNoTitleStyle);
        dialog.setContentView(layout);
        dialog.setCancelable(false);

        TextView uiTextMsg = (TextView) layout.findViewById(R.id.ui_text_msg);
        uiTextMsg.setText(msg);
        return dialog;
    }

    /**
     * Same as the String overload, except setText(int) resolves strId as a string resource, so an
     * id that is not a string resource throws Resources.NotFoundException.
     */
    public static Dialog dialogWithLoad(Context context, int strId) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_with_load, null);

        Dialog dialog = new Dialog(context, R.style.DialogNoTitleStyle);
        dialog.setContentView(layout);
        dialog.setCancelable(false);

        TextView uiTextMsg = (TextView) layout.findViewById(R.id.ui_text_msg);
        uiTextMsg.setText(strId);
        return dialog;
    }

    /**
     * Returns an unshown CustomProgressDialog with a fixed waiting text and the
     * exiuge_progress_anim animation; the caller shows and dismisses it.
     */
    public static Dialog dialogWithnewLoad(Context context, int strId) {
        return new CustomProgressDialog(context, "请稍候...", R.anim.exiuge_progress_anim);
    }

    public static void toastWithLoad(Context context, String msg, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_with_load, null);

        // makeText with empty text only supplies a Toast with a context and duration. setView then
        // swaps in the inflated layout, so the message must be written into that layout's
        // ui_text_msg rather than passed here.
        Toast toast = Toast.makeText(context, "", duration);
        // Centred on screen with no x or y offset; every toast in this class is placed the same
        // way.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);

        TextView uiTextMsg = (TextView) layout.findViewById(R.id.ui_text_msg);
        uiTextMsg.setText(msg);
        toast.show();
    }

    public static void toastWithLoad(Context context, int strId, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_with_load, null);

        Toast toast = Toast.makeText(context, "", duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);

        TextView uiTextMsg = (TextView) layout.findViewById(R.id.ui_text_msg);
        uiTextMsg.setText(strId);
        toast.show();
    }

    /**
     * Like toastWithLoad but inflates dialog_with_resid, so the toast shows the drawable resId in
     * ui_image_res together with the message.
     */
    public static void toastWithResid(Context context, String msg, int resId, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_with_resid, null);

        Toast toast = Toast.makeText(context, "", duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);

        ImageView uiImageRes = (ImageView) layout.findViewById(R.id.ui_image_res);
        uiImageRes.setImageResource(resId);
        TextView uiTextMsg = (TextView) layout.findViewById(R.id.ui_text_msg);
        uiTextMsg.setText(msg);
        toast.show();
    }

    public static void toastWithResid(Context context, int strId, int resId, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_with_resid, null);

        Toast toast = Toast.makeText(context, "", duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);

        ImageView uiImageRes = (ImageView) layout.findViewById(R.id.ui_image_res);
        uiImageRes.setImageResource(resId);
        TextView uiTextMsg = (TextView) layout.findViewById(R.id.ui_text_msg);
        uiTextMsg.setText(strId);
        toast.show();
    }

    /**
     * Plain system toast text, only moved to the screen centre, where the other helpers show a
     * custom view instead.
     */
    public static void toast(Context context, String msg, int duration) {
    	Toast toast = Toast.makeText(context, msg, duration);
    	toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toast(Context context, int strId, int duration) {
    	Toast toast = Toast.makeText(context, strId, duration);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }

    /**
     * The short and long forms only fix the duration to Toast.LENGTH_SHORT or LENGTH_LONG and
     * forward to toast.
     */
    public static void toastShort(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastShort(Context context, int strId) {
        toast(context, strId, Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastLong(Context context, int strId) {
        toast(context, strId, Toast.LENGTH_LONG);
    }

    /**
     * Forwards to toastWithLoad with a fixed duration, so the loading layout appears for that time
     * as a toast instead of a dialog.
     */
    public static void toastShortWithLoad(Context context, String msg) {
        toastWithLoad(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastShortWithLoad(Context context, int strId) {
        toastWithLoad(context, strId, Toast.LENGTH_SHORT);
    }

    public static void toastLongWithLoad(Context context, String msg) {
        toastWithLoad(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastLongWithLoad(Context context, int strId) {
        toastWithLoad(context, strId, Toast.LENGTH_LONG);
    }

    /**
     * Fixes the duration and forwards to toastWithResid with the caller's drawable.
     */
    public static void toastShortWithResid(Context context, String msg, int resId) {
        toastWithResid(context, msg, resId, Toast.LENGTH_SHORT);
    }

    public static void toastShortWithResid(Context context, int strId, int resId) {
        toastWithResid(context, strId, resId, Toast.LENGTH_SHORT);
    }

    public static void toastLongWithResid(Context context, String msg, int resId) {
        toastWithResid(context, msg, resId, Toast.LENGTH_LONG);
    }

    public static void toastLongWithResid(Context context, int strId, int resId) {
        toastWithResid(context, strId, resId, Toast.LENGTH_LONG);
    }

    /**
     * Success variants forward to toastWithResid with R.drawable.toast_success as the icon; the
     * Long and Short forms below only add the duration.
     */
    public static void toastSuccess(Context context, String msg, int duration) {
        toastWithResid(context, msg, R.drawable.toast_success, duration);
    }

    public static void toastSuccess(Context context, int strId, int duration) {
        toastWithResid(context, strId, R.drawable.toast_success, duration);
    }

    public static void toastLongSuccess(Context context, String msg) {
        toastSuccess(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastLongSuccess(Context context, int strId) {
        toastSuccess(context, strId, Toast.LENGTH_LONG);
    }

    public static void toastShortSuccess(Context context, String msg) {
        toastSuccess(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastShortSuccess(Context context, int strId) {
        toastSuccess(context, strId, Toast.LENGTH_SHORT);
    }

    /**
     * Error variants do the same with R.drawable.toast_error as the icon.
     */
    public static void toastError(Context context, String msg, int duration) {
        toastWithResid(context, msg, R.drawable.toast_error, duration);
    }

    public static void toastError(Context context, int strId, int duration) {
        toastWithResid(context, strId, R.drawable.toast_error, duration);
    }

    public static void toastLongError(Context context, String msg) {
        toastError(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastLongError(Context context, int strId) {
        toastError(context, strId, Toast.LENGTH_LONG);
    }

    public static void toastShortError(Context context, String msg) {
        toastError(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastShortError(Context context, int strId) {
        toastError(context, strId, Toast.LENGTH_SHORT);
    }
    
}
