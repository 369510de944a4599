package com.zallarix.lib.showlargeimage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.zallarix.lib.showlargeimage.util.StoragePaths;

import java.io.File;

public class LargeImageApplication extends Application {

	private static LargeImageApplication instance;
	private com.c.a.b.g_2 loaderConfig;

	public com.c.a.b.d_2 defaultOptions = new com.c.a.b.e_2()
	.a(true)
	.b(true)
	.a();
	
	public com.c.a.b.f_2 imageLoader = com.c.a.b.f_2.a();
	
	private com.c.a.a.b.a.c_2 memoryCache;
	public static LargeImageApplication getInstance() {
		return instance;
	}
    private com.c.a.b.h_2 configBuilder;
    
	
	/**
	 * Counts the entries under /sys/devices/system/cpu/ that CpuFilter accepts. Any exception,
	 * including a null listing when the directory can't be read, falls back to 1.
	 */
	public static int getCpuCount() {
		int prn;
		try {
			prn = new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;
		} catch (Exception e) {
			// Default to return 1 core
			e.printStackTrace();
			prn = 1;
		}
		return prn;
	}
	
	private void initImageLoader(){
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		
		// One tenth of the per-app memory class, in bytes. For example, a 64 MB class gives
		// 67108864 / 10 = 6710886 bytes.
		int memory = 1024 * 1024 * manager.getMemoryClass() / 10;
		
		File cacheDir = new File(StoragePaths.getPictureCacheDir());
		
		//实例化配置文件
		configBuilder = new com.c.a.b.h_2(getApplicationContext());
		
		configBuilder.c(memory); //设置内存缓存大小
		configBuilder.a(com.c.a.b.a.h_2.LIFO).a(15); //设置任务堆栈，后进先出
		configBuilder.a(getCpuCount());
		configBuilder.b(3);
		// 10 * 1024 * 1024 * 40 = 419430400 bytes, i.e. 400 MB.
		configBuilder.d(10 * 1024 * 1024 * 40);
		// Built with the same size given to the builder, and kept in a field so getCachedBitmap
		// can read it without going through the loader.
		memoryCache = new com.c.a.a.b.a.c_2(memory);
		
		configBuilder.a(memoryCache);//设置内存缓存
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		configBuilder.a(displayWidth, displayHeight);
		
		configBuilder.e(1000);
		configBuilder.a(new com.c.a.a.a.a.b_2(cacheDir));//设置磁盘缓存地址
		
		configBuilder.a(new com.c.a.a.a.b.c_2());
		
		configBuilder.a(new com.c.a.b.d.a_2(this, 5 * 1000, 30 * 1000));
		loaderConfig = configBuilder.a();
		imageLoader.a(loaderConfig); //初始化配置文件
	}
	
	public Bitmap getCachedBitmap(String uri) {
		Bitmap bitmap = null;
		if (memoryCache != null) {
			// Lookups lock on the cache object. The null check above keeps this from running
			// before initImageLoader has set the cache.
			synchronized (getMemoryCache()) {
				bitmap = getMemoryCache().a(uri);
				if (bitmap != null && bitmap.isRecycled()) {
					bitmap = null;
				}
			}
		}
		return bitmap;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before initImageLoader. getPictureCacheDir can reach
		// StoragePaths.getInternalDir, which calls getInstance().
		instance = this;
		initImageLoader();	
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void trimMemory(int maxrate) {
	}

	public com.c.a.a.b.a.c_2 getMemoryCache() {
		return memoryCache;
	}
}
