/*
 * Gathers string constants named for user details and app flags, so every caller uses the same
 * spelling of each key.
 */
package com.gardevio.model;

public class Constants {

    public final static String IFFirst = "firstIn";//是否是第一次进入
    public final static String CustomerCity = "customerCity";
    public final static String CustomerArea = "customerArea";
    public final static String USERID = "user_id";
    public final static String PATH = "head_path";//头像
    public final static String TELEPHONE = "user_tel";//电话号码
    public final static String ADDRESS = "user_address";//地址
    public final static String HINT = "hint";//是否提示
	public final static String NAME = "user_name";//用户名字(真实名字)
    public final static String PUSHHINT = "push_hint";//是否推送
    public final static String CLEANHINT = "clean_hint";//是否提示我的红包去首页清屏
}
