package com.gardevio.activity;

import android.app.Activity;

/** 选择服务地址 */
public class LocationListActivity extends Activity {
}
