/*
 * Android Application subclass that stores itself in a static field so static helpers elsewhere
 * get a Context from getContext. Android runs the constructor before onCreate, which opens private
 * shared preferences and configures the global image loader. The static instantiate methods each
 * overwrite library-wide settings: app name and log tag, SSL mode, REST client and crash reporter.
 */
package com.em.mwsafers.library;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import com.bugsense.trace.BugSenseHandler;
import com.em.mwsafers.R;
import com.em.mwsafers.library.com.SimpleRestClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.LoopJHttpClientImageDownloader;

import java.io.File;

/**
 * The main Context Switcher Class. This is stored due to Android structure.
 */
public class App extends Application {

	public  static final int ALLOW_ALL    = 0;
	public  static final int ALLOW_TRUSTED= 1;
	public  static final int ALLOW_VALID  = 2;
	public  static final int ALLOW_CUSTOM = 3;
	
	/**
	 * Null until the constructor runs; getContext and Alert's shared toast depend on it.
	 */
	private static App instance;
	
	public static boolean screenOn = false;
	
	public static String appname = "DWL";				// Application name
	public static String TAG = "DWL"; 					// Application log name
	public static SQLiteDatabase db = null; 
    /**
     * Stays null until onCreate runs, so getPreferences returns null before then.
     */
    private static SharedPreferences pref = null;
    public static SimpleRestClient simpleRestClient = null;
    
    /**
     * Takes one of the ALLOW_* values above.
     */
    public static int SSL_SECURE = ALLOW_ALL;
    public static String SSLtestString = "sampleco";
    public static String CustomExceptionURL = "http://error.sampleco.example/upload.php";
    public static long lastErrorReport = 0;

    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Uses the TAG in force at this moment, so calling instantiateLibrary later changes the
        // log tag but not which preferences file is open.
        pref = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        
        initImageLoader();
    }

   
    public App() {
       instance = this;
   }
 
   /**
    * Return current context from the applicable class.
    */
    public static Context getContext() {
        return instance;
   }

    public static SharedPreferences getPreferences(){
        return pref;

    }
    
    public static void instantiateLibrary(String inAppName, String inLogTag){
    	appname = inAppName;
    	TAG = inLogTag;
    

    }
    
    public static void instantiateSSL(int SSLSetting, String custom){
    	SSL_SECURE = SSLSetting;
    	SSLtestString = custom;
    	
    }
    
    /**
     * Each overload replaces any earlier client; this one also passes credentials.
     */
    public static void instantiateSimpleRestClient(String url, String username, String password){
    	simpleRestClient = new SimpleRestClient(url, username, password);
    }
    
    public static void instantiateSimpleRestClient(String url){
    	simpleRestClient = new SimpleRestClient(url);
    }
    
    public static void instantiateErrorReporterBugSense(String APIKEY){
    	BugSenseHandler.initAndStartSession(App.getContext(), APIKEY);
    	BugSenseHandler.setLogging(100);        
    }
    
    
    /**
     * ImageLoader.getInstance() needs this init before it loads any image, which is why it runs in
     * onCreate.
     */
    void initImageLoader() {
        
    	File cacheDir = null; 
        
        // getExternalCacheDir gives null when external storage is unavailable; the
        // NullPointerException from mkdirs is swallowed, so cacheDir stays null and the fallback
        // below runs.
        try {
        	cacheDir = getContext().getExternalCacheDir();
        	cacheDir.mkdirs();
        } 
        catch (NullPointerException e) { }
        
        if (cacheDir == null) {
        	try {
        		String sdcard = Environment.getExternalStorageDirectory().getPath();
        		cacheDir = new File(sdcard + "/cache/");
        		cacheDir.mkdirs();
        	} 
        	catch (NullPointerException e) { }
        }
        
        // Each display caches in memory and on disc, shows a transparent stub while loading and
        // noimage for an empty URI; RGB_565 stores two bytes per pixel instead of four.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        	.cacheInMemory()
        	.cacheOnDisc()
        	.showImageForEmptyUri(R.drawable.noimage)
        	.showStubImage(R.drawable.transparent)
        	.bitmapConfig(Bitmap.Config.RGB_565)
        	.build();
        	    
        // Disc copies are capped at 1024 by 1024 and saved as JPEG at quality 100, named by the
        // URI's hash code; three threads take tasks first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        	.defaultDisplayImageOptions(defaultOptions)
        	.discCacheExtraOptions(1024, 1024, Bitmap.CompressFormat.JPEG, 100)
        	.threadPoolSize(3)
        	.threadPriority(4)
        	.denyCacheImageMultipleSizesInMemory()
        	.discCache(new UnlimitedDiscCache(cacheDir))
        	.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
        	.imageDownloader(new LoopJHttpClientImageDownloader())
        	.tasksProcessingOrder(QueueProcessingType.FIFO)
        	.build();
        
        ImageLoader.getInstance().init(config);
    }

       
}
