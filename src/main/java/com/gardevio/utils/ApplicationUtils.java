/*
 * Application object that sets up process-wide services on start: the SharedUtils preferences and
 * window manager, the Baidu map SDK, Umeng analytics, a default uncaught-exception handler and
 * Universal Image Loader. Afterwards it acts as a shared hub. It keeps a list of activities that
 * the exit methods finish, and it stores the user profile, city and hint flags under fixed
 * preference keys. It also builds storage paths, reports screen size and lends out one lazily made
 * thread pool. The fields set by init stay null until onCreate runs, so its methods work only
 * after that.
 */
package com.gardevio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.baidu.mapapi.SDKInitializer;
import com.gardevio.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePalApplication;

public class ApplicationUtils extends LitePalApplication {
	
	/**
	 * Obtained in init and used by getWidth and getHeight.
	 */
	private WindowManager windowManager;
	/**
	 * Activities registered with addActivity, kept until an exit method removes them; the list
	 * holds strong references and allows the same activity twice.
	 */
	private  List<Activity> list;
	private SharedUtils sharedUtils;
	/**
	 * Created on the first call to getExecutorService; volatile so a thread that sees it non-null
	 * also sees the fully built pool.
	 */
	private volatile ExecutorService executorService;
	
	@Override  
    public void onCreate() {  
        super.onCreate();  
        // Must come before any other setup or accessor, since the preference and screen methods
        // read the fields init sets.
        init();
        SDKInitializer.initialize(this);
        MobclickAgent.updateOnlineConfig(this);  
	    MobclickAgent.setDebugMode(false);  
	    MobclickAgent.openActivityDurationTrack(false);  
        MobclickAgent.setCatchUncaughtExceptions(true);  
        // Every thread without its own handler now passes uncaught exceptions to the handler
        // AppException builds for this application.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));
        // ImageLoader must be configured before anything asks it to display an image; doing it in
        // onCreate makes it ready before the first activity starts.
        setUniversalImageLoaderConfiguration();
    }  
	
	private void init()
	{
		list=new ArrayList<Activity>();
		//手机软件本身数据存储
		sharedUtils=SharedUtils.getInstance(this);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}
	
	
	
	/**
     * 
     * <p>说明: Universal-Image-Loader图片设置</p>
     *
     */
    private void setUniversalImageLoaderConfiguration()
    {
    	// The cache lives in exiuge/Cache on external storage. The configuration below runs
    	// loading threads at priority NORM_PRIORITY - 2 = 3 and serves the newest request first
    	// (LIFO). It also keeps only one decoded size of each image in memory.
    	File cacheDir=new File(getCacheFileDirPath());
    	// The disk cache keeps to 50 Mb; an explicit cache makes the builder ignore diskCacheSize.
    	DiskCache diskCache;
    	try {
    		// Least-recently-used eviction past 50 * 1024 * 1024 = 52,428,800 bytes, with file
    		// names made by MD5 hashing of the image URI.
    		diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
    	} catch (IOException e) {
    		e.printStackTrace();
    		// If the LRU cache cannot open the directory, the same directory is used with no size
    		// limit, so image loading still works.
    		diskCache = new UnlimitedDiskCache(cacheDir);
    	}
    	// create configuration for ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		        .threadPriority(Thread.NORM_PRIORITY - 2)
		        .denyCacheImageMultipleSizesInMemory()
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .diskCache(diskCache)
		        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
		        .tasksProcessingOrder( QueueProcessingType.LIFO)
		        .writeDebugLogs()
		        .build();
		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(config);
    }
    
    /**
     * Each call builds a new options object. The default logo stands in for an empty URI or a
     * failed load, and the view is cleared before loading. Files are cached on disk, scaled
     * exactly to the view and decoded as RGB_565 at 2 bytes per pixel instead of 4. They are
     * turned by their EXIF data and faded in over 300 ms.
     */
    public DisplayImageOptions getIndexPageImage()
    {
    	// create configuration for DisplayImageOptions
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.icon_logo_default) //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.icon_logo_default) //设置图片加载/解码过程中错误时候显示的图片
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300)) // 淡入(300ms)
        .build();
    	return options;
    }
    
    /**
     * Builds options with exactly the settings of getIndexPageImage.
     */
    public DisplayImageOptions getImageWithMessageOptions()
    {
    	// create configuration for DisplayImageOptions
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.icon_logo_default) //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.icon_logo_default) //设置图片加载/解码过程中错误时候显示的图片
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300)) // 淡入(300ms)
        .build();
    	return options;
    }
	
	
	/**
	 * Writes user_name, user_address and user_tel, which getUserName, getUserAddress and
	 * getUserTelePhone read back, each returning an empty string for a key never set.
	 */
	public void saveUserInfo(String name,String address,String tel)
	{
		sharedUtils.setString("user_name", name);
		sharedUtils.setString("user_address", address);
		sharedUtils.setString("user_tel", tel);
	}

	/**
	 * Stored under customerCity and customerArea, read back by getCustomerCity and
	 * getCustomerArea.
	 */
	public void saveCityInfo(String customerCity,String customerArea)
	{
		sharedUtils.setString("customerCity", customerCity);
		sharedUtils.setString("customerArea", customerArea);
	}
	
	//存贮图标路径地址
	public void savePath(String path)
	{
		sharedUtils.setString("head_path", path);
	}
	
	public String getPath()
	{
		// Empty string when no path was saved.
		return sharedUtils.getString("head_path", "");
	}
	
	//存储用户是否首次使用
	public void setFirstIn(boolean firstIn)
	{
		sharedUtils.setBoolean("firstIn", firstIn);
	}
	
	public boolean isFirstIn()
	{
		// Defaults to true, so a fresh install counts as a first run until setFirstIn(false) is
		// called.
		return sharedUtils.getBoolean("firstIn", true);
	}
	
	
	

    /**
     * 
     * <p>说明: 关闭提示框</p>
     * @param dialog 提示框
     */
    public void dismiss(Dialog dialog)
    {
    	// Does nothing for a null dialog or one that is not showing, so it can be called after the
    	// dialog has already closed.
    	if(dialog != null && dialog.isShowing())
    	{
    		dialog.dismiss();
    	}
    }
    
    /**
     * 
     * <p>说明: 获取相机图片目录路径</p>
     */
    public String getCameraFileDirPath()
    {
    	// All three paths share SDCardUtils.getExternalPath()/exiuge/ and differ only in the last
    	// folder; the folders are not created here.
    	return SDCardUtils.getExternalPath() + File.separator + "exiuge" + File.separator + "Camera";
    }
    
    /**
     * 
     * <p>说明: 获取应用目录路径</p>
     */
    public String getAppFileDirPath()
    {
    	return SDCardUtils.getExternalPath() + File.separator + "exiuge" + File.separator + "APP";
    }
    
    /**
     * 
     * <p>说明: 获取图片缓存目录路径</p>
     */
    public static String getCacheFileDirPath()
    {
    	// Static so setUniversalImageLoaderConfiguration and others can call it without an
    	// instance.
    	return SDCardUtils.getExternalPath() + File.separator + "exiuge" + File.separator + "Cache";
    }
    
    public boolean isCardValid()
    {
    	// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY is a different state string and
    	// gives false.
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
	public void addActivity(Activity activity)
	{
		// No duplicate check, so adding an activity twice puts two entries in the list.
		list.add(activity);
	}
	
	public void exit()
	{
		// Finishes every tracked activity, then forgets them.
		for(Activity activity:list)
		{
			// Skips activities already finishing so finish is not called on them twice.
			if(!activity.isFinishing())
			{
				activity.finish();
			}
		}
		list.clear();
	}
	
	public void exit(Activity activity)
	{
		// remove drops only the first matching entry and returns false for an activity never
		// added, which is then not finished.
		if(list.remove(activity))
		{
			if(!activity.isFinishing())
			{
				activity.finish();
			}
		}
	}
	
	//获取用户身份的唯一标示
	public String getLoginUserId(){
		return  sharedUtils.getString("user_id", "");
	}

	//获取用户姓名
	public String getUserName(){
		return  sharedUtils.getString("user_name", "");
	}
		
	//获取用户地址
	public String getUserAddress(){
		return  sharedUtils.getString("user_address", "");
	}
	//获取城市
	public String getCustomerCity(){
		return  sharedUtils.getString("customerCity", "");
	}
	
	//获取地区
	public String getCustomerArea(){
		return  sharedUtils.getString("customerArea", "");
	}

	//获取用户手机号
	public String getUserTelePhone(){
		return  sharedUtils.getString("user_tel", "");
	}
	
	public void  setUserTelePhone(String userTelePhone)
	{
		// Same user_tel key saveUserInfo writes, so the later of the two calls wins.
		sharedUtils.setString("user_tel", userTelePhone);
	}
	
	/**
	 * 保存用户身份的唯一标示
	 * */
	public void setUserId(String userId)
	{
		sharedUtils.setString("user_id", userId);
	}
	
	public void saveHINT(boolean hint)
	{
		sharedUtils.setBoolean("hint", hint);
	}
	
	public boolean getHINT()
	{
		// All three hint flags default to true until a save method stores false.
		return sharedUtils.getBoolean("hint", true);
	}
	
	public void saveCLEANHINT(boolean hint)
	{
		sharedUtils.setBoolean("clean_hint", hint);
	}
	
	public boolean getCLEANHINT()
	{
		return sharedUtils.getBoolean("clean_hint", true);
	}
	
	public void savePUSHHINT(boolean hint)
	{
		sharedUtils.setBoolean("push_hint", hint);
	}
	
	public boolean getPUSHHINT()
	{
		return sharedUtils.getBoolean("push_hint", true);
	}
	
    public int getWidth()
    {
    	DisplayMetrics outMetrics = new DisplayMetrics();
    	// Reads the default display on every call, so the result follows rotation; on a 1080 x
    	// 1920 portrait screen getWidth gives 1080 and getHeight 1920.
    	windowManager.getDefaultDisplay().getMetrics(outMetrics);
    	return outMetrics.widthPixels;
    }
    
    public int getHeight()
    {
    	DisplayMetrics outMetrics = new DisplayMetrics();
    	windowManager.getDefaultDisplay().getMetrics(outMetrics);
    	return outMetrics.heightPixels;
    }
    
    public ExecutorService getExecutorService()
    {
    	if(executorService == null)
    	{
    		// Checked again inside the lock, on a volatile field, so only one pool is made.
    		synchronized (ExecutorService.class) {
    			if(executorService == null)
    			{
    				// At most three tasks run at once; further submissions queue until a thread is
    				// free.
    				executorService = Executors.newFixedThreadPool(3);
    			}
			}
    	}
    	return executorService;
    }
    
    /**
     * v must be a GridView or the cast throws ClassCastException; only the column width is set
     * here, not the column count.
     */
    public void setGridViewNumColumns(View v,int numColumns)
    {
    	((GridView) v).setColumnWidth(getGridViewColumnWidth(numColumns));
    }
    
    /**
     * Divides the screen width by numColumns + 1, for example 1080 / (3 + 1) = 270 px.
     */
    public int getGridViewColumnWidth(int numColumns)
    {
    	// A numColumns of -1 divides by zero and throws ArithmeticException.
    	return getWidth()/(numColumns+1);
    }
}
