package com.gardevio.wxapi;

import android.app.Activity;

/** 确认订单并支付 */
public class WXPayEntryActivity extends Activity {
}
